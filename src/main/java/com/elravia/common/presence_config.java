/*
 * Holds the settings shared by the presence code: codes for request kinds, server checks, local
 * files and results; JSON key names and fixed values for server bodies and replies; Intent extra
 * keys and broadcast action names; tuning thresholds; and server endpoint URLs. Final fields are
 * fixed constants. The non-final static fields are shared state that any caller in the process may
 * overwrite at runtime. setBaseSettings rebuilds the endpoint URLs from a new domain and the
 * broadcast action names from a package prefix, so it has to run before other code keeps copies of
 * those strings.
 */
package com.elravia.common;

import android.content.Intent;

/**
 * Every member is static, so readers reach the values through the class name and no instance holds
 * state of its own; a value assigned from one place is what every later reader in the same process
 * sees.
 */
public class presence_config {
	/**
	 * A final boolean initialized with a literal is a compile-time constant, so its value is
	 * copied into each class that reads it; changing it means recompiling those readers, not
	 * assigning it at runtime.
	 */
	public static final boolean USE_PRIVATE_FILE_SYSTEM = true;

	/**
	 * Request kinds run from 1 to 16 with no gaps and no repeats, so each code names exactly one
	 * request; a new kind would take 17 to stay distinct.
	 */
	public static final int REQUEST_TYPE_LOAD_BEACON = 	1;
	public static final int REQUEST_TYPE_SEND_LOCATION = 2;
	public static final int REQUEST_TYPE_LOAD_NODE = 	3;
	public static final int REQUEST_TYPE_LOAD_GEOFENCE=	4;
	public static final int REQUEST_TYPE_LOAD_TEST_BEACON	= 5;// TEST BEACON
	public static final int REQUEST_TYPE_IS_SERVER_UPDATED_NODE =	6;
	public static final int REQUEST_TYPE_IS_SERVER_UPDATED_BEACON =	7;
	public static final int REQUEST_TYPE_IS_SERVER_UPDATED_MAP =	8;
	public static final int REQUEST_TYPE_IS_SERVER_UPDATED_ALL = 9;
	public static final int REQUEST_TYPE_LOAD_BEACON_ALL	= 10;
	public static final int REQUEST_TYPE_LOAD_MAP_INFO = 11;
	public static final int REQUEST_TYPE_LOAD_CHAOS_INFO = 12;
	public static final int REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT	= 13;
	public static final int REQUEST_TYPE_TEST_TRACKING_WBIO	= 14;
	public static final int REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED = 15;
	public static final int REQUEST_TYPE_LOAD_PARAMETER_INFO = 16;

	/**
	 * Server-check codes 1 to 7 are a separate family from the request kinds, but both are plain
	 * ints, so the compiler cannot catch a value from one family passed where the other is
	 * expected; for example CHECK_SERVER_MAP and REQUEST_TYPE_LOAD_GEOFENCE are both 4 and compare
	 * equal.
	 */
	public static final int CHECK_SERVER_NODE = 1;
	public static final int CHECK_SERVER_BEACON = 2;
	public static final int CHECK_SERVER_CHAOS = 3;
	public static final int CHECK_SERVER_MAP = 4;
	public static final int CHECK_SERVER_ALL = 5;
	public static final int CHECK_SERVER_PARAMETER = 6;
	public static final int CHECK_SERVER_GEOFENCE = 7;


	/**
	 * Local-file codes 1 to 3 reuse small ints that also appear among the request and check codes,
	 * so a value only has meaning next to the call that takes it.
	 */
	public static final int LOCAL_FILE_NODE = 1;
	public static final int LOCAL_FILE_BEACON = 2;
	public static final int LOCAL_FILE_MAP = 3;

	public static final int RESULT_SUCCESS = 100;		// result type
	/**
	 * RESULT_SUCCESS and RESULT_CHANGED are both 100, so a test for one also passes for the other,
	 * and a switch cannot list both as cases because duplicate case labels do not compile.
	 */
	public static final int RESULT_CHANGED = 100;
	/**
	 * RESULT_FAIL is 200, the same number as JSON_RESULT_SUCCESS below, so a code must be compared
	 * only against constants from the family that produced it; read in the other family, a
	 * connection success would look like a failure.
	 */
	public static final int RESULT_FAIL = 200;
	public static final int RESULT_NOT_CHANGED = 300;
	public static final int JSON_RESULT_SUCCESS = 200;		// connect result type
	/**
	 * The connection failure codes run from 100 to 113 without a gap, with success set apart at
	 * 200; JSON_RESULT_WIFI_NOAVAILABLE also shares 100 with RESULT_SUCCESS above.
	 */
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

	/**
	 * These four carry the failure codes on from 110 to 113, directly after
	 * JSON_RESULT_CONNECT_ETC at 109.
	 */
	public static final int JSON_RESULT_CONNECT_SERVER_CODE_FAIL = 110;
	public static final int JSON_RESULT_STORAGE_EMPTY = 111;
	public static final int JSON_RESULT_CONNECT_SERVER_CERTIFICATION_FAIL = 112;
	public static final int JSON_RESULT_CONNECT_USER_INFO_FAIL = 113;


