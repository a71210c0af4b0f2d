/*
 * Sends a JSON array as an HTTP POST to a configured endpoint off the main thread, then hands the
 * server's reply to a callback. doInBackground builds the URL from a host prefix plus the path,
 * and postJson sends the array through a one-off HTTP client. readStream collects the response
 * body as text. onPostExecute then runs on the UI thread, parses that text as JSON and delivers
 * either its "result" field or an error text to the callback. As with any AsyncTask, an instance
 * can be executed only once.
 */
package com.elravia.util.v4_3p;

import android.os.AsyncTask;
import android.util.Log;

import com.elravia.BaseUtil.SslHostUtil;
import com.elravia.BaseUtil.SslSocketFactoryProvider;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattLevelUploadTask extends AsyncTask<Void, Void, String> {
    private String path;
    private JSONArray payload;
    private LogCallback callback;

    public BattLevelUploadTask(String path, JSONArray payload, LogCallback callback) {
        super();
        this.path = path;
        this.payload = payload;
        this.callback = callback;
    }

    /**
     * Joins the lines of the body and drops the line breaks, so a reply "{\n"result":"ok"\n}"
     * becomes {"result":"ok"}. This still parses, since newlines between JSON tokens are only
     * whitespace. The stream is closed here once it is fully read.
     */
    private static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String finalResult = "";

        while ((line = reader.readLine()) != null) {
            finalResult += line;
        }
        stream.close();
        return finalResult;
    }

    /**
     * @param :      typeUrl
     * @return : String 결과값
     */

    private String postJson(String typeUrl) {
        
        // If any step below throws, retVal stays "" and onPostExecute takes its null-or-empty
        // branch.
        String retVal = "";
        // Declared outside the try so the finally block can shut the manager down and release its
        // connections even when the request throws.
        ThreadSafeClientConnManager ccm = null;
        if (debug.MK_BattLevel) Log.e("UploadBattLevel", "url: " + typeUrl);
        try {
            HttpPost httpPost = new HttpPost(typeUrl);
            String json = payload.toString();
            if (debug.MK_BattLevel) Log.e("UploadBattLevel", "---------------\n" + json);
            StringEntity se = new StringEntity(json);
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            SSLSocketFactory sslSF = SslSocketFactoryProvider.getSocketFactory();
            sslSF.setHostnameVerifier((X509HostnameVerifier) SslHostUtil.hostnameVerifier);

            // Plain sockets serve http on port 80 and the provider's SSL factory serves https on
            // 443, so the URL's scheme decides which factory the client uses.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sslSF, 443));
            HttpParams params = new BasicHttpParams();
            // Both timeouts are in milliseconds: 30 s to connect and 50 s between reads. A stall
            // raises an exception, which is caught below and leaves the result empty.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 50000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            // A new connection manager is built for each call, and the finally block shuts it
            // down, so no connection pool outlives one request.
            ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
            HttpResponse response = httpclient.execute(httpPost);

            HttpEntity httpEntity = response.getEntity();
            InputStream inputStream = httpEntity.getContent();
            if (inputStream != null) {
                retVal = readStream(inputStream);
            } else {
                // This text is non-empty but is not JSON, so onPostExecute fails to parse it and
                // the callback receives the "jsonResponse is NULL" message.
                retVal = "Did not work!";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ccm != null) ccm.shutdown();
        }
        return retVal;
    }


    protected String doInBackground(Void... params) {
        // The prefix and path are joined with no separator added, so path must supply any slash
        // that the prefix lacks.
        return postJson(presence_config.BATT_LEVEL_UPLOAD_HOSTURL + path);
    }

    protected void onPostExecute(String result) {
        if (debug.MK_BattLevel) Log.e("UploadBattLevel", "onPostExecute() result=" + result);
        JSONObject jsonResponse = null;

        if (result != null && !result.isEmpty())
        {
            try {
                jsonResponse = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonResponse != null) {
                // optString returns an empty string when the reply has no "result" key, so in that
                // case the callback receives "".
                String message = jsonResponse.optString("result");
                if (message != null)
                {
                    if ((this.callback != null)) this.callback.deliver(message, null);
                }
            } else
            {
                
                if ((this.callback != null)) this.callback.deliver("jsonResponse is NULL.  ERROR!!!", null);
            }
        }
        else
        {
            if (debug.MK_BattLevel) Log.e("UploadBattLevel", "ERROR!!! result(JSONObject) is null or empty.");
            // Passes the null or empty result through unchanged, so the callback must accept a
            // null message.
            if ((this.callback != null)) this.callback.deliver(result, null);
        }
    }

}
