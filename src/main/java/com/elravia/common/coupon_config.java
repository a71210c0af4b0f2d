/*
 * Holds the coupon and beacon settings as static fields: intent extra keys, broadcast action
 * names, result codes, item and content type codes, and server endpoint URLs. Many fields are
 * final and fixed at class load. The flags, the action names and the URLs built from serverDomain
 * are plain statics, and setBaseSettings rewrites the last two groups. For that reason
 * setBaseSettings has to run before any receiver registers for an action or any request builds a
 * URL from those fields. BeaconRssiMap and now() give callers a shared concurrent map and a
 * millisecond clock.
 */
package com.elravia.common;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so there is one copy of each setting per class loader and no instance is
 * needed.
 */
public class coupon_config {

    /**
     * Runtime flags start as false, false and true, and no method here changes them, so other
     * classes own every update.
     */
    public static boolean isFront = false;
    public static boolean isMainFront = false;
    public static boolean isOn = true;

    public static int proximity = -75;
    /**
     * Service types run from 1 to 4, and SERVICE_TYPE_UNDEFINED uses -1 so it can never equal a
     * real type.
     */
    public static final int SERVICE_TYPE_COUPON_1 = 1;
    public static final int SERVICE_TYPE_COUPON_2 = 2;
    public static final int SERVICE_TYPE_COUPON_3 = 3;
    public static final int SERVICE_TYPE_MUSEUM = 4;
    public static final int SERVICE_TYPE_UNDEFINED = -1;


    public static final int INFO_CENTER_MAJOR = 3;
    public static final int MAIN_ENTRANCE_MAJOR = 2;

    /**
     * Not final, because setBaseSettings replaces it with prefix + ".SETUP_DONE_COUPON".
     */
    public static String SETUP_DONE_COUPON = "com.elravia.v4.SETUP_DONE_COUPON";

    /**
     * Site UUIDs mix upper and lower case hex, so a plain equals against a scanned UUID depends on
     * the case the scanner reports; equalsIgnoreCase removes that dependence.
     */
    public static final String SITE_UUID_HWE = "68616E68-7761-6561-676C-65735F702674";
    public static final String SITE_UUID_ABILITY = "6162696c-6974-796e-aff9-25556b57fe6d";
    public static final String SITE_UUID_SHINSEGAE = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
    public static final String SITE_UUID_TEST = "11111111-6974-796e-aff9-25556b57fe6d";

    /**
     * Shared across threads as a ConcurrentHashMap, so single get, put and remove calls are
     * atomic, but a read followed by a write on one key is not unless it goes through compute,
     * merge or putIfAbsent. The map rejects null keys and null values.
     */
    public static ConcurrentHashMap<String, RssiTime> BeaconRssiMap = new ConcurrentHashMap<String, RssiTime>();


    /**
     * Coupon type strings keep their fixed prefix, and setBaseSettings does not touch them, unlike
     * the action names.
     */
    public static final String COUPON_TYPE_1 = "com.elravia.v4.COUPON_TYPE_1";
    public static final String COUPON_TYPE_2 = "com.elravia.v4.COUPON_TYPE_2";
    public static final String COUPON_TYPE_3 = "com.elravia.v4.COUPON_TYPE_3";
    public static final String COUPON_TYPE_4 = "com.elravia.v4.COUPON_TYPE_4";
    public static final String COUPON_TYPE_ACT_COUPON = "com.elravia.v4.COUPON_TYPE_ACT_COUPON";

    public static boolean COUPON_USE_ASSET_DATA = false;

    /**
     * Final and set at class load, so the six endpoints built from it below, together with
     * interactionURL and serverURL, ignore setBaseSettings.
     */
    public static final String serverAddr = "http://api.beaconsvc.example";

