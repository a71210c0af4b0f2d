/*
 * Downloads the content list for one uuid in the background, parses each entry into a ContentEntry
 * and replaces the stored contents for that uuid. doInBackground gets the JSON either from a
 * bundled asset or from the content server, fills the contents list through parseContent and
 * records an update date in preferences. onPostExecute then notifies the registered listeners on
 * the main thread. Listeners get onSuccess only when success was set, and onFinished after every
 * run that reaches onPostExecute.
 */
package app.beacon;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.beacon.ContentDatabase.ContentEntry;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContentsListUpdater extends AsyncTask<ContentListener, Void, Void> {
	private ArrayList<ContentEntry> contents = new ArrayList<ContentEntry>();
	private String uuid;
	private String errorMessage = null;
	/**
	 * Keyed by the listener itself, so a listener added twice is notified once.
	 */
	private HashMap<Object, ContentListener> listeners = new HashMap<Object, ContentListener>();
	/**
	 * True from construction until onPostExecute, including the time before execute is called.
	 */
	private boolean running = true;

	private Context context;
	private String contentUrl = null;
	private String rawContent = null;
	/**
	 * Decides whether onSuccess fires; it is set only after contents are stored or when the server
	 * returns error code 303.
	 */
	private boolean success = false;

	public ContentsListUpdater(Context context, String uuid) {
		this.context = context;
		this.uuid = uuid;
	}

	/**
	 * Missing keys fall back to 0 or an empty string through the opt getters, so a partial object
	 * still yields an entry.
	 */
	private ContentEntry parseContent(JSONObject object) {
		int comNum 		= object.optInt("comNum");
		int conNum 		= object.optInt("conNum");

		ContentEntry e = new ContentEntry(comNum, conNum);

		// ////////// uuid가 들어가지 않음. 참고!!!!!!!!!!!!!!!
		e.conType 		= object.optString("conType");
		e.conName 		= object.optString("conName");
		e.userId 		= object.optString("userID");
		e.acNum 			= object.optInt("acNum");
		e.expFlag 		= object.optString("expFlag");
		e.rssi 			= object.optInt("rssi");
		e.conDesc 	= object.optString("conDesc");

		e.sDate 		= object.optLong("sDate");
		e.eDate 		= object.optLong("eDate");
		e.modDate 	= object.optLong("modDate");
		e.regDate 	= object.optLong("regDate");

		e.img1Url 		= object.optString("imgURL1");
		e.img2Url 		= object.optString("imgURL2");
		e.img3Url 		= object.optString("imgURL3");
		e.img4Url 		= object.optString("imgURL4");
		e.img5Url 		= object.optString("imgURL5");

		e.text1 			= object.optString("text1");
		e.text2 			= object.optString("text2");
		e.text3 			= object.optString("text3");
		e.url1 			= object.optString("url1");
		e.url2 			= object.optString("url2");
		e.url3 			= object.optString("url3");

		e.soundUrl1 	= object.optString("soundURL1");
		e.soundUrl2 	= object.optString("soundURL2");
		e.soundUrl3 	= object.optString("soundURL3");

		e.acName 		= object.optString("acName");

		e.onLoaded();

		// Each parsed entry is appended to the list that replaceContents later stores.
		contents.add(e);
		return e;
	}

	/**
	 * If building the TLS client throws, the catch returns a plain DefaultHttpClient with library
	 * defaults and none of these settings.
	 */
	private HttpClient createHttpClient() {
		try {
			SSLSocketFactory sf = null;
			sf = SslSocketFactoryProvider.getSocketFactory(); 
			sf.setHostnameVerifier((X509HostnameVerifier) SslHostUtil.hostnameVerifier);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// The pooled manager serves both registered schemes, and it is shut down at the end of
			// each run.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	private void notifyFinished() {
		for (Map.Entry<Object, ContentListener> e : listeners.entrySet()) {
			e.getValue().onFinished(uuid);
		}
	}

	private void notifySuccess() {
		for (Map.Entry<Object, ContentListener> e : listeners.entrySet()) {
			e.getValue().onSuccess(uuid);
		}
	}

	@Override
	protected Void doInBackground(ContentListener... params) {
		String content = null;
		// A listener passed to execute is registered before any work starts, so it also receives
		// onFinished when the fetch fails.
		if (params[0] != null) {
			listeners.put(params[0], params[0]);
		}
		HttpClient client = createHttpClient();
		client.getParams().setParameter("http.protocol.expect-continue", Boolean.FALSE);
		// Both timeouts are 5000 ms: one for connecting and one for waiting on data.
		client.getParams().setParameter("http.connection.timeout", Integer.valueOf(5000));
		client.getParams().setParameter("http.socket.timeout", Integer.valueOf(5000));

		//디버깅1
		if(debug.MK_Dnld)
			Log.e("ContentsListUpdate", "ContentsListUpdate - server: "+coupon_config.contentServerAddr + uuid);

		try {
			// With asset data enabled, the lines of content_list.txt are joined without separators
			// and used in place of a server response.
			if (coupon_config.COUPON_USE_ASSET_DATA == true) {
				StringBuilder buf = new StringBuilder();
				InputStream json = null;
				try {
					json = context.getAssets().open("content_list.txt");
				}
				catch(IOException e) { 
					Log.e("ContentsListUpdate", "beaconListFile error" + e.toString());
				}

				BufferedReader in =
						new BufferedReader(new InputStreamReader(json, "UTF-8"));

				try {
					String line;
					while ((line = in.readLine()) != null) {
						buf.append(line);
					}
				} finally {
					in.close();
				}

				content = buf.toString();
			}
			else {
				// Without a uuid there is no URL, so the run ends with success false and only
				// onFinished fires.
				if (uuid == null) {
					Log.w("ContentsListUpdate", "UpdateCoupon.doInBackground:uuid is null");
					return null;
				}

				// The uuid is appended directly to the configured server address, with no
				// separator added.
				contentUrl = coupon_config.contentServerAddr + uuid;
				Log.e("ContentsListUpdate", "getting from " + contentUrl);
				URI uri = new URI(contentUrl);

				HttpGet get = new HttpGet();
				get.setURI(uri);

				HttpResponse responseData = client.execute(get);
				Log.e("ContentsListUpdate", "response status: " + responseData.getStatusLine().toString());
				HttpEntity resEntity = responseData.getEntity();
				content = EntityUtils.toString(resEntity);
			}

			rawContent = content;

			if (rawContent == null) {
				Log.e("ContentsListUpdate", "uuid: " + uuid + "onPostExecute: mContent is null");
			} else {
				Log.w("ContentsListUpdate", "uuid: " + uuid + rawContent);

			}

			JSONObject json = new JSONObject(rawContent);
			String result = json.optString("result").toString(); // get result

			// An error result stores nothing. Code 303 still marks success, so listeners see
			// onSuccess; any other code leaves success false.
			if (result != null && result.equals("error")) {
				String code = json.optString("code").toString();

				if (code.equalsIgnoreCase("303")) {
					Log.e("ContentsListUpdate", "error code returned from server: " + code + "but go");
					success = true;
				} else {
					Log.e("ContentsListUpdate", "error code returned from server: " + code);
					return null;
				}
				return null;
			}

			// getJSONArray throws when 'data' is absent, and the outer catch logs that as a failed
			// run.
			JSONArray array = json.getJSONArray("data");

			for (int i = 0; i < array.length(); i++) {
				JSONObject json2 = array.getJSONObject(i);
				parseContent(json2);
			}

			// The contents for this uuid are replaced as a whole by the entries parsed in this
			// run.
			ContentDatabase.replaceContents(context, uuid, contents);

			SdkPreferences mSdkPreference = new SdkPreferences(context);
			// The stored last modification date becomes the last update date, or the current time
			// when no date is stored (0).
			long lastModDate = mSdkPreference.getLong("com.elravia.sdk.CONTENTS_LAST_MOD_DATE", 0L);
			long lastUpdDate = lastModDate;

			if (lastUpdDate == 0) {
				// when failed to get, set current time to last update date
				lastUpdDate = new Date().getTime();
			}

			mSdkPreference.setLong("com.elravia.sdk.CONTENTS_LAST_UPDATE_DATE", lastUpdDate);

			success = true;

		} catch (Exception e) {
			e.printStackTrace();
			// Any network or parsing failure ends here with success false, so listeners get only
			// onFinished.
			errorMessage = e.getMessage();
			Log.e("ContentsListUpdate", "Error: " + errorMessage + " - " + uuid);
		} finally {
			// Shutting down the manager closes every pooled connection after each run, whether it
			// succeeded or not.
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * A listener must be added before onPostExecute runs to be notified.
	 */
	public void addListener(ContentListener listener) {
		this.listeners.put(listener, listener);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the main thread after doInBackground; when onSuccess is sent, it always comes
		// before onFinished.
		if (success) {
			notifySuccess();
		}

		notifyFinished();
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