	/**
	 * Sender and receiver have to use the same constant, because Intent extras are looked up by
	 * exact key string and a mismatched key returns the getter's default instead of the value.
	 * setBaseSettings does not rebuild these keys, so they keep this fixed prefix after the action
	 * names are changed.
	 */
	public static final String EXTRA_RESULT = "com.elravia.v4.extra.RESULT";
	public static final String EXTRA_TEST = "com.elravia.v4.extra.EXTRA_TEST";
	public static final String EXTRA_ONFF = "com.elravia.v4.extra.ONOFF";
	public static final String EXTRA_MODDATE = "com.elravia.v4.extra.MODDATE";
	public static final String EXTRA_CALLER = "com.elravia.v4.EXTRA_CALLER";
	public static final String EXTRA_TYPE_BY_LOCATION = "com.elravia.v4.EXTRA_TYPE_BY_LOCATION";

	public static boolean POOR_BT = false; // keep some cautious here, indicate more poor bluetooth chipset
	/**
	 * From here on most tuning values are non-final, so they can be changed at runtime, and
	 * readers see whatever was assigned last.
	 */
	public static boolean DO_NOT_USE_NODE_IN_NAVI_MODE = false;
	public static int SHORTEST_PATH_THRESHOLD_VALUE = 5;
	/**
	 * MIN_MOVE_NAVI is 0.000003, and MIN_MOVE is the double just below 0.00006, about twenty times
	 * larger, so the NAVI threshold lets much smaller displacements count.
	 */
	public static double MIN_MOVE_NAVI = 0.000003;
	public static double MIN_MOVE = 5.9999999999999995e-05;
	public static long GEFOENCE_START_HEARTBEAT_PEROID = 1000;
	public static long GEFOENCE_START_HEARTBEAT_DELAY = 1000;

	/**
	 * SUSTAIN_TIME is twice SIG_REMOVE_TIME, 8000 against 4000, and both are non-final ints that
	 * can be retuned at runtime.
	 */
	public static int SIG_REMOVE_TIME = 4000;
	public static int SUSTAIN_TIME = 8000;
	/**
	 * The floor bounds are -10 and 200. Because these are final constants, like DIFF1 and the
	 * direction constants below, callers get the values copied in at compile time.
	 */
	public final static int MIN_FLOOR = -10;
	public final static int MAX_FLOOR = 200;
	/**
	 * DIFF1 and OFFSET hold the same value, 0.000001, but they are separate constants, so changing
	 * one does not move the other.
	 */
	public final static double DIFF1 = (double)0.000001;

	public final static double DETECT_DEGREE = 20.0d;
	public final static long DIRECTION_DURATION = 1000;
	public static float SIG_AMP = 90.0F;

	public static final double OFFSET = 0.000001;
	/**
	 * DEADEND_EXIT_OFFSET is the double just below 0.000015, about fifteen times OFFSET, and
	 * JUMP_OFFSET is twice OFFSET; unlike OFFSET, both can be reassigned at runtime.
	 */
	public static double DEADEND_EXIT_OFFSET = 1.4999999999999999e-05;
	public static double JUMP_OFFSET = 0.000002;

	/**
	 * Sensor and location types are 1 and 2, and the map types below reuse the same two numbers,
	 * so the two families are told apart only by where they are used.
	 */
	public static final int TYPE_SENSOR = 1;
	public static final int TYPE_LOCATION = 2;

	public static final int MAP_TYPE_GOOGLE = 1;
	public static final int MAP_TYPE_3D = 2;

	/**
	 * BROADCAST_TERM has no initializer, so it holds 0, the Java default for an int static field,
	 * until something assigns it.
	 */
	public static int BROADCAST_TERM;
	/**
	 * SERVER_SEND_TERM is an int, while the two log terms are longs written with an L suffix; at
	 * 60000 each, the log terms are twenty times SERVER_SEND_TERM.
	 */
	public static int SERVER_SEND_TERM = 3000;
	public static long SEND_LOCATION_LOG_TERM = 60000L;
	public static long SEND_FENCE_LOG_TERM = 60000L;
	public static boolean SEND_LOG_MULTI_MODE = true;

	/**
	 * SERVER_DOMAIN is declared above the URL fields because static initializers run top to
	 * bottom. The URLs below are joined from it once, when the class loads, so assigning
	 * SERVER_DOMAIN directly later does not change them; only setBaseSettings rebuilds them.
	 */
	public static String SERVER_DOMAIN = "https://api.sdkvendor.example";
	/**
	 * This final address is not built from SERVER_DOMAIN and is not touched by setBaseSettings.
	 */
	public static final String httpsserverAddr="https://beacon.sdkvendor.example";

	/*--------------- [cloud host url] --------------------*/
	public static  String LAST_MODIFIED_HOSTURL = SERVER_DOMAIN + "/sync/info/";
	/**
	 * Each endpoint is SERVER_DOMAIN followed by a fixed path ending in a slash. The same eleven
	 * paths are repeated in setBaseSettings, so a path edited in one list has to be edited in the
	 * other to keep the URLs the same whether or not that method runs.
	 */
	public static  String MAP_INFO_HOSTURL = SERVER_DOMAIN + "/floor/info/";
	public static  String BEACON_INFO_HOSTURL = SERVER_DOMAIN + "/beacon/contents/PRE/";
	public static  String CHAOS_INFO_HOSTURL = SERVER_DOMAIN + "/beacon/chaosarea/";
	public static  String PARAMETER_INFO_HOSTURL = SERVER_DOMAIN + "/sdk/parameter/";
	public static  String NODE_INFO_HOSTURL = SERVER_DOMAIN + "/beacon/node/";
	public static  String GEOFENCE_INFO_HOSTURL = SERVER_DOMAIN + "/geofencing/info/";
	public static  String LOCATION_SEND_HOSTURL = SERVER_DOMAIN + "/log/presence/beacon/";
	public static  String TEST_TRACKING_FENCE_CONTENT_HOSTURL = SERVER_DOMAIN + "/log/presence/exhibition/"; 
	public static  String TEST_TRACKING_WBIO_HOSTURL = SERVER_DOMAIN + "/log/presence/interaction/";
	public static  String BATT_LEVEL_UPLOAD_HOSTURL = SERVER_DOMAIN + "/beacon/battery/";

