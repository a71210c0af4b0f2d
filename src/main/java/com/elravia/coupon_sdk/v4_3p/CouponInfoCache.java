package com.elravia.coupon_sdk.v4_3p;

import app.beacon.CouponScenario;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of coupon scenarios, keyed by content number, so that a coupon keeps its
 * cooldown across the beacons that map to it.
 */
public class CouponInfoCache {
	private static final CouponInfoCache instance = new CouponInfoCache();

	public final ConcurrentHashMap<Integer, CouponScenario> couponMap = new ConcurrentHashMap<Integer, CouponScenario>();

	public static CouponInfoCache getInstance() {
		return instance;
	}

	public CouponScenario getCoupon(int conNum) {
		return couponMap.get(conNum);
	}

	public void putCoupon(int conNum, CouponScenario coupon) {
		couponMap.put(conNum, coupon);
	}
}
