/*
 * Sends short status messages to a server as JSON POST bodies, and keeps the last boot, shutdown
 * and Wi-Fi disconnect strings in SharedPreferences. sendLog and sendLogDelay wrap a message with
 * makeLocationSenderRequest and hand it to an HttpPostTask, which posts it off the main thread to
 * mPostUrl. startLogSendCheckingTimer drives a LogCheckTask that first sends the stored boot and
 * shutdown strings, then a ping on each later tick, and resends the stored strings about once an
 * hour. The device identifier comes from getMacAddr, so only instances built with a Context carry
 * one.
 */
package com.elravia.util.v4_3p;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSenderUtil {

    /**
     * getSharedInstance creates a Context-less instance on first use, and initInstance replaces
     * it. Without a Context the stored strings read as null, so nothing from them is sent.
     */
    private static LogSenderUtil instance = null;

    public static final String KEY_LAST_BOOT_COMPLETED = "KEY_LAST_BOOT_COMPLETED";
    public static final String KEY_LAST_SHUT_DOWN = "KEY_LAST_SHUT_DOWN";
    public static final String KEY_LAST_WIFI_DISCCONTED = "KEY_LAST_WIFI_DISCCONTED";

    private String mPostUrl = presence_config.LOCATION_SEND_HOSTURL;     // post URL
    private Context mContext;
    private String mNumber;

    public LogSenderUtil() {
    }

    public LogSenderUtil(Context context) {
        mContext = context;
        mNumber = getMacAddr(context);
    }


    /**
     * All three getters read the same preference file, named after the package. They return "" for
     * a key never set and null when context is null.
     */
    public static String getLastBOOTCOMPLETED(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(KEY_LAST_BOOT_COMPLETED, "");
    }

    public static String getLastSHUTDOWN(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(KEY_LAST_SHUT_DOWN, "");
    }

    public static String getLastWIFIDISCCONTED(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(KEY_LAST_WIFI_DISCCONTED, "");
    }

    /**
     * Uses the line number when both phone permissions are granted. Otherwise, or when the number
     * is null or empty, it falls back to the wlan0 hardware address as colon-separated uppercase
     * hex pairs, so bytes 0x0A, 0x1B give "0A:1B". Returns "" when no wlan0 exists, it has no
     * hardware address, or anything throws.
     */
    public static String getMacAddr(Context context) {

        if ( debug.GetMacAddress) Log.e("NetIdLog", "getMacAddr()");
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String number = null;
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                number = TelephonyMgr.getLine1Number();

            } else {

                number = "";
            }

            if ( debug.GetMacAddress) Log.e("NetIdLog", "number = " + number);

            if (number == null || number.isEmpty()) {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                if ( debug.GetMacAddress) Log.e("NetIdLog", "all.size=" + all.size());
                for (NetworkInterface nif : all) {
                    if ( debug.GetMacAddress) Log.e("NetIdLog", "nif.getName() = " + nif.getName());
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    if ( debug.GetMacAddress) Log.e("NetIdLog", "nif.getHardwareAddress() = " + nif.getHardwareAddress());

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (int i = 0; i < macBytes.length; i++) {
                        // & 0xFF turns a negative byte into the range 0 to 255, so (byte)0xFE
                        // prints as FE instead of a sign-extended value.
                        res1.append(String.format("%02X%s", macBytes[i] & 0xFF, (i < macBytes.length - 1) ? ":" : ""));
                    }

                    return res1.toString();

                }
            } else {
                return number;
            }

        } catch (Exception ex) {
        }

        return "";
    }

    public static LogSenderUtil getSharedInstance() {
        if (instance == null) {
            instance = new LogSenderUtil();
        }
        return instance;
    }

    public static void initInstance(Context context) {
        instance = new LogSenderUtil(context);
    }

    /**
     * Truncates the message to 50 characters, so a 60-character text keeps its first 50, and
     * places it in fcName of an otherwise fixed payload. Returns "" if building fails; a null msg
     * throws.
     */
    private String makeLocationSenderRequest(String msg) {

        if (msg.length() > 50) {
            msg = msg.substring(0, 50);
        }

        // jsonStrin 생성.
        String response = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", "B");
            jsonObject.put("UUID", "00000000-0000-0000-0000-000000000000");
            jsonObject.put("lat", 0.0);
            jsonObject.put("lng", 0.0);
            jsonObject.put("floor", Integer.toString(1));
            jsonObject.put("nodeID", 0);
            jsonObject.put("fcNum", 0);
            jsonObject.put("fcName", msg);
            // When mNumber is null, put removes these keys, so phoneNumber and deviceInfo are left
            // out of the payload.
            jsonObject.put("phoneNumber", mNumber);
            jsonObject.put("deviceInfo", mNumber);
            response = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * Sends the stored boot and shutdown strings as separate posts, skipping each one when it is
     * empty or null. The Wi-Fi disconnect value is not sent here.
     */
    private void sendPrefLog() {

        String msg = getLastBOOTCOMPLETED(mContext);
        if (msg != null && msg.length() > 0) {
            sendLog("last BOOT_COMPLETED: " + msg );
        }

        msg = getLastSHUTDOWN(mContext);
        if (msg != null && msg.length() > 0) {
            sendLog("last SHUTDOWN: " + msg );
        }
    }



    /**
     * commit writes synchronously and blocks the caller, and a null context stores nothing. The
     * other two setters behave the same for their own keys.
     */
    public static void setLastBOOTCOMPLETED(Context context, String lastBOOTCOMPLETED) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // Editor for Shared preferences
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LAST_BOOT_COMPLETED, lastBOOTCOMPLETED);
        editor.commit();
    }

    public static void setLastSHUTDOWN(Context context,String lastSHUTDOWN) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Editor for Shared preferences
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LAST_SHUT_DOWN, lastSHUTDOWN);
        editor.commit();
    }

    public static void setLastWIFIDISCCONTED(Context context, String lastWIFISCCONTED) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Editor for Shared preferences
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LAST_WIFI_DISCCONTED, lastWIFISCCONTED);
        editor.commit();
    }


    /**
     * mTimer and mLogSendCheckingTask are set and cleared together, which lets the stop and start
     * paths cancel the task whenever a timer exists.
     */
    private Timer mTimer = null;
    private LogCheckTask mLogSendCheckingTask = null;

    /**
     * firsttime selects the stored-strings send on the next tick; count holds the ticks since the
     * last such send.
     */
    private boolean firsttime = true;
    private long count = 0;

    public void StopLogSendCheckingTimer() {
        if (mTimer != null) {
            mLogSendCheckingTask.cancel();
            mLogSendCheckingTask = null;
            mTimer.cancel();
            mTimer = null;

        }
    }

    private class LogCheckTask extends TimerTask {
        @Override
        public void run() {

            // Tick 1 sends the stored strings and ticks 2 to 121 ping. At tick 121 count passes
            // 120, so tick 122 sends them again; at 30 s per tick that is every 3,630 s.
            count++;

            if (firsttime) {
                sendPrefLog();
                firsttime = false;

            } else {
                sendLive();
            }

            if (count > 2 * 60) {
                count = 0;
                firsttime = true;
            }

        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so any running timer is cancelled along with
     * its task and replaced by a new Timer.
     */
    public void startLogSendCheckingTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mLogSendCheckingTask.cancel();
            mLogSendCheckingTask = null;

            mTimer.cancel();
            mTimer = null;

            mTimer = new Timer();
        }


        firsttime = true;
        mLogSendCheckingTask = new LogCheckTask();

        // The first tick comes after 10,000 ms, then one every 30,000 ms at a fixed rate.
        // LogCheckTask runs on the Timer's own thread.
        mTimer.scheduleAtFixedRate(mLogSendCheckingTask, 1000 * 10, 1000 * 30);

    }

    protected void sendLive() {
        sendLog("ping");
    }

    public void sendLog(String msg) {
        String request = makeLocationSenderRequest(msg);
        new HttpPostTask(request).execute();
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one. The payload is built now and posted 2,000 ms later.
     */
    public void sendLogDelay(final String msg) {
        final String request = makeLocationSenderRequest(msg);
        // 2초 뒤에 수행
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new HttpPostTask(request).execute();
            }
        }, 2000);
    }

    /**
     * Null or empty URLs are ignored, and the current URL is kept.
     */
    public void setPostUrl(String url) {
        if (url != null && url.length() > 0) {
            mPostUrl = url;
        }
    }

    /**
     * Posts one prebuilt JSON body. The URL is read from mPostUrl when doInBackground runs, so a
     * setPostUrl made before that point still applies.
     */
    public class HttpPostTask extends AsyncTask<Void, Void, String> {

        private String message;

        public HttpPostTask(String message) {
            this.message = message;
        }

        /**
         * Joins lines with no separator, so a response split over several lines becomes one string
         * without its line breaks.
         */
        private String readStream(InputStream in) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            in.close();

            return result;
        }

        /**
         * Builds a fresh connection manager for each request, with http on port 80 and https on
         * 443, a 30,000 ms connect timeout and a 50,000 ms read timeout, and shuts it down in
         * finally. Returns "" on any exception and "Did not work!" when the body stream is null.
         */
        private String postRequest(String url) {

            if (debug.DEBUG_JSK)
                Log.e("LogSend", "url: " + url);

            String strResult = "";
            ClientConnectionManager ccm = null;

            try {

                HttpPost httppost = new HttpPost(url);

                String setSendMsg = message;
                if (debug.DEBUG_JSK)
                    Log.e("LogSend", "LogSenderUtil.Post msg : " + setSendMsg);
                StringEntity se = new StringEntity(setSendMsg);
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                httppost.setHeader("charset", "UTF-8");

                if( presence_config.USE_ACCESS_TOKEN){

                    final String bearerAuth = "Bearer " + presence_config.ACCESS_TOKEN;
                    httppost.setHeader("Authorization" , bearerAuth);
                }

                final SSLSocketFactory sslSocketFactory = com.elravia.BaseUtil.SslSocketFactoryProvider.getSocketFactory();
                sslSocketFactory.setHostnameVerifier((X509HostnameVerifier) com.elravia.BaseUtil.SslHostUtil.hostnameVerifier);

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sslSocketFactory, 443));

                HttpParams params = new BasicHttpParams();

                int TIMEOUT_MILLISEC = 30000;  // = 30 seconds
                int mTimeout = 50000;
                HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(params, mTimeout);

                ccm = new ThreadSafeClientConnManager(params, registry);

                DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
                HttpResponse response = httpClient.execute(httppost);

                InputStream inputStream = response.getEntity().getContent();
                // Convert inputstream to string
                if (inputStream != null) {
                    strResult = readStream(inputStream);
                } else {
                    strResult = "Did not work!";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ccm != null) {
                    ccm.shutdown();
                }
            }

            return strResult;
        }

        @Override
        protected String doInBackground(Void... params) {
            return postRequest(mPostUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only logs the response's result field, and only under debug.DEBUG_JSK. A non-JSON
            // body such as "Did not work!" fails to parse and takes the error-log branch instead.
            if (result != null && result.isEmpty() == false) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (jsonObject != null) {
                        if ( debug.DEBUG_JSK) {
                            String result_temp = jsonObject.optString("result");
                            Log.e("LogSend", "result : " + result_temp);
                        }
                    } else {
                        if ( debug.DEBUG_JSK) Log.e("LogSend", "ERROR!!! jsonResponse null or empty.");
                    }
                }
            } else {
                if ( debug.DEBUG_JSK) Log.e("LogSend", "ERROR!!! result(JSONObject) is null or empty.");
            }

        }
    }

    
}