	/**
	 * These three are written out in full rather than joined from SERVER_DOMAIN, and
	 * setBaseSettings leaves them alone, so they keep their fixed host after the domain changes;
	 * the two test URLs hold identical strings.
	 */
	public static String BEACON_INFO_UPDATE_HOSTURL = "https://beacon.sdkvendor.example/api/beacon/presence/info/";
	public static String TEST_BEACON_INFO_HOSTURL = "https://beacon.sdkvendor.example/api/beacon/test/presence/";
	public static String TEST_BEACON_INFO_UPDATE_HOSTURL = "https://beacon.sdkvendor.example/api/beacon/test/presence/";

	/**
	 * Both authentication URLs are final, so no runtime setting can redirect them.
	 */
	public static final String authenticationURL1 = "https://auth.sdkvendor.example/api/auth/sdk";
	public static final String authenticationURL2 = "https://beacon.sdkvendor.example/api/auth/sdk";

	/** Value of Body key */
	public static final String	TYPE_GET = "GET";
	/**
	 * HTTP method names are spelled in upper case because the method token is case-sensitive.
	 * TYPE_DELETE holds the same string as BEACON_EDIT_TYPE_DELETE further down.
	 */
	public static final String	TYPE_POST = "POST";
	public static final String	TYPE_PUT = "PUT";
	public static final String	TYPE_DELETE = "DELETE";

	/** JSONOBJECT List - in body */
	public static final String	JSONOBJ_COM_NUM		= "comNum";
	public static final String	JSONOBJ_PHONE_NUMBER	= "phoneNumber";
	public static final String	JSONOBJ_GROUP_NUM			= "groupNum";
	public static final String	JSONOBJ_INSTANCE_NUN			= "instanceNum";
	/**
	 * JSON keys are case-sensitive, so JSONOBJ_UUID_SMALL, lower-case uuid, and JSONOBJ_UUID,
	 * upper-case UUID, name two different fields.
	 */
	public static final String	JSONOBJ_UUID_SMALL			= "uuid";
	public static final String	JSONOBJ_MAJOR			= "majorVer";
	public static final String	JSONOBJ_MINOR			= "minorVer";
	public static final String	JSONOBJ_SC_TYPE			= "scType";
	public static final String	JSONOBJ_ACT_TYPE			= "actType";
	public static final String	JSONOBJ_CATEGORY		= "category";
	public static final String	JSONOBJ_CPKEY		= "cpkey";
	/**
	 * JSONOBJ_CPKEY_VALUE is the value to put under the cpkey key, not a key itself.
	 */
	public static final String	JSONOBJ_CPKEY_VALUE		= "PNT_PRESENCE_MON";
	public static final String	JSONOBJ_DEVICE_INFO		= "deviceInfo";



	/** Value of List - in body */
	public static final String	JSONVAL_COM_NUM		= "100000";
	/**
	 * These fixed body values are Strings, so they go out as JSON strings even where they look
	 * numeric; the group number is sent quoted, not as the number 100006.
	 */
	public static final String	JSONVAL_GROUP_NUM	= "100006";
	public static final String	JSONVAL_SC_TYPE		= "1";
	public static final String	JSONVAL_ACT_TYPE		= "PR";
	public static final String	JSONVAL_CATEGORY		= "00";



	/** Value of Success & result */
	public static final String	JSONOBJ_RESULT = 			"result";
	public static final String	JSONOBJ_DATA = 				"data";
	public static final String	JSONVAL_SUCCESS 			= "success";


	/** JSONOBJECT List - in data */
	public static final String	JSONOBJ_BEACON_NAME		= "beaconName";
	public static final String	JSONOBJ_BEACON_DESC		= "beaconDesc";
	public static final String	JSONOBJ_UUID			= "UUID";
	/**
	 * JSONOBJ_USERID_B is userID and JSONOBJ_USERID_S is userId; since key matching is
	 * case-sensitive, each reads only the field spelled its own way.
	 */
	public static final String	JSONOBJ_USERID_B		= "userID";
	public static final String	JSONOBJ_MODDATE			= "modDate";
	public static final String	JSONOBJ_REGDATE			= "regDate";
	public static final String	JSONOBJ_TXPOWER			= "txPower";
	public static final String	JSONOBJ_NODE_ID = 			"nodeID";
	public static final String	JSONOBJ_NODE_NUM = 			"num";
	public static final String	JSONOBJ_PLACE_ID = 			"placeID";
	public static final String	JSONOBJ_RSSIWEIGHT		= "rssiWeight";

	public static final String	JSONOBJ_FLOOR			= "floor";
	/**
	 * JSONOBJ_LATITUDE and JSONOBJ_LONGITUDE hold the same strings as JSONOBJ_LAT and JSONOBJ_LNG
	 * lower down, so either pair reads the same fields.
	 */
	public static final String	JSONOBJ_LATITUDE		= "lat";
	public static final String	JSONOBJ_LONGITUDE		= "lng";
	public static final String	JSONOBJ_START_DATE		= "sDate";
	public static final String	JSONOBJ_END_DATE		= "eDate";
	public static final String	JSONOBJ_USERID_S		= "userId";
	public static final String	JSONOBJ_CONTENTS		= "contents";
	public static final String	JSONOBJ_CONNAME			= "conName";
	public static final String	JSONOBJ_CONNUM			= "conNum";
	public static final String	JSONOBJ_CONTYPE			= "conType";
	public static final String	JSONOBJ_ORDERSEQ		= "orderSeq";
	public static final String	JSONOBJ_REFTYPE			= "refType";
	public static final String	JSONOBJ_REFNUM			= "refNum";
	public static final String	JSONOBJ_REFSUBTYPE		= "refSubType";
	public static final String	JSONOBJ_INTTYPE			= "intType";
	public static final String	JSONOBJ_EVTNUM			= "evtNum";

