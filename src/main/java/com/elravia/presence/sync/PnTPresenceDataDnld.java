/*
 * Downloads a site's presence data files from the server inside an Android service and reports
 * progress by broadcast. Each start command resets the per-category state and reads prefix, uuid
 * and the map and parameter flags from the intent extras. It then starts a ServerConnectionThread
 * to fetch the last-modified list. parseLastModifiedAll compares each category's server modDate
 * with the value saved in the "pref" SharedPreferences and starts one more ServerConnectionThread
 * for each category that changed. Each such thread writes its response to a temp file, renames it
 * onto the target file on success (for map data it also fetches the floor images), sets its state
 * field, saves the modDate and calls the synchronized checkDownloadsDone. The state fields, the
 * modDate strings and the allDone and essentialDone flags are shared between the service and these
 * threads.
 */
package com.elravia.presence.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works only as a started service: onBind returns null, so callers reach it through startService
 * with extras. Results go out as broadcasts limited to this app's package.
 */
public class PnTPresenceDataDnld extends Service {

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Inner Classes
    //
    ///////////////////////////////////////////////////////////////////////////////

    // Request types (presence_config.REQUEST_TYPE_*): IS_SERVER_UPDATED_ALL = last-modified check,
    // LOAD_BEACON_ALL = beacon, LOAD_NODE = node, LOAD_CHAOS_INFO = chaos,
    // LOAD_PARAMETER_INFO = parameter, LOAD_GEOFENCE = geofence, LOAD_MAP_INFO = map
    private class ServerConnectionThread extends Thread {
        /**
         * Selects whether run writes a temp file. It also selects which branch of the finally
         * block sets a state field and saves a modDate.
         */
        private int requestType;
        private String url;
        private String method;
        private String body;
        private String targetPath;

        /**
         * Sibling of targetPath with a _tmp suffix, for example dataDir/abc_presence_info.txt_tmp.
         * The response is written here first, so the target file is replaced only after the
         * response passes its checks.
         */
        private String tmpFilePath = null;

        /**
         * For REQUEST_TYPE_IS_SERVER_UPDATED_ALL targetPath is null, which gives a temp path of
         * "null_tmp". That path is never used, because REQUEST_TYPE_IS_SERVER_UPDATED_ALL neither
         * opens a temp file nor calls copyTmpToTarget.
         */
        public ServerConnectionThread(int requestType, String url, String method, String body, String targetPath) {
            this.requestType = requestType;
            this.url = url;
            this.method = method;
            this.body = body;
            this.targetPath = targetPath;

            // 임시 파일 경로 저장..!!!
            tmpFilePath = this.targetPath + "_tmp";
        }