    /**
     * Each of these paths ends in a slash, so a caller appends the next segment directly without
     * adding one.
     */
    public static final String couponServerAddr = serverAddr + "/api/beacon/coupon/info/";
    public static final String couponInfoServerAddr = serverAddr + "/api/beacon/coupon/";
    public static final String userServerAddr = serverAddr + "/api/beacon/user/info/";
    public static final String siteVisitURL = serverAddr + "/api/beacon/stat/visit/site/";
    public static final String storeVisitURL = serverAddr + "/api/beacon/stat/visit/store/";
    public static final String infomationVisitURL = serverAddr + "/api/beacon/user/information/";

    public static final String imgServerAddr = "http://images.beaconsvc.example";

    /**
     * Unlike the coupon and user paths above it, this one has no trailing slash.
     */
    public static final String interactionURL = serverAddr + "/api/beacon/coupon/interaction";

    /**
     * Mutable base for the four URLs below, which are concatenated from it only once at class
     * load. Assigning serverDomain directly leaves them pointing at the old domain;
     * setBaseSettings is the method that rebuilds them.
     */
    public static String serverDomain = "https://api.beaconsvc.example";
    public static String beaconServerAddr = serverDomain + "/beacon/info/";
    public static String contentServerAddr = serverDomain + "/contents/info/";
    public static String checkServerUrl = serverDomain + "/sync/info/";
    /**
     * setBaseSettings resets this one to a fixed address rather than building it from the new
     * domain.
     */
    public static String calibServerAddr = serverDomain + "/calibration/info/";

    /**
     * Package-private, so only classes in com.elravia.common can read these.
     */
    static final long SERVER_CHECK_TERM = 30000;
    /**
     * Differs from SERVER_CHECK_TERM only in word order, so check which of the two a caller reads
     * before changing either value.
     */
    static final long CHECK_SERVER_TERM = 60;

    public static final String serverURL = serverAddr + "/api/beacon/getBeaconInfo/";

    /**
     * HTTP method names, spelled in upper case because method names are case sensitive.
     */
    public static final String TYPE_GET = "GET";
    public static final String TYPE_POST = "POST";
    public static final String TYPE_PUT = "PUT";

    /**
     * ITEM_TYPE_ALL is 100, well away from the real item types 5 to 9, so it can never be mistaken
     * for one of them.
     */
    public static final int ITEM_TYPE_ALL = 100;
    public static final int ITEM_TYPE_COUPON = 5;
    public static final int ITEM_TYPE_EVENT = 6;

    public static final int ITEM_TYPE_WELCOME = 7;
    public static final int ITEM_TYPE_GOODBYE = 8;
    public static final int ITEM_TYPE_SPECIAL = 9;

    /**
     * Notification item codes form a separate set starting at 0 and do not line up with the
     * ITEM_TYPE numbers.
     */
    public static final int NOTI_ITEM_COUPON = 0;
    public static final int NOTI_ITEM_SPECIAL = 1;

    /**
     * Success is 200 and every failure code below lies between 100 and 113, so a test against 200
     * alone separates success from each failure listed here.
     */
    public static final int JSON_RESULT_SUCCESS = 200;

    public static final int JSON_RESULT_WIFI_NOAVAILABLE = 100;
    public static final int JSON_RESULT_CONNECT_FAIL = 101;
    public static final int JSON_RESULT_CONNECT_TIMEOUT = 102;
    public static final int JSON_RESULT_CONNECT_SOCKET_TIMEOUT = 103;
    public static final int JSON_RESULT_CONNECT_CONNECT_TIMEOUT = 104;

    public static final int JSON_RESULT_CONNECT_NO_WIFI = 105;
    public static final int JSON_RESULT_CONNECT_NO_DATA = 106;
    public static final int JSON_RESULT_CONNECT_NOTICE = 107;
    public static final int JSON_RESULT_CONNECT_FILE_NOT_FOUND = 108;
    public static final int JSON_RESULT_CONNECT_ETC = 109;

    public static final int JSON_RESULT_CONNECT_SERVER_CODE_FAIL = 110;

    public static final int JSON_RESULT_STORAGE_EMPTY = 111;
    public static final int JSON_RESULT_CONNECT_SERVER_CERTIFICATION_FAIL = 112;
    public static final int JSON_RESULT_CONNECT_USER_INFO_FAIL = 113;

