package com.elravia.coupon_sdk.v4_3p;

/**
 * Process-wide one-shot flag: set when the secure mode changes, it makes the next scenario lookup
 * reload from the database, which clears it.
 */
public class CouponFlag {
	private static volatile boolean enabled = false;

	public static void enable() {
		enabled = true;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void disable() {
		enabled = false;
	}
}
