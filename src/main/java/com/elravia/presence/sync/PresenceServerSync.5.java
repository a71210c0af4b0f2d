/*
 * Runs requests against a presence server on a worker thread and reports each outcome to the
 * owning service as a broadcast. FileDownloadThread picks a completion intent action from
 * requestType, then opens an HTTP or HTTPS connection and sends either a GET or a JSON POST/PUT
 * body. It collects the response into one string and, for some request types, also mirrors it into
 * a file. In its finally block, that text goes to a parser chosen by requestType, and the outcome
 * is sent as result extra 100 on success or 200 on failure. Several successful loads also empty
 * the static beacon list and ask the service to save a modification date.
 */
package com.elravia.presence.sync;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.elravia.BaseUtil.SslHostUtil;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.GeofenceData;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.util.v4_3p.CachedValue;
import com.elravia.util.v4_3p.FileLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Holds the server connection settings and the shared sync state; the request work itself runs in
 * the inner FileDownloadThread, which reads and writes these fields.
 */
public class PresenceServerSync {

    /**
     * Static, so one list is shared by every instance of this class; successful node, beacon-only,
     * map info, chaos and geofence loads empty it.
     */
    private static List<PresenceBeacon> beacons = new ArrayList<>();
    /**
     * Every broadcast, geofence map update and modification date save goes through this reference,
     * so it must be assigned before any thread is started; the finally block dereferences it
     * outside the try.
     */
    private PnTPresenceMonService service = null;
    private String phoneNumber = "";
    private String deviceUuid = presence_config.DEVICE_UUID;
    private String baseUrl;
    /**
     * Sent as the MODDATE extra after parseServerLastModified2 succeeds for request types 6, 7 and
     * 8.
     */
    private String modDate;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private long lastSyncTime;
    private Timer fenceLogTimer;
    private boolean active = false;
    private Timer refreshTimer;
    private ConcurrentHashMap<String, CachedValue> locationLogMap;
    private TimerTask refreshTask;
    private boolean checking;
    private int serverType;
    private boolean enabled;

    private void clearBeacons() {
        beacons.clear();
    }

    /**
     * Performs one request per instance; url, method, requestType and, where used, postBody,
     * logFileName and filePath must be set before start.
     */
    private class FileDownloadThread extends Thread {

        private String url;
        private String logFileName;
        private String method;
        /**
         * Selects both the completion intent and the response handling; the values handled are 1
         * to 15.
         */
        private int requestType;
        /**
         * Only read when logFileName is non-null and the type is 3, 4, 10, 11 or 12; it must then
         * be set, since new File(null) throws and the request ends with code 109.
         */
        private String filePath = null;
        private String postBody;
        private Boolean stopped = false;