    /**
     * Item types are single letters, except ALL_ITEMS, which is spelled out so it cannot match any
     * one-letter type.
     */
    public static final String BEACON_ITEM_TYPE_ALL = "ALL_ITEMS";
    public static final String BEACON_ITEM_TYPE_COUPON = "C";
    public static final String BEACON_ITEM_TYPE_EVENT = "E";
    public static final String BEACON_ITEM_TYPE_WELCOME = "W";
    public static final String BEACON_ITEM_TYPE_GOODBYE = "G";
    public static final String BEACON_ITEM_TYPE_SPECIAL = "S";

    /**
     * These letters overlap the item types: "G" is both goodbye and general, and "A" means all for
     * both user and gender. A value therefore has meaning only together with the field it came
     * from.
     */
    public static final String BEACON_ITEM_USER_ALL = "A";
    public static final String BEACON_ITEM_USER_VIP = "V";
    public static final String BEACON_ITEM_USER_GENERAL = "G";

    public static final String BEACON_ITEM_GENDER_ALL = "A";
    public static final String BEACON_ITEM_GENDER_M = "M";
    public static final String BEACON_ITEM_GENDER_F = "F";

    /**
     * These reuse 100 and 200, which mean WIFI_NOAVAILABLE and SUCCESS in the JSON_RESULT set, so
     * a code from one set must never be compared against a constant from the other.
     */
    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_FAIL = 200;

    public static final String EXTRA_RESULT = "com.elravia.v4.extra.RESULT";

    /**
     * Intent extra keys; sender and receiver must read the same constant, and setBaseSettings
     * leaves all of them unchanged.
     */
    public static final String EXTRA_TYPE = "com.elravia.v4.EXTRA_TYPE";
    public static final String EXTRA_DISTANCE = "com.elravia.v4.EXTRA_DISTANCE";
    public static final String EXTRA_UUID = "com.elravia.v4.EXTRA_UUID";
    public static final String EXTRA_NAME = "com.elravia.v4.EXTRA_NAME";
    public static final String EXTRA_MAJOR = "com.elravia.v4.EXTRA_MAJOR";
    public static final String EXTRA_MINOR = "com.elravia.v4.EXTRA_MINOR";
    public static final String EXTRA_RSSI = "com.elravia.v4.EXTRA_RSSI";
    public static final String EXTRA_TXPOWER = "com.elravia.v4.EXTRA_TXPOWER";
    public static final String EXTRA_ADDR = "com.elravia.v4.EXTRA_ADDR";

    public static final String EXTRA_CALLER = "com.elravia.v4.EXTRA_CALLER";


    public static final String EXTRA_COUPON = "com.elravia.v4.EXTRA_COUPON";
    public static final String EXTRA_COUPON_TYPE = "com.elravia.v4.EXTRA_COUPON_TYPE";

    public static final String EXTRA_CONTENT_URL = "com.elravia.v4.EXTRA_CONTENT_URL";
    public static final String CONTENT_URL = "com.elravia.v4.CONTENT_URL";

    public static final String EXTRA_WELCOME_UUID = "com.elravia.v4.EXTRA_WELCOME_UUID";
    public static final String EXTRA_WELCOME_MAJOR = "com.elravia.v4.EXTRA_WELCOME_MAJOR";
    public static final String EXTRA_WELCOME_MINOR = "com.elravia.v4.EXTRA_WELCOME_MINOR";
    public static final String EXTRA_WELCOME_TEXT = "com.elravia.v4.EXTRA_WELCOME_TEXT";
    public static final String EXTRA_WELCOME_IMG = "com.elravia.v4.EXTRA_WELCOME_IMG";
    public static final String EXTRA_WELCOME_VIDEO = "com.elravia.v4.EXTRA_WELCOME_VIDEO";