	// geofence_info
	public static final String	JSONOBJ_COMNUM			= "comNum";
	/**
	 * JSONOBJ_COMNUM holds the same comNum string as JSONOBJ_COM_NUM in the body keys, so both
	 * constants address one field.
	 */
	public static final String	JSONOBJ_FCNUM			= "fcNum";
	public static final String	JSONOBJ_FCNAME			= "fcName";
	public static final String	JSONOBJ_CODENUM			= "codeNum";// group num = gcode
	public static final String	JSONOBJ_CODETYPE		= "codeType";// group type = gtype
	public static final String	JSONOBJ_CODE			= "code";// group type = gcode
	public static final String	JSONOBJ_CODENAME		= "codeName";// group name == town name
	public static final String	JSONOBJ_ZONETYPE		= "zoneType";

	public static final String	JSONOBJ_FCTYPE			= "fcType";// geofence/geozone type
	public static final String	JSONOBJ_FCSHAPE			= "fcShape";// geozone shape, 'circle', 'polygon'
	public static final String	JSONOBJ_LATLNGS			= "latlngs";//geozone issued vector list
	public static final String	JSONOBJ_RADIUS			= "radius";

	/**
	 * The five generic field keys are matched one for one by the
	 * EXTRA_PRESENCE_GEOFENCEINFO_FIELD1 to FIELD5 extra keys further down.
	 */
	public static final String	JSONOBJ_FIELD1			= "field1";
	public static final String	JSONOBJ_FIELD2			= "field2";
	public static final String	JSONOBJ_FIELD3			= "field3";
	public static final String	JSONOBJ_FIELD4			= "field4";
	public static final String	JSONOBJ_FIELD5			= "field5";

	// EVT INFO TAGS (EVENTS) // from 'geofence_info' JSON interface
	public static final String	JSONOBJ_EVTTYPE			= "evtType";// evt type
	public static final String	JSONOBJ_EVTSTAY			= "evtStay";// new definition for stay event
	public static final String	JSONOBJ_EVTSTAY1		= "evtStay1";// new definition for stay #1 event
	public static final String	JSONOBJ_EVTSTAY2		= "evtStay2";// new definition for stay #2 event
	public static final String	JSONOBJ_EVTSTAY3		= "evtStay3";// new definition for stay #3 event
	public static final String	JSONOBJ_EVTSTAY4		= "evtStay4";// new definition for stay #4 event
	public static final String	JSONOBJ_EVTSTAY5		= "evtStay5";// new definition for stay #5 event
	public static final String	JSONOBJ_EVTENTER		= "evtEnter";// evt enter
	public static final String	JSONOBJ_EVTLEAVE		= "evtLeave";// evt leave

	// OLD TAGS // from 'geofence_info' JSON interface
	public static final String	JSONOBJ_NUMSTAY			= "numStay";
	public static final String	JSONOBJ_NUMENTER		= "numEnter";
	public static final String	JSONOBJ_NUMLEAVE		= "numLeave";

	/**
	 * The coordinate keys are single lower-case letters, and lat and lng duplicate the latitude
	 * and longitude keys above.
	 */
	public static final String JSONOBJ_X="x";
	public static final String JSONOBJ_Y="y";
	public static final String JSONOBJ_Z="z";
	public static final String JSONOBJ_LAT="lat";
	public static final String JSONOBJ_LNG="lng";

	/** Value of List - in data */
	public static final String	GEOFENCE_ACTION_ENTER			= "ENTER";// enter action
	/**
	 * The action values are upper case, and String.equals is case-sensitive, so a lower-case stay
	 * would not match GEOFENCE_ACTION_STAY.
	 */
	public static final String	GEOFENCE_ACTION_STAY			= "STAY";// stay action
	public static final String	GEOFENCE_ACTION_STAY1			= "STAY1";// stay #1 action
	public static final String	GEOFENCE_ACTION_STAY2			= "STAY2";// stay #2 action
	public static final String	GEOFENCE_ACTION_STAY3			= "STAY3";// stay #3 action
	public static final String	GEOFENCE_ACTION_STAY4			= "STAY4";// stay #4 action
	public static final String	GEOFENCE_ACTION_STAY5			= "STAY5";// stay #5 action
	public static final String	GEOFENCE_ACTION_LEAVE			= "LEAVE";// leave action

	/**
	 * Edit types are plain strings, so a value outside ADD, DELETE and UPDATE is not rejected at
	 * compile time.
	 */
	public static final String BEACON_EDIT_TYPE_ADD					= "ADD";
	public static final String BEACON_EDIT_TYPE_DELETE				= "DELETE";
	public static final String BEACON_EDIT_TYPE_UPDATE				= "UPDATE";

