package com.elravia.coupon_sdk.v4_3p;

import app.beacon.CouponScenario;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of coupon scenarios, keyed by beacon and content number, so that a coupon
 * keeps its cooldown when its beacon's scenario is reloaded.
 */
public class CouponInfoCache {
	private static final CouponInfoCache instance = new CouponInfoCache();

	public final ConcurrentHashMap<String, CouponScenario> couponMap = new ConcurrentHashMap<String, CouponScenario>();

	public static CouponInfoCache getInstance() {
		return instance;
	}

	public CouponScenario getCoupon(String key) {
		return couponMap.get(key);
	}

	public void putCoupon(String key, CouponScenario coupon) {
		couponMap.put(key, coupon);
	}
}
