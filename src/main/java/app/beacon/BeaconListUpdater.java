/*
 * Fetches the beacon list for one UUID in the background, from a bundled asset or over HTTP,
 * parses it into beacons, code actions and content mappings, and replaces that UUID's stored rows
 * in ContentDatabase. doInBackground does the fetch, parse and database write and records the
 * outcome in a flag. onPostExecute then runs on the main thread and calls the listeners, which is
 * how BeaconHistoryManager learns of a change. A listener passed to execute() is added alongside
 * any added through addListener.
 */
package app.beacon;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elravia.BaseUtil.SslHostUtil;
import com.elravia.BaseUtil.SslSocketFactoryProvider;
import com.elravia.common.coupon_config;
import com.elravia.common.debug;
import com.elravia.util.v4_3p.SdkPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.beacon.ContentDatabase.CodeActionEntry;
import app.beacon.ContentDatabase.ContentMapEntry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconListUpdater extends AsyncTask<BeaconUpdateListener, Void, Void> {

    private String requestUrl = null;
    private String uuid;
    private String responseBody = null;
    private String errorMessage = null;
    private Context context;

    /**
     * Filled by the parse methods during a run and written as whole replacements; they are never
     * cleared, which fits AsyncTask allowing one execute per instance.
     */
    private ArrayList<BeaconInfo> beacons = new ArrayList<BeaconInfo>();
    private ArrayList<CodeActionEntry> codeActions = new ArrayList<CodeActionEntry>();
    private ArrayList<ContentMapEntry> contents = new ArrayList<ContentMapEntry>();

    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private boolean succeeded = false;

    /**
     * Keyed by the listener itself, so adding the same listener twice keeps one entry and it is
     * called once.
     */
    private HashMap<Object, BeaconUpdateListener> listeners = new HashMap<Object, BeaconUpdateListener>();

    /**
     * True from construction, not from execute(), and set false only at the end of onPostExecute.
     */
    private boolean running = true;

    public BeaconListUpdater(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    /**
     * Registers plain HTTP on port 80 and HTTPS on 443 with the provider's socket factory and
     * hostname verifier; any exception during this setup falls back to a DefaultHttpClient with
     * library defaults.
     */
    private HttpClient createHttpClient() {
        SSLSocketFactory sf = null;
        try {
            sf = SslSocketFactoryProvider.getSocketFactory();
            sf.setHostnameVerifier((X509HostnameVerifier) SslHostUtil.hostnameVerifier);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }

    }
    /**
     * A JSONException while fetching an element ends the loop, so the remaining array entries are
     * skipped; errors inside one entry are caught in parseBeacon instead.
     */
    private void parseBeacons(JSONArray beaconsObject) {
        try {
            int arrayCount = beaconsObject.length();
            for(int i = 0; i < arrayCount; i++) {
                JSONObject beaconJSON = beaconsObject.getJSONObject(i);
                parseBeacon(beaconJSON);
            }
        } catch (JSONException e) {
            Log.d("BeaconListUpdate","JSONException site");
            e.printStackTrace();
        }
    }

    private void parseBeacon(JSONObject beaconJSON) {
        try {
            // The opt getters return defaults for missing keys (empty string, 0, or NaN for
            // doubles, which overwrites the 0.0 coordinates), so only the codeActions and contents
            // arrays are required.
            final String beaconUiid = beaconJSON.optString("uuid");
            final int beaconMajor = beaconJSON.optInt("majorVer");
            final int beaconMinor = beaconJSON.optInt("minorVer");
            final String beaconMAC = beaconJSON.optString("macAddr");
            final String beaconName = beaconJSON.optString("beaconName");
            final BeaconInfo beacon = new BeaconInfo(beaconUiid, beaconMajor, beaconMinor, beaconName, beaconMAC);
            beacon.beaconNum = beaconJSON.optLong("beaconNum");
            beacon.comNum = beaconJSON.optInt("comNum");
            beacon.txPower = beaconJSON.optDouble("txPower");
            beacon.battery = beaconJSON.optInt("battery");
            beacon.beaconDescText = beaconJSON.optString("beaconDesc");
            beacon.floor = beaconJSON.optString("floor");
            beacon.latitude = beaconJSON.optDouble("lat");
            beacon.longitude = beaconJSON.optDouble("lng");
            beacon.lastDate = beaconJSON.optLong("lastDate");
            beacon.modDate = beaconJSON.optLong("modDate");
            beacon.regDate = beaconJSON.optLong("regDate");

            // getJSONArray throws if the key is absent or not an array; the catch then drops this
            // beacon, while code actions already appended for it stay in the list.
            JSONArray codeActionJSON = beaconJSON.getJSONArray("codeActions");
            for (int i = 0; i < codeActionJSON.length(); i++) {
                parseCodeAction(codeActionJSON.getJSONObject(i), beaconUiid, beaconMajor, beaconMinor);
            }

            JSONArray contentMap = beaconJSON.getJSONArray("contents");
            for ( int i=0; i < contentMap.length(); i++ ) {
                parseContent(contentMap.getJSONObject(i), beaconUiid, beaconMajor, beaconMinor);
            }

            // Called only after all child entries are parsed and just before the beacon joins the
            // list.
            beacon.onParsed();

            beacons.add(beacon);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    private void parseCodeAction(JSONObject codeActionJSON, String uuid, int major, int minor) {
        // Each code action carries its parent beacon's UUID, major and minor so its row can be
        // tied back to that beacon.
        CodeActionEntry ca = new CodeActionEntry(uuid, major, minor);
        ca.codeNum = codeActionJSON.optInt("codeNum");
        ca.codeType = codeActionJSON.optString("codeType");
        ca.code = codeActionJSON.optString("code");
        ca.codeName = codeActionJSON.optString("codeName");
        ca.refNum = codeActionJSON.optInt("refNum");
        ca.refType = codeActionJSON.optString("refType");
        ca.refSubType = codeActionJSON.optString("refSubType");
        ca.modDate = codeActionJSON.optLong("modDate");
        ca.regDate = codeActionJSON.optLong("regDate");

        ca.onLoaded();

        codeActions.add(ca);
    }

    private void parseContent(JSONObject contentJSON, String uuid, int major, int minor) {
        final int conNum = contentJSON.optInt("conNum");
        final int evtNum = contentJSON.optInt("evtNum");
        // Content mappings are tagged with the parent beacon's identity the same way as code
        // actions.
        final ContentMapEntry content = new ContentMapEntry(uuid, major, minor, conNum, evtNum);

        content.onLoaded();
        contents.add(content);
    }

    /**
     * Calls onBeaconUpdateExited on every listener; onPostExecute calls this after every run,
     * successful or not, so it acts as the end-of-run signal.
     */
    private void notifyUpdateStarted() {
        for (Map.Entry<Object, BeaconUpdateListener> listener : listeners.entrySet()) {
            listener.getValue().onBeaconUpdateExited(uuid);
        }
    }

    /**
     * Reached only when succeeded is set, which includes a server 303 reply that skipped the
     * database write.
     */
    private void notifyUpdateFinished() {
        for ( Map.Entry<Object, BeaconUpdateListener> listener : listeners.entrySet() ) {
            listener.getValue().onBeaconDBUpdateCompleted(uuid);
        }
    }


    @Override
    protected Void doInBackground(BeaconUpdateListener... beaconUpdateListener) {

        // Only the first argument is read, and a null one is ignored.
        if (beaconUpdateListener[0] != null)
            listeners.put(beaconUpdateListener[0], beaconUpdateListener[0]);

        HttpClient httpClient = createHttpClient();
        // Disables Expect: 100-continue and limits connect and socket-read waits to 5000 ms each;
        // set after construction so the fallback client gets them too.
        httpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

        if (debug.MK_Dnld)
            Log.e("BeaconListUpdate","BeaconListUpdate - server: " +
                    coupon_config.beaconServerAddr + uuid);

        InputStream beaconListFile = null;

        String contentBody;
        try {
            JSONArray responseArray;
            // Asset mode joins the file's lines without separators; JSON tolerates that as long as
            // no line break sits inside a string value.
            if (coupon_config.COUPON_USE_ASSET_DATA) {
                final StringBuilder buf = new StringBuilder();

                try {
                    beaconListFile = context.getAssets().open("beacon_list.txt");
                }
                catch (IOException e) {
                    Log.e("BeaconListUpdate","beaconListFile error" + e.toString());
                }
                BufferedReader reader=new BufferedReader(new InputStreamReader(beaconListFile,"UTF-8"));
                String str;
                while ((str=reader.readLine())!=null) {
                    buf.append(str);
                }
                contentBody = buf.toString();
            }
            else {
                // Only the network path needs a UUID; returning here leaves succeeded false, so
                // listeners get only the exited callback.
                if (uuid == null) {
                    Log.w("BeaconListUpdate", "UpdateCoupon.doInBackground:uuid is null");
                    return null;
                }

                requestUrl = coupon_config.beaconServerAddr + uuid;
                Log.e("BeaconListUpdate", "getting from " + requestUrl);
                URI uri = new URI(requestUrl);
                HttpGet request = new HttpGet();
                request.setURI(uri);

                HttpResponse response = null;
                // No status code is checked; only the body is parsed, so a non-JSON reply fails in
                // the JSONObject constructor and ends in the catch below.
                response = httpClient.execute(request);

                String statusLine = response.getStatusLine().toString();
                Log.e("BeaconListUpdate", "response status: " + statusLine);

                contentBody = EntityUtils.toString(response.getEntity());
            }
            responseBody = contentBody;
            if (responseBody == null)
                Log.e("BeaconListUpdate","uuid: " + uuid + "onPostExecute: mContent is null");
            else
                Log.w("BeaconListUpdate", "uuid: " + uuid + responseBody);

            JSONObject responseJSON = new JSONObject(responseBody);
            // optString returns a non-null default when "result" is missing, so such responses
            // fall through to reading "data".
            String result = responseJSON.optString("result").toString();

            if (result != null) {
                if (result.equals("error")) {
                    String code = responseJSON.optString("code").toString();
                    // Code 303 counts as success without parsing or replacing anything, so
                    // listeners get the completed callback while stored rows stay unchanged; any
                    // other code leaves succeeded false.
                    if (code.equalsIgnoreCase("303")) {
                        Log.e("BeaconListUpdate","error code returned from server: " + code + "but go");
                        succeeded = true;
                        return null;
                    }
                    else {
                        Log.e("BeaconListUpdate", "error code returned from server: " + code);
                        return null;
                    }
                }
            }

            // A missing "data" array throws here and reaches the catch with succeeded still false.
            responseArray = responseJSON.getJSONArray("data");
            parseBeacons(responseArray);

            //update database
            ContentDatabase.replaceBeacons(context, uuid, beacons);
            // The three replacements are separate calls; if a later one throws, the earlier ones
            // are already applied while the run reports failure.
            ContentDatabase.replaceCodeActions(context, uuid, codeActions);
            ContentDatabase.replaceContentMaps(context, uuid, contents);

            SdkPreferences pref = new SdkPreferences(context);
            // Copies the stored modification date to the last-update key, or writes the current
            // time when none is stored. Example: a stored 1000 writes 1000; an absent key reads 0
            // and writes now.
            long modificationDate = pref.getLong("com.elravia.sdk.BEACON_LAST_MOD_DATE", 0);
            if (modificationDate == 0) {
                modificationDate = new Date().getTime();
                pref.setLong("com.elravia.sdk.BEACON_LAST_UPDATE_DATE", modificationDate);
            }
            else {
                pref.setLong("com.elravia.sdk.BEACON_LAST_UPDATE_DATE", modificationDate);
            }

            // Set only after all three replacements and the preference write complete.
            succeeded = true;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in fetch, parse or database steps ends here with succeeded false; the
            // message is kept in errorMessage.
            this.errorMessage = e.getMessage();
            Log.e("BeaconListUpdate", "Error: " + errorMessage + " - " + uuid);
        } finally {
            // The stream is non-null only in asset mode; the manager shutdown runs on every exit,
            // including the early returns, so the client is not reused.
            if (beaconListFile != null) {
                try {
                    beaconListFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpClient.getConnectionManager().shutdown();
        }


        return null;
    }

    public void addListener(BeaconUpdateListener listener) {
        listeners.put(listener, listener);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Completion is reported before exit, and running turns false only after both callback
        // rounds return.
        if ( succeeded ) {
            notifyUpdateFinished();
        }
        notifyUpdateStarted();
        running = false;
    }

    /**
     * Also true before execute() is called, since the flag starts true.
     */
    public boolean isRunning() {
        return running;
    }
}