	// Extra List
	public static final String	EXTRA_DIRECTION			= "com.elravia.v4.EXTRA_DIRECTION";
	/**
	 * Area and coordinate extra keys share the fixed prefix of the other extras and are not
	 * renamed by setBaseSettings.
	 */
	public static final String	EXTRA_CURRENT_AREA_INFO			= "com.elravia.v4.EXTRA_CURRENT_AREA_INFO";
	public static final String	EXTRA_PREV_AREA_INFO			= "com.elravia.v4.EXTRA_PREV_AREA_INFO";
	public static final String	EXTRA_DEGREE			= "com.elravia.v4.EXTRA_DEGREE";
	public static final String	EXTRA_X1				= "com.elravia.v4.X1";
	public static final String	EXTRA_Y1				= "com.elravia.v4.Y1";
	public static final String	EXTRA_X2				= "com.elravia.v4.X2";
	public static final String	EXTRA_Y2				= "com.elravia.v4.Y2";
	public static final String	EXTRA_X0				= "com.elravia.v4.X0";
	public static final String	EXTRA_Y0				= "com.elravia.v4.Y0";

	/**
	 * The ORG_ keys are distinct from the plain X and Y keys above, so an Intent can carry both
	 * sets of coordinates side by side without overwriting either.
	 */
	public static final String	EXTRA_ORG_X1				= "com.elravia.v4.ORG_X1";
	public static final String	EXTRA_ORG_Y1				= "com.elravia.v4.ORG_Y1";
	public static final String	EXTRA_ORG_X2				= "com.elravia.v4.ORG_X2";
	public static final String	EXTRA_ORG_Y2				= "com.elravia.v4.ORG_Y2";
	public static final String	EXTRA_ORG_X0				= "com.elravia.v4.ORG_X0";
	public static final String	EXTRA_ORG_Y0				= "com.elravia.v4.ORG_Y0";

	public static final String	EXTRA_FLOOR			= "com.elravia.v4.EXTRA_FLOOR";
	/**
	 * PRESENCE_FLOOR is a different key from EXTRA_FLOOR above, so a value stored under one is not
	 * found under the other.
	 */
	public static final String	PRESENCE_FLOOR			= "com.elravia.v4.PRESENCE_FLOOR";
	public static final int FLOOR_BASE = 60000;
	public static final String	PRESENCE_X				= "com.elravia.v4.PRESENCE_X";
	public static final String	PRESENCE_Y				= "com.elravia.v4.PRESENCE_Y";
	public static final String	PRESENCE_X2				= "com.elravia.v4.PRESENCE_X2";
	public static final String	PRESENCE_Y2				= "com.elravia.v4.PRESENCE_Y2";
	public static final String	PRESENCE_NODE			= "com.elravia.v4.PRESENCE_NODE";
	public static final String	PRESENCE_OUTOFPATH			= "com.elravia.v4.PRESENCE_OUTOFPATH";
	public static final String	PRESENCE_ISGPS			= "com.elravia.v4.PRESENCE_ISGPS";

	public static final String	EXTRA_PRESENCE_GEOFENCE_STAY_ACTION	= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAY_ACTION";
	/**
	 * These keys carry a geofence event's stay action, state code and stayed seconds, with the
	 * state code being one of the three ints below.
	 */
	public static final String	EXTRA_PRESENCE_GEOFENCE_EVENT_STATE	= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_EVENT_STATE";
	public static final String	EXTRA_PRESENCE_GEOFENCE_STAYED_SECONDS	= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAYED_SECONDS";

	public static final int EXTRA_PRESENCE_GEOFENCE_STATE_ENTER	= 1;	//PRESENCE_GEOFENCE_STATE_XXX on Intent extra
	public static final int EXTRA_PRESENCE_GEOFENCE_STATE_LEAVE	= 2;	//PRESENCE_GEOFENCE_STATE_XXX on Intent extra
	/**
	 * The geofence state codes 1 to 3 are separate from IN and OUT further down, which use 1 and 2
	 * and keep 0 for neither.
	 */
	public static final int EXTRA_PRESENCE_GEOFENCE_STATE_STAY	= 3;	//PRESENCE_GEOFENCE_STATE_XXX on Intent extra

	// geofence combined instead of geofence/geozone separated
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_COMNUM		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_COMNUM";
	/**
	 * The geofence-info extra keys match the geofence JSON keys above by name, COMNUM through
	 * ZONETYPE and FIELD1 to FIELD5, and keep the fixed extra prefix.
	 */
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_FCNUM		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNUM";
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_FCNAME		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME";
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_CODENUM		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODENUM";// group num = gcode
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_CODETYPE		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODETYPE";// group type = gtype
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_CODE 		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODE";// group type = gcode
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_CODENAME		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODENAME";// group name == town name
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_ZONETYPE		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_ZONETYPE";

	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_FIELD1		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FIELD1";
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_FIELD2		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FIELD2";
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_FIELD3		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FIELD3";
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_FIELD4		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FIELD4";
	public static final String	EXTRA_PRESENCE_GEOFENCEINFO_FIELD5		= "com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FIELD5";

	/**
	 * Action names are non-final because setBaseSettings swaps them for names built from a package
	 * prefix; until it runs they hold these defaults.
	 */
	public static String	PRESENCE_ALERT			= "com.elravia.v4.PRESENCE_ALERT";
	public static String	FLOOR_CHANGED			= "com.elravia.v4.FLOOR_CHANGED";
	public static String	SETUP_DONE_PRESENCE			= "com.elravia.v4.SETUP_DONE_PRESENCE";
	public static String	ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED	= "com.elravia.v4.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED";
	public static String	ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED	= "com.elravia.v4.ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED";
	public static String	ACTION_PRESENCE_MAP_GEOFENCE_SELECTED	= "com.elravia.v4.ACTION_PRESENCE_MAP_GEOFENCE_SELECTED";

