package content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elravia.common.coupon_config;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the sync server when the coupon beacons and contents last changed, and tells BleAdService
 * with one SERVER_SYNC_INFO broadcast per BEACON or CONTENTS entry; BleAdService compares the date
 * with the last update and downloads what changed.
 */
public class ContentDbUpdater extends Thread {
	private final Context context;
	private final String uuid;

	public ContentDbUpdater(Context context, String uuid) {
		this.context = context;
		this.uuid = uuid;
	}

	@Override
	public void run() {
		try {
			String body = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(coupon_config.checkServerUrl + uuid)).getEntity());
			JSONObject json = new JSONObject(body);
			if (!"success".equalsIgnoreCase(json.optString("result"))) {
				Log.e("ContentDbUpdater", "sync info failed: " + body);
				return;
			}
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject entry = data.getJSONObject(i);
				String syncType = entry.optString("syncType");
				if ("BEACON".equalsIgnoreCase(syncType) || "CONTENTS".equalsIgnoreCase(syncType)) {
					Intent intent = new Intent("com.elravia.v3.action.SERVER_SYNC_INFO");
					intent.putExtra("com.elravia.v3.extra.COM_NUM", entry.optInt("comNum"));
					intent.putExtra("com.elravia.v3.extra.SYNC_TYPE", syncType);
					intent.putExtra("com.elravia.v3.extra.MOD_DATE", entry.optLong("modDate"));
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			Log.e("ContentDbUpdater", "sync info failed: " + e);
		}
	}
}