        /**
         * Performs one request, then classifies the outcome for its requestType. The
         * classification runs in the finally block, so it follows a thrown exception as well as a
         * success.
         */
        public void run()
        {
            StringBuilder  response_data = new StringBuilder();
            // Outcome code. It becomes 200 only when the request code finishes without throwing.
            // Otherwise a catch below sets it: 101 for an unknown host, a refused connection or
            // another socket error; 104 or 103 for the two timeout types; 108 for
            // FileNotFoundException or IllegalStateException; 109 for anything else.
            int response_result = 101;
            // result and code are read from the response JSON in the finally block. They stay null
            // when the body is not JSON or lacks the key. The node branch relies on them instead
            // of on response_result.
            String result = null;
            String code = null;

            // conn and bufferedWriter are declared outside the try so the finally block can close
            // them on every path.
            HttpURLConnection conn = null;
            BufferedWriter bufferedWriter = null;
            try {

                URL u = new URL(url);

                if (debug.MK_Dnld) {
                    Log.e(TAG, "ServerConnectionThread.....url=" + u.getPath());
                }

                // HTTPS 인 경우
                if(u.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection httpsConn = (HttpsURLConnection) u.openConnection();

                    // HTTPS connections get their socket factory and hostname verifier from
                    // SslHostUtil. Plain HTTP URLs skip this step.
                    httpsConn.setSSLSocketFactory(com.elravia.BaseUtil.SslHostUtil.getSocketFactory());
                    httpsConn.setHostnameVerifier(com.elravia.BaseUtil.SslHostUtil.hostnameVerifier);

                    conn = httpsConn;
                } else {
                    conn = (HttpURLConnection) u.openConnection();
                }
                // Every request pauses one second here, after the connection object exists and
                // before the method, headers and timeouts are set, so each request takes at least
                // a second.
                SystemClock.sleep(1000);

                if (conn != null) {
                    // Only GET, POST and PUT (in any case) send a request. Any other method goes
                    // straight to disconnect with response_result 200 and an empty body, and the
                    // empty body then fails every JSON parse in the finally block.
                    if (method.equalsIgnoreCase("GET")) {

                        conn.setRequestMethod("GET");
                        conn.setUseCaches(false);

                        if (presence_config.USE_ACCESS_TOKEN) {
                            // The access token is sent as a bearer token only when
                            // USE_ACCESS_TOKEN is on; POST and PUT below add the same header.
                            conn.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
                        }

                        // set timeout
                        conn.setConnectTimeout(30000);
                        // Both the connect limit and the read limit are 30 seconds.
                        conn.setReadTimeout(30000);

                        // if target set, the response is also written to the temporary file
                        if (this.targetPath != null &&
                                (this.requestType == presence_config.REQUEST_TYPE_LOAD_NODE
                                        || this.requestType == presence_config.REQUEST_TYPE_LOAD_BEACON_ALL
                                        || this.requestType == presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO
                                        || this.requestType == presence_config.REQUEST_TYPE_LOAD_PARAMETER_INFO
                                        || this.requestType == presence_config.REQUEST_TYPE_LOAD_MAP_INFO
                                        || this.requestType == presence_config.REQUEST_TYPE_LOAD_GEOFENCE)) {

                            // Only the six load types that have a targetPath write a temp file.
                            // The last-modified check leaves bufferedWriter null and keeps the
                            // body in memory only.
                            if (debug.MK_Dnld) { Log.e(TAG, "mFile=" + this.targetPath); }


                            // A temp file left over from an earlier run is deleted so the new one
                            // starts empty.
                            File f = new File(tmpFilePath);
                            if (f.exists()) {
                                Log.e(TAG, " <<< file exists... delete it...  >>>");
                                f.delete();
                            }
                            f.createNewFile();

                            // FileWriter uses the default charset, which is UTF-8 on Android,
                            // matching the UTF-8 decoding of the response.
                            bufferedWriter = new BufferedWriter(new FileWriter(f));
                            // The temp file starts with the three bytes CR, CR, LF. Once the
                            // writer is flushed, the file holds at least 3 bytes even for an empty
                            // body.
                            bufferedWriter.write(0x0D);
                            bufferedWriter.write(0x0D);
                            bufferedWriter.write(0x0A);
                        }

                        // open a byte from HTTP response.
                        InputStream is = conn.getInputStream();
                        // The body is decoded as UTF-8 whatever charset the server declares.
                        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String chunk = "";
                        // readLine strips line endings, so both response_data and the temp file
                        // hold the body lines joined with no separator. For example, the lines
                        // {"a": and 1} become {"a":1}.
                        while (((chunk = rd.readLine()) != null)) {

                            response_data.append(chunk);

                            if (bufferedWriter != null) {
                                bufferedWriter.write(chunk);
                            }
                        }
                        // Flushing and closing here completes the temp file before copyTmpToTarget
                        // runs. The finally block closes it again, which a BufferedWriter ignores
                        // once closed.
                        if (bufferedWriter != null) {
                            bufferedWriter.flush();
                            bufferedWriter.close();
                        }

                    } else if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {

                        // setDoOutput has to be set before getOutputStream is called.
                        conn.setDoOutput(true);
                        conn.setRequestMethod(method);
                        conn.setUseCaches(false);

                        // The body is declared as JSON and sent exactly as the caller passed it.
                        conn.setRequestProperty("Accept-Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("charset", "UTF-8");
                        if (presence_config.USE_ACCESS_TOKEN) {
                            conn.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
                        }

                        // set timeout
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);

                        if (debug.MK_Dnld) {
                            Log.e(TAG, "ServerConnectionThread.....request_data=" + body);
                        }

                        // write the params to http request
                        if (debug.MK_Dnld) {
                            Log.e(TAG, "ServerConnectionThread.....request_data=" + body);
                        }
                        // OutputStreamWriter uses the platform default charset, UTF-8 on Android,
                        // matching the charset headers above. A null body would throw at the write
                        // below and end as code 109.
                        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                        wr.write(body);
                        wr.flush();

                        // open a byte from HTTP response.
                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String chunk = "";
                        while (((chunk = rd.readLine()) != null)) {
                            response_data.append(chunk);
                        }
                        wr.close();

                    }
                    // disconnect is called again in the finally block. Reaching the next line
                    // means no step threw, which is the only way response_result becomes 200.
                    conn.disconnect();
                }

                response_result = 200;

            } catch (UnknownHostException e) {
                e.printStackTrace();
                response_result = 101;

            } catch (ConnectException e) {
                // ConnectException extends SocketException, so its catch has to come before the
                // SocketException one; both give 101.
                e.printStackTrace();
                response_result = 101;

            } catch (SocketException e) {
                e.printStackTrace();
                response_result = 101;

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                response_result = 104;

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                response_result = 103;

            } catch (FileNotFoundException e) {
                // HttpURLConnection.getInputStream throws FileNotFoundException for an HTTP error
                // status such as 404, and FileWriter throws it when the temp file cannot be
                // opened; both give 108.
                e.printStackTrace();
                response_result = 108;

            } catch (IllegalStateException e) {
                e.printStackTrace();
                response_result = 108;

            } catch (Exception e) {
                // Any other failure, such as a MalformedURLException from new URL, gives 109.
                e.printStackTrace();
                response_result = 109;

            } finally {
                // Closes the temp-file writer when an exception skipped the normal close, so a
                // partial body is still flushed to the temp file.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }

                if (debug.MK_Dnld) {
                    Log.e(TAG, "ServerConnectionThread.....response_result=" + response_result);
                }

                if (debug.MK_Dnld) {
                    Log.w(TAG, "ServerConnectionThread.....response_data=" + response_data.toString());
                }

                // The buffered body is parsed once here for every branch. A non-JSON or empty body
                // throws JSONException and leaves result and code null. A missing code key leaves
                // code null after result has been set.
                try {
                    JSONObject jsonObject = new JSONObject(response_data.toString());
                    result = jsonObject.getString("result");
                    code = jsonObject.getString("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The last-modified check has no state field of its own. A successful parse starts
                // the changed downloads and checks completion at once; any failure sends both
                // broadcasts with false.
                if (this.requestType == presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_ALL) {
                    if (debug.MK_Dnld)
                        Log.e(TAG, "ServerConnectionThread()..... results = " + response_result + ":  REQUEST_TYPE_IS_SERVER_UPDATED_ALL");

                    if (response_result == 200) {
                        // Example: the beacon, node, parameter, geofence and map modDates all
                        // equal the saved ones. parseLastModifiedAll sets every state to DONE
                        // without starting a thread, and checkDownloadsDone sends the essential
                        // and end broadcasts with true.
                        if (!parseLastModifiedAll(response_data.toString())) {
                            sendEssentialDataBroadcast(false);
                            sendEndBroadcast(false);
                        } else {
                            checkDownloadsDone();
                        }
                    } else {
                        sendEssentialDataBroadcast(false);
                        sendEndBroadcast(false);
                    }
                } else if (this.requestType == presence_config.REQUEST_TYPE_LOAD_BEACON_ALL) {

                    // 임시 파일을 타겟 파일로 백업한다..
                    if (response_result == 200 && checkDownloadedData2(response_data.toString())){
                        // A download counts only when the HTTP call finished and the JSON has
                        // result success and code 0. Otherwise the old target file stays and the
                        // temp file is left for the next run to delete.
                        copyTmpToTarget();
                        beaconState = CHECK_DOWNLOAD_STATE_DONE;
                    } else {
                        beaconState = CHECK_DOWNLOAD_STATE_ERROR;
                    }
                    // Runs on success and on error. On error saveModDate stores 0, so the next
                    // start sees a mismatch and downloads again. It runs before checkDownloadsDone
                    // so the stored date is already written when a broadcast goes out.
                    saveModDate("beacon");
                    checkDownloadsDone();

                } else if (this.requestType == presence_config.REQUEST_TYPE_LOAD_NODE) {

                    // Node accepts any body whose result is success, without checking
                    // response_result or code, and then replaces the target file.
                    if (result != null && result.equalsIgnoreCase("success")) {
                        copyTmpToTarget();
                        nodeState = CHECK_DOWNLOAD_STATE_DONE;
                    }  else if (result != null && code != null && code.equalsIgnoreCase("303")) {
                        // With any result other than success, a code of 303 still counts as done.
                        // The existing node file is kept and the new modDate is saved.
                        nodeState = CHECK_DOWNLOAD_STATE_DONE;
                        Log.e(TAG, "code=====" + code + " result=" + result);
                    } else {
                        nodeState = CHECK_DOWNLOAD_STATE_ERROR;
                    }
                    saveModDate("node");
                    checkDownloadsDone();

                } else if (this.requestType == presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO) {

                    // Chaos, parameter and geofence follow the beacon pattern: the same JSON
                    // check, a rename on success, a state update, then the modDate save and the
                    // completion check.
                    if (response_result == 200 && checkDownloadedData2(response_data.toString())){
                        copyTmpToTarget();
                        chaosState = CHECK_DOWNLOAD_STATE_DONE;
                    } else {
                        chaosState = CHECK_DOWNLOAD_STATE_ERROR;
                    }
                    saveModDate("chaos");
                    checkDownloadsDone();
                } else if (this.requestType == presence_config.REQUEST_TYPE_LOAD_PARAMETER_INFO) {

                    if (response_result == 200 && checkDownloadedData2(response_data.toString())){
                        copyTmpToTarget();
                        parameterState = CHECK_DOWNLOAD_STATE_DONE;
                    } else {
                        parameterState = CHECK_DOWNLOAD_STATE_ERROR;
                    }
                    saveModDate("parameter");
                    checkDownloadsDone();
                } else if (this.requestType == presence_config.REQUEST_TYPE_LOAD_GEOFENCE) {

                    if (response_result == 200 && checkDownloadedData2(response_data.toString())){
                        copyTmpToTarget();
                        geofenceState = CHECK_DOWNLOAD_STATE_DONE;
                    } else {

                        geofenceState = CHECK_DOWNLOAD_STATE_ERROR;
                    }
                    saveModDate("geofence");
                    checkDownloadsDone();
                } else if (this.requestType == presence_config.REQUEST_TYPE_LOAD_MAP_INFO) {

                    // Map info must pass the same JSON check, and then every floor image must
                    // download as well.
                    if (response_result == 200 && checkDownloadedData2(response_data.toString())){

                        // The map info file is renamed into place before the images are fetched,
                        // so it stays replaced even if an image fails. mapState ERROR then stores
                        // modDate 0, and the next start fetches both again.
                        copyTmpToTarget();
                        if (downloadMapImages(response_data.toString())) mapState = CHECK_DOWNLOAD_STATE_DONE;
                        else mapState = CHECK_DOWNLOAD_STATE_ERROR;
                    } else {
                        mapState = CHECK_DOWNLOAD_STATE_ERROR;
                    }
                    saveModDate("map");
                    checkDownloadsDone();
                }
            }
        }

        /**
         * Replaces targetPath with the temp file in three steps. File.length also returns 0 for a
         * temp file that does not exist, so a run that never opened the writer keeps the old
         * target.
         */
        private void copyTmpToTarget() {
            if (debug.MK_Dnld) { Log.e(TAG, "copyTmpFileToTargetFile()"); }

            File tmp = new File(tmpFilePath);
            File target = new File(this.targetPath);

            // ===========================================================
            // 1) 임시 파일의 크기가 0이면 타겟 파일은 놔두고 그만둔다..!!!!
            // ===========================================================
            if (tmp.length() == 0) {
                if (debug.MK_Dnld) {
                    Log.e(TAG, tmp.toString() + " <<< is empty, don't delete old one, just return...  >>>");
                }
                return ;
            }

            // ===========================================================
            // 2) 기존 파일을 삭제하고 TMP 파일을 targetPath 로 rename 한다..
            // ===========================================================
            if (target.exists()) {
                if (debug.MK_Dnld) {
                    Log.e(TAG, target.toString() + " <<< file exists... delete it...  >>>");
                }
                target.delete();
            }
            // Both paths lie in the same directory, so the rename changes the file's name rather
            // than copying its bytes.
            tmp.renameTo(target);

            // ===========================================================
            // 3) 혹시나 임시 파일이 남으면 삭제..
            // ===========================================================
            File f = new File(tmpFilePath);
            if (f.exists()) {
                if (debug.MK_Dnld) {
                    Log.e(TAG, f.toString() + " <<< file exists... delete it...  >>>");
                }
                f.delete();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Class Variables
    //
    ///////////////////////////////////////////////////////////////////////////////

    private static final String TAG = "PnTPresenceDataDnld";

    /**
     * Per-category download states: NONE after resetState, DNLD while a thread runs, DONE when the
     * data is current or was just saved, ERROR after a failed download. checkDownloadsDone reads
     * only the beacon, node and map states.
     */
    private static final int CHECK_DOWNLOAD_STATE_NONE	= 0;
    private static final int CHECK_DOWNLOAD_STATE_DNLD 	= 1;
    private static final int CHECK_DOWNLOAD_STATE_DONE	= 2;
    private static final int CHECK_DOWNLOAD_STATE_ERROR	= 3;

    // 서버로 부터 응답이 있는 경우 이 파라미터들은 입력받은 값과 비교해서 갱신이 필요한값만 지도 데이터를 서버로 부터 다운받도록 한다
    private boolean downloadMapData = true;
    /**
     * Set from the parameter extra. When false, parseLastModifiedAll ignores the SDKPARAM row and
     * sets parameterState to DONE without a download.
     */
    private boolean downloadParameter = true;

    /**
     * Written by the download threads and read by checkDownloadsDone under its lock. While beacon
     * or node is still NONE or DNLD, checkDownloadsDone sends nothing.
     */
    private int beaconState = CHECK_DOWNLOAD_STATE_NONE;
    private int nodeState = CHECK_DOWNLOAD_STATE_NONE;
    private int chaosState = CHECK_DOWNLOAD_STATE_NONE;
    private int parameterState = CHECK_DOWNLOAD_STATE_NONE;
    private int geofenceState = CHECK_DOWNLOAD_STATE_NONE;
    private int mapState = CHECK_DOWNLOAD_STATE_NONE;

    /**
     * Server modDate strings from the last-modified list. A category absent from the list gets -1,
     * and saveModDate replaces the value with 0 after a failed download. They are read with
     * Long.parseLong, so they must be numeric text.
     */
    private String beaconModDate = null;
    private String nodeModDate = null;
    private String chaosModDate = null;
    private String parameterModDate = null;
    private String mapModDate = null;
    private String geofenceModDate = null;

    /**
     * Selects the end-broadcast action and whether the mapdata extra is added. It is read from the
     * callFromInside extra and is false when that key is absent.
     */
    private boolean callFromInside = false;

    /**
     * The app's private files directory. Every data file and map image is saved directly inside
     * it.
     */
    private File dataDir;

    /**
     * Guards that let checkDownloadsDone send each broadcast at most once per run; resetState
     * clears them at every start command.
     */
    private boolean allDone = false;
    private boolean essentialDone = false;

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Instance Variables
    //
    ///////////////////////////////////////////////////////////////////////////////


    // pref 명을 붙일때 사용한다
    private String prefix;

    // 지도 데이터를 다운받을때 조건에 사용한다
    private String uuid;

    private String pendingData = null;

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Inner methods
    //
    ///////////////////////////////////////////////////////////////////////////////

    private synchronized void checkDownloadsDone() {
        // Chooses the broadcasts to send from the beacon, node and map states; it is synchronized
        // because several download threads call it as they finish. Chaos, parameter and geofence
        // are not consulted, so the end broadcast can go out while those downloads still run.
        // Example: beacon unchanged (DONE), node and map downloading. Node finishes first and the
        // essential broadcast goes out true; when map finishes, the end broadcast goes out true.
        if (allDone) return;

        if (debug.MK_Dnld) { Log.e(TAG, "checkOtherDnldDone mDnldState_Beacon : " + beaconState + " mDnldState_Node : " + nodeState + " mDnldState_Chaos : " + chaosState + " mDnldState_Parameter : " + parameterState + " mDnldState_Geofence : " + geofenceState  + " mDnldState_Map : " + mapState); }

        // A beacon or node failure ends the run with both broadcasts false, whatever the map state
        // is.
        if (beaconState == CHECK_DOWNLOAD_STATE_ERROR || nodeState == CHECK_DOWNLOAD_STATE_ERROR) {

            if (!essentialDone && !allDone) {
                sendEssentialDataBroadcast(false);
                essentialDone = true;

                sendEndBroadcast(false);
                allDone = true;
            }
        } else if (beaconState == CHECK_DOWNLOAD_STATE_DONE && nodeState == CHECK_DOWNLOAD_STATE_DONE && mapState != CHECK_DOWNLOAD_STATE_DONE) {
            // Beacon and node are ready, so the essential broadcast is sent once. The end
            // broadcast waits while map is still NONE or DNLD.
            if (!essentialDone) {
                sendEssentialDataBroadcast(true);
                essentialDone = true;
            }
            // a failed map download ends the run too
            if (mapState == CHECK_DOWNLOAD_STATE_ERROR) {
                // Map failed after beacon and node succeeded. The end result is false even though
                // the essential result was already sent as true.
                sendEndBroadcast(false);
                allDone = true;
            }

        } else if (beaconState == CHECK_DOWNLOAD_STATE_DONE && nodeState == CHECK_DOWNLOAD_STATE_DONE && mapState == CHECK_DOWNLOAD_STATE_DONE) {

            if (!essentialDone) {
                sendEssentialDataBroadcast(true);
                essentialDone = true;
            }

            if (!allDone) {
                // 노드, 비콘 피일 다받고 map 데이터 받았을때이다
                sendEndBroadcast(true);
                allDone = true;
            }

        }
    }

    /**
     * Sends the run's final result to receivers in this app's package only. Callers that set
     * callFromInside get a different action and also receive back the mapdata flag they passed in.
     */
    private void sendEndBroadcast(final boolean succeed) {

        if (debug.MK_Dnld) { Log.e(TAG, "sendBroadcastEndResult(" + succeed + ")"); }

        Intent intent = new Intent();
        intent.setPackage(getPackageName());

        if (callFromInside) {
            intent.setAction(presence_config.INTENT_PRESENCE_DATA_DNLD_END_EX);
            intent.putExtra("mapdata", downloadMapData);
        } else {
            intent.setAction(presence_config.INTENT_SERVER_DATA_DNLD_END);
        }

        // In the result extra, RESULT_SUCCESS means success and RESULT_FAIL means failure.
        intent.putExtra("com.elravia.v4.extra.RESULT", (succeed ? presence_config.RESULT_SUCCESS : presence_config.RESULT_FAIL));
        // sendBroadcast returns at once; receivers run later on the main thread, not on this
        // download thread.
        sendBroadcast(intent);

    }

    /**
     * Parses the map list in the "data" field and saves each floor's image under dataDir. Returns
     * false at the first row with a "null" or non-numeric field, at an image path outside dataDir,
     * at a null stream or at any download error. Rows after that one are not fetched, and images
     * already saved stay on disk. A JSONException ends parsing and the method still returns true.
     */
    private boolean downloadMapImages(String response_data) {

        if (debug.MK_Dnld) { Log.e(TAG, "DownloadedMapImages()"); }

        // A single 1 KB buffer is reused for every image.
        byte[] byteBuffer = new byte[1024];

        try {

            JSONObject jsonObject = new JSONObject(response_data);
            String resultData = jsonObject.getString("data");
            if (debug.MK_Dnld) { Log.w(TAG, resultData); }

            JSONObject parseData = null;
            JSONArray jsonArray = new JSONArray(resultData);

            // Column order matters: index 0 is floor, 1 to 4 are the corners, 5 is deg, 6 is
            // imgSrc and 7 is imgURL. The check and the parsing below rely on these indexes.
            String tags_temp[] = new String[] { "floor", "swLat", "swLng", "neLat", "neLng", "deg", "imgSrc", "imgURL" };
            // All rows are read into tags before any download, so a JSONException in any row stops
            // the method before any image is fetched.
            String tags[][] = new String[jsonArray.length()][tags_temp.length];

            for(int j=0;j<jsonArray.length();j++){
                parseData = jsonArray.getJSONObject(j);

                if(parseData != null){
                    for(int i=0;i<tags_temp.length;i++){
                        tags[j][i] = PresenceServerSync.JsonHelper.getString2(parseData, tags_temp[i]);
                    }
                }
            }

            for (int i=0; i < jsonArray.length(); i++) {

                // Fields 0 to 6 must be present and not the text "null"; imgURL at index 7 is
                // not checked here.
                if(		tags[i][0] != null && !tags[i][0].equals("null")
                        &&  tags[i][1] != null && !tags[i][1].equals("null")
                        &&  tags[i][2] != null && !tags[i][2].equals("null")
                        &&  tags[i][3] != null && !tags[i][3].equals("null")
                        &&  tags[i][4] != null && !tags[i][4].equals("null")
                        &&  tags[i][5] != null && !tags[i][5].equals("null")
                        &&  tags[i][6] != null && !tags[i][6].equals("null")){

                    // The numeric fields are parsed only to validate the row and are logged but
                    // not kept. A non-numeric value throws NumberFormatException, which the outer
                    // catch turns into false.
                    final int floor = Integer.parseInt(tags[i][0]);
                    final double swLat = Double.parseDouble(tags[i][1]);
                    final double swLng = Double.parseDouble(tags[i][2]);
                    final double neLat = Double.parseDouble(tags[i][3]);
                    final double neLng = Double.parseDouble(tags[i][4]);
                    final float deg = Float.parseFloat(tags[i][5]);
                    final String imgSrc = tags[i][6];
                    final String imgURL = tags[i][7];

                    if (debug.MK_Dnld) { Log.e(TAG, floor + ":" + swLat + ":" + swLng + ":" + neLat + ":" + neLng + ":" + deg + ":" + imgSrc + " : " + imgURL); }

                    // Images are saved as prefix_map_imgSrc inside dataDir; for example, prefix
                    // abc and imgSrc f1.png give abc_map_f1.png. An existing file with that name
                    // is overwritten.
                    File f = new File(dataDir.getAbsolutePath(), prefix + "_" + "map" + "_" + imgSrc);
                    if (debug.MK_Dnld) { Log.e(TAG, "file=" + f);}

                    try {

                        // imgSrc comes from the server and may contain separators. For example,
                        // x/../../y resolves to the parent of dataDir and is refused before any
                        // connection opens.
                        if (!isInsideDir(dataDir, f)) {
                            Log.e(TAG, "Map Image path is outside data dir: " + imgSrc);
                            return false;
                        }

                        // Images are fetched one at a time on this download thread, so mapState is
                        // set only after the last image is saved.
                        InputStream is = openDownloadStream(imgURL);
                        if (debug.MK_Dnld) { Log.e("downloadFile", "btyeBuffer: " + is);}

                        if( is == null ) {
                            return false;
                        }

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(f);
                            BufferedOutputStream buffer = new BufferedOutputStream(fos);
                            int n=0;
                            // With a positive length, InputStream.read blocks until at least one
                            // byte arrives or returns -1 at end of stream. The loop therefore ends
                            // only at end of stream or on an exception.
                            while(true){
                                n = is.read(byteBuffer, 0, byteBuffer.length);
                                if(n > 0){
                                    buffer.write(byteBuffer, 0, n);
                                    buffer.flush();
                                }
                                if(n <= 0) break;
                            }
                            // Closing the BufferedOutputStream also closes fos. The finally block
                            // then closes fos again and closes the network stream.
                            buffer.close();
                        } finally {
                            try {
                                if (fos != null) fos.close();
                            } finally {
                                is.close();
                            }
                        }

                        if (debug.MK_Dnld) { Log.e(TAG, "Map Image download OK !!!"); }

                    }catch(Exception e) {
                        // Any failure for one image, including an IOException from the
                        // canonical-path check, stops the loop and returns false.
                        e.printStackTrace();
                        Log.e(TAG, "Map Image download Fail !!!");
                        return false;
                    }

                } else {
                    if (debug.MK_Dnld) { Log.e(TAG, "parseData[][] is null ... skip this floor"); }
                    return false;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSONException in DownloadedMapImages()");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The appended
     * separator stops a sibling such as files2 from passing as a child of files, and dir itself
     * does not count as inside.
     */
    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Reports whether the beacon and node data are ready. It uses the same result extra as the end
     * broadcast, and its action does not depend on callFromInside.
     */
    private void sendEssentialDataBroadcast(final boolean succeed) {

        if (debug.MK_Dnld) { Log.e(TAG, "sendBroadcastEssentialDataResult(" + succeed + ")"); }

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(presence_config.INTENT_ESSENTIAL_DATA_DNLD_END);
        intent.putExtra("com.elravia.v4.extra.RESULT", (succeed ? presence_config.RESULT_SUCCESS : presence_config.RESULT_FAIL));
        sendBroadcast(intent);

    }

    /**
     * Returns true only when result is success in any case and code is the text 0. For example,
     * result SUCCESS with code 0 passes, and result success with code 303 fails. A body that is
     * not JSON or lacks either key returns false.
     */
    private boolean checkDownloadedData2(String response_data)
    {
        if (debug.MK_Dnld) { Log.e(TAG, "checkDownloadedData()" + response_data); }

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(response_data);
            String result = jsonObject.getString("result");
            String code = jsonObject.getString("code");

            if (debug.MK_Dnld) { Log.e(TAG, "parseBeaconData - result: " + result + ", code: " + code); }

            if (!result.equalsIgnoreCase("success")){
                Log.e(TAG, "return false;");
                return false;
            }
            if (!code.equalsIgnoreCase("0")){
                Log.e(TAG, "return false;");
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Stores the category's modDate as a long in the "pref" file, under a key made of the category
     * name plus prefix. For any state other than DONE it first sets the field to 0, so unless the
     * server reports 0 the next start downloads again. Example: server node date 12345 and a
     * failed download store 0; next time 12345 differs from 0 and the download is retried.
     */
    private void saveModDate(String type)
    {
        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();


        if ("beacon".equalsIgnoreCase(type)) {

            if (beaconState != CHECK_DOWNLOAD_STATE_DONE) {
                beaconModDate = "0";
            }

            // beaconModDate is always numeric text or -1 here, because parseLastModifiedAll sets
            // it before starting this thread.
            edit.putLong("modDate_Beacon" + prefix, Long.parseLong(beaconModDate));

        } else if ("node".equalsIgnoreCase(type)) {

            if (nodeState != CHECK_DOWNLOAD_STATE_DONE) {
                nodeModDate = "0";
            }

            edit.putLong("modDate_Node" + prefix, Long.parseLong(nodeModDate));

        } else if ("chaos".equalsIgnoreCase(type)) {

            if (chaosState != CHECK_DOWNLOAD_STATE_DONE) {
                chaosModDate = "0";
            }

            edit.putLong("modDate_Chaos" + prefix, Long.parseLong(chaosModDate));
        } else if ("parameter".equalsIgnoreCase(type)) {

            if (parameterState != CHECK_DOWNLOAD_STATE_DONE) {
                parameterModDate = "0";
            }

            edit.putLong("modDate_Parameter" + prefix, Long.parseLong(parameterModDate));
        } else if ("geofence".equalsIgnoreCase(type)) {

            if (geofenceState != CHECK_DOWNLOAD_STATE_DONE) {
                geofenceModDate = "0";
            }


            edit.putLong("modDate_Geofence" + prefix, Long.parseLong(geofenceModDate));
        } else if ("map".equalsIgnoreCase(type)) {

            if (mapState != CHECK_DOWNLOAD_STATE_DONE) {
                mapModDate = "0";
            }

            edit.putLong("modDate_Map" + prefix, Long.parseLong(mapModDate));
        }

        // commit writes synchronously on the calling download thread, so the value is stored
        // before checkDownloadsDone runs. An unknown type writes nothing but still commits.
        edit.commit();
    }

    /**
     * Opens a GET for one image with a 5 second connect limit and a 10 second read limit, and
     * returns the body stream. The caller owns the stream and closes it. An HTTP error status
     * makes getInputStream throw into the caller's catch, and the caller treats a null return as
     * failure.
     */
    private InputStream openDownloadStream(String url) throws IOException {

        URL u = new URL( url );

        HttpURLConnection conn = null;
        if(u.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) u.openConnection();

            httpsConn.setSSLSocketFactory(com.elravia.BaseUtil.SslHostUtil.getSocketFactory());
            httpsConn.setHostnameVerifier(com.elravia.BaseUtil.SslHostUtil.hostnameVerifier);

            conn = httpsConn;
        } else {

            conn = (HttpURLConnection) u.openConnection();
        }

        if (conn != null) {

            InputStream is;
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);

            conn.connect();

            is = conn.getInputStream();

            return is;
        }

        return null;

    }

    /**
     * Reads the server's list of syncType and modDate rows, records each category's modDate, and
     * starts a download for each category whose value differs from the saved one. Only result is
     * checked, not code. Each row must have modDate, and a later row of the same syncType
     * overwrites an earlier one. A JSON error or a non-numeric modDate returns false, which can
     * happen after some downloads have already started.
     */
    private boolean parseLastModifiedAll(String response_data)
    {

        if (debug.MK_Dnld) { Log.e(TAG, "parseServerLastModifiedAll()" + response_data); }

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(response_data);
            String dataResult = jsonObject.getString("result");
            String dataCode = jsonObject.getString("code");

            if (debug.MK_Dnld) { Log.e(TAG, "parseServerLastModifiedAll - result: " + dataResult + ", code: " + dataCode); }


            if (!dataResult.equalsIgnoreCase("success")){
                Log.e(TAG, "return false;");
                return false;
            }

            String dataData = jsonObject.getString("data");

            JSONArray jsonArray = new JSONArray(dataData);

            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject parseData = jsonArray.getJSONObject(i);
                String syncType = parseData.getString("syncType");

                // FLOOR and SDKPARAM dates are recorded only when map and parameter data were
                // requested. Otherwise those fields stay null.
                if (downloadMapData && "FLOOR".equalsIgnoreCase(syncType)) {
                    mapModDate = parseData.getString("modDate");
                }
                if (downloadParameter && "SDKPARAM".equalsIgnoreCase(syncType)) {
                    parameterModDate = parseData.getString("modDate");
                }
                if ("NODE".equalsIgnoreCase(syncType)) {
                    nodeModDate = parseData.getString("modDate");
                } else if ("BEACON".equalsIgnoreCase(syncType)) {
                    beaconModDate = parseData.getString("modDate");
                } else if ("CHAOS".equalsIgnoreCase(syncType)) {
                    chaosModDate = parseData.getString("modDate");
                } else if ("GEOFENCING".equalsIgnoreCase(syncType)) {
                    geofenceModDate = parseData.getString("modDate");
                }

            }

            SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
                long curModDate;
                // A category missing from the list gets -1, which matches the default for a key
                // never saved, so it is not downloaded on first use. Example: saved 12345 and
                // missing from the list, so -1 differs, a download runs and, on success, -1 is
                // saved.
                if (beaconModDate == null) beaconModDate = "-1";
                curModDate = pref.getLong("modDate_Beacon" + prefix, -1);

                if (Long.parseLong(beaconModDate) != curModDate) {
                    if (debug.MK_Dnld) { Log.e(TAG, "mModDate_Beacon is new, download from Server..."); }
                    // The state becomes DNLD before the thread starts, so checkDownloadsDone holds
                    // back the broadcasts while this download runs.
                    beaconState = CHECK_DOWNLOAD_STATE_DNLD;
                    downloadBeaconInfo();
                } else {
                    beaconState = CHECK_DOWNLOAD_STATE_DONE;
                }

                if (nodeModDate == null) nodeModDate = "-1";
                curModDate = pref.getLong("modDate_Node" + prefix, -1);

                if (Long.parseLong(nodeModDate) != curModDate) {
                    if (debug.MK_Dnld) { Log.e(TAG, "mModDate_Node is new, download from Server..."); }
                    nodeState = CHECK_DOWNLOAD_STATE_DNLD;
                    downloadNodeInfo();
                } else {
                    nodeState = CHECK_DOWNLOAD_STATE_DONE;
                }

                // chaos 데이터는 다운로드하지 않는다
                chaosState = CHECK_DOWNLOAD_STATE_DONE;

                // The SDKPARAM date is compared only when parameter data was requested; otherwise
                // the category counts as done at once.
                if (downloadParameter) {

                    if (parameterModDate == null) parameterModDate = "-1";
                    curModDate = pref.getLong("modDate_Parameter" + prefix, -1);

                    if (Long.parseLong(parameterModDate) != curModDate) {
                        if (debug.MK_Dnld) { Log.e(TAG, "mModDate_Parameter is new, download from Server..."); }
                        parameterState = CHECK_DOWNLOAD_STATE_DNLD;
                        downloadParameterInfo();
                    } else {
                        parameterState = CHECK_DOWNLOAD_STATE_DONE;
                    }

                } else {
                    parameterState = CHECK_DOWNLOAD_STATE_DONE;			// parameter데이터가 필요없는경우는 done 처리
                }

                if (geofenceModDate == null) geofenceModDate = "-1";
                curModDate = pref.getLong("modDate_Geofence" + prefix, -1);

                if (Long.parseLong(geofenceModDate) != curModDate) {
                    if (debug.DEBUG_GEOFENCE_DNLD) { Log.e(TAG, "mModDate_Geofence is new, download from Server..."); }
                    geofenceState = CHECK_DOWNLOAD_STATE_DNLD;
                    downloadGeofenceInfo();
                } else {
                    geofenceState = CHECK_DOWNLOAD_STATE_DONE;
                }

                // The FLOOR date is compared only when map data was requested. Otherwise mapState
                // is DONE, so the end broadcast can follow as soon as beacon and node are done.
                if (downloadMapData) {

                    if (mapModDate == null) mapModDate = "-1";
                    curModDate = pref.getLong("modDate_Map" + prefix, -1);

                    if (Long.parseLong(mapModDate) != curModDate) {
                        if (debug.MK_Dnld) { Log.e(TAG, "mModDate_Map is new, download from Server..."); }
                        mapState = CHECK_DOWNLOAD_STATE_DNLD;
                        downloadMapInfo();
                    } else {
                        mapState = CHECK_DOWNLOAD_STATE_DONE;
                    }
                } else {
                    mapState = CHECK_DOWNLOAD_STATE_DONE;			// map데이터가 필요없는경우는 done 처리
                }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns every category to NONE and clears the modDates and the broadcast guards. It runs at
     * each start command before a new check begins.
     */
    private void resetState()
    {
        beaconState = CHECK_DOWNLOAD_STATE_NONE;
        nodeState = CHECK_DOWNLOAD_STATE_NONE;
        chaosState = CHECK_DOWNLOAD_STATE_NONE;
        parameterState = CHECK_DOWNLOAD_STATE_NONE;
        geofenceState = CHECK_DOWNLOAD_STATE_NONE;
        mapState = CHECK_DOWNLOAD_STATE_NONE;

        beaconModDate  = null;

        nodeModDate = null;

        chaosModDate = null;

        parameterModDate = null;

        mapModDate = null;

        geofenceModDate = null;

        allDone = false;
        essentialDone = false;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Methods
    //
    ///////////////////////////////////////////////////////////////////////////////

    public void checkServerLastModifiedAll2()
    {
        // The uuid is appended directly to the base URL. The response is handled in the thread's
        // REQUEST_TYPE_IS_SERVER_UPDATED_ALL branch.
        String url  = presence_config.LAST_MODIFIED_HOSTURL + uuid;

        if (debug.MK_Dnld) { Log.e(TAG, "checkServerLastModifiedAll() url= " + url);}

        ServerConnectionThread scThread = new ServerConnectionThread(presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_ALL, url, "GET", null, null);
        scThread.start();

        //서버와 통신이 끝나면 broadcast 해야함으로 여기서 broadcast하지 말것
    }

    public void downloadBeaconInfo()
    {
        String url  = presence_config.BEACON_INFO_HOSTURL + uuid;
        if (debug.MK_Dnld) { Log.e(TAG, "dnldBeacon(" + uuid + "): " + url); }

        // The beacon data goes to prefix_presence_info.txt in dataDir; the thread writes the same
        // name with _tmp appended first.
        String targetPath = dataDir.getAbsolutePath() + "/" + prefix + "_presence_info.txt";
        ServerConnectionThread scThread = new ServerConnectionThread(presence_config.REQUEST_TYPE_LOAD_BEACON_ALL, url, "GET", null, targetPath);

        scThread.start();

        //서버와 통신이 끝나면 broadcast 해야함으로 여기서 broadcast하지 말것
    }

    public void downloadGeofenceInfo()
    {
        String url  = presence_config.GEOFENCE_INFO_HOSTURL + uuid;

        // The geofence data goes to prefix_geofence_info.txt, written first to the _tmp file
        // beside it.
        String targetPath = dataDir.getAbsolutePath() + "/" + prefix + "_geofence_info.txt";
        if (debug.DEBUG_GEOFENCE_DNLD) { Log.e(TAG, "dnldGeofenceInfos(" + url + "file: " + targetPath); }

        ServerConnectionThread scThread = new ServerConnectionThread(presence_config.REQUEST_TYPE_LOAD_GEOFENCE, url, "GET", null, targetPath);
        scThread.start();

        //서버와 통신이 끝나면 broadcast 해야함으로 여기서 broadcast하지 말것
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {

        if (debug.MK_Dnld) { Log.e(TAG, "dump()");}

        super.dump(fd, writer, args);
    }

    public void downloadMapInfo()
    {
        String url  = presence_config.MAP_INFO_HOSTURL + uuid;
        if (debug.MK_Dnld) { Log.e(TAG, "dnldMapInfo(" + uuid + "): " + url); }

        // The map list is kept as prefix_map_info.txt, and its images go beside it as prefix_map_
        // files.
        String targetPath = dataDir.getAbsolutePath() + "/" + prefix + "_map_info.txt";
        ServerConnectionThread scThread = new ServerConnectionThread(presence_config.REQUEST_TYPE_LOAD_MAP_INFO, url, "GET", null, targetPath);

        scThread.start();

        //서버와 통신이 끝나면 broadcast 해야함으로 여기서 broadcast하지 말것
    }

    public void downloadNodeInfo()
    {
        String url = presence_config.NODE_INFO_HOSTURL + uuid;
        if (debug.MK_Dnld) { Log.e(TAG, "dnldNodeInfo(" + uuid + "): " + url); }

        // The node data is kept as prefix_route_info.txt in dataDir.
        String targetPath = dataDir.getAbsolutePath() + "/" + prefix + "_route_info.txt";
        ServerConnectionThread scThread = new ServerConnectionThread(presence_config.REQUEST_TYPE_LOAD_NODE, url, "GET", null, targetPath);

        scThread.start();

        //서버와 통신이 끝나면 broadcast 해야함으로 여기서 broadcast하지 말것
    }

    public void downloadParameterInfo()
    {
        String url = presence_config.PARAMETER_INFO_HOSTURL + uuid;
        if (debug.MK_Dnld) { Log.e(TAG, "dnldParameterInfos(" + uuid + "): " + url); }

        // The parameter data is kept as prefix_parameter_info.txt in dataDir.
        String targetPath = dataDir.getAbsolutePath() + "/" + prefix + "_parameter_info.txt";
        ServerConnectionThread scThread = new ServerConnectionThread(presence_config.REQUEST_TYPE_LOAD_PARAMETER_INFO, url, "GET", null, targetPath);

        scThread.start();

        //서버와 통신이 끝나면 broadcast 해야함으로 여기서 broadcast하지 말것
    }


    ///////////////////////////////////////////////////////////////////////////////
    //
    // Overriding Methods
    //
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only through startService.
        if (debug.MK_Dnld) { Log.e(TAG, "onBind()");}

        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (debug.MK_Dnld) { Log.e(TAG, "onConfigurationChanged()");}

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        if (debug.MK_Dnld) { Log.e(TAG, "onCreate()");}

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (debug.MK_Dnld) { Log.e(TAG, "onDestroy()");}

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {

        if (debug.MK_Dnld) { Log.e(TAG, "onLowMemory()");}

        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        if (debug.MK_Dnld) { Log.e(TAG, "onRebind()");}

        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (debug.MK_Dnld) { Log.e(TAG, "  >>>  PnTPresenceDataDnld : onStartCommand() : " + flags + " : " + startId);}

        // State from a previous run is cleared first, so the flags and states describe only this
        // start.
        resetState();

        // With START_REDELIVER_INTENT the system passes the original intent again after a restart,
        // so intent is not null here, although its extras may be missing.
        Bundle extra = intent.getExtras();

        // Without extras the fields keep their earlier values. A missing key gives false for
        // callFromInside, empty text for prefix and uuid, and true for both download flags.
        if (extra != null) {
            callFromInside = extra.getBoolean("callFromInside");

            prefix = extra.getString("prefix","");
            uuid = extra.getString("uuid","");
            downloadMapData = extra.getBoolean("mapdata",true);
            downloadParameter = extra.getBoolean("parameter",true);
        }


        if (debug.MK_Dnld) { Log.e(TAG, "mPrefix=" + prefix); }
        if (debug.MK_Dnld) { Log.e(TAG, "mUUID=" + uuid); }


        if (debug.MK_Dnld) { Log.e(TAG, "mDownloadMapData = " + downloadMapData); }
        if (debug.MK_Dnld) { Log.e(TAG, "mDownloadParameter = " + downloadParameter); }

        // getFilesDir gives the app's private directory; mkdirs creates it if it is missing.
        dataDir = getApplicationContext().getFilesDir();
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }

        // Starts the asynchronous check and returns at once. Results come back only through the
        // broadcasts sent from the download threads.
        checkServerLastModifiedAll2();


        // If the process is killed after this returns, the system restarts the service and
        // redelivers this intent, which runs the whole check again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        if (debug.MK_Dnld) {Log.e(TAG, "onTaskRemoved()");}

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        if (debug.MK_Dnld) {Log.e(TAG, "onTrimMemory()");}

        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (debug.MK_Dnld) {Log.e(TAG, "onUnbind()");}

        return super.onUnbind(intent);
    }
}