	/**
	 * These three key strings are identical to their field names and, being final, are not renamed
	 * by setBaseSettings.
	 */
	public static final String	SP_SEND_LOCATION_COUNT			= "SP_SEND_LOCATION_COUNT";
	public static final String	SP_LAST_SENT_TIME			= "SP_LAST_SENT_TIME";
	public static final String	SP_LAST_SENT_DAY			= "SP_LAST_SENT_DAY";

	public static int GEFOENCE_DETECT_DELAY = 2;// for slow move mode(node<->sampling point), dyna.

	/**
	 * NO_INOUT is 0, the default of any int field, so an int that was never assigned reads as
	 * NO_INOUT.
	 */
	public static final int IN = 1;
	public static final int OUT = 2;
	public static final int NO_INOUT = 0;

	/**
	 * Each default here equals the string setBaseSettings builds from the same suffix, so passing
	 * the prefix these defaults use leaves them unchanged.
	 */
	public static String INTENT_BEACON_LOAD_END = "com.elravia.v4.intent.BEACON_LOAD_END";
	public static String INTENT_BEACON_ALL_LOAD_END = "com.elravia.v4.intent.BEACON_ALL_LOAD_END";
	public static String INTENT_BEACON_LOAD_END_EX = "com.elravia.v4.intent.BEACON_LOAD_END_EX";
	public static String INTENT_CHAOS_LOAD_END = "com.elravia.v4.intent.CHAOS_LOAD_END";
	public static String INTENT_PARAMETER_LOAD_END = "com.elravia.v4.intent.PARAMETER_LOAD_END";
	public static String INTENT_MAP_INFO_LOAD_END = "com.elravia.v4.intent.MAP_INFO_LOAD_END";
	public static String INTENT_MAP_DATA_LOAD_END = "com.elravia.v4.intent.MAP_DATA_LOAD_END";
	public static String INTENT_BEACON_UPLOAD_END = "com.elravia.v4.intent.BEACON_UPLOAD_END";
	public static String INTENT_TEST_BEACON_LOAD_END = "com.elravia.v4.intent.TEST_BEACON_LOAD_END";
	public static String INTENT_TEST_BEACON_UPLOAD_END = "com.elravia.v4.intent.TEST_BEACON_UPLOAD_END";
	public static String INTENT_NODE_LOAD_END = "com.elravia.v4.intent.NODE_LOAD_END";
	public static String INTENT_NODE_LOAD_END_EX = "com.elravia.v4.intent.NODE_LOAD_END_EX";
	public static String INTENT_GEOFENCE_LOAD_END = "com.elravia.v4.intent.GEOFENCE_LOAD_END";
	public static String INTENT_GEOFENCE_LOAD_END_EX = "com.elravia.v4.intent.GEOFENCE_LOAD_END_EX";
	public static String INTENT_CHECK_LAST_MODIFIED_NODE_END = "com.elravia.v4.intent.CHECK_LAST_MODIFIED_NODE_END";
	public static String INTENT_CHECK_LAST_MODIFIED_BEACON_END = "com.elravia.v4.intent.CHECK_LAST_MODIFIED_BEACON_END";
	public static String INTENT_CHECK_LAST_MODIFIED_CHAOS_END = "com.elravia.v4.intent.CHECK_LAST_MODIFIED_CHAOS_END";
	public static String INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END = "com.elravia.v4.intent.CHECK_LAST_MODIFIED_GEOFENCE_END";
	public static String INTENT_CHECK_LAST_MODIFIED_MAP_END = "com.elravia.v4.intent.CHECK_LAST_MODIFIED_MAP_END";
	public static String INTENT_CHECK_LAST_MODIFIED_ALL_END = "com.elravia.v4.intent.CHECK_LAST_MODIFIED_ALL_END";

	public static String INTENT_CHECK_SERVER_DATA_MODIFIED_END = "com.elravia.v4.intent.CHECK_SERVER_DATA_MODIFIED_END";

	public static String INTENT_WELCOME = "com.elravia.v4.intent.WELCOME";
	public static String INTENT_GOODBYE = "com.elravia.v4.intent.GOODBYE";
	public static String INTENT_IN = "com.elravia.v4.intent.IN";
	public static String INTENT_OUT = "com.elravia.v4.intent.OUT";

	public static String INTENT_ALARMACTIVITY = "com.elravia.v4.intent.ALARMACTIVITY";
	/**
	 * The field is named SERVER_DATA, but its action string ends in PRESENCE_DATA_DNLD_END.
	 */
	public static String INTENT_SERVER_DATA_DNLD_END = "com.elravia.v4.intent.PRESENCE_DATA_DNLD_END";

	public static String INTENT_PRESENCE_DATA_DNLD_END_EX = "com.elravia.v4.intent.PRESENCE_DATA_DNLD_END_EX";

	public static String INTENT_ESSENTIAL_DATA_DNLD_END = "com.elravia.v4.intent.INTENT_ESSENTIAL_DATA_DNLD_END";
	public static String ACTION_PRESENCE_SDK_ESSENTIAL_READY = "com.elravia.v4.intent.ACTION_PRESENCE_SDK_ESSENTIAL_READY";

	public static String ACTION_DIRECTION_CHANGE = "com.elravia.v4.ACTION_DIRECTION_CHANGE";
	public static String ACTION_AREA_CHANGED = "com.elravia.v4.ACTION_AREA_CHANGED";
	public static String ACTION_PRESENCE_SDK_READY = "com.elravia.v4.intent.SDK_READY";
	public static String ACTION_PRESENCE_SDK_DESTROYED = "com.elravia.v4.intent.SDK_DESTROYED";