        @Override
        public void run() {
            // Types 2, 9, 13, 14 and 15 have no case below and keep this action-less intent; 9 and
            // 15 set an action later, only on failure.
            Intent odIntent = new Intent();
            // Types 1 and 10 share one end action, so a receiver of that action cannot tell a full
            // beacon load from a beacon-only load.
            switch (requestType) {
                case 1: // beacon
                case 10: // beacon only
                {
                    odIntent = new Intent(presence_config.INTENT_BEACON_LOAD_END);
                }
                ;
                break;

                case 5: // test beacon
                {
                    odIntent = new Intent(presence_config.INTENT_TEST_BEACON_LOAD_END);
                }
                ;
                break;

                case 3: // node
                {
                    odIntent = new Intent(presence_config.INTENT_NODE_LOAD_END);
                }
                ;
                break;

                case 11: // map info
                {
                    odIntent = new Intent(presence_config.INTENT_MAP_INFO_LOAD_END);
                }
                ;
                break;

                case 4: // geofence
                {
                    odIntent = new Intent(presence_config.INTENT_GEOFENCE_LOAD_END);
                }
                ;
                break;

                case 6: // last modified: node
                {
                    odIntent = new Intent(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
                }
                ;
                break;

                case 7: // last modified: beacon
                {
                    odIntent = new Intent(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
                }
                ;
                break;

                case 8: // last modified: map
                {
                    odIntent = new Intent(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
                }
                ;
                break;

                case 12: // chaos
                {
                    odIntent = new Intent(presence_config.INTENT_CHAOS_LOAD_END);
                }
                ;
                break;
            }

            // readLine strips line terminators, so a body of two lines "a" and "b" ends up as
            // "ab".
            StringBuilder result = new StringBuilder();

            // 리턴 memo
            // 정상 수신 : 100
            // 데이터 수신 오류 및 접속 오류 : 200
            int returnInt = -1;

            // 접속 결과 코드 (정상 : 200, 오류 시 catch에서 설정, 로그에 출력)
            int resultCode = 200;

            try {

                URL url = new URL(this.url);

                HttpURLConnection conn = null;
                if (url.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                    // The socket factory and hostname verifier both come from SslHostUtil and
                    // replace the connection defaults.
                    https.setSSLSocketFactory(SslHostUtil.getSocketFactory());
                    https.setHostnameVerifier(SslHostUtil.hostnameVerifier);
                    conn=https;
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }

                // Every request pauses the worker thread for 200 ms before the connection is
                // configured, which adds to each request's latency.
                SystemClock.sleep(200);

                if(conn!=null){
                    // Any method other than GET, POST or PUT sends nothing and leaves resultCode
                    // at 200 with an empty result, which then goes to the parser.
                    if (method.equalsIgnoreCase("GET")) {
                        conn.setRequestMethod("GET");
                        conn.setUseCaches(false);
                        // The Bearer header is added only when the config flag is set; otherwise
                        // the request carries no Authorization header.
                        if (presence_config.USE_ACCESS_TOKEN == true) {
                            conn.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
                        }
                        // A 30 s connect or read timeout from HttpURLConnection surfaces as
                        // SocketTimeoutException, which the catch below maps to 103.
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        String line;

                        BufferedWriter bf = null;

                        // node, beacon only, map info, chaos, geofence 응답은 파일로도 저장
                        if (logFileName != null && (requestType == 3 || requestType == 10 || requestType == 11 || requestType == 12 || requestType == 4)) {

                            if (debug.MK_BeaconNode)
                                Log.e("PnTPresenceMonServerSync", "mFile=" + logFileName);
                            File file = new File(filePath);

                            // Deleting and recreating the file ensures it holds only this
                            // response, never text left from an earlier download.
                            if (file.exists()) {
                                Log.e("PnTPresenceMonServerSync", " <<< file exists... delete it...  >>>");
                                file.delete();
                            }

                            file.createNewFile();
                            bf = new BufferedWriter(new FileWriter(file));
                            // The mirror file starts with CR, CR, LF. Lines are then written
                            // without terminators, so the file is that prefix followed by the
                            // whole body on one line.
                            bf.write('\r');
                            bf.write('\r');
                            bf.write('\n');
                        }


                        // For error statuses, getInputStream throws: 404 or 410 gives
                        // FileNotFoundException (code 108), and other 4xx/5xx give IOException
                        // (code 109).
                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                        while ((line = rd.readLine()) != null) {


                            result.append(line);

                            if (bf != null) {
                                bf.write(line);
                            }
                        }

                        // Flushing and closing here completes the file before the finally block
                        // parses the in-memory copy.
                        if (bf != null) {
                            bf.flush();
                            bf.close();
                        }
                    } else if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
                        // The method string is passed as given and HttpURLConnection matches
                        // method names exactly, so "post" in lower case throws ProtocolException
                        // and ends with code 109.
                        conn.setRequestMethod(method);
                        // setDoOutput must be true before getOutputStream can be called for the
                        // request body.
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Accept-Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("charset", "UTF-8");
                        conn.setRequestProperty("Connection", "keep-alive");

                        if (presence_config.USE_ACCESS_TOKEN == true) {
                            conn.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
                        }

                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);

                        String line;

                        Log.e("JKL","SLServerConnectionThread.....request_data="+postBody);

                        // No charset is given, so the platform default is used; on Android that is
                        // UTF-8, which matches the Content-Type charset.
                        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                        wr.write(postBody);
                        // The body must be flushed before getInputStream, which waits for the
                        // server's response.
                        wr.flush();

                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                        while ((line = rd.readLine()) != null) {

                            result.append(line);

                        }

                        wr.close();
                    }
                    // Reached only when no exception was thrown; on failure the catch blocks below
                    // only record a code.
                    conn.disconnect();
                }
            }
            catch (UnknownHostException e) {
                //
                // 접속 에러(Unknown host) : 101
                //
                e.printStackTrace();
                // Each catch overwrites resultCode, so any value other than 200 makes the finally
                // block skip parsing.
                resultCode = 101;
            }
            catch (ConnectException e){
                //
                // 접속 에러(Connection refused) : 101
                //
                e.printStackTrace();
                resultCode = 101;
            }
            catch (SocketException e) {
                //
                // 소켓 에러 : 101
                //
                e.printStackTrace();
                // ConnectException is a subclass of SocketException, which is why it must be
                // caught above this broader clause for its own branch to run.
                resultCode = 101;
            }
            catch (ConnectTimeoutException e) {
                //
                // 접속 에러(connection timeout) : 104
                //
                e.printStackTrace();
                resultCode = 104;
            }
            catch (SocketTimeoutException e) {
                //
                // 타임아웃 에러 : 103
                //
                e.printStackTrace();
                resultCode = 103;
            }
            catch (FileNotFoundException fe) {
                //
                // 파일 없는 것은 에러 : 108
                //
                fe.printStackTrace();
                // Thrown by getInputStream for a 404 or 410 status, or by the file writer when
                // filePath cannot be opened.
                resultCode = 108;
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                // HttpURLConnection throws this when request properties are set after it has
                // connected; it shares code 108.
                resultCode = 108;
            }
            catch (Exception e) {
                e.printStackTrace();
                // Catches everything else, such as MalformedURLException from a bad url or an
                // IOException from an error status, as code 109.
                resultCode = 109;
            }
            finally {
                // Runs after success and after any caught exception, so every request type reaches
                // its handling here; parsers are called only when resultCode is still 200.
                switch (requestType) {
                    case 1: // beacon
                    case 5: // test beacon
                        // Short-circuiting skips the parser on a connection failure, and a false
                        // return from the parser also yields 200.
                        if (resultCode == 200 && handleBeaconListResponse(result.toString())) {
                            returnInt = 100;
                        } else {
                            returnInt = 200;
                        }
                        // Receivers read the outcome from this extra: 100 means received and
                        // parsed, 200 means a connection or parse failure.
                        odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                        service.sendBroadcast(odIntent);
                        break;

                    // Send-location results are only parsed and logged; no broadcast is sent for
                    // this type.
                    case 2: // send location
                        if (debug.MK_SendLocation) {
                            Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_SEND_LOCATION");
                        }
                        if (resultCode == 200) {
                            if (debug.MK_SendLocation) {
                                Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
                            }
                            parseLocationSendResult(result.toString());
                        }
                        Log.e("PnTPresenceMonServerSync", "SENDLOCATION result : " + resultCode);
                        if (debug.ENABLE_FILE_LOG) {
                            FileLogger.writeLog("SENDLOCATION result : " + resultCode);
                        }
                        break;

                    case 4: // geofence
                        HashMap<Integer, GeofenceData> map = null;
                        if (resultCode == 200) {
                            // A null map stands for failure, whether the request failed or the
                            // parser returned null, and leads to result 200.
                            map = GeofenceParser.parseGeofenceResponse(result.toString());
                        }
                        if (map != null) {
                            // On success, the service receives the new map, and the beacon list is
                            // emptied and code 7 saved before the broadcast is sent.
                            service.setGeofenceMap(map);
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(7);
                            service.sendBroadcast(odIntent);
                        }
                        else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case 3: // node
                        // On a parsed node response, beacons are cleared and modification date
                        // code 1 is saved; chaos below uses code 3 and beacon-only uses code 2.
                        if (resultCode == 200 && parseGraphData(result.toString())) {
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(1);
                            service.sendBroadcast(odIntent);
                        } else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case 12: // chaos
                        if (resultCode == 200 && parseChaosInfo(result.toString())) {
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(3);
                            service.sendBroadcast(odIntent);
                        } else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case 11: // map info

                        // Unlike node, chaos, geofence and beacon-only loads, a successful map
                        // info load clears beacons but saves no modification date.
                        if (resultCode == 200 && parseMapInfo(result.toString())) {
                            clearBeacons();
                            returnInt = 100;
                        } else {
                            returnInt = 200;
                        }
                        odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                        service.sendBroadcast(odIntent);
                        break;

                    case 10: // beacon only
                        if (resultCode == 200 && parseBeaconAll(result.toString())) {
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(2);
                            service.sendBroadcast(odIntent);
                        } else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    // Tracking results are parsed only on code 200 and produce no broadcast.
                    case 13: // tracking fence content
                        if (debug.MK_Tracking) {
                            Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT");
                        }
                        if (resultCode == 200) {
                            if (debug.MK_Tracking) {
                                Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
                            }
                            parseTrackingFenceContentResult(result.toString());
                        }
                        break;

                    case 14: // tracking wbio
                        if (debug.MK_Tracking) {
                            Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_WBIO");
                        }
                        if (resultCode == 200) {
                            if (debug.MK_Tracking) {
                                Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
                            }
                            parseTrackingWbioResult(result.toString());
                        }
                        break;

                    case 6: // server updated: node
                    case 7: // server updated: beacon
                    case 8: // server updated: map
                        // Types 6, 7 and 8 share handling; these checks only choose which type
                        // name is logged.
                        if(requestType==6){
                            Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_NODE");
                        }
                        if(requestType==7){
                            Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_BEACON");
                        }
                        if(requestType==8){
                            Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_MAP");
                        }

                        //moddate parsing
                        //1. success
                        if (resultCode == 200 && parseServerLastModified2(result.toString())) {
                            returnInt = 100;
                            odIntent.putExtra("com.elravia.v4.extra.MODDATE", modDate);
                        }
                        //2. fail
                        else{
                            returnInt = 200;
                        }
                        odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                        service.sendBroadcast(odIntent);
                        break;

                    case 15: // check server data modified
                        Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED");
                        //moddate parsing
                        //fail
                        if (resultCode != 200 || !parseServerDataModified2(result.toString())) {
                            returnInt = 200;
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                            odIntent.setAction(presence_config.INTENT_CHECK_SERVER_DATA_MODIFIED_END);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case 9: // server updated: all

                        Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_ALL");
                        //moddate parsing
                        //fail
                        if (resultCode != 200 || !parseServerLastModifiedAll2(result.toString())) {
                            returnInt = 200;
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END);
                            service.sendBroadcast(odIntent);
                            break;
                        }
                        break;
                }
            }


        }

    }

}
