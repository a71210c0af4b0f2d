package app.beacon;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elravia.common.coupon_config;

/**
 * Runs the scenario of one beacon (uuid/major/minor) each time it is seen as the strongest: every
 * coupon of the beacon whose RSSI threshold is met and whose cooldown has passed is surfaced as an
 * ACTION_CONTENT broadcast; the last one's number and the beacon's store name become the result.
 * While the host is not in front the broadcast is held until sendPendingBroadcast.
 */
public class ScenarioHandler {
	private static final String[] IMG_URL_KEYS = { coupon_config.EXTRA_CONTENT_IMGURL1, coupon_config.EXTRA_CONTENT_IMGURL2,
			coupon_config.EXTRA_CONTENT_IMGURL3, coupon_config.EXTRA_CONTENT_IMGURL4, coupon_config.EXTRA_CONTENT_IMGURL5 };
	private static final String[] SND_URL_KEYS = { coupon_config.EXTRA_CONTENT_SNDURL1, coupon_config.EXTRA_CONTENT_SNDURL2, coupon_config.EXTRA_CONTENT_SNDURL3 };
	private static final String[] URL_KEYS = { coupon_config.EXTRA_CONTENT_URL1, coupon_config.EXTRA_CONTENT_URL2, coupon_config.EXTRA_CONTENT_URL3 };
	private static final String[] TEXT_KEYS = { coupon_config.EXTRA_CONTENT_TEXT1, coupon_config.EXTRA_CONTENT_TEXT2, coupon_config.EXTRA_CONTENT_TEXT3 };

	private static Intent pendingBroadcast = null;

	Context context;
	String uuid;
	int major;
	int minor;
	int resultCode = -1;
	String resultText = null;

	public ScenarioHandler(Context context, String uuid, int major, int minor) {
		this.context = context;
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}

	public void process(String mac, int rssi, String strongestId) {
		resultCode = -1;
		resultText = null;

		BeaconScenario scenario = BeaconHistoryManager.find(uuid, major, minor, mac);
		if (scenario == null || scenario.getBeaconData() == null)
			return;

		scenario.bRssi = rssi;
		for (CouponScenario coupon : scenario.getContentsByEvent(rssi)) {
			Log.d("HandleScenarios2", "coupon " + coupon.conNum + " for " + strongestId + ", rssi " + rssi);
			resultCode = coupon.conNum;
			resultText = coupon.beaconDesc;
			surface(coupon);
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultText() {
		return resultText;
	}

	private void surface(CouponScenario coupon) {
		Intent intent = new Intent(coupon_config.ACTION_CONTENT);
		intent.setPackage(context.getPackageName());
		intent.putExtra(coupon_config.EXTRA_UUID, uuid);
		intent.putExtra(coupon_config.EXTRA_MAJOR, major);
		intent.putExtra(coupon_config.EXTRA_MINOR, minor);
		intent.putExtra(coupon_config.EXTRA_CONTENT_CONNUM, coupon.conNum);
		intent.putExtra(coupon_config.EXTRA_CONTENT_EVTNUM, coupon.eventNum);
		intent.putExtra(coupon_config.EXTRA_CONTENT_CONTYPE, coupon.conType);
		intent.putExtra(coupon_config.EXTRA_CONTENT_CONNAME, coupon.conName);
		intent.putExtra(coupon_config.EXTRA_CONTENT_CONDESC, coupon.conDesc);
		intent.putExtra(coupon_config.EXTRA_CONTENT_SDATE, coupon.startDate);
		intent.putExtra(coupon_config.EXTRA_CONTENT_EDATE, coupon.endDate);
		for (int i = 0; i < IMG_URL_KEYS.length; i++)
			intent.putExtra(IMG_URL_KEYS[i], coupon.getImageUrl(i));
		for (int i = 0; i < 3; i++) {
			intent.putExtra(SND_URL_KEYS[i], coupon.getSoundUrl(i));
			intent.putExtra(URL_KEYS[i], coupon.getUrl(i));
			intent.putExtra(TEXT_KEYS[i], coupon.getText(i));
		}

		synchronized (ScenarioHandler.class) {
			if (coupon_config.isFront)
				context.sendBroadcast(intent);
			else
				pendingBroadcast = intent;
		}
	}

	/**
	 * Sends the coupon broadcast held back while the host was not in front, if any.
	 */
	public static synchronized void sendPendingBroadcast(Context context) {
		if (pendingBroadcast != null) {
			context.sendBroadcast(pendingBroadcast);
			pendingBroadcast = null;
		}
	}
}