    public static final String EXTRA_GOODBYE_URL = "com.elravia.v4.EXTRA_GOODBYE_URL";
    public static final String EXTRA_GOODBYE_TEXT = "com.elravia.v4.EXTRA_GOODBYE_TEXT";
    public static final String EXTRA_GOODBYE_IMG = "com.elravia.v4.EXTRA_GOODBYE_IMG";

    public static final String EXTRA_MUSEUM_ITEM_TITLE = "com.elravia.v4.EXTRA_MUSEUM_ITEM_TITLE";
    public static final String EXTRA_MUSEUM_ITEM_DESC = "com.elravia.v4.EXTRA_MUSEUM_ITEM_DESC";
    public static final String EXTRA_MUSEUM_ITEM_IMAGE_URL = "com.elravia.v4.EXTRA_MUSEUM_ITEM_IMAGE_URL";
    public static final String EXTRA_MUSEUM_ITEM_VIDEO_URL = "com.elravia.v4.EXTRA_MUSEUM_ITEM_VIDEO_URL";

    public static final String EXTRA_APP_NAME = "com.elravia.v4.EXTRA_APP_NAME";
    public static final String EXTRA_STORENAME = "com.elravia.v4.EXTRA_STORENAME";

    public static final int CONNECTION_TIMEOUT = 5000;
    public static final int MAX_RSSI = 200;

    public static final String EXTRA_BATTLEVEL = "com.elravia.v4.EXTRA_BATTLEVEL";
    public static final String EXTRA_CALIBRATION = "com.elravia.v4.EXTRA_CALIBRATION";
    public static final String EXTRA_AVR_RSSI = "com.elravia.v4.EXTRA_AVR_RSSI";
    public static final String EXTRA_APPROACH_TYPE = "com.elravia.v4.EXTRA_APPROACH_TYPE";
    public static final String EXTRA_APPROACH_STRENGTH = "com.elravia.v4.EXTRA_APPROACH_STRENGTH";

    public static final String EXTRA_PREV_COUPON_VISIT_DATE = "com.elravia.v4.EXTRA_PREV_COUPON_VISIT_DATE";
    public static final String EXTRA_COUPON_VISIT_COUNT = "com.elravia.v4.EXTRA_COUPON_VISIT_COUNT";
    public static final String EXTRA_COUPON_POINT = "com.elravia.v4.EXTRA_COUPON_POINT";

    public static final String EXTRA_SENSORVALUE = "com.elravia.v4.EXTRA_SENSORVALUE";

    public static final String EXTRA_CONTENT_SOUND = "com.elravia.v4.EXTRA_CONTENT_SOUND";
    public static final String EXTRA_CONTENT_VIDEO = "com.elravia.v4.EXTRA_CONTENT_VIDEO";
    /**
     * Its string ends in IMAG rather than IMAGE, so only code that reads this constant, and not a
     * key typed out by hand, will match it.
     */
    public static final String EXTRA_CONTENT_IMAGE = "com.elravia.v4.EXTRA_CONTENT_IMAG";

    /**
     * Not final because setBaseSettings replaces each of these with prefix plus the same suffix.
     */
    public static String ACTION_IBCON_DATA = "com.elravia.v4.ACTION_IBCON_DATA";
    public static String ACTION_IBCON_SCAN = "com.elravia.v4.ACTION_IBCON_SCAN";
    public static String ACTION_IBCON_NOSCAN = "com.elravia.v4.ACTION_IBCON_NOSCAN";
    public static String ACTION_IBCON_DATA_FOR_SCANLIST = "com.elravia.v4.ACTION_IBCON_DATA_FOR_SCANLIST";
    public static String ACTION_IBCON_COUPON_START = "com.elravia.v4.ACTION_IBCON_COUPON_START";
    public static String ACTION_IBCON_COUPON_SHOW_FRONT = "com.elravia.v4.ACTION_IBCON_COUPON_SHOW_FRONT";