	// for foreground service
	public static String STARTFOREGROUND_TITLE_PR = "Noti Title";
	/**
	 * The title and message start as the fixed strings shown, the resource IDs start at 0, and the
	 * Intent starts null; all of them need assigning before a foreground notification is built
	 * from them.
	 */
	public static String STARTFOREGROUND_MESSAGE_PR = "Noti Message";
	public static String STARTFOREGROUND_ACTIVITY_INTENT_ACTION_PR = "";
	public static int STARTFOREGROUND_LARGE_ICON_RESID_PR;
	public static int STARTFOREGROUND_SMALL_ICON_RESID_PR;
	public static Intent STARTFOREGROUND_INTENT_PR;

	// for auto service management
	public static boolean RELEASE_MODE = true;
	public static String ACCESS_TOKEN = "";
	public static String DEVICE_UUID = "";
	/**
	 * USE_ACCESS_TOKEN starts false and is set separately from ACCESS_TOKEN, so filling in a token
	 * does not turn its use on.
	 */
	public static boolean USE_ACCESS_TOKEN = false;

	public static final int LOCATION_PNT = 1;
	public static final int LOCATION_ABSYSTEMS = 2;
	public static final int LOCATION_KNUH = 3;
	public static boolean CUSTOMER_TEST_MODE = false;

	public static float NOISE = 0.5F;

	/**
	 * Every TEST_SHOW flag starts false, so the dialogs and local notifications they guard appear
	 * only after something sets them.
	 */
	public static boolean TEST_SHOW_GEOFENCE_EVENT_DIALOG_ON_MAP	= false;
	public static boolean TEST_SHOW_GEOFENCE_EVENT_LOCAL_NOTI_ON_MAP		= false;
	public static boolean TEST_SHOW_AREA_EVENT_DIALOG_ON_MAP		= false;
	public static boolean TEST_SHOW_AREA_EVENT_LOCAL_NOTI_ON_MAP	= false;
	public static boolean TEST_SHOW_COUPON_EVENT_DIALOG_ON_MAP	= false;
	public static boolean TEST_SHOW_COUPON_EVENT_LOCAL_NOTI_ON_MAP= false;

	/**
	 * The coupon marker size is final, so callers have 142 by 124 compiled in.
	 */
	public static final int COUPON_MARKER_WIDTH = 142;
	public static final int COUPON_MARKER_HEIGHT= 124;

	public static boolean USE_AREA_NAME = true;

	public static int ENABLE_KALMAN_FILTER = 0;	// 0 for default(N/A, reserved), 1 for 1D enable, 2 for 2D(LatLon) enable
	public static int FLOOR_BEACON_RSSI_CORRECTION_VALUE = 0;// this variable is for test use only

	/**
	 * A nested enum is implicitly static and is reached as presence_config.MAP_PARKING_OPTION. Its
	 * ordinals follow the declared order NONE, SET, LOAD, so reordering the constants changes any
	 * stored ordinal.
	 */
	public enum MAP_PARKING_OPTION {
		MAP_PARKING_NONE,// without parking lot treatment
		MAP_PARKING_SET,
		MAP_PARKING_LOAD
	}

	public static boolean USE_LOCAL_DATA = false;

