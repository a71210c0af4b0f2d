package com.elravia.common;

/**
 * Value type of coupon_config.BeaconRssiMap, which nothing fills.
 */
public class RssiTime {
}
