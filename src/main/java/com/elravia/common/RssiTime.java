package com.elravia.common;

/**
 * Value type of coupon_config.BeaconRssiMap (a beacon's RSSI with the time it was seen); nothing
 * in the program reads or writes its members yet, so it declares none.
 */
public class RssiTime {
}