    public static String ACTION_START_MK_SOHO_COUPON_ACTIVITY = "com.elravia.v4.ACTION_START_MK_SOHO_COUPON_ACTIVITY";
    public static String ACTION_BRING_MK_SOHO_COUPON_ACTIVITY_FRONT = "com.elravia.v4.ACTION_BRING_MK_SOHO_COUPON_ACTIVITY_FRONT";

    /**
     * List extras use their own ".couponlist." segment and stay fixed after setBaseSettings.
     */
    public static final String COUPON_EXTRA_BEACONID = "com.elravia.v4.couponlist.COUPON_EXTRA_BEACONID";
    public static final String COUPON_EXTRA_UUID = "com.elravia.v4.couponlist.COUPON_EXTRA_UUID";
    public static final String COUPON_EXTRA_MAJOR = "com.elravia.v4.couponlist.COUPON_EXTRA_MAJOR";
    public static final String COUPON_EXTRA_MINOR = "com.elravia.v4.couponlist.COUPON_EXTRA_MINOR";
    public static final String COUPON_EXTRA_COUPONID = "com.elravia.v4.couponlist.COUPON_EXTRA_COUPONID";
    public static final String COUPON_EXTRA_EXPIRED = "com.elravia.v4.couponlist.COUPON_EXTRA_EXPIRED";
    public static final String COUPON_EXTRA_ITEMTYPE = "com.elravia.v4.couponlist.COUPON_EXTRA_ITEMTYPE";
    public static final String COUPON_EXTRA_REFRESH = "com.elravia.v4.couponlist.COUPON_EXTRA_REFRESH";
    public static final String COUPON_EXTRA_isMainFront = "com.elravia.v4.couponlist.COUPON_EXTRA_isMainFront";

    // 이미지 다운로드한 파일을 저장할 경로
    public static final String IMG_PATH1 = "com.elravia.v4.IMG_PATH1";
    public static final String IMG_PATH2 = "com.elravia.v4.IMG_PATH2";
    public static final String IMG_PATH3 = "com.elravia.v4.IMG_PATH3";

    public static final String SHOW_POINT = "com.elravia.v4.SHOW_POINT";
    public static final String SHOW_ALERT = "com.elravia.v4.SHOW_ALERT";

    /**
     * Two-letter action codes; they do not overlap the three-letter content types below.
     */
    public static final String ACTION_TYPE_PRESENCE = "PR";
    public static final String ACTION_TYPE_COUPON = "CP";

    // Parsing Parameter Key
    public static final String EXTRA_CONTENT_CODENUM = "hanwhaeagles_2014.CODENUM";
    public static final String EXTRA_CONTENT_CONNUM = "hanwhaeagles_2014.CONNUM";
    public static final String EXTRA_CONTENT_CONTYPE = "hanwhaeagles_2014.CONTYPE";
    public static final String EXTRA_CONTENT_CONNAME = "hanwhaeagles_2014.CONNAME";
    public static final String EXTRA_CONTENT_CONDESC = "hanwhaeagles_2014.CONDESC";
    public static final String EXTRA_CONTENT_EVTNUM = "hanwhaeagles_2014.EVTNUM";
    public static final String EXTRA_CONTENT_SDATE = "hanwhaeagles_2014.SDATE";
    public static final String EXTRA_CONTENT_EDATE = "hanwhaeagles_2014.EDATE";

    //Content Type
    public static final String CONTENT_TYPE_WEL = "WEL";
    public static final String CONTENT_TYPE_BYE = "BYE";
    public static final String CONTENT_TYPE_TXT = "TXT";
    public static final String CONTENT_TYPE_URI = "URI";
    public static final String CONTENT_TYPE_SND = "SND";
    public static final String CONTENT_TYPE_IMG = "IMG";
    public static final String CONTENT_TYPE_CPN = "CPN";
    public static final String CONTENT_TYPE_QMA = "QMA";
    public static final String CONTENT_TYPE_PRE = "PRE";
    public static final String CONTENT_TYPE_INT = "INT";
    public static final String CONTENT_TYPE_SCR = "SCR";
    public static final String CONTENT_TYPE_SUP = "SUP";
    public static final String CONTENT_TYPE_SUS = "SUS";
    public static final String CONTENT_TYPE_SUU = "SUU";
    public static final String CONTENT_TYPE_SCS = "SCS";
    public static final String CONTENT_TYPE_SCU = "SCU";

