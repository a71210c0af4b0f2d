package app.beacon;

import android.content.Context;
import android.util.Log;

import com.elravia.common.ContentInfo;
import com.elravia.common.debug;
import com.elravia.coupon_sdk.v4_3p.CouponFlag;
import com.elravia.coupon_sdk.v4_3p.CouponInfoCache;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scenario state for one beacon, keyed by uuid/major/minor. Both ids leave out the real MAC;
 * idWithMac uses a fixed placeholder.
 */
public class BeaconScenario {

	// basic info
	Context context;
	String uuid;
	int major;
	int minor;
	String idWithMac;
	String id;
	String category;

	// beacon info
	BeaconInfo beaconInfo = null;

	// content info and scheduling
	ConcurrentHashMap<String, CouponScenario> contents = new ConcurrentHashMap<String, CouponScenario>();
	int eventCount = 0;
	long lastUpdated;
	int bRssi; // live RSSI of the last sighting, set by ScenarioHandler

	boolean stale; // described in markStale and getBeaconData



	/**
	 * Construction
	 * 
	 * @param context
	 * @param uuid
	 * @param major
	 * @param minor
	 *            - actual minor of beacon (received minor)
	 */
	public BeaconScenario(Context context, String uuid, int major, int minor, String category) {
		super();
		this.context = context;
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.category = category;
		this.idWithMac = ScenarioKeys.buildKey(uuid, major, minor, "MAC_NOT_USED");
		this.id = ScenarioKeys.buildKey(uuid, major, minor);
		// Although the constructor loads once, stale stays true, so the first getBeaconData call
		// loads again.
		this.stale = true; // describes that info is not loaded initially.

		// refresh New ------
		refreshContents();
		loadScenario(); // Scenario info should be loaded before used.

	}

	// To get beacon information
	public BeaconInfo getBeaconData() {

		if (stale == true || beaconInfo == null) {
			if (debug.DEBUG_COUPON) {
				Log.d("HandleScenarios2", "getBeaconData - " + uuid + ", " + major + "," + minor + ","+ category);
			}
			loadScenario();

			stale = false;

		} else if (CouponFlag.isEnabled()) {
			loadScenario();

			CouponFlag.disable();
		}

		if (debug.DEBUG_COUPON) {
			Log.d("HandleScenarios2", "mBeaconInfo in getBeaconData: " + beaconInfo);
		}
		return beaconInfo;
	}

	public ArrayList<CouponScenario> getContentsByEvent(int event) {
		ArrayList<CouponScenario> ret = new ArrayList<CouponScenario>();

		for (Map.Entry<String, CouponScenario> entry : contents.entrySet()) {
			CouponScenario item = entry.getValue();

			if (item.needToShow2(event)) {
				ret.add(item);
			}
		}

		return ret;
	}

	public int getContentCount() {
		return contents.size();
	}

	public String getIdWithMac() {
		return idWithMac;
	}

	/**
	 * load from db
	 */
	public void loadScenario() {

		// If the beacon is missing, beaconInfo becomes null and contents keeps its earlier
		// entries.
		BeaconInfo beacon = ContentDatabase.getBeacon(context, uuid, major, minor);
		this.beaconInfo = beacon;

		if (beacon != null) {

			if (debug.DEBUG_COUPON) {
				beacon.onParsed();
			}

			// action type
			BeaconInfo2 action = ContentDatabase.getCodeAction(context, uuid, major, minor);

			// Without an action row, eventCount keeps its previous value.
			if (action != null) {
				this.eventCount = action.eventNum;
			}


			ArrayList<ContentInfo> list = ContentDatabase.getContents(context, uuid, major, minor, "ALL_CONTENTS");

			// contents holds only what the beacon has now
			contents.clear();
			for (ContentInfo info : list) {

				int eventNum = ContentDatabase.getEventNum(context, uuid, major, minor, info.mConNum);

				// The cache is keyed by this beacon and conNum, and keeps a coupon's cooldown across
				// reloads.
				CouponScenario cScenario = CouponInfoCache.getInstance().getCoupon(ScenarioKeys.buildKey(uuid, major, minor, info.mConNum));

				if (cScenario == null) {
					if (debug.DEBUG_COUPON) {
						Log.d("HandleScenarios2", "Create New - minor: " + minor + ", conName: " + info.mConName);
					}

					// create new one
					cScenario = new CouponScenario(this, info, eventNum, this.beaconInfo.beaconNum,
							this.beaconInfo.beaconDescText);

				} else {
					if (debug.DEBUG_COUPON) {
						Log.d("HandleScenarios2", "Exists - minor: " + minor + ", conName: " + info.mConName);
					}
					// rebuilt from the data read now; only the cooldown is carried over
					CouponScenario cached = cScenario;
					cScenario = new CouponScenario(this, info, eventNum, this.beaconInfo.beaconNum,
							this.beaconInfo.beaconDescText);
					cScenario.lastCouponTime = cached.lastCouponTime;
				}

				String key = ScenarioKeys.buildKey(uuid, major, minor, cScenario.conNum);

				contents.remove(key);
				contents.put(key, cScenario);

				// update cache
				CouponInfoCache.getInstance().putCoupon(key, cScenario);
				if (debug.DEBUG_COUPON) {
					Log.d("HandleScenarios2", "id: " + key + "conName: " + info.mConName + ", rssi: " + info.mRssi + ", evtNum: " + eventNum);
				}
			}

		} else {

			if (debug.DEBUG_COUPON) {
				Log.d("HandleScenarios2", "ContentsProvider.getBeacon return null");
			}

		}

	}

	public void refreshContents() {
		lastUpdated = System.currentTimeMillis();

		// refresh contents trigger
		for (Map.Entry<String, CouponScenario> entry : contents.entrySet()) {
			CouponScenario conScenario = entry.getValue();

			conScenario.resetTriggerTime();
		}
	}

	/**
	 * marks the loaded info stale, so it is reloaded on the next getBeaconData call.
	 */
	public void markStale() {
		this.stale = true;
	}
}