	/**
	 * Rebuilds the eleven endpoint URLs from serverAddress and the broadcast action names from
	 * packageNamePrefix by plain concatenation, with no checks: a trailing slash on the address
	 * gives a double slash, so S/ turns into S//floor/info/, and a null argument turns into the
	 * text null inside every result. Run it before registering receivers or sending broadcasts,
	 * because a filter built from an old action string will not match the new one.
	 */
	public static void setBaseSettings(String serverAddress, String packageNamePrefix) {
		// Assigned first because every URL line below reads SERVER_DOMAIN, not the parameter.
		SERVER_DOMAIN = serverAddress;
		LAST_MODIFIED_HOSTURL = SERVER_DOMAIN + "/sync/info/";
		MAP_INFO_HOSTURL = SERVER_DOMAIN + "/floor/info/";
		BEACON_INFO_HOSTURL = SERVER_DOMAIN + "/beacon/contents/PRE/";
		CHAOS_INFO_HOSTURL = SERVER_DOMAIN + "/beacon/chaosarea/";
		PARAMETER_INFO_HOSTURL = SERVER_DOMAIN + "/sdk/parameter/";
		NODE_INFO_HOSTURL = SERVER_DOMAIN + "/beacon/node/";
		GEOFENCE_INFO_HOSTURL = SERVER_DOMAIN + "/geofencing/info/";
		LOCATION_SEND_HOSTURL = SERVER_DOMAIN + "/log/presence/beacon/";
		TEST_TRACKING_FENCE_CONTENT_HOSTURL = SERVER_DOMAIN + "/log/presence/exhibition/";
		TEST_TRACKING_WBIO_HOSTURL = SERVER_DOMAIN + "/log/presence/interaction/";
		BATT_LEVEL_UPLOAD_HOSTURL = SERVER_DOMAIN + "/beacon/battery/";
		// Each action becomes packageNamePrefix plus a fixed suffix; with prefix a.b,
		// FLOOR_CHANGED becomes a.b.FLOOR_CHANGED and INTENT_WELCOME becomes a.b.intent.WELCOME.
		// Only some suffixes carry the intent segment, so receivers should take the name from
		// these fields rather than rebuild it.
		FLOOR_CHANGED = packageNamePrefix + ".FLOOR_CHANGED";
		PRESENCE_ALERT = packageNamePrefix + ".PRESENCE_ALERT";
		SETUP_DONE_PRESENCE = packageNamePrefix + ".SETUP_DONE_PRESENCE";
		ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED = packageNamePrefix + ".ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED";
		ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED = packageNamePrefix + ".ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED";
		ACTION_PRESENCE_MAP_GEOFENCE_SELECTED = packageNamePrefix + ".ACTION_PRESENCE_MAP_GEOFENCE_SELECTED";
		INTENT_BEACON_LOAD_END = packageNamePrefix + ".intent.BEACON_LOAD_END";
		INTENT_BEACON_LOAD_END_EX = packageNamePrefix + ".intent.BEACON_LOAD_END_EX";
		INTENT_BEACON_ALL_LOAD_END = packageNamePrefix + ".intent.BEACON_ALL_LOAD_END";
		INTENT_CHAOS_LOAD_END = packageNamePrefix + ".intent.CHAOS_LOAD_END";
		INTENT_PARAMETER_LOAD_END = packageNamePrefix + ".intent.PARAMETER_LOAD_END";
		INTENT_MAP_INFO_LOAD_END = packageNamePrefix + ".intent.MAP_INFO_LOAD_END";
		INTENT_MAP_DATA_LOAD_END = packageNamePrefix + ".intent.MAP_DATA_LOAD_END";
		INTENT_BEACON_UPLOAD_END = packageNamePrefix + ".intent.BEACON_UPLOAD_END";
		INTENT_TEST_BEACON_LOAD_END = packageNamePrefix + ".intent.TEST_BEACON_LOAD_END";
		INTENT_TEST_BEACON_UPLOAD_END = packageNamePrefix + ".intent.TEST_BEACON_UPLOAD_END";
		INTENT_NODE_LOAD_END = packageNamePrefix + ".intent.NODE_LOAD_END";
		INTENT_NODE_LOAD_END_EX = packageNamePrefix + ".intent.NODE_LOAD_END_EX";
		INTENT_GEOFENCE_LOAD_END = packageNamePrefix + ".intent.GEOFENCE_LOAD_END";
		INTENT_GEOFENCE_LOAD_END_EX = packageNamePrefix + ".intent.GEOFENCE_LOAD_END_EX";
		INTENT_CHECK_LAST_MODIFIED_NODE_END = packageNamePrefix + ".intent.CHECK_LAST_MODIFIED_NODE_END";
		INTENT_CHECK_LAST_MODIFIED_BEACON_END = packageNamePrefix + ".intent.CHECK_LAST_MODIFIED_BEACON_END";
		INTENT_CHECK_LAST_MODIFIED_CHAOS_END = packageNamePrefix + ".intent.CHECK_LAST_MODIFIED_CHAOS_END";
		INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END = packageNamePrefix + ".intent.CHECK_LAST_MODIFIED_GEOFENCE_END";
		INTENT_CHECK_LAST_MODIFIED_MAP_END = packageNamePrefix + ".intent.CHECK_LAST_MODIFIED_MAP_END";
		INTENT_CHECK_LAST_MODIFIED_ALL_END = packageNamePrefix + ".intent.CHECK_LAST_MODIFIED_ALL_END";
		INTENT_CHECK_SERVER_DATA_MODIFIED_END = packageNamePrefix + ".intent.CHECK_SERVER_DATA_MODIFIED_END";
		INTENT_WELCOME = packageNamePrefix + ".intent.WELCOME";
		INTENT_GOODBYE = packageNamePrefix + ".intent.GOODBYE";
		INTENT_IN = packageNamePrefix + ".intent.IN";
		INTENT_OUT = packageNamePrefix + ".intent.OUT";
		INTENT_ALARMACTIVITY = packageNamePrefix + ".intent.ALARMACTIVITY";
		INTENT_SERVER_DATA_DNLD_END = packageNamePrefix + ".intent.PRESENCE_DATA_DNLD_END";
		INTENT_PRESENCE_DATA_DNLD_END_EX = packageNamePrefix + ".intent.PRESENCE_DATA_DNLD_END_EX";
		// The suffix repeats INTENT_ inside the action, giving
		// a.b.intent.INTENT_ESSENTIAL_DATA_DNLD_END for prefix a.b.
		INTENT_ESSENTIAL_DATA_DNLD_END = packageNamePrefix + ".intent.INTENT_ESSENTIAL_DATA_DNLD_END";
		ACTION_PRESENCE_SDK_ESSENTIAL_READY = packageNamePrefix + ".intent.ACTION_PRESENCE_SDK_ESSENTIAL_READY";
		// Unlike the other actions, this one puts a .v4 segment after the prefix, so prefix a.b
		// gives a.b.v4.ACTION_DIRECTION_CHANGE, and the prefix its default was built with yields a
		// different string from that default.
		ACTION_DIRECTION_CHANGE = packageNamePrefix + ".v4.ACTION_DIRECTION_CHANGE";
		ACTION_AREA_CHANGED = packageNamePrefix + ".ACTION_AREA_CHANGED";
		ACTION_PRESENCE_SDK_READY = packageNamePrefix + ".intent.SDK_READY";
		// Extra keys, the shared key names and the three fixed beacon URLs are not reassigned here
		// and keep their initial values.
		ACTION_PRESENCE_SDK_DESTROYED = packageNamePrefix + ".intent.SDK_DESTROYED";
	}
}
