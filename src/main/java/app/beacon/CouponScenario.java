/*
 * Holds one content item tied to a beacon and decides when to show it as a coupon. needToShow2
 * needs both an elapsed cooldown and enough signal strength; on success it stamps the item's time
 * and a static time shared by all instances, which parking-service items also check against a
 * common duration. URLs and texts are copied into fixed-size lists read by index.
 */
package app.beacon;

import android.util.Log;

import com.elravia.common.ContentInfo;
import com.elravia.common.coupon_config;
import com.elravia.common.debug;

import java.util.ArrayList;

public class CouponScenario {
	boolean parkingService = false;
	BeaconScenario beacon;
	long beaconNumber;
	String beaconDesc;

	int conNum;
	int eventNum;
	int itemRssi;
	String conType;
	String conName;
	String conDesc;
	long startDate;
	long endDate;

	ArrayList<String> imageUrls = new ArrayList<String>();
	ArrayList<String> soundUrls = new ArrayList<String>();
	ArrayList<String> urls = new ArrayList<String>();
	ArrayList<String> texts = new ArrayList<String>();

	long lastTriggerTime = 0;
	long lastCouponTime = 0;

	/**
	 * Milliseconds: 60*60*12*1000 = 43,200,000, well within int range; static, so the setter
	 * changes it for every instance.
	 */
	static int couponDuration = 60 * 60 * 12 * 1000; // 12 hours;

	boolean shown;

	/**
	 * Set by whichever instance last returned true from needToShow2; zero until then, which skips
	 * the shared check.
	 */
	static long lastGlobalCouponTime;
	static int commonCouponDuration = 60 * 60 * 12 * 1000; // 12 hours;

	static public void setCommonCouponDuration(int duration) {
		Log.e("HandleScenarios2","setCommonCouponDuration: "+duration);
		commonCouponDuration = duration;
	}

	static public void setCouponDuration(int duration) {
		if (debug.DEBUG_COUPON)
			Log.e("HandleScenarios2","setCouponDuration: "+duration);
		couponDuration = duration;
	}

	public CouponScenario(BeaconScenario beacon, ContentInfo info, int eventNum, long beaconNumber, String beaconDesc) {
		this.beacon = beacon;
		this.beaconNumber = beaconNumber;
		this.beaconDesc = beaconDesc;
		this.conNum = info.mConNum;
		this.eventNum = eventNum;
		this.itemRssi = info.mRssi;
		// A content RSSI of 0 is treated as unset and replaced by -60.
		if (itemRssi == 0)
			itemRssi = -60;
		this.conType = info.mConType;
		this.conName = info.mConName;
		this.conDesc = info.mConDesc;

		// Exact, case-sensitive name match decides whether the shared cooldown applies.
		if (conName.equals("parking-service"))
			parkingService = true;

		this.startDate = info.mSDate;
		this.endDate = info.mEDate;

		// Always five, three, three and three entries, possibly null, so getters return null only
		// for those values or an index past the end.
		imageUrls.add(info.mImg1Url);
		imageUrls.add(info.mImg2Url);
		imageUrls.add(info.mImg3Url);
		imageUrls.add(info.mImg4Url);
		imageUrls.add(info.mImg5Url);

		soundUrls.add(info.mSoundURL1);
		soundUrls.add(info.mSoundURL2);
		soundUrls.add(info.mSoundURL3);

		urls.add(info.mUrl1);
		urls.add(info.mUrl2);
		urls.add(info.mUrl3);

		texts.add(info.mText1);
		texts.add(info.mText2);
		texts.add(info.mText3);

		this.shown = false;

		Log.d("HandleScenarios2", "BeaconNum: " + beaconNumber + ", BeaconDesc: " + beaconDesc);
		Log.d("HandleScenarios2", "ConNum: " + conNum + ", EventNum: " + eventNum + ", ConType: " + conType
				+ ", ConName: " + conName);
		Log.d("HandleScenarios2", "SDate: " + this.startDate + ", EDate: " + endDate
				+ ", ImgUrl1: " + info.mImg1Url + ", ImgUrl2: " + info.mImg2Url);
		Log.d("HandleScenarios2", "ImgUrl3: " + info.mImg3Url + ", ImgUrl4: "
				+ info.mImg4Url + ", ImgUrl5: " + info.mImg5Url + ", SndUrl1: "
				+ getSoundUrl(0));
		Log.d("HandleScenarios2", "SndUrl2: " + getSoundUrl(1) + ", SndUrl3: "
				+ getSoundUrl(2) + ", Url1: " + getUrl(0) + ", Url2: " + getUrl(1)
				+ ", Url3: " + getUrl(2));
		Log.d("HandleScenarios2", "Text1: " + getText(0) + ", Text2: "
				+ getText(1) + ", Text3: " + getText(2) + ", Desc: " + conDesc);

		resetTriggerTime();
	}

	// parking-service coupons also wait for the cooldown shared by all coupons
	private boolean isDurationElapsed(long eventTime) {
		// Example with both durations at 12 hours: a coupon shown anywhere 1 hour ago blocks a
		// parking item even if its own last showing was a day ago. A gap exactly equal to the
		// duration passes the shared check but fails the per-item one, which uses strict
		// greater-than.
		if (parkingService) {
			if ((lastGlobalCouponTime != 0)
					&& ((eventTime - lastGlobalCouponTime) < commonCouponDuration))
				return false;
		}
		return ((eventTime - this.lastCouponTime) > couponDuration);
	}

	public int getBeaconRssi() {
		return this.beacon.bRssi;
	}

	public String getImageUrl(int index) {
		return imageUrls.size() > index ? imageUrls.get(index) : null;
	}

	public int getConNum() {
		return this.conNum;
	}

	public String getSoundUrl(int index) {
		return soundUrls.size() > index ? soundUrls.get(index) : null;
	}

	public int getEventNum() {
		return eventNum;
	}

	public String getText(int index) {
		return texts.size() > index ? texts.get(index) : null;
	}

	public String getUrl(int index) {
		return urls.size() > index ? urls.get(index) : null;
	}

	void resetTriggerTime() {
		lastTriggerTime = 0;
	}

	public boolean needToShow2(int curRSSI) {
		if (debug.Calib)
			Log.e("HandleScenarios2", "needToShow() curRssi = " + curRSSI + ",  mRssi = "
					+ itemRssi + ", .proximity = " + coupon_config.proximity
					+ ", adjusted = "
					+ (curRSSI - ((coupon_config.proximity + 65))));

		long eventTime = System.currentTimeMillis();
		// Adjusted reading is curRSSI minus (proximity + 65). With proximity -70 the offset is -5,
		// so -58 becomes -53 and passes an itemRssi of -60, while -66 becomes -61 and fails.
		if (isDurationElapsed(eventTime)
				&& (curRSSI - ((coupon_config.proximity + 65)) >= this.itemRssi)) {
			if (debug.DEBUG_COUPON) {
				Log.e("HandleScenarios2", "=============== Minoir: " + beacon.minor
						+ ", Content Item: " + this.conName
						+ ", ItemRssi: " + this.itemRssi
						+ ", CurrentRssi: " + curRSSI);
			}
			// Times are stamped only on a true result, so a rejected check restarts no cooldown.
			lastCouponTime = eventTime;
			lastGlobalCouponTime = eventTime;
			lastTriggerTime = eventTime;
			return true;
		} else
			return false;
	}

}
