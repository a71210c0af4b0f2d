/*
 * Uploads queued beacon changes to a beacon server on a background thread and reports the outcome
 * with a broadcast. The upload thread takes entries one at a time from an update list, turns each
 * into a POST, PUT or DELETE request against the host URL, reads the whole response and hands it
 * to the result parser before removing the entry. The shared active flag is true while the thread
 * is sending, and the service field must be set before a run ends because it sends the broadcast.
 * A static JSON helper reads typed values, returning defaults instead of throwing.
 */
package com.elravia.presence.sync;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceServerSync {
    /**
     * Used only to send the end-of-upload broadcast; the upload thread reads it after its loop, so
     * it has to be non-null by then.
     */
    private PnTPresenceMonService service = null;
    
    private boolean checking;
    
    private String modDate;
    
    private String phoneNumber = "";
    
    private String deviceUuid = presence_config.DEVICE_UUID;
    
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    
    /**
     * Set true when an upload thread starts its loop and false after it broadcasts, so it reads
     * true for the whole time entries are being sent.
     */
    private boolean active = false;
    
    /**
     * Closes a stream without throwing: null is skipped and an IOException is only printed, so the
     * finally block below can close the reader, the writer and the connection even when one close
     * fails.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /*
     * Uploads the queued beacon changes (add, update, delete) to the given host,
     * then broadcasts the end of the upload with its result.
     */
    private class BeaconUploadThread extends Thread {
        
        /**
         * Must equal one of the two configured update URLs for the broadcast to get an action, and
         * must end with a path separator because update and delete append the beacon id parts
         * directly to it.
         */
        private String hostUrl;
        
        public BeaconUploadThread(String hostUrl) {
            this.hostUrl = hostUrl;
        }
        
        /**
         * The RESULT extra ends up as the last value written: 100 after each completed entry, 200
         * when an exception stops the loop. With an empty list neither is set, yet the broadcast
         * is still sent.
         */
        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();
            PresenceBeacon beacon = null;
            HttpURLConnection conn = null;
            URL url = null;
            String requestBody = null;
            
            Intent intent = new Intent();
            // If hostUrl matches neither constant, the intent keeps no action and is broadcast
            // that way.
            if(hostUrl.equals(presence_config.BEACON_INFO_UPDATE_HOSTURL)){
            	intent.setAction(presence_config.INTENT_BEACON_UPLOAD_END);
            }else if(hostUrl.equals(presence_config.TEST_BEACON_INFO_UPDATE_HOSTURL)){
            	intent.setAction(presence_config.INTENT_TEST_BEACON_UPLOAD_END);
            }
            
            active = true;
            // Drains the update list from its head. An entry is removed only after its request
            // completes, on an Error, or on a 404 for an update or delete. Any other caught
            // exception leaves it queued for the next upload.
            while (true) {
                beacon = getBeaconInfoFromUpdateList();
                if (beacon == null) {
                    break;
                }
                
                // Cleared for each entry so the parser only sees this entry's response text.
                builder.setLength(0);
                
                try {
                	String[] LPT = beacon.id.split("_");
                	
                    if(beacon.updateType.equalsIgnoreCase("ADD")){
                    	url = new URL(hostUrl);
                    	
                    	requestBody = buildBeaconUpdateRequest(LPT[0], LPT[1], LPT[2],
                    			beacon.name, beacon.desc, beacon.x, beacon.y);
                    }else if(beacon.updateType.equalsIgnoreCase("UPDATE")){
                    	url = new URL(hostUrl + LPT[0] + "/" + LPT[1] +  "/" + LPT[2]);
                    	
                    	requestBody = buildBeaconRegisterRequest(beacon.name, beacon.desc, beacon.x, beacon.y);
                    }else if(beacon.updateType.equalsIgnoreCase("DELETE")){
                    	url = new URL(hostUrl + LPT[0] + "/" + LPT[1] +  "/" + LPT[2]);
                    	
                    	// a delete carries no request body
                    	requestBody = null;
                    }
                    
                    // HTTPS connections get the socket factory and hostname verifier from the
                    // shared SSL helper; plain HTTP uses the default connection.
                    if (url.getProtocol().toLowerCase().equals("https")) {
                        HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                        conn = httpsConn;
                        httpsConn.setSSLSocketFactory(com.elravia.BaseUtil.SslHostUtil.getSocketFactory());
                        httpsConn.setHostnameVerifier(com.elravia.BaseUtil.SslHostUtil.hostnameVerifier);
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    
                    // openConnection does not contact the server yet; this pause adds one second
                    // before each request, so n entries take at least n seconds.
                    SystemClock.sleep(1000);
                    
                    if (conn != null) {
                        if(beacon.updateType.equalsIgnoreCase("ADD")){
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                        }else if(beacon.updateType.equalsIgnoreCase("DELETE")){
                            conn.setRequestMethod("DELETE");
                        }else{
                            conn.setRequestMethod("PUT");
                            conn.setDoOutput(true);
                        }
                        
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Accept-Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("charset", "UTF-8");
                        
                        //timeout
                        int timeOutConnection = 30000;
                        int timeOutSocket = 30000;
                        conn.setConnectTimeout(timeOutConnection);
                        conn.setReadTimeout(timeOutSocket);

                        OutputStreamWriter registerWriter = null;
                        BufferedReader bufferedReader = null;
                        try {
                        // Only add and update send a body; a delete goes straight to reading the
                        // response.
                        if (requestBody != null) {
                            registerWriter = new OutputStreamWriter(conn.getOutputStream());
                            registerWriter.write(requestBody);
                            registerWriter.flush();
                        }
                        
                        // getInputStream sends the request and throws FileNotFoundException for a
                        // 404 or 410 status, which the handler below treats according to the
                        // update type.
                        InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
                        bufferedReader = new BufferedReader(reader);
                        
                        String line = null;
                        // Lines are joined without their line breaks, so the parser gets the body
                        // as one string.
                        while ((line = bufferedReader.readLine()) != null) {
							builder.append(line);
						}
                        
                        if (registerWriter != null) {
                        	registerWriter.close();
						}
                        
                        } finally {
                            closeQuietly(bufferedReader);
                            closeQuietly(registerWriter);
                            conn.disconnect();
                        }
                    }
                    
                } catch (UnknownHostException e) {
                    // Each network failure ends the whole upload at this entry, marking the
                    // broadcast with 200 and leaving the remaining entries untouched.
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (ConnectException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (SocketException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // For an add, a missing resource ends the upload like other failures; for
                    // update or delete, continue moves on to the next entry without writing a
                    // result, since no response was parsed.
                    if (!beacon.updateType.equalsIgnoreCase("ADD")) {
                        // The server no longer holds this beacon, so the entry is dropped.
                        removeBeaconInfoFromUpdateList(0);
                        continue;
                    }
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (Throwable t) {
                    // errors still consume the queued entry before propagating
                    parseResultCode(builder.toString());
                    removeBeaconInfoFromUpdateList(0);
                    intent.putExtra("com.elravia.v4.extra.RESULT", 100);
                    throw t;
                }
                
                // The response is parsed before the entry is removed, and the 100 written
                // afterwards is overwritten only if a later entry fails.
                parseResultCode(builder.toString());
                
                removeBeaconInfoFromUpdateList(0);
                
                intent.putExtra("com.elravia.v4.extra.RESULT", 100);
            }
            service.sendBroadcast(intent);
            active = false;
        }
        
    }
    
    public static class JsonHelper {
        
        /**
         * Returns 0 when the key is missing or its value is not convertible, so callers cannot
         * tell that apart from a stored 0; getInt and getDouble behave the same way.
         */
        public static long getLong(JSONObject jsonObj, String jsonKey) {
            long retData = 0;
            try {
                retData = jsonObj.getLong(jsonKey);
            } catch (JSONException ex) {
                retData = 0;
                Log.w("JsonUtil","getLongFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
        
        public static int getInt(JSONObject jsonObj, String jsonKey) {
            int retData = 0;
            try {
                retData = jsonObj.getInt(jsonKey);
            } catch (JSONException ex) {
                retData = 0;
                Log.w("JsonUtil","getIntFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
        
        public static double getDouble(JSONObject jsonObj, String jsonKey) {
            double retData = 0;
            try {
                retData = jsonObj.getDouble(jsonKey);
            } catch (JSONException ex) {
                retData = 0;
                Log.w("JsonUtil","getDoubleFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
        
        /**
         * Returns null for a missing key and also for a value whose text is "null" in any letter
         * case, so a JSON null and the string "NULL" both come back as null; only the second case
         * is logged, and only when tracking is on.
         */
        public static String getString2(JSONObject jsonObj, String jsonKey) {
            String retData = null;
            try {
                retData = jsonObj.getString(jsonKey);
                
                if(retData != null && retData.equalsIgnoreCase("null")){
                	if(debug.MK_Tracking)
                		Log.w("JsonUtil","getStringFromJsonObjByKey... String null ... key: " + jsonKey);
                	retData = null;
                }
            } catch (JSONException ex) {
                retData = null;
                Log.w("JsonUtil","getStringFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
    }
    
    /**
     * Holds two ints set once by the constructor, in package-private fields with no accessors or
     * other behavior.
     */
    static class EdgeIndex{
    	
    	int from;
    	int endNode;
    	
    	public EdgeIndex(int from, int endNode){
    		this.from = from;
    		this.endNode = endNode;
    	}
    }
}