    // Content Extra Type
    public static String ACTION_CONTENT = "hanwhaeagles_2014.CONTENT";

    // parameter
    public static final String CONTENT_TYPE_ALL = "ALL_CONTENTS";

    /**
     * Also rewritten by setBaseSettings, with the ".coupon_sdk." segment kept after prefix.
     */
    public static String ACTION_CONTENT_LIST_UPDATE = "com.elravia.v4.coupon_sdk.ACTION_CONTENT_LIST_UPDATE";
    public static String ACTION_BEACON_LIST_UPDATE = "com.elravia.v4.coupon_sdk.ACTION_BEACON_LIST_UPDATE";
    public static String ACTION_CONTENT_LOAD_COMPLETED = "com.elravia.v4.coupon_sdk.ACTION_CONTENT_LOAD_COMPLETED";
    public static String ACTION_BEACON_UPDATE = "com.elravia.v4.coupon_sdk.ACTION_BEACON_UPDATE";

    /**
     * Lifecycle actions; setBaseSettings moves them under prefix + ".coupon_sdk." like the list
     * update actions above.
     */
    public static String ACTION_COUPON_SDK_READY = "com.elravia.v4.coupon_sdk.SDK_READY";
    public static String ACTION_COUPON_SDK_DESTROYED = "com.elravia.v4.coupon_sdk.SDK_DESTROYED";
    public static String ACTION_COUPON_NO_BEACON = "com.elravia.v4.coupon_sdk.NO_BEACON";

    public static int NO_COUPON_BEACON_TIME = 10000;

    /**
     * Reads the wall clock through a new Date, which gives the same millisecond count since the
     * epoch as System.currentTimeMillis. The value jumps if the device clock is changed.
     */
    public static long now(){
        return new Date().getTime();
    }

    /**
     * Points the sync, beacon and content URLs at domain and renames every broadcast action under
     * prefix. For example, prefix "com.example.app" gives "com.example.app.ACTION_IBCON_DATA" and
     * "com.example.app.coupon_sdk.SDK_READY". A receiver registered before this call still holds
     * the old action strings and will not match.
     */
    public static void setBaseSettings(String domain, String prefix) {
        // A null domain or prefix is not rejected: string concatenation turns it into the text
        // "null", giving for example "null/beacon/info/".
        serverDomain = domain;

        beaconServerAddr = coupon_config.serverDomain + "/beacon/info/";
        contentServerAddr = coupon_config.serverDomain + "/contents/info/";
        checkServerUrl = coupon_config.serverDomain + "/sync/info/";
        calibServerAddr = "https://api.beaconsvc.example/calibration/info/";

        // Each assignment reads only prefix, so the order of the assignments below does not
        // matter, but all of them must finish before receivers register.
        SETUP_DONE_COUPON = prefix + ".SETUP_DONE_COUPON";

        ACTION_IBCON_DATA = prefix + ".ACTION_IBCON_DATA";
        ACTION_IBCON_SCAN = prefix + ".ACTION_IBCON_SCAN";
        ACTION_IBCON_NOSCAN = prefix + ".ACTION_IBCON_NOSCAN";
        ACTION_IBCON_DATA_FOR_SCANLIST = prefix + ".ACTION_IBCON_DATA_FOR_SCANLIST";

        ACTION_IBCON_COUPON_START = prefix + ".ACTION_IBCON_COUPON_START";
        ACTION_IBCON_COUPON_SHOW_FRONT = prefix + ".ACTION_IBCON_COUPON_SHOW_FRONT";
        ACTION_START_MK_SOHO_COUPON_ACTIVITY = prefix + ".ACTION_START_MK_SOHO_COUPON_ACTIVITY";
        ACTION_BRING_MK_SOHO_COUPON_ACTIVITY_FRONT = prefix + ".ACTION_BRING_MK_SOHO_COUPON_ACTIVITY_FRONT";

        ACTION_BEACON_UPDATE = prefix + ".coupon_sdk.ACTION_BEACON_UPDATE";

        ACTION_CONTENT_LOAD_COMPLETED = prefix + ".coupon_sdk.ACTION_CONTENT_LOAD_COMPLETED";
        ACTION_CONTENT = prefix + ".coupon_sdk.CONTENT";
        ACTION_BEACON_LIST_UPDATE = prefix + ".coupon_sdk.ACTION_BEACON_LIST_UPDATE";
        ACTION_CONTENT_LIST_UPDATE = prefix + ".coupon_sdk.ACTION_CONTENT_LIST_UPDATE";

        ACTION_COUPON_SDK_READY = prefix + ".coupon_sdk.SDK_READY";
        ACTION_COUPON_SDK_DESTROYED = prefix + ".coupon_sdk.SDK_DESTROYED";
        ACTION_COUPON_NO_BEACON = prefix + ".coupon_sdk.NO_BEACON";
    }

