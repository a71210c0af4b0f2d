package app.beacon;

import app.sensors.BleUtil;

/**
 * Keys of the coupon caches. The beacon key is the strongest-beacon id that PnTBleService builds.
 */
public class ScenarioKeys {
	public static String buildKey(String uuid, int major, int minor) {
		return BleUtil.buildKey(uuid, major, minor);
	}

	public static String buildKey(String uuid, int major, int minor, String mac) {
		return buildKey(uuid, major, minor) + "_" + mac;
	}

	public static String buildKey(String uuid, int major, int minor, int conNum) {
		return buildKey(uuid, major, minor) + "_" + conNum;
	}
}
