/*
 * Declares the debug switches as public static booleans that other classes can read. None of them
 * is final, so each can be flipped at runtime. Every switch starts false except DEBUG_LDT.
 */
package com.elravia.common;

/**
 * The fields are not compile-time constants, so a new value reaches callers without recompiling
 * them, unlike DEBUG_LOG in coupon_config.
 */
public class debug {

	public static boolean DEBUG_PnTBleService = false;

    /**
     * The only switch that starts out on.
     */
    public static boolean DEBUG_LDT = true;

    public static boolean DEBUG_PnTPresenceServiceMon = false;

    public static boolean DEBUG_SCAN = false;

    public static boolean DEBUG_SENSOR = false;

    public static boolean DEBUG_INOUT = false;

    public static boolean DEBUG_COUPON = false;


    public static boolean DEBUG_AREA = false;
    public static boolean DEBUG_GEOFENCE = false;
    public static boolean DEBUG_PJH2 = false;
    public static boolean DEBUG_PJH3 = false;
    public static boolean DEBUG_REDTAG = false;
    public static boolean DEBUG_JSK = false;
  
	public static boolean DEBUG_FUSEDFourSensor = false;
	/**
	 * Starts off like the other switches; turning it on at runtime affects only code that reads it
	 * after the change.
	 */
	public static boolean ENABLE_FILE_LOG = false;

    public static boolean GetMacAddress = false;
    
    public static boolean MAP_ACTIVITY = false;
    
    public static boolean Calib = false;

    public static boolean DEBUG_StrongestID = false;

    public static boolean MK_SendLocation = false;
    public static boolean MK_Dnld = false;
    public static boolean MK_BattLevel = false;
    public static boolean Presence = false;
    public static boolean MK_Map = false;

    public static boolean AssetMgmt = false;
    public static boolean MK_BeaconNode = false;

    public static boolean  Chaos = false;

    public static boolean Parameter = false;


    public static boolean DEBUG_CalcNPosition = false;
    public static boolean DEBUG_BluetoothAdapter = false;
    public static boolean DEBUG_SignalManager = false;

    public static boolean MK_Tracking = false;
    public static boolean DEBUG_MINING_DATA = false;
    public static boolean MK_1 = false;
    public static boolean DEBUG_BATT = false;
	public static boolean DEBUG_GEOFENCE_DNLD = false;

    public static boolean DEBUG_RSSI_WEIGHT = false;
    public static boolean DEBUG_STRONGEST_BEACON_INFO = false;
    public static boolean DEBUG_StrongestBeaconFactory = false;
    public static boolean BroadCast = false;
}