    /**
     * Mutable state that starts at 0, 0 is below any positive value it may later be compared with.
     */
    public static long appliedModDate = 0;
    public static boolean isSecureMode = false;
    public static int SAME_BEACON_ACCESS_TERM = 1 * 1000;

    /**
     * Numbered content keys come in fixed counts: three URL keys, three text keys, five image URL
     * keys and three sound URL keys, all under the same fixed prefix.
     */
    public static final String EXTRA_CONTENT_URL1 = "hanwhaeagles_2014.URL1";
    public static final String EXTRA_CONTENT_URL2 = "hanwhaeagles_2014.URL2";
    public static final String EXTRA_CONTENT_URL3 = "hanwhaeagles_2014.URL3";

    public static final String EXTRA_CONTENT_TEXT1 = "hanwhaeagles_2014.TEXT1";
    public static final String EXTRA_CONTENT_TEXT2 = "hanwhaeagles_2014.TEXT2";
    public static final String EXTRA_CONTENT_TEXT3 = "hanwhaeagles_2014.TEXT3";

    public static final String EXTRA_CONTENT_IMGURL1 = "hanwhaeagles_2014.IMGURL1";
    public static final String EXTRA_CONTENT_IMGURL2 = "hanwhaeagles_2014.IMGURL2";
    public static final String EXTRA_CONTENT_IMGURL3 = "hanwhaeagles_2014.IMGURL3";
    public static final String EXTRA_CONTENT_IMGURL4 = "hanwhaeagles_2014.IMGURL4";
    public static final String EXTRA_CONTENT_IMGURL5 = "hanwhaeagles_2014.IMGURL5";

    public static final String EXTRA_CONTENT_SNDURL1 = "hanwhaeagles_2014.SNDURL1";
    public static final String EXTRA_CONTENT_SNDURL2 = "hanwhaeagles_2014.SNDURL2";
    public static final String EXTRA_CONTENT_SNDURL3 = "hanwhaeagles_2014.SNDURL3";

    public static final String CALLER_COUPON = "CALLER_COUPON";

    /**
     * JSON field names are matched exactly, so the mixed case in "userID" and "majorVer" has to be
     * kept as written.
     */
    public static final String JSONOBJ_UUID = "UUID";
    public static final String JSONOBJ_USER_ID = "userID";
    public static final String JSONOBJ_MAJOR = "majorVer";
    public static final String JSONVAL_SUCCESS = "success";

    /**
     * Both tags hold the same string, so log lines written with either one appear under a single
     * tag filter.
     */
    public static final String REDTAG = "REDTAG";
    public static final String DEBUGTAG = "REDTAG";
    /**
     * A final boolean constant is inlined into callers at compile time, so changing it takes
     * effect only in code that is recompiled.
     */
    public static final boolean DEBUG_LOG = false;
}
