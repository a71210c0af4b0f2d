/*
 * Holds process-wide static settings and constants: flags and counters that other code reads and
 * changes directly, broadcast action and extra names, server endpoints and a shared beacon list.
 * Five action names start with com.elravia defaults, and setBaseSettings rebuilds them from the
 * app package, so code that reads them should run after that call.
 */
package com.elravia.common;

import java.util.ArrayList;
import java.util.List;

public class MiaConfig
{
    public final static int SCHEDULER_TIME = 10 * 1000;

    public static boolean isOn = true;

    public static boolean prevOn;

    public static boolean isScanListSuspended = false;

    public static boolean isSoundOn = false;

    public static boolean isVibrateOn = false;

    public static boolean reloadMiaList = false;

    public static boolean isMiaActivityOnFront = false;

    public static boolean isCalibrationOn = false;

    public static final int DEFAULT_BASE_DISTANCE = 50;

    public static final int CALIBRATION_VALUE = 23;

    public static final double DISTANCE_RATIO = 0.2;

    /**
     * Starts at DEFAULT_BASE_DISTANCE and, not being final, can be changed at runtime while the
     * default stays fixed.
     */
    public static int baseDistance = DEFAULT_BASE_DISTANCE;

    public static String alert_str = "";

    public static boolean isLost = false;

    public static int linecount = 0;

    public final static int ALERT_TERM = 1000;

    public final static int TEXT_LINES = 10;

    public static boolean mMonitor = true;

    /**
     * Not final, so setBaseSettings can rewrite it; until then it holds the com.elravia default.
     */
    public static String SETUP_DONE_MIA = "com.elravia.SETUP_DONE_MIA";

    public static String ACTION_IBCON_DATA = "com.elravia.mia.ACTION_IBCON_DATA";

    public static String ACTION_IBCON_COUPON_START = "com.elravia.mia.ACTION_IBCON_COUPON_START";

    public static String ACTION_IBCON_SCAN = "com.elravia.mia.ACTION_IBCON_SCAN";

    public static String ACTION_IBCON_NOSCAN = "com.elravia.mia.ACTION_IBCON_NOSCAN";

    /**
     * The EXTRA_ names and the broadcast keys below are final and keep the com.elravia.mia prefix
     * whatever package setBaseSettings receives.
     */
    public final static String EXTRA_NAME = "com.elravia.mia.EXTRA_NAME";
    public final static String EXTRA_ADDR = "com.elravia.mia.EXTRA_ADDR";
    public final static String EXTRA_MAJOR = "com.elravia.mia.EXTRA_MAJOR";
    public final static String EXTRA_MINOR = "com.elravia.mia.EXTRA_MINOR";
    public final static String EXTRA_RSSI = "com.elravia.mia.EXTRA_RSSI";
    public static String UUID = "com.elravia.mia.EXTRA_UUID";

    //notification
    public final static int MIA_NOTI_ALERT = 100;

    //===============================================broadcast==========================================
    public final static String MIA_ALERT = "com.elravia.mia.MIA_ALERT";
    public final static String SHOW_ALERT = "com.elravia.mia.SHOW_ALERT";
    public final static String REMOVE_ALERT = "com.elravia.mia.REMOVE_ALERT";
    public final static String ALERT_LEVEL = "com.elravia.mia.ALERT_LEVEL";
    public final static String MIA_MAJOR = "com.elravia.mia.MIA_MAJOR";
    public final static String MIA_MINOR = "com.elravia.mia.MIA_MINOR";
    public final static String MIA_NOTIFICATION ="com.elravia.mia.MIA_NOTI";
    public final static String MIA_UUID ="com.elravia.mia.MIA_UUID";
    public final static String MIA_name = "com.elravia.mia.MIA_NAME";
    public final static String MIA_RSSI = "com.elravia.mia.MIA_RSSI";
    public final static String MIA_DISTANCE = "com.elravia.mia.MIA_DISTANCE";

    //================================================ SERVER ========================================================
    public final static String MIA_LIST_URL = "http://api-host.example/api/beacon/missingchild/info";
    public final static String MIA_REGISTER_URL = "http://api-host.example/api/beacon/missingchild/info";
    public final static String MIA_FIND_URL = "http://api-host.example/api/beacon/missingchild/find";
    public final static String MIA_REPORT_URL = "http://api-host.example/api/beacon/missingchild/report";

    public final static double no_signal_distance = 100;

    /**
     * A single list shared by all users of this class for the life of the process.
     */
    public static List<MiaBeacon> list = new ArrayList<MiaBeacon>();

    /**
     * Rebuilds the five action strings from pkg. For pkg "com.example.app", ACTION_IBCON_DATA
     * becomes "com.example.app.mia.ACTION_IBCON_DATA", while SETUP_DONE_MIA becomes
     * "com.example.app.SETUP_DONE_MIA", without the mia segment.
     */
    public static void setBaseSettings(String appVersion, String pkg)
    {

        ACTION_IBCON_DATA = pkg + ".mia.ACTION_IBCON_DATA";
        ACTION_IBCON_COUPON_START = pkg + ".mia.ACTION_IBCON_COUPON_START";
        ACTION_IBCON_SCAN = pkg + ".mia.ACTION_IBCON_SCAN";
        ACTION_IBCON_NOSCAN = pkg + ".mia.ACTION_IBCON_NOSCAN";
        SETUP_DONE_MIA = pkg + ".SETUP_DONE_MIA";
    }

}
