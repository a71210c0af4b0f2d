/*
 * Turns BLE beacon scan reports into an indoor position, a floor and a presence state (IN, OUT,
 * WELCOME, GOODBYE), and broadcasts each of them to the app. Each scan report reaches bleCallback
 * and then onBeaconScanned. There it votes on the floor through floorRssi, with the change delayed
 * through floorHandler. It then refreshes the rssi-sorted nearBeacons list, averages a position in
 * calcPosition, optionally Kalman-filters and step-limits it, snaps it to the floor graph in
 * broadcastPositionIfNeeded and sends it. Pruning of stale beacons runs on a Timer and on every
 * scan, and it drives the in/out state machine, which is saved in preferences per presence UUID.
 * Graph, beacon, chaos-area and geofence data arrive through server sync and loader threads that
 * report back by broadcast, and per-kind flags keep loads and downloads in order. onCreate binds
 * the BLE and GPS services and registers receivers, and onDestroy releases them.
 */
package com.elravia.beacon.api.v4_3p;

import app.sensors.EventSink;
import app.sensors.SensorConfig;
import app.sensors.SensorHub;
import app.beacon.ScenarioHandler;
import app.params.GeofenceInfoLoader;
import app.params.MotionSensor;
import app.params.ParameterFileLoader;
import app.location.LocationCallback;
import geofence.GeofenceManager;
import navigation.RouteNavigator;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.ble_sdk.beacon.PnTBleService;
import com.elravia.common.AreaInfo;
import com.elravia.common.Edge;
import com.elravia.common.GeofenceData;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.Graph;
import com.elravia.common.IPnTBleSdk;
import com.elravia.common.IPnTLocationGPSService;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.PoiInfo;
import com.elravia.common.Pos;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.chaosNodeInfo;
import com.elravia.common.coupon_config;
import com.elravia.common.debug;
import com.elravia.common.naviDirectionInfo;
import com.elravia.common.presence_config;
import com.elravia.coupon_sdk.v4_3p.BleAdService;
import com.elravia.gps.v4_3p.LocationGPSService;
import com.elravia.presence.sync.BeaconInfoLoader;
import com.elravia.presence.sync.ChaosInfoLoader;
import com.elravia.presence.sync.GraphInfoLoader;
import com.elravia.presence.sync.PnTPresenceUtils;
import com.elravia.presence.sync.PresenceServerSync;
import com.elravia.util.v4_3p.KalmanTracker;
import com.elravia.util.v4_3p.SdkPreferences;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import sdk.pnt.com.pntsdk_core.R;

public class PnTPresenceMonService extends Service {
	/**
	 * Last computed, unsnapped position. (0,0) means "no fix yet": onBeaconScanned then takes the
	 * next computed position in full instead of step-limiting it. resetPositionState and
	 * addBeaconLocation create it when null and zero it.
	 */
	public static Pos currentPos;
	/**
	 * Set from the first argument of each bleCallback.onComplete report, which is also passed on
	 * as the direction text to broadcastDirection.
	 */
	public static String lastDeviceId;
	/**
	 * Application context stored in onCreate. The static broadcastDirection sends through it, so
	 * onCreate must have run before any direction report arrives.
	 */
	private static Context appContext;
	/**
	 * Remote interface of the bound BLE service. It is set in bleConnection.onServiceConnected and
	 * set to null on disconnect. Methods that call it without a null check (queryBleCount,
	 * getSigMaxValue, getSigMinValue, runSignalManagerRaw, stopSignalManagerRaw,
	 * getConnectionCount, stopAllSignalManagerValue) need the service bound.
	 */
	public static IPnTBleSdk bleSdk;
	/**
	 * This application's package name, set in onCreate. The static runBeaconManagers and
	 * stopBeaconScan use it as the caller identity toward the BLE service.
	 */
	public static String packageName;

	/**
	 * Beacons placed on the current floor, keyed by uppercase uuid_major_minor. onBeaconScanned
	 * only positions with beacons found here. changeFloorBeacon2, addBeaconLocation,
	 * setLocationByPos and loadBeaconsFromDb fill it.
	 */
	public static ConcurrentHashMap<String, PresenceBeacon> presenceBeacons = new ConcurrentHashMap<String, PresenceBeacon>();
	/**
	 * Every known beacon on every floor, with the floor kept as the raw server value.
	 * changeFloorBeacon2 copies the entries whose floor equals FLOOR_BASE plus the wanted floor
	 * into presenceBeacons.
	 */
	public static ConcurrentHashMap<String, BeaconEntry> beaconEntries = new ConcurrentHashMap<String, BeaconEntry>();
	/**
	 * Chaos areas of all floors, keyed by id. changeFloorChaosNodes2 copies the current floor's
	 * entries into floorChaosNodes, which is what checkChaosNode2 tests.
	 */
	public static ConcurrentHashMap<String, chaosNodeInfo> chaosNodes = new ConcurrentHashMap<String, chaosNodeInfo>();
	public static ConcurrentHashMap<String, chaosNodeInfo> floorChaosNodes = new ConcurrentHashMap<String, chaosNodeInfo>();

	/**
	 * Result of the latest checkChaosNode2 call. broadcastDirection uses it to choose between the
	 * gyro degree and the direction degree.
	 */
	private static ChaosState chaosState = ChaosState.CHAOS_FAR;
	/**
	 * Set through setDirectionBroadcast with selector 1. Either this or floorBroadcastEnabled
	 * makes broadcastDirection send its intent.
	 */
	private static boolean directionBroadcastEnabled = false;
	/**
	 * Last direction text and degree stored by broadcastDirection. getDirectionText and
	 * getDegreeValue return them.
	 */
	private static String direction = "N";
	private static float degree = 0.0F;

	private static float gyroDegree = 0.0F;
	private static boolean gyroReady = false;
	private static int gyroCount = 0;
	private static float gyroX = 0.0F;
	private static float gyroY = 0.0F;
	private static boolean gyroInit = false;
	private static int magCount = 0;
	private static int magLimit = 0;
	private static float magX = 0.0F;
	private static float magY = 0.0F;
	private static float magZ = 0.0F;
	private static boolean magOk = false;
	private static float gyroZ = 0.0F;
	private static int orientCount = 0;
	private static boolean orientReady = false;

	/**
	 * Preference store for the in/out state machine. Its keys end with presenceUuid, so each site
	 * keeps its own WELCOME, GOODBYE and IN/OUT history.
	 */
	SdkPreferences prefs;
	/**
	 * Kalman-filtered coordinates, filled only when ENABLE_KALMAN_FILTER is 2 and more than 150
	 * updates have run. broadcastPresence attaches them as secondary extras and they stay 0 during
	 * warm-up.
	 */
	private double filteredX;
	/**
	 * Latest GPS fix from gpsListener, forwarded as a position broadcast while the user is not
	 * inside.
	 */
	private double gpsLatitude;
	private double filteredY;
	private double gpsLongitude;
	/**
	 * Last position sent by broadcastPresence. The chaos check runs only when a new position
	 * differs from it by at least 0.000005 in x or y.
	 */
	double lastBroadcastX;
	private BluetoothAdapter bluetoothAdapter;
	double lastBroadcastY;
	private Graph graph;
	/**
	 * Created only when the device lacks BLE LE support, in place of binding the BLE service.
	 */
	private SensorHub fallbackScanner;
	/**
	 * Motion sensor whose listener marks movement. onCreate starts it and onDestroy stops it.
	 */
	private MotionSensor sensorMonitor;
	/**
	 * Route and navigation state, created in onCreate. Most navigation getters call it without a
	 * null check, so they need onCreate to have run.
	 */
	private RouteNavigator navigationData;
	/**
	 * Time of the last HeartBeats call. The scan callback sends the next one only after more than
	 * 10 s and only when allowedApps is not empty.
	 */
	private long lastHeartBeatTime;

	private final int scanLimit = 5;
	protected boolean bleReceiverRegistered = false;
	/**
	 * Largest change per axis allowed in one position update. onBeaconScanned recomputes it from
	 * movingSpeed before each step-limited update, and 0 means no cap.
	 */
	private double positionStep = 0.000001;
	/**
	 * Reset to 0 on motion, on a step-limited update and when a beacon is placed. It selects the
	 * cap in the movingSpeed of 6 or more case.
	 */
	private int stationaryCount = 0;
	private long lastMoveTime = 0;
	/**
	 * Add-beacon mode state: the strongest raw rssi seen, its id and the time. Starting at -400
	 * lets the first scan win. Nothing here lowers it again, so a later beacon must beat the best
	 * value seen so far.
	 */
	private int strongestRssi = -400;
	private String strongestId = null;
	private long strongestTime = 0;
	private String pendingId = null;
	/**
	 * Time of the last position broadcast. Broadcasts closer together than
	 * presence_config.BROADCAST_TERM are skipped.
	 */
	private long lastBroadcastTime = 0;
	/**
	 * Graph node last broadcast, or -1 for none. findNearestNodeId walks the graph outward from
	 * this node.
	 */
	private int lastNodeId = -1;
	private final float rssiSmoothing = 3.0F;
	private final int changeLimit = 6;
	/**
	 * Consecutive scans that agree on the same candidate floor, which differs from currentFloor.
	 * At 6 a floor change is attempted.
	 */
	private int floorChangeCount = 0;

	/**
	 * 43200000 ms is 12 h, the least time between two WELCOME events. goodbyeTerm has the same
	 * value for GOODBYE.
	 */
	private int welcomeTerm = 43200000;
	private int goodbyeTerm = 43200000;
	/**
	 * 7200000 ms is 2 h, the least time after a WELCOME before a GOODBYE may follow. inOutTimeout
	 * is 1 h: a restored state older than that falls back to NO_INOUT.
	 */
	private int welcomeByeStayTerm = 7200000;
	private int inOutTimeout = 3600000;
	/**
	 * inTerm (5 s) and outTerm (60 s) are the least times since the last in/out change before an
	 * IN or an OUT may fire.
	 */
	private int inTerm = 5000;
	private int outTerm = 60000;
	/**
	 * checkInOut goes IN with at least inBeaconNum near beacons and OUT with at most outBeaconNum.
	 * With the defaults 1 and 0, any beacon means in and none means out.
	 */
	private int inBeaconNum = 1;
	private int outBeaconNum = 0;
	private int inOutState = presence_config.NO_INOUT;
	private long lastWelcomeTime = 0;
	private long lastGoodbyeTime = 0;
	private long lastInOutTime = 0;
	private boolean welByeSuspended = false;

	/**
	 * Count of switch-on requests. switchOffSignal lowers it and turns scanning off once it
	 * reaches 0 or below.
	 */
	private int switchRefCount = 0;
	private int scanIntervalMs = SensorConfig.scanIntervalMs;
	private int shortIntervalMs = SensorConfig.shortIntervalMs;
	private long lastServerSendTime = 0;
	/**
	 * Width of the "approaching" band outside each chaos radius, in the same unit as calcDistance2
	 * and the radius.
	 */
	private int chaosMargin = 5;

	private boolean mNaviModeFlag = false;
	/**
	 * Toggled by scanActionReceiver. It gates heartbeats and decides whether the foreground
	 * notification is shown.
	 */
	private boolean scanning = false;
	private boolean serverOn = false;
	/**
	 * Master switch. onBeaconScanned drops every report while it is false.
	 */
	private boolean switchOn = true;
	/**
	 * When true, in/out codes and navigation events are also sent to the server tracking calls.
	 */
	private boolean trackingFenceContentOn = false;
	/**
	 * Server sync helper, created in onCreate or startServer and set to null by
	 * doNotUseServerValue. Each server-bound helper checks it for null first.
	 */
	private PresenceServerSync presenceServer = null;
	/**
	 * Set by setGpsEnabled. Without it no beacon position is broadcast, and lastNodeId and
	 * lastBroadcastTime stop advancing.
	 */
	private boolean locationBroadcastEnabled = false;
	/**
	 * Set through setDirectionBroadcast with selector 2. It enables heading-from-movement
	 * broadcasts and direction broadcasts.
	 */
	private static boolean floorBroadcastEnabled = false;
	/**
	 * Last position after snapping to a graph node, or the raw position without a graph.
	 * getCurrentPos returns this one, not currentPos.
	 */
	private Pos nodePos = null;

	/**
	 * -10 stands for "unknown floor". currentFloor is the active floor, settingFloor the floor
	 * used for loads and server reports, and pendingFloor a change waiting in floorHandler.
	 */
	private int currentFloor = -10;
	private int settingFloor = -10;
	private int pendingFloor = -10;

	private ArrayList<Pos> positionHistory = null;
	/**
	 * Anchor for heading-from-movement. (0,0) means none, so the first position only sets the
	 * anchor.
	 */
	private Pos prevPos = new Pos();
	private Pos lastPos = new Pos();
	/**
	 * Per-floor graphs given to setGraphs2. changeFloorGraph2 picks the current floor's graph from
	 * it.
	 */
	private HashMap<Integer, Graph> floorGraphs = null;
	/**
	 * UUID of the current site. Beacon ids carrying another UUID are left out of floor voting, and
	 * the value also ends the preference keys.
	 */
	private String presenceUuid = null;
	private Pos lastRawPos = null;
	/**
	 * True while nearBeacons is empty. The geofence heartbeat timer is stopped and restarted only
	 * when this state changes.
	 */
	private boolean noBeaconState = false;

	/**
	 * Message code for delayed floor changes. MessageHandler tests the literal 1000, so both must
	 * stay equal.
	 */
	private final int floorChangeMessage = 1000;
	/**
	 * Delay before a detected floor takes effect. A different detection within this window cancels
	 * it.
	 */
	private int floorChangeDelayMs = 2000;
	/**
	 * Handler(Callback) uses the looper of the thread that builds the service, so delayed floor
	 * changes run on that thread.
	 */
	Handler floorHandler = new Handler(new MessageHandler());

	/**
	 * Last known server modification time per data kind. Receivers compare it with the server
	 * value, and saveModDate writes it to the "pref" file under a key ending in presenceFileKey.
	 */
	private long nodeModDate = 0;
	private long beaconModDate = 0;
	private long chaosModDate = 0;
	private long geofenceModDate = 0;

	/**
	 * Prefix for cached file names (<key>_route_info.txt and the like) and for the stored
	 * modification-time keys.
	 */
	private String presenceFileKey = "";
	private boolean locationInfoValue = false;

	// NodeInfo (graph map) state
	private boolean nodeInfoDownloading = false;
	/**
	 * The same flag protocol applies to all four data kinds. "Loading" means a loader thread is
	 * parsing. "Downloading" means a server download is in flight, and its load-end only clears
	 * flags. "Waiting" means a download was asked for while loading and starts when the load ends.
	 * "Prepared" means a load returned result 100. "ServerChecked" means a modification-time reply
	 * was already handled since the last start or UUID change.
	 */
	private boolean nodeInfoLoading = false;
	private boolean nodeWaitingDownload = false;
	private boolean nodeInfoPrepared = false;
	private boolean nodeServerChecked = false;

	// BeaconInfo state
	private boolean beaconInfoDownloading = false;
	private boolean beaconInfoLoading = false;
	private boolean beaconWaitingDownload = false;
	private boolean beaconInfoPrepared = false;
	private boolean beaconServerChecked = false;

	// ChaosInfo state
	private boolean chaosInfoDownloading = false;
	private boolean chaosInfoLoading = false;
	private boolean chaosWaitingDownload = false;
	private boolean chaosInfoPrepared = false;
	private boolean chaosServerChecked = false;

	// Geofence state
	private boolean mGeofenceInfoDownloading = false;
	private boolean mGeofenceInfoLoading = false;
	private boolean mGeofenceWaitingDownload = false;
	private boolean mGeofenceInfoPrepared = false;
	private boolean mGeofenceServerChecked = false;

	/**
	 * When true and no route is active, raw positions are broadcast instead of graph node
	 * positions. sendLocationToServer also skips the node lookup.
	 */
	private boolean useRawGps = false;
	private Pos startPos = null;
	private long lastStepTime = 0;
	/**
	 * Packages that called switchOn or switchOff. Scan on/off broadcasts are honoured only for
	 * these packages, and heartbeats are sent on their behalf.
	 */
	private ArrayList<String> allowedApps = new ArrayList<String>();
	/**
	 * When true, scans only track the strongest beacon so it can be placed with setLocationByPos,
	 * and floor voting is skipped.
	 */
	private boolean addBeaconMode = false;
	private boolean testMode = false;

	/**
	 * A beacon at least this far from currentPos is left out of the average. The strongest beacon
	 * is dropped when it is at least twice this far while the second is within it.
	 */
	private double excludeMeter = 5.0;
	private double excludeMeterCopy = 10.0;
	private double defaultScale = 1.0;
	private boolean filterReady = false;
	/**
	 * Up to beaconCountForCalc + 2 beacons, sorted by descending rssi. Changes and reads in the
	 * scan path run under synchronized(this).
	 */
	private List<PresenceBeacon> nearBeacons = new ArrayList<PresenceBeacon>();
	/**
	 * Per-beacon points used by the last calcPosition. getSelectedPosList copies them out.
	 */
	private List<Pos> calcPositions = new ArrayList<Pos>();
	/**
	 * When false, scan reports are dropped before onBeaconScanned.
	 */
	private boolean gmMode = true;
	private boolean vbMode = false;

	public boolean isPendingStart = false;

	// Used both as the rssi window of the position calculation and as the "sole rssi" setting
	private int rssiWindow = 10;
	/**
	 * Chooses the per-update step cap in onBeaconScanned. 0 means no cap.
	 */
	private int movingSpeed = 0;
	private final int calcLimit = 2;
	/**
	 * Largest number of points averaged into one position. nearBeacons keeps two more than this.
	 */
	private int beaconCountForCalc = 3;
	/**
	 * Least movement between heading-from-movement broadcasts.
	 */
	private double directionMeter = 5.0;
	private double directionMeterCopy = 5.0;
	/**
	 * Counts consecutive low-motion reports. It stops at noMoveLimit + 1 (21), and rotateMap
	 * resets it.
	 */
	private int noMoveCount = 0;
	private final int noMoveLimit = 20;

	/**
	 * Timer that runs removeOldTask. scheduleSuspended and the semaphore pair stopSignalTimer with
	 * the next startSignalTimer.
	 */
	private Timer scheduleTimer = null;
	private boolean scheduleStarted = false;
	private boolean scheduleSuspended = false;
	private Semaphore scheduleSemaphore = new Semaphore(0);

	/**
	 * Largest distance from the nearest route point for the position to be drawn onto the route.
	 * Farther away, the position counts as out of path.
	 */
	private int naviDistanceLimit = 12;

	/**
	 * Filter and update count. The filtered value is used only after more than 150 updates, so
	 * early noisy fixes pass through unfiltered.
	 */
	private KalmanTracker kalmanFilter = new KalmanTracker();
	private int kalmanCount = 0;

	/**
	 * While true, scan reports are dropped right after the battery log. setBlockingMode and
	 * setUnblockingMode toggle it.
	 */
	private boolean blockingMode = false;

	/**
	 * Periodic pruning pass. It is skipped while the welcome/goodbye logic is suspended.
	 */
	TimerTask removeOldTask = new TimerTask() {
		@Override
		public void run() {
			if(welByeSuspended) return;
			removeOldSignals();
		}
	};

	private Handler uiHandler = new Handler();
	/**
	 * Broadcasts SETUP_DONE once. It is posted 3 s after onCreate when BLE LE is missing, because
	 * no BLE connection will send it.
	 */
	private Runnable setupDoneRunnable = new Runnable() {
		@Override
		public void run() {
			sendSetupDone();
			uiHandler.removeCallbacks(setupDoneRunnable);
		}
	};

	/**
	 * Scan callback. onComplete carries direction data as (text, gyro degree, direction degree).
	 * onFailure carries a scan report: uuid, major, minor, rssi and average rssi as strings, then
	 * distance, three unread ints, a motion value and a battery level.
	 */
	private EventSink bleCallback = new EventSink() {
		@Override
		public void onComplete(Object... args) {
			lastDeviceId = (String) args[0];
			broadcastDirection(lastDeviceId, ((Float) args[1]).floatValue(), ((Float) args[2]).floatValue());
		}

		@Override
		public void onFailure(Object... args) {
			String strUuid = (String) args[0];
			String strMajor = (String) args[1];
			String strMinor = (String) args[2];
			String strRssi = (String) args[3];
			String strAvrRssi = (String) args[4];
			String strBattVolt = (String) args[5];
			String strTemp = (String) args[6];
			String strNumConn = (String) args[7];
			Double distance = (Double) args[8];
			((Integer) args[9]).intValue();
			((Integer) args[10]).intValue();
			((Integer) args[11]).intValue();

			// The motion value divided by 3 marks the device still when below 1.0. For example 2.4
			// gives 0.8, which raises noMoveCount.
			float av = (Float) args[12] / 3.0F;

			int batLevel = (Integer) args[13];
			if(debug.DEBUG_BATT) Log.i("PnTPresenceServiceMon", "BATTERY:batt_level="+batLevel);

			if(blockingMode) return;

			if(av < 1.0F) {
				if(noMoveCount > noMoveLimit) {
					if(debug.DEBUG_SENSOR) Log.w("SENSOR", "sensor_value="+av);
					if(debug.DEBUG_SENSOR) Log.w("SENSOR", "Set DIRECTION_METER="+getDirectionMeterValue());
				} else {
					noMoveCount++;
				}
				if(debug.DEBUG_SENSOR) Log.w("SENSOR", "mNoMoveCount="+noMoveCount);
			} else {
				if(debug.DEBUG_SENSOR) Log.i("SENSOR", "sensor_value="+av);
				if(debug.DEBUG_SENSOR) Log.i("SENSOR", "Set DIRECTION_METER="+getDirectionMeterValue());

				noMoveCount = 0;
				if(debug.DEBUG_SENSOR) Log.i("SENSOR", "mNoMoveCount="+noMoveCount);
			}

			// Heartbeats are sent from here only while bound, switched on and scanning.
			if(bleSdk!=null && switchOn && scanning) {
				long lnow = new Date().getTime();
				try {
					if( (lnow - lastHeartBeatTime) > 10000L && allowedApps.size() > 0 ) {
						bleSdk.HeartBeats(allowedApps);
						lastHeartBeatTime = lnow;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			String strKey = null;

			// Both branches build the same uuid_major_minor key, which must match the
			// presenceBeacons keys for positioning to use the report.
			if(serverOn) {
				if(!gmMode) return;
				strKey = String.format("%s_%s_%s", strUuid, strMajor, strMinor);
			} else {
				if(!gmMode) return;
				strKey = String.format("%s_%s_%s", strUuid, strMajor, strMinor);
			}

			// The average rssi drives positioning and the raw rssi drives floor and
			// strongest-beacon detection.
			onBeaconScanned(strKey, Integer.parseInt(strAvrRssi), Integer.parseInt(strRssi));
		}
	};

	MotionSensor.OnMotionListener sensorCallback = new MotionSensor.OnMotionListener() {
		@Override
		public void onDelta(float deltaX, float deltaY, float deltaZ) {
			// Any nonzero delta counts as movement. It stamps lastMoveTime and resets
			// stationaryCount.
			if(deltaX != 0.0F || deltaY != 0.0F || deltaZ != 0.0F) {
				lastMoveTime = PnTPresenceUtils.nowMillis();
				stationaryCount = 0;
			}
		}
	};

	private final IBinder localBinder = new LocalBinder();

	/**
	 * AIDL implementation returned by onBind. Each method forwards to a service method. Remote
	 * callers reach it on binder threads, so these calls can run alongside the main-thread
	 * receivers and the floor handler.
	 */
	private final IPnTPresenceMonService.Stub serviceStub = new IPnTPresenceMonService.Stub() {

		@Override
		public int AddScan(String strID) {
			return addScanId(strID);
		}

		@Override
		public void ClearAllBeacons() {
			clearAllBeacons();
		}

		@Override
		public String GetNearestBeacon() {
			return getStrongestId();
		}

		@Override
		public int GetSleepDuration() {
			return getSleepDuration();
		}

		@Override
		public void HeartBeat(String packageName) {
			try {
				sendHeartBeat(packageName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int RemoveScan(String strID) {
			return removeScanId(strID);
		}

		@Override
		public void RemoveScanAll() {
			removeAllScans();
		}

		@Override
		public String ResetLocation() {
			return resetLocationId();
		}

		@Override
		public int ResumeScanList() {
			return resumeScanListValue();
		}

		@Override
		public int RunSignalManager(String packageName, String uuid, String major, String minor) {
			try {
				return runSignalManagerRaw(packageName, uuid, major, minor);
			} catch (RemoteException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public void SetSleepDuration(int value) {
			setSleepDurationValue(value);
		}

		@Override
		public int StopSignalManager(String packageName, String uuid, String major, String minor) {
			try {
				return stopSignalManagerRaw(packageName, uuid, major, minor);
			} catch (RemoteException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public int SuspendScanList() {
			return suspendScanListValue();
		}

		@Override
		public void UploadBattLevel() {
			uploadBatteryLevel();
		}

		@Override
		public HashMap<Integer, Node> getNode() {
			return getNodeMap();
		}

		@Override
		public HashMap<Integer, ArrayList<PathInfo>> getPassPath(int index) {
			return getPassPathMap(index);
		}

		@Override
		public String addLocation(String id, double lat, double lng) {
			return addBeaconLocation(id, lat, lng, 0);
		}

		@Override
		public HashMap<Integer, ArrayList<PathInfo>> getVertexInfo() {
			return getVertexPathInfo();
		}

		@Override
		public HashMap<Integer, ArrayList<PathInfo>> getRemainPath(int index) {
			return getRemainPathMap(index);
		}

		@Override
		public void broadcastReceive(boolean isUse) {
			registerBleReceiver(isUse);
		}

		@Override
		public double calcDistance(double fLat, double fLng, double tLat, double tLng) {
			return calcDistance2(fLat, fLng, tLat, tLng);
		}

		@Override
		public String calculateNaviPath(String sPoiId, List<String> eList, int todoValue, boolean bStart) {
			return calculateNaviPathString(sPoiId, eList, todoValue, bStart);
		}

		@Override
		public int checkArriveDestination(int nodeId) {
			return checkArriveAt(nodeId);
		}

		@Override
		public boolean checkOutOfPath(int nodeId) {
			return checkOutOfPathValue(nodeId);
		}

		@Override
		public void checkServerDataModified(String key, String value) {
			sendLoadEvent(key, value);
		}

		@Override
		public void checkServerLastModified(int key, String value) {
			sendFloorEvent(key, value);
		}

		@Override
		public void clearGraph() {
			clearGraphValue();
		}

		@Override
		public void clearPresenceMap() {
			clearPresenceMapValue();
		}

		@Override
		public void clearShortestPath() {
			clearShortestPathValue();
		}

		@Override
		public void clearVariablesForPlaceChange() {
			clearNavigationData();
		}

		@Override
		public void directionBroadcastReceive(int key, boolean value) {
			setDirectionBroadcast(key, value);
		}

		@Override
		public void doNotUseServer() {
			doNotUseServerValue();
		}

		@Override
		public void downloadMapInfo(String mapUuid) {
			downloadMapInfoRequest(mapUuid);
		}

		@Override
		public void endInOut() {
			resetInOutState();
		}

		@Override
		public void geofenceBroadcastReceive(boolean isUse) {
			setGeofenceEnabled(isUse);
		}

		@Override
		public String getAreaInformation() {
			return buildAreaInformation();
		}

		@Override
		public int getArrivalMeter() {
			// The arrival distance is a global in presence_config, shared by everything that reads
			// it. setArrivalMeter changes it for all of them.
			return presence_config.SHORTEST_PATH_THRESHOLD_VALUE;
		}

		@Override
		public int getBeaconsDB() {
			return getBeaconsDbCount();
		}

		@Override
		public void getBeaconsInfo() {
			requestNodeInfo();
		}

		@Override
		public int getBleCount() {
			return queryBleCount();
		}

		@Override
		public Map getChaosNodes() {
			return getChaosNodeMap();
		}

		@Override
		public AreaInfo getCurrentAreaInfo() {
			return currentArea;
		}

		@Override
		public String getCurrentAreaName() {
			return readCurrentAreaName();
		}

		@Override
		public double getCurrentDegree() {
			return getDegreeValue();
		}

		@Override
		public String getCurrentDestination() {
			return getDestinationName();
		}

		@Override
		public String getCurrentDirection() {
			return getDirectionText();
		}

		@Override
		public int getCurrentFloor() {
			return currentFloor;
		}

		@Override
		public GeofenceData getCurrentFloorGeofenceData() {
			if(getGeofenceManager() != null ) {
				return getGeofenceManager().getGeofenceData();
			}
			return null;
		}

		@Override
		public GeofenceInfo getCurrentGeofenceInfo() {
			if(getGeofenceManager() != null ) {
				return getGeofenceManager().getCurrentGeofenceInfo();
			}
			return null;
		}

		@Override
		public Pos getCurrentLocation() {
			return getCurrentPos();
		}

		@Override
		public int getCurrentPresenceFloor() {
			return getPresenceFloor();
		}

		@Override
		public float getDegree(double fLat, double fLng, double tLat, double tLng) {
			return calcDegree(fLat, fLng, tLat, tLng);
		}

		@Override
		public Node getDestinationNodeInfo() {
			return getDestinationNode();
		}

		@Override
		public List<String> getDestionation() {
			return getDestinationList();
		}

		@Override
		public double getDirectionMeter() {
			return getDirectionMeterValue();
		}

		@Override
		public Map getDistanceForFacility() {
			return getDistanceForFacilityMap();
		}

		@Override
		public double getExcludeMeter() {
			return getExcludeMeterValue();
		}

		@Override
		public String getFloorOrder() {
			return getFloorOrderText();
		}

		@Override
		public int getGoodbyeTerm() {
			return getGoodbyeTermValue();
		}

		@Override
		public Graph getGraph() {
			return getGraph2();
		}

		@Override
		public int getInBeaconNum() {
			return getInBeaconCount();
		}

		@Override
		public int getInOut() {
			return inOutState;
		}

		@Override
		public int getInTerm() {
			return getInTermValue();
		}

		@Override
		public boolean getIsScanning() {
			return isScanningState();
		}

		@Override
		public boolean getIsServerOn() {
			return isServerOn();
		}

		@Override
		public boolean getIsSwitchOn() {
			return isSwitchOnState();
		}

		@Override
		public boolean getIsTestMode() {
			return isTestModeState();
		}

		@Override
		public String getLocationInfo() {
			return getLocationInfoText();
		}

		@Override
		public int getMovingSpeed() {
			return getMovingSpeedValue();
		}

		@Override
		public naviDirectionInfo getNaviPositionInfo(int index) {
			return getNaviPositionInfoValue(index);
		}

		@Override
		public GeofenceInfo getNearestGeofenceInfoWithoutContaining() {
			if(getGeofenceManager() != null ) {
				return getGeofenceManager().getNearestGeofenceInfo();
			}
			return null;
		}

		@Override
		public naviDirectionInfo getNextDirec(int value) {
			return getNextDirecValue(value);
		}

		@Override
		public boolean getNodeInfoPrepared() {
			return false;
		}

		@Override
		public int getNumConnection() {
			try {
				return getConnectionCount();
			} catch (RemoteException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public int getNumOfBeaconForCalculation() {
			return getNumOfBeaconForCalc();
		}

		@Override
		public String getOrientation(double fLat, double fLng, double tLat, double tLng) {
			return getOrientationText(fLat, fLng, tLat, tLng);
		}

		@Override
		public int getOutBeaconNum() {
			return getOutBeaconCount();
		}

		@Override
		public int getOutTerm() {
			return getOutTermValue();
		}

		@Override
		public List<PathInfo> getPathInfoOnCurrentFloor() {
			return getNaviPathOnFloor();
		}

		@Override
		public List<PoiInfo> getPoiInfos() {
			return getPoiList();
		}

		@Override
		public Map<String, PresenceBeacon> getPresenceMap() {
			return getPresenceMapValue();
		}

		@Override
		public String getPresenceUUID() {
			return getPresenceUuidValue();
		}

		@Override
		public List<Pos> getSelectedList() {
			return getSelectedPosList();
		}

		@Override
		public double getSigMax() {
			return getSigMaxValue();
		}

		@Override
		public int getSigMaxNum() {
			return getSigMaxNumValue();
		}

		@Override
		public double getSigMin() {
			return getSigMinValue();
		}

		@Override
		public int getSoleRssi() {
			return getSoleRssiValue();
		}

		@Override
		public Node getStartNodeInfo() {
			return getStartNodeInfoValue();
		}

		@Override
		public Node getTargetNodeWithPoiId(String poiId) {
			return getTargetNodeById(poiId);
		}

		@Override
		public void getTestBeaconsInfo() {
			getTestBeaconsInfoValue();
		}

		@Override
		public Map getTotalNaviPath() {
			return getTotalNaviPathMap();
		}

		@Override
		public double getTotalNaviPathDistance() {
			return getNaviPathLength();
		}

		@Override
		public String getUserDestinationPOI() {
			return getParkingNodeName();
		}

		@Override
		public int getWelcomeByeStayTerm() {
			return getWelcomeByeStayDuration();
		}

		@Override
		public int getWelcomeTerm() {
			return getWelcomeDuration();
		}

		@Override
		public void initPreviousPos() {
			resetPosition();
		}

		@Override
		public void initialize() {
			resetPositionState();
		}

		@Override
		public boolean isAddBeaconMode() {
			return isAddBeaconModeOn();
		}

		@Override
		public boolean isBLEServiceConnected() {
			return isBleServiceBound();
		}

		@Override
		public boolean isBleEnabled() throws RemoteException {
			return isBleEnabledCheck();
		}

		@Override
		public boolean isBleEquipped() throws RemoteException {
			return isBleEquippedCheck();
		}

		@Override
		public boolean isCrossroadNode(int nodeId) {
			return isCrossroadNodeValue(nodeId);
		}

		@Override
		public boolean isNaviMode() {
			return isNaviModeOn();
		}

		@Override
		public boolean isThereBeacon() {
			return hasStrongestBeacon();
		}

		@Override
		public void loadAllBeacons(String fileName) {
			loadAllBeaconsFile(fileName);
		}

		@Override
		public void loadBeaconInfoFromFile(String content, boolean isFile) {
			loadBeaconInfo(PnTPresenceMonService.this, content, isFile);
		}

		@Override
		public void loadChaosInfoFromFile(String content, boolean isFile) {
			loadChaosInfo(PnTPresenceMonService.this, content, isFile);
		}

		@Override
		public void loadGeofenceInfo(String fileName) {
			// A null file name asks the server for fresh geofence data instead of loading a file.
			if(fileName == null) {
				requestGeofenceRefresh();
			} else {
				loadGeofenceRequest(fileName);
			}
		}

		@Override
		public void loadGeofenceInfoFromFile(String content, boolean isFile) {
			loadGeofenceInfo2(PnTPresenceMonService.this, content, isFile);
		}

		@Override
		public void loadGraphInfoFromFile(String content, boolean isFile) {
			loadNodeInfo2(PnTPresenceMonService.this, content, isFile);
		}

		@Override
		public void loadNodeInfo(String fileName) {
			loadNodeInfoRequest(fileName);
		}

		@Override
		public void loadParameterInfoFromFile(String content, boolean isFile) {
			loadParameterInfo(PnTPresenceMonService.this, content, isFile);
		}

		@Override
		public void locationBroadcastReceive(boolean isUse) {
			setGpsEnabled(isUse);
		}

		@Override
		public void processMapGeofenceClicked(double fLng, double tLng) {
			if(getGeofenceManager() != null ) {
				getGeofenceManager().onGeofenceClicked(new Pos(fLng, tLng));
			}
		}

		@Override
		public void removeLocation(String id) {
			removeBeaconLocation(id);
		}

		@Override
		public void resetFusedGyrosensor() {
			resetGyroSensor();
		}

		@Override
		public void resetSeatAlarmInGeofence() {
			getGeofenceManager();
		}

		@Override
		public void resetWelByeInOut() {
			resetWelByeInOutState();
		}

		@Override
		public void resumeInOut() {
			resumeWelByeInOutState();
		}

		// Resets the no-motion counter.
		@Override
		public void rotateMap() {
			noMoveCount = 0;
			Log.w("SENSOR", "Reset mNoMoveCount.");
		}

		@Override
		public void setAbnormalMagneticStrength(int fInt, int tInt) {
			setSensorLimits(fInt, tInt);
		}

		@Override
		public void setAddBeaconMode(boolean on) {
			setAddBeaconFlag(on);
		}

		@Override
		public void setArrivalMeter(int meter) {
			presence_config.SHORTEST_PATH_THRESHOLD_VALUE = meter;
		}

		@Override
		public void setBleCount(int count) {
			setBleCountValue(count);
		}

		@Override
		public void setBlockingMode() {
			blockingMode = true;
		}

		@Override
		public void setBroadcastTerm(int time) {
			// Changes the global broadcast throttle used by every position broadcast.
			presence_config.BROADCAST_TERM = time;
		}

		@Override
		public void setCouponNotiTerm(int time) {
			setCouponNotiTermValue(time);
		}

		@Override
		public void setCurrentFloor(int floor) {
			setCurrentFloorValue(floor);
		}

		@Override
		public void setDirectionMeter(double meter) {
			setDirectionMeterValue(meter);
		}

		@Override
		public void setDistinguishEsUpNDown(boolean on) {
			setNavigationMode(on);
		}

		@Override
		public void setExcludeMeter(double meter) {
			setExcludeMeterValue(meter);
		}

		@Override
		public void setGMMode(boolean on) {
			setGmModeValue(on);
		}

		@Override
		public void setGoodbyeTerm(int time) {
			setGoodbyeTermValue(time);
		}

		@Override
		public void setGraphs(Map floorGraphs, Graph graph) {
			setGraphs2((HashMap) floorGraphs, graph);
		}

		@Override
		public void setInBeaconNum(int num) {
			setInBeaconNum2(num);
		}

		@Override
		public void setInOut(int value) {
			inOutState = value;
			// Setting any state other than NO_INOUT stamps the change time. inTerm and outTerm
			// then count from now, so no opposite transition fires right away.
			if( value != presence_config.NO_INOUT ) {
				lastInOutTime = new Date().getTime();
			}
		}

		@Override
		public void setInTerm(int time) {
			setInTerm2(time);
		}

		@Override
		public void setIsSwitchOn(boolean on) {
			setSwitchOn(on);
		}

		@Override
		public void setIsTestMode(boolean on) {
			setTestModeFlag(on);
		}

		@Override
		public String setLocation(double fLat, double fLng) {
			return setLocationByPos(fLat, fLng);
		}

		@Override
		public void setLocationInfo(String key, boolean on) {
			setLocationInfoValue(key, on);
		}

		@Override
		public void setLotactionDegreeType(int value) {
			setLocationDegreeType(value);
		}

		@Override
		public void setMovingSpeed(int spd) {
			setMovingSpeedValue(spd);
		}

		@Override
		public void setNumOfBeaconForCalculation(int num) {
			setNumOfBeaconCalc(num);
		}

		@Override
		public void setOutBeaconNum(int num) {
			setOutBeaconNum2(num);
		}

		@Override
		public void setOutTerm(int time) {
			setOutTermValue(time);
		}

		@Override
		public void setParkingNotiTerm(int value) {
			applyParkingNotiTerm(value);
		}

		@Override
		public void setPresenceUUID(String uuid) {
			setPresenceUuid(uuid);
		}

		@Override
		public boolean setSeatAlarmInGeofence(String mac, String couponURL, int triggerCount, long cycleTime) {
			getGeofenceManager();
			return false;
		}

		@Override
		public void setSigMax(double val) {
			setSigMaxValue(val);
		}

		@Override
		public void setSigMaxNum(int val) {
			setSigMaxNumValue(val);
		}

		@Override
		public void setSigMin(double val) {
			setSigMinValue(val);
		}

		@Override
		public void setSoleRssi(int val) {
			setSoleRssiValue(val);
		}

		@Override
		public void setTrackingFenceContentOn(boolean on) {
			setTrackingFenceFlag(on);
		}

		@Override
		public void setUnblockingMode() {
			blockingMode = false;
		}

		@Override
		public void setUploadLocationToServer(boolean on) {
			setUploadLocationFlag(on);
		}

		@Override
		public void setVBMode(boolean on) {
			setVbModeFlag(on);
		}

		@Override
		public void setWelcomeByeStayTerm(int time) {
			setWelcomeByeStayTermValue(time);
		}

		@Override
		public void setWelcomeTerm(int time) {
			setWelcomeTermValue(time);
		}

		@Override
		public void setWheelChairMode(boolean on) {
			setWheelChairModeValue(on);
		}

		@Override
		public int stopAllSignalManager(String packageName) {
			try {
				return stopAllSignalManagerValue(packageName);
			} catch (RemoteException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public void stopSensor() {
			stopSensor2();
		}

		@Override
		public void suspendInOut() {
			suspendInOutState();
		}

		@Override
		public int switchOff(String key) {
			try {
				return switchOffSignal(key);
			} catch (RemoteException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public int switchOn(String key) {
			try {
				return switchOnSignal(key);
			} catch (RemoteException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public void updateLocation(String id, double fLat, double fLng) {
			updateBeaconLocation(id, fLat, fLng);
		}

		@Override
		public void uploadBeaconsInfo() {
			uploadBeaconsToServer();
		}

		@Override
		public void uploadTestBeaconsInfo() {
			uploadBeaconsToServer();
		}

		@Override
		public void useRawGPS(boolean on) {
			setRawGpsFlag(on);
		}

		@Override
		public void useServer() {
			startServer();
		}
	};

	private final ServiceConnection bleConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// Stores the remote interface before onBleServiceConnected, which calls into it.
			bleSdk = IPnTBleSdk.Stub.asInterface(iBinder);
			Log.d("PnTPresenceServiceMon", "onServiceConnected");
			onBleServiceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the interface makes the null-checking helpers return their fallbacks. The
			// geofence heartbeat stops until the service returns.
			bleSdk = null;
			if(getGeofenceManager() != null) {
				getGeofenceManager().stopHeartbeatTimer();
			}
		}
	};

	private final ServiceConnection gpsConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			Log.d("GPS", "GPS onServiceConnected");
			// The listener is registered before the GPS service starts, so the first fix is not
			// lost.
			LocationGPSService.registerCallback(gpsListener);
			try {
				IPnTLocationGPSService.Stub.asInterface(iBinder).startGPSService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

	/**
	 * Per-floor running average of raw rssi. -200 marks a floor that was reset or lost its
	 * strongest beacon.
	 */
	ConcurrentHashMap<Integer, Float> floorRssi = new ConcurrentHashMap<Integer, Float>();
	/**
	 * Floor that recent scans point to. -10 until the first scan copies currentFloor into it.
	 */
	int candidateFloor = -10;
	int floorRecheckCount = 0;
	/**
	 * Fallback for getSigMaxNumValue when the remote call fails.
	 */
	final int maxSigNum = 15;
	/**
	 * Position and node broadcast while navigation reports the user near the route. They are
	 * repeated instead of the newest node so the shown point stays put.
	 */
	Pos lastNaviPos = null;
	int lastNaviNode = 0;
	AreaInfo prevArea = null;
	/**
	 * Area of the node last checked by checkAreaChange while inside. Both are cleared on OUT.
	 */
	AreaInfo currentArea = null;

	private final BroadcastReceiver scanActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(debug.BroadCast) Log.e("PnTPresenceServiceMon", "ACTION: "+action);

			// On API 33 and above this receiver is registered exported, so other packages'
			// broadcasts reach it. Only names in allowedApps change the scanning state and the
			// notification.
			if(coupon_config.ACTION_IBCON_SCAN.equals(action)) {
				String appName = intent.getStringExtra("com.elravia.v4.EXTRA_APP_NAME");
				if(!scanning && allowedApps.contains(appName)) {
					if(debug.DEBUG_SENSOR) Log.d("PnTPresenceServiceMon", "mScanning true ===============");
					scanning = true;
					updateNotification(true);
				}
			} else if(coupon_config.ACTION_IBCON_NOSCAN.equals(action)) {
				String appName = intent.getStringExtra("com.elravia.v4.EXTRA_APP_NAME");
				if(scanning && allowedApps.contains(appName)) {
					Log.d("PnTPresenceServiceMon", "mScanning false ===============");
					scanning = false;
					updateNotification(false);
				}
			}
		}
	};

	/**
	 * Sorts by descending rssi, so index 0 is the strongest. Null entries compare equal to
	 * everything.
	 */
	Comparator<PresenceBeacon> rssiComparator = new Comparator<PresenceBeacon>() {
		@Override
		public int compare(PresenceBeacon lhs, PresenceBeacon rhs) {
			if(lhs != null && rhs != null) {
				if(lhs.rssi == rhs.rssi) {
					return 0;
				}
				if(lhs.rssi > rhs.rssi) {
					return -1;
				}
				return 1;
			}
			return 0;
		}
	};

	private final BroadcastReceiver loadEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(debug.BroadCast) Log.e("PnTPresenceServiceMon", "ACTION: "+action);

			// Stays 200 when the intent has no extras. Then nothing is marked prepared and the
			// modification time is kept.
			int result = 200;
			Intent endIntent;
			String endAction;
			if(presence_config.INTENT_NODE_LOAD_END.equals(action)) {
				if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_NODE_LOAD_END    <<<    ");
				Bundle extras = intent.getExtras();
				if(extras != null) {
					result = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "result="+result);
					// Result 100 means the data loaded. Any other result clears the stored
					// modification time so the next server check downloads again.
					if(result == 100) {
						nodeInfoPrepared = true;
					} else {
						clearModDate(presence_config.CHECK_SERVER_NODE);
					}
				}
				nodeInfoLoading = false;
				// While a download is in flight, this end event only clears the download flags. No
				// floor data is applied, no waiting download starts and no _EX broadcast is sent.
				if(nodeInfoDownloading) {
					nodeWaitingDownload = false;
					nodeInfoDownloading = false;
					return;
				}
				// Applies the loaded graph to settingFloor, then starts a download that was asked
				// for while loading.
				changeFloorGraph2(settingFloor);
				if(nodeWaitingDownload) {
					nodeWaitingDownload = false;
					downloadNodes();
				}
				endIntent = new Intent();
				endAction = presence_config.INTENT_NODE_LOAD_END_EX;
			} else if(presence_config.INTENT_BEACON_LOAD_END.equals(action)) {
				if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_BEACON_LOAD_END    <<<    ");
				Bundle extras = intent.getExtras();
				if(extras != null) {
					result = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "result="+result);
					if(result == 100) {
						beaconInfoPrepared = true;
					} else {
						clearModDate(presence_config.CHECK_SERVER_BEACON);
					}
				}
				beaconInfoLoading = false;
				if(beaconInfoDownloading) {
					beaconWaitingDownload = false;
					beaconInfoDownloading = false;
					return;
				}
				changeFloorBeacon2(settingFloor);
				if(beaconWaitingDownload) {
					beaconWaitingDownload = false;
					downloadAllBeacons();
				}
				endIntent = new Intent();
				endAction = presence_config.INTENT_BEACON_LOAD_END_EX;
			} else if(presence_config.INTENT_CHAOS_LOAD_END.equals(action)) {
				if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_CHAOS_LOAD_END    <<<    ");
				Bundle extras = intent.getExtras();
				if(extras != null) {
					int chaosResult = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "result="+chaosResult);
					if(chaosResult == 100) {
						chaosInfoPrepared = true;
					} else {
						clearModDate(presence_config.CHECK_SERVER_CHAOS);
					}
				}
				chaosInfoLoading = false;
				if(chaosInfoDownloading) {
					chaosWaitingDownload = false;
					chaosInfoDownloading = false;
					return;
				}
				changeFloorChaosNodes2(settingFloor);
				if(chaosWaitingDownload) {
					chaosWaitingDownload = false;
					downloadChaosInfos();
				}
				// Chaos loads end here without the _EX rebroadcast that the other kinds send.
				return;
			} else if(presence_config.INTENT_GEOFENCE_LOAD_END.equals(action)) {
				if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_GEOFENCE_LOAD_END    <<<    ");
				Bundle extras = intent.getExtras();
				if(extras != null) {
					result = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "result="+result);
					if(result == 100) {
						mGeofenceInfoPrepared = true;
					} else {
						clearModDate(presence_config.CHECK_SERVER_GEOFENCE);
					}
				}
				mGeofenceInfoLoading = false;
				if(mGeofenceInfoDownloading) {
					mGeofenceWaitingDownload = false;
					mGeofenceInfoDownloading = false;
					return;
				}
				updateGeofenceFloor(settingFloor);
				if(mGeofenceWaitingDownload) {
					mGeofenceWaitingDownload = false;
					downloadGeofenceInfos();
				}
				endIntent = new Intent();
				endAction = presence_config.INTENT_GEOFENCE_LOAD_END_EX;
			} else {
				return;
			}
			// Repeats the load result to listeners under the _EX action.
			endIntent.setAction(endAction);
			endIntent.putExtra("com.elravia.v4.extra.RESULT", result);
			sendBroadcast(endIntent);
		}
	};

	private final BroadcastReceiver nodeModDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(debug.BroadCast) Log.e("PnTPresenceServiceMon", "ACTION: "+action);

			if(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END.equals(action)) {
				if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END    <<< : "+nodeServerChecked);
				Bundle extras = intent.getExtras();
				if(extras != null) {
					int result = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "result="+result);
					if(result == 100) {
						// Only the first successful reply per start or UUID change is handled.
						// Later replies return.
						if(nodeServerChecked) return;
						nodeServerChecked = true;
						String modDate = extras.getString("com.elravia.v4.extra.MODDATE", null);
						SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
						nodeModDate = pref.getLong("modDate_Node"+presenceFileKey, nodeModDate);
						// Downloads when the server gives no time or a different one. For example
						// a stored 5 and a server 7 trigger a download, and 7 is kept in memory;
						// this receiver does not write it to preferences.
						if(modDate == null || Long.parseLong(modDate) != nodeModDate) {
							if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "modDate_Node is new... Update from Server...");
							downloadNodes();
							if(modDate != null) nodeModDate = Long.parseLong(modDate);
						}
					}
				}
			}
		}
	};

	private final BroadcastReceiver beaconModDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(debug.BroadCast) Log.e("PnTPresenceServiceMon", "ACTION: "+action);

			if(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END.equals(action)) {
				if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END    <<< : "+beaconServerChecked);
				Bundle extras = intent.getExtras();
				if(extras != null) {
					int result = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "result="+result);
					if(result == 100) {
						if(beaconServerChecked) return;
						beaconServerChecked = true;
						String modDate = extras.getString("com.elravia.v4.extra.MODDATE", null);
						SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
						beaconModDate = pref.getLong("modDate_Beacon"+presenceFileKey, beaconModDate);
						if(modDate == null || Long.parseLong(modDate) != beaconModDate) {
							if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "modDate_Beacon is new... Update from Server...");
							downloadAllBeacons();
							if(modDate != null) beaconModDate = Long.parseLong(modDate);
						}
					}
				}
			}
		}
	};

	private final BroadcastReceiver chaosModDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(debug.BroadCast) Log.e("PnTPresenceServiceMon", "ACTION: "+action);

			if(presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END.equals(action)) {
				if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END    <<< : "+chaosServerChecked);
				Bundle extras = intent.getExtras();
				if(extras != null) {
					int result = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "result="+result);
					if(result == 100) {
						if(chaosServerChecked) return;
						chaosServerChecked = true;
						String modDate = extras.getString("com.elravia.v4.extra.MODDATE", null);
						SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
						chaosModDate = pref.getLong("modDate_Chaos"+presenceFileKey, chaosModDate);
						if(modDate == null || Long.parseLong(modDate) != chaosModDate) {
							Log.e("PnTPresenceServiceMon", "modDate_Chaos is new... Update from Server...");
							downloadChaosInfos();
							if(modDate != null) chaosModDate = Long.parseLong(modDate);
						}
					}
				}
			}
		}
	};

	private final BroadcastReceiver geofenceModDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(debug.BroadCast) Log.e("PnTPresenceServiceMon", "ACTION: "+action);

			if(presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END.equals(action)) {
				if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceServiceMon", "  >>>  presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END    <<< : "+mGeofenceServerChecked);
				Bundle extras = intent.getExtras();
				if(extras != null) {
					int result = extras.getInt("com.elravia.v4.extra.RESULT", 200);
					if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceServiceMon", "result="+result);
					if(result == 100) {
						if(mGeofenceServerChecked) return;
						mGeofenceServerChecked = true;
						String modDate = extras.getString("com.elravia.v4.extra.MODDATE", null);
						SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
						geofenceModDate = pref.getLong("modDate_Geofence"+presenceFileKey, geofenceModDate);
						if(modDate == null || Long.parseLong(modDate) != geofenceModDate) {
							if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceServiceMon", "mModDate_Geofence is new... Update from Server...");
							downloadGeofenceInfos();
							if(modDate != null) geofenceModDate = Long.parseLong(modDate);
						}
					}
				}
			}
		}
	};

	private LocationCallback gpsListener = new LocationCallback() {
		@Override
		public void onLocation(Location location) {
			Log.i("GPS", "lan=" + location.getLatitude() + "lon=" + location.getLongitude());
			gpsLatitude = location.getLatitude();
			gpsLongitude = location.getLongitude();

			// GPS positions are broadcast only while not inside. Inside, beacon positions take
			// over.
			if(inOutState == presence_config.NO_INOUT || inOutState == presence_config.OUT)
				broadcastGpsLocation(gpsLatitude, gpsLongitude);
		}
	};

	/**
	 * Node last given to checkAreaChange. buildAreaInformation and getCurrentAreaInfoFromGraph
	 * read its area. Reset to 0 on OUT.
	 */
	int areaNodeId = 0;

	private void downloadNodes() {
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "downloadNodes()");
		// A download already in flight absorbs this request. During a load the request is
		// deferred, and loadEndReceiver starts it once the load ends.
		if(nodeInfoDownloading) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mNodeInfoDownloading is true, just return");
			return;
		}
		if(nodeInfoLoading) {
			nodeWaitingDownload = true;
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mNodeInfoLoading is true, set mNodeInfoWaitingDownloading true");
			return;
		}
		nodeInfoDownloading = true;
		File filesDir = getApplicationContext().getFilesDir();
		if(!filesDir.exists()) {
			filesDir.mkdirs();
		}
		// The download is a node-info load aimed at a cache file named after presenceFileKey.
		loadNodeInfoRequest(filesDir.getAbsolutePath() + "/" + presenceFileKey + "_route_info.txt");
	}

	private HashMap<Integer, ArrayList<PathInfo>> getVertexPathInfo() {
		ArrayList<PathInfo> staircaseInfo = navigationData.getCrossNodes();
		if( staircaseInfo == null ) return null;

		return navigationData.groupByTransport(staircaseInfo);
	}

	private void handleInEvent() {
		long now = new Date().getTime();
		// Each call flushes pending scenario broadcasts and starts or resumes the pruning timer,
		// even when no transition follows.
		ScenarioHandler.sendPendingBroadcast(this);
		startSignalTimer();

		if(debug.DEBUG_INOUT) Log.e("INOUT", "IN:(now - mLastInOut): " + (now - lastInOutTime) + ", (now - mLastWelcome): " + (now - lastWelcomeTime));
		if(debug.DEBUG_INOUT) Log.e("INOUT", "mInOutState: " + inOutState + ", IN_TERM: " + inTerm + ", WELCOME_TERM: " + welcomeTerm);
		// IN needs more than inTerm since the last change and a state other than IN. For example,
		// with inTerm 5000 and the last change at t=0, a call at t=4000 does nothing and one at
		// t=6000 goes IN.
		if( (now - lastInOutTime) > inTerm && inOutState != presence_config.IN) {
			// WELCOME comes before IN, and only when welcomeTerm (12 h by default) has passed
			// since the last one. Otherwise only IN is sent.
			if ((now - lastWelcomeTime) > welcomeTerm) {
				if(debug.DEBUG_INOUT) Log.e("INOUT", "WELCOME");
				sendInOutEvent(InOutEvent.WELCOME);
				lastWelcomeTime = now;
				prefs.setLong("com.elravia.sdk.LAST_WELCOME"+presenceUuid, lastWelcomeTime);
			}

			lastInOutTime = now;
			inOutState = presence_config.IN;
			prefs.setInt("com.elravia.sdk.LAST_INOUT_STATUS"+presenceUuid, inOutState);
			prefs.setLong("com.elravia.sdk.LAST_INOUT"+presenceUuid, now);

			if(debug.DEBUG_INOUT) Log.e("INOUT", "IN:" + presenceUuid + ", size="+nearBeacons.size());
			sendInOutEvent(InOutEvent.IN);
		}
	}

	private void handleOutEvent() {
		long now = new Date().getTime();

		if(debug.DEBUG_INOUT) Log.w("INOUT", "OUT:now - mLastInOut="+(now - lastInOutTime));

		// OUT needs more than outTerm since the last change, and pruning stamps that time at each
		// removal. So OUT comes at least outTerm after the last beacon was dropped.
		if ((now - lastInOutTime) > outTerm) {
			if( inOutState == presence_config.IN) {
				if( inOutState == presence_config.IN) {
					lastInOutTime = now;
					inOutState = presence_config.OUT;
					prefs.setInt("com.elravia.sdk.LAST_INOUT_STATUS"+presenceUuid, inOutState);
					prefs.setLong("com.elravia.sdk.LAST_INOUT"+presenceUuid, now);

					if(debug.DEBUG_INOUT) Log.e("INOUT", "OUT:" + presenceUuid + ", size="+nearBeacons.size());

					sendInOutEvent(InOutEvent.OUT);

					// Leaving clears area tracking, so the next entry reports an area change from
					// none.
					this.areaNodeId = 0;
					this.prevArea = null;
					this.currentArea = null;
				}

				if(debug.DEBUG_INOUT) Log.w("INOUT", "now - mLastGoodbye="+(now - lastGoodbyeTime));

				// GOODBYE is checked in the same call, right after OUT. It needs goodbyeTerm since
				// the last GOODBYE and at least welcomeByeStayTerm since the last WELCOME. For
				// example a WELCOME 3 h ago passes the 2 h stay rule.
				if ((now - lastGoodbyeTime) > goodbyeTerm
						&& (now - lastWelcomeTime) >= welcomeByeStayTerm) {
					lastInOutTime = now;
					inOutState = presence_config.OUT;

					if(debug.DEBUG_INOUT) Log.e("INOUT", "GOODBYE");
					sendInOutEvent(InOutEvent.GOODBYE);

					lastGoodbyeTime = now;
					prefs.setLong("com.elravia.sdk.LAST_GOODBYE"+presenceUuid, lastGoodbyeTime);

					// GOODBYE suspends the pruning timer. The next IN resumes it.
					stopSignalTimer();
				} else {
					if(debug.DEBUG_INOUT) Log.i("INOUT","now - mLastGoodbye="+(now - lastGoodbyeTime));
					if(debug.DEBUG_INOUT) Log.i("INOUT","now - mLastWelcome="+(now - lastWelcomeTime));
				}
			}
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	private void resetPosition() {
		// Needs currentPos to exist; resetPositionState in onCreate creates it.
		Pos pos = currentPos;
		pos.x = 0.0;
		pos.y = 0.0;
		lastNodeId = -1;
		lastMoveTime = 0;
	}

	private String getDestinationName() {
		return navigationData.getCurrentName();
	}

	private static IntentFilter createScanFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(coupon_config.ACTION_IBCON_SCAN);
		intentFilter.addAction(coupon_config.ACTION_IBCON_NOSCAN);
		return intentFilter;
	}

	private void setupBluetooth() {
		initBluetoothAdapter();
	}

	/**
	 * Resets the shared orientation filter. checkChaosNode2 calls it on every check that ends
	 * APPROACHING.
	 */
	private static void resetGyroSensor() {
		if (SensorConfig.orientationFilter != null)
			SensorConfig.orientationFilter.reset();
	}

	private void sendSetupDone() {
		sendBroadcast(new Intent(presence_config.SETUP_DONE_PRESENCE));
	}

	private void startSignalTimer() {
		if(debug.DEBUG_INOUT) Log.i("INOUT", "startOldSignalRemover");

		// Resuming after stopSignalTimer takes the permit it released and returns. The existing
		// Timer schedule is kept.
		if( scheduleSuspended ) {
			scheduleSuspended = false;
			try {
				if(debug.DEBUG_INOUT) Log.w("INOUT", "mSchTimer is waiting acquire semaphore");
				scheduleSemaphore.acquire();
				if(debug.DEBUG_INOUT) Log.w("INOUT", "mSchTimer acquired semaphore");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(debug.DEBUG_INOUT) Log.w("INOUT", "mSchTimer is resumed!!!");
			return;
		}

		// removeOldTask is a single TimerTask, and Java rejects scheduling one task twice. This
		// flag makes sure it is scheduled once.
		if( scheduleStarted ) return;
		scheduleStarted = true;

		scheduleTimer = new Timer();
		// Prunes twice per signal lifetime, so a stale beacon lives at most about 1.5 times
		// SIG_REMOVE_TIME.
		long period = presence_config.SIG_REMOVE_TIME / 2;
		scheduleTimer.schedule(removeOldTask, period, period);
	}

	/**
	 * Averages one point per beacon, taken from the strongest few in nearBeacons. The strongest
	 * beacon's own position is the base. Each other beacon yields a point moved from its own
	 * position toward the base in proportion to its rssi gap. onBeaconScanned calls it after
	 * updateNearBeacons has added a beacon, so the list is not empty, index 0 always counts and
	 * cnt is at least 1.
	 */
	private Pos calcPosition() {
		synchronized(this) {
			Pos result = new Pos();

			// calcSize limits how many entries are read, and the drop check below may shorten the
			// list first.
			int rec = nearBeacons.size();
			int calcSize = rec < beaconCountForCalc ? rec : beaconCountForCalc;
			calcPositions.clear();

			// Drop the strongest beacon when it is far away while the second one is close
			if(!presence_config.POOR_BT && rec >= 2 && currentPos != null) {
				PresenceBeacon nearest1 = nearBeacons.get(0);
				PresenceBeacon nearest2 = nearBeacons.get(1);

				double d1 = calcDistance2(currentPos.x, currentPos.y, nearest1.x, nearest1.y);
				double d2 = calcDistance2(currentPos.x, currentPos.y, nearest2.x, nearest2.y);

				if(d1 >= excludeMeter * 2 && d2 < excludeMeter ) {
					// This removes the entry from nearBeacons itself. It stays out until its next
					// scan adds it back.
					nearBeacons.remove(0);
					if(debug.DEBUG_CalcNPosition) Log.e("CalcNPosition", "Remove 1st beacon. id=" + nearest1.id + ", dist0=" + d1);
				}
			}

			int rec2 = nearBeacons.size();
			if(rec2 < beaconCountForCalc) calcSize = rec2;

			double sumX = 0;
			double sumY = 0;

			double baseX = 0;
			double baseY = 0;
			double baseScale = 0;

			int cnt = 0;

			for (int i = 0; i < calcSize; i++) {
				try {
					PresenceBeacon beacon = nearBeacons.get(i);
					double x;
					double y;

					if (i != 0) {
						double tx = beacon.x;
						double ty = beacon.y;
						double scale = beacon.rssi;

						Pos currPos = currentPos;
						double dist = calcDistance2(currPos.x, currPos.y, tx, ty);

						// Points too far from the current position are skipped and do not count
						// toward beaconCountForCalc, so a farther beacon can fill the slot.
						if(dist >= excludeMeter) {
							if(debug.DEBUG_CalcNPosition) Log.i("CalcNPosition", "exclude beacon id:"+beacon.id+", dist="+dist);
							continue;
						}

						if (debug.Presence) Log.e("PnTBleService", beacon.id + ">" + cnt + ": rssi=" + scale);

						double diff = baseScale - scale;
						// Sorted order makes diff at least 0. A gap larger than rssiWindow skips
						// the beacon.
						if (diff > rssiWindow) {
							continue;
						}

						// Move from this beacon toward the strongest one in proportion to the rssi gap
						y = ty - (ty - baseY) * diff / rssiWindow;
						// For example, with the base at (0,0) rssi -60, a beacon at (10,0) rssi
						// -65 and a window of 10, diff is 5, x = 10 - 10*5/10 = 5, and the average
						// of (0,0) and (5,0) is (2.5,0). At rssi -75 the beacon is skipped.
						x = tx - (tx - baseX) * diff / rssiWindow;
					} else {
						x = beacon.x;
						y = beacon.y;
						baseScale = beacon.rssi;

						if (debug.Presence) Log.e("PnTBleService", beacon.id + ">" + cnt + ": rssi=" + baseScale);

						baseX = x;
						baseY = y;
					}

					Pos pt = new Pos();
					pt.x = x;
					pt.y = y;

					calcPositions.add(pt);

					if (debug.Presence) Log.e("PnTBleService", String.format("Calc[%d]: (%f, %f)", cnt, x, y));

					sumX += x;
					sumY += y;
					cnt++;
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any failure here, such as a null currentPos, returns the previous position
					// unchanged.
					return currentPos;
				}

				if (cnt >= beaconCountForCalc) break;
			}

			double count = cnt;
			result.x = sumX / count;
			result.y = sumY / count;

			if (debug.Presence) Log.e("PnTBleService", String.format("Result Pos: (%f, %f)", result.x, result.y));

			return result;
		}
	}

	private void broadcastPresence(double x, double y, int nodeId, boolean isOutOfPath) {
		Intent broadcast = new Intent(presence_config.PRESENCE_ALERT);
		// Restricted to this app's package.
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("com.elravia.v4.PRESENCE_X", x);
		broadcast.putExtra("com.elravia.v4.PRESENCE_Y", y);

		if(presence_config.ENABLE_KALMAN_FILTER == 2) {
			broadcast.putExtra("com.elravia.v4.PRESENCE_X2", filteredX);
			broadcast.putExtra("com.elravia.v4.PRESENCE_Y2", filteredY);
		}

		broadcast.putExtra("com.elravia.v4.PRESENCE_NODE", nodeId);
		broadcast.putExtra("com.elravia.v4.PRESENCE_FLOOR", currentFloor);
		broadcast.putExtra("com.elravia.v4.PRESENCE_OUTOFPATH", isOutOfPath);

		sendBroadcast(broadcast);

		// Tells the navigator the current node on every broadcast.
		updateNaviFloor(nodeId);

		// The chaos check runs only when the position moved by at least 0.000005 in x or y since
		// the last broadcast.
		if(!(Math.abs(lastBroadcastX - x) < 0.000005) || !(Math.abs(lastBroadcastY - y) < 0.000005)) {
			checkChaosNode2(x, y);
		}

		lastBroadcastX = x;
		lastBroadcastY = y;

		checkAreaChange(nodeId);
	}

	private void setSensorLimits(int min, int max) {
		// Stores the two values as the sensor angle limits, unchanged.
		SensorConfig.minAngle = min;
		SensorConfig.maxAngle = max;
	}

	private void sendLocationToServer(long now, Pos pos) {
		if(debug.MK_SendLocation) Log.i("PnTPresenceServiceMon", ">>>>>>>>  SendLocation()  [ " + pos.x + ", " + pos.y + " ]");

		if(!serverOn || presenceServer == null) {
			return;
		}

		// Server reports are throttled by SERVER_SEND_TERM on their own, apart from the broadcast
		// throttle.
		if(now - lastServerSendTime < presence_config.SERVER_SEND_TERM) {
			if(debug.MK_SendLocation) Log.i("PnTPresenceServiceMon", "<<<<<<<<<   SKIP send. diff=" + (now - lastServerSendTime));
			return;
		}

		GeofenceInfo info = getGeofenceManager() != null ? getGeofenceManager().getCurrentGeofenceInfo() : null;

		// With a graph and no raw-GPS mode, the nearest node's position and id are sent. Without a
		// matching node, the raw position goes with node 0. presenceUuid must be set.
		if(!useRawGps && graph != null && graph.getNoOfNodes() != 0) {
			int nodeId = findNearestNodeId(pos.x, pos.y);
			if(nodeId >= 0 && graph._getNodes() != null && graph.getNode(nodeId) != null && presenceServer != null) {
				presenceServer.sendLocation(presenceUuid.toUpperCase(), graph.getNode(nodeId).pos, settingFloor, nodeId, info);
			} else {
				presenceServer.sendLocation(presenceUuid.toUpperCase(), pos, settingFloor, 0, info);
			}
			lastServerSendTime = now;
			return;
		}

		presenceServer.sendLocation(presenceUuid.toUpperCase(), pos, settingFloor, 0, info);
		lastServerSendTime = now;
	}

	private void broadcastLocation(long now, Pos pos, int nodeId) {
		// Used for graph-less positions. It also feeds the heading-from-movement check before
		// broadcasting with node 0.
		if (now - lastBroadcastTime < presence_config.BROADCAST_TERM)
			return;

		onPositionUpdate(pos, 0.0);
		broadcastPresence(pos.x, pos.y, nodeId, false);
		lastBroadcastTime = now;
	}

	private void sendInOutEvent(InOutEvent e) {
		if(debug.DEBUG_INOUT || debug.MK_Tracking) Log.e("INOUT", "   >>>>>>>>>>    sendWelByeInOut:"+e);
		Intent inOutIntent;
		String extraValue;
		// Each event maps to its own intent and a one-letter code for server tracking (W, G, I,
		// O).
		switch (e) {
		case WELCOME:
			inOutIntent = new Intent(presence_config.INTENT_WELCOME);
			extraValue = "W";
			break;
		case GOODBYE:
			inOutIntent = new Intent(presence_config.INTENT_GOODBYE);
			extraValue = "G";
			break;
		case IN:
			inOutIntent = new Intent(presence_config.INTENT_IN);
			extraValue = "I";
			break;
		case OUT:
			// Leaving also clears geofence state.
			if(getGeofenceManager() != null) {
				getGeofenceManager().clearStates(true);
			}
			inOutIntent = new Intent(presence_config.INTENT_OUT);
			extraValue = "O";
			break;
		default:
			return;
		}

		sendBleInOutEvent(extraValue);

		inOutIntent.setPackage(getPackageName());
		sendBroadcast(inOutIntent);
	}

	private void loadBeaconInfo(PnTPresenceMonService context, String fileName, boolean isFile) {
		// Ignored while the data is prepared or any load or download is under way.
		// beaconInfoLoading stays set until loadEndReceiver gets the beacon load-end broadcast.
		if (beaconInfoPrepared || beaconInfoDownloading || beaconInfoLoading || beaconWaitingDownload)
			return;

		beaconInfoLoading = true;
		new BeaconInfoLoader(context, fileName, isFile).start();
	}

	private void broadcastAreaChange(AreaInfo prev, AreaInfo current) {
		Intent broadcast = new Intent(presence_config.ACTION_AREA_CHANGED);
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("com.elravia.v4.EXTRA_PREV_AREA_INFO", prev);
		broadcast.putExtra("com.elravia.v4.EXTRA_CURRENT_AREA_INFO", current);

		if(debug.DEBUG_AREA) Log.e("AREA","prev [ "+(prev!=null? prev.toString():"")+"]  -> current [ "+(current!=null?current.toString():"")+"]");

		sendBroadcast(broadcast);
	}

	// Location-direction mode: the heading of each move of at least directionMeter
	private void onPositionUpdate(Pos pos, double rssi) {
		// Only when floor broadcasting is on. The anchor moves only after a move of at least
		// directionMeter, so small moves add up. With 5, two moves of 3 broadcast once, measured
		// from the first point (6 away).
		if(!floorBroadcastEnabled || pos == null) return;
		if(prevPos.x != 0.0 || prevPos.y != 0.0) {
			if(calcDistance2(prevPos.x, prevPos.y, pos.x, pos.y) < directionMeter) return;

			Intent broadcast = new Intent(presence_config.ACTION_DIRECTION_CHANGE);
			broadcast.putExtra("com.elravia.v4.EXTRA_DEGREE", calcDegree(prevPos.x, prevPos.y, pos.x, pos.y));
			broadcast.putExtra(presence_config.EXTRA_TYPE_BY_LOCATION, true);
			sendBroadcast(broadcast);
		}
		prevPos = new Pos(pos.x, pos.y);
	}

	private void updateNearBeacons(PresenceBeacon beacon) {
		// indexOf relies on PresenceBeacon equality. The entries come from presenceBeacons, so the
		// same instance comes back for an id and is replaced in place.
		int idx = nearBeacons.indexOf(beacon);
		if (idx == -1) {
			nearBeacons.add(beacon);
		} else {
			nearBeacons.set(idx, beacon);
		}

		// Keep only the strongest beacons
		int max = beaconCountForCalc + 2;
		// With the default beaconCountForCalc of 3, the five strongest beacons are kept after the
		// sort.
		Collections.sort(nearBeacons, rssiComparator);
		if(nearBeacons.size() > max) {
			do {
				nearBeacons.remove(nearBeacons.size()-1);
			} while (nearBeacons.size() > max);
		}

		int idx2 = 0;
		for(PresenceBeacon item : nearBeacons) {
			if(debug.DEBUG_PJH2) {
				Log.i("XYZ2", "["+idx2+"]"+item.id+", rssi="+item.rssi);
				idx2++;
			}
		}
		if(debug.DEBUG_PJH2) Log.i("XYZ2", "--------");
	}

	/**
	 * Runs once per scan report. Floor voting (or strongest-beacon tracking) comes first. A known
	 * beacon is then stored with its average rssi, stale beacons are pruned, the list is
	 * re-sorted, and a position is computed, filtered, step-limited and broadcast. Unknown ids
	 * still take part in floor voting but stop before positioning.
	 */
	private void onBeaconScanned(String id, int avr_rssi, int rssi) {
		if (!switchOn)
			return;

		long now = PnTPresenceUtils.nowMillis();

		PresenceBeacon beacon = findBeacon(id);

		if(addBeaconMode) {
			if (rssi > strongestRssi) {
				strongestRssi = rssi;
				strongestId = id;
				detectFloorFromId(id);
				strongestTime = now;
				if( debug.DEBUG_StrongestID ) Log.d("StrongestID", String.format("Set Strongest: id=%s, rssi=%d, time=%d", id, rssi, now));
			}
		} else {
			String sname;
			try {
				// The strongest beacon name comes from the BLE service. Any failure counts as "no
				// strongest beacon".
				sname = bleSdk.GetStrongestBeacon(getPackageNameText());
			} catch (Exception e) {
				e.printStackTrace();
				sname = null;
			}

			if (sname == null) {
				// Without a strongest beacon, the current floor's vote drops to -200, so any other
				// floor with data beats it by the 3 dB margin.
				floorRssi.put(currentFloor, -200f);
			}

			int idFloor = floorOfId(id);
			int sFloor = floorOfId(sname);

			if (candidateFloor == -10)
				candidateFloor = currentFloor;

			// A scan votes only when its floor is valid and it is on a different floor from the
			// strongest beacon, or is the strongest itself. Other beacons on the strongest's floor
			// do not vote.
			if(isValidFloor(idFloor) && (idFloor != sFloor || id.equals(sname))) {
				if(debug.DEBUG_StrongestID) Log.e("StrongestID_floor", "id="+id+", rssi="+rssi +", avr_rssi="+avr_rssi);
				if(debug.DEBUG_StrongestID) Log.e("StrongestID_floor", "sname="+sname);

				Float oldRssi = floorRssi.get(idFloor);

				if(oldRssi == null) {
					floorRssi.put(idFloor, (float) rssi);
				} else {
					// A running two-term average. An old -80 and a new -70 give -75, so the latest
					// scans weigh most.
					floorRssi.put(idFloor, (rssi + oldRssi) / 2.0F);
				}

				int new_floor = findStrongestFloor(currentFloor);

				// The first scan that points elsewhere only sets the candidate. The next 6
				// agreeing scans reach the threshold, and any disagreement restarts the count.
				if (currentFloor != new_floor && new_floor == candidateFloor) {
					floorChangeCount++;
					if(debug.DEBUG_StrongestID) Log.i("StrongestID_floor", "new_floor=" + new_floor +
							", new_floor_candidate=" + candidateFloor + ", mSettingFloor=" +
							currentFloor + ", mChangeFloorCount=" + floorChangeCount);
				} else {
					candidateFloor = new_floor;
					floorChangeCount = 0;
					if(debug.DEBUG_StrongestID) Log.w("StrongestID_floor", "Reset. new_floor_candidate=" + candidateFloor);
				}

				// The literal 6 matches changeLimit. When the switch is scheduled, this report
				// skips positioning.
				if (floorChangeCount >= 6) {
					if( detectFloor(candidateFloor) ) return;
					floorChangeCount = 0;
				}
			}
		}

		if (beacon == null) {
			return;
		}

		beacon._setRSSI(avr_rssi);

		removeOldSignals();
		synchronized(this) {
			updateNearBeacons(beacon);
		}
		Pos newPos = calcPosition();

		// Mode 1 replaces the position with the filtered one after 150 updates. Mode 2 only stores
		// it in filteredX/filteredY for the broadcast extras. Both only log large gaps.
		if(presence_config.ENABLE_KALMAN_FILTER == 1) {
			try {
				int kfilterState = kalmanFilter.getState();
				kalmanCount++;
				Log.d("kalman", "kfilter_count="+kalmanCount);
				if(kfilterState == 0) {
					kalmanFilter.init();
				}

				kalmanFilter.update(newPos.x, newPos.y);
				double[] k_pos = kalmanFilter.getPosition();

				if(kalmanCount > 150) {
					Log.d("kalman", "pos="+newPos.x+","+newPos.y);
					Log.d("kalman", "kfiltered pos="+k_pos[0]+","+k_pos[1]);

					double diffX = Math.abs(newPos.x - k_pos[0]);
					double diffY = Math.abs(newPos.y - k_pos[1]);

					if( diffX >= 0.00005 || diffY >= 0.00005 ) {
						Log.e("kalman", "dx="+diffX+", dy="+diffY);
					}
					newPos.x = k_pos[0];
					newPos.y = k_pos[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(presence_config.ENABLE_KALMAN_FILTER == 2) {
			try {
				int kfilterState = kalmanFilter.getState();
				kalmanCount++;
				Log.d("kalman", "kfilter_count="+kalmanCount);
				if(kfilterState == 0) {
					kalmanFilter.init();
				}

				kalmanFilter.update(newPos.x, newPos.y);
				double[] k_pos = kalmanFilter.getPosition();

				if(kalmanCount > 150) {
					Log.d("kalman", "pos="+newPos.x+","+newPos.y);
					Log.d("kalman", "kfiltered pos="+k_pos[0]+","+k_pos[1]);

					double diffX = Math.abs(newPos.x - k_pos[0]);
					double diffY = Math.abs(newPos.y - k_pos[1]);

					if( diffX >= 0.00005 || diffY >= 0.00005 ) {
						Log.e("kalman", "dx="+diffX+", dy="+diffY);
					}

					filteredX = k_pos[0];
					filteredY = k_pos[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The first fix after a reset (currentPos at 0,0) skips the step limit and is taken in
		// full below.
		if (currentPos.x != 0.0 || currentPos.y != 0.0) {
			if (newPos == null) {
				return;
			}

			// Limit how far the position may move per update, depending on the moving speed
			positionStep = 0.0;
			// Cap table: speed 0 gives no cap, below 2 gives 0.000001, and 2 to 5 give speed times
			// 0.000001 (4 gives 0.000004). From 6, integer thresholds use stationaryCount. For
			// speed 12: below 6 gives 0.000001, 6 to 7 give 0.000004, 8 gives 0.000008, and 9 or
			// more give no cap.
			if (movingSpeed != 0) {
				if (movingSpeed < 2) {
					positionStep = 0.000001;
				} else if (movingSpeed <= 5) {
					positionStep = movingSpeed * 0.000001;
				} else if (movingSpeed >= 6) {
					if (stationaryCount >= movingSpeed / 2) {
						if (stationaryCount < movingSpeed / 3 * 2) {
							positionStep = 0.000004;
						} else if (stationaryCount < movingSpeed / 4 * 3) {
							positionStep = 0.000008;
						}
					} else {
						positionStep = 0.000001;
					}
				}
			}

			// Only moves whose summed axis change is below 0.0003 are capped. Larger moves are
			// taken whole below. For example, current x 0 and new x 0.00001 with a cap of 0.000004
			// give x 0.000004.
			if (Math.abs(newPos.x - currentPos.x) + Math.abs(newPos.y - currentPos.y) < 0.0003) {
				if (positionStep > 0) {
					if (newPos.x - currentPos.x > positionStep)
						newPos.x = currentPos.x + positionStep;
					else if (currentPos.x - newPos.x > positionStep)
						newPos.x = currentPos.x - positionStep;

					if (newPos.y - currentPos.y > positionStep)
						newPos.y = currentPos.y + positionStep;
					else if (currentPos.y - newPos.y > positionStep)
						newPos.y = currentPos.y - positionStep;
				}

				broadcastPositionIfNeeded(now, newPos);
				currentPos = newPos;
				stationaryCount = 0;
				sendLocationToServer(now, newPos);
				return;
			}
		}

		// A large move, or the first fix, goes through without the cap.
		broadcastPositionIfNeeded(now, newPos);
		currentPos = newPos;
		sendLocationToServer(now, newPos);

		Log.i("PnTPresenceServiceMon", "Jump to remote location");
	}

	/**
	 * Registers the beacon with the BLE service for both signal management and strongest-beacon
	 * tracking. The key must have three underscore-separated parts, or the array access throws
	 * outside the caught exceptions.
	 */
	private static void runBeaconManagers(String key, Double x, Double y) {
		try {
			if (bleSdk != null) {
				String[] parts = PnTPresenceUtils.splitKey(key);
				bleSdk.RunSignalManager(packageName, parts[0], parts[1], parts[2]);

				String[] keyParts = key.split("_");
				bleSdk.RunStrongestBeacon(packageName, keyParts[0], keyParts[1], keyParts[2]);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void stopSignalTimer() {
		if(debug.DEBUG_INOUT) Log.w("INOUT", "stopOldSignalRemover");
		// The released permit lets the next startSignalTimer resume without blocking.
		scheduleSuspended = true;
		scheduleSemaphore.release();
		if(debug.DEBUG_INOUT) Log.w("INOUT", "mSchTimer is suspended!!!");
	}

	private int checkInOut() {
		// Skipped while suspended. The return value is always 0.
		if (welByeSuspended) {
			if(debug.DEBUG_INOUT) Log.w("INOUT", "bWelByeInOut_suspended="+welByeSuspended);
			return 0;
		}

		int cnt = nearBeacons.size();

		// The geofence heartbeat is stopped when the list empties and restarted on the first
		// beacon after that.
		if(cnt == 0) {
			getGeofenceManager().stopHeartbeatTimer();
			noBeaconState = true;
		} else if( noBeaconState ) {
			getGeofenceManager().startHeartbeatTimer();
			noBeaconState = false;
		}

		if(debug.DEBUG_INOUT) Log.i("INOUT", "CheckInOut: size=" + cnt);

		// Counts between outBeaconNum and inBeaconNum trigger neither event. Going out also resets
		// all floor votes.
		if (cnt >= inBeaconNum) {
			handleInEvent();
		} else if (cnt <= outBeaconNum) {
			clearFloorRssi();
			handleOutEvent();
		}

		return 0;
	}

	/**
	 * Moves along the graph instead of jumping. It returns lastNodeId (-1 at first) without a
	 * graph. From the last node it moves to a neighbour only when that neighbour is closer by more
	 * than 0.000001. It falls back to the globally closest node when the chosen node is still at
	 * least JUMP_OFFSET away, or when there is no last node.
	 */
	private int findNearestNodeId(double fx, double fy) {
		int nodeId = lastNodeId;

		if(graph == null || graph.getNoOfNodes() == 0) {
			return nodeId;
		}

		double nearDistance;

		if(lastNodeId >= 0) {
			Node lastNode = graph.getNode(lastNodeId);
			if( lastNode == null ) return nodeId;

			ArrayList<Edge> edges = lastNode.getEdges();

			Pos last_pos = graph.getNode(lastNodeId).pos;

			nearDistance = Math.sqrt( Math.pow( fx - last_pos.x, 2)
					+ Math.pow( fy - last_pos.y, 2) );

			// Dead end: only move to the single neighbour or jump when far enough away
			if(edges.size() == 1) {
				// A dead end has one neighbour. The position moves there if that neighbour is
				// closer, jumps globally past DEADEND_EXIT_OFFSET, and otherwise stays on the dead
				// end.
				int last_nodeid = edges.get(0).getNeighbourIndex(lastNodeId);
				Pos lastOnly_Pos = graph.getNode(last_nodeid).pos;
				double only_nearDistance = Math.sqrt( Math.pow( fx - lastOnly_Pos.x, 2)
						+ Math.pow( fy - lastOnly_Pos.y, 2) );

				if(only_nearDistance + 0.000001 < nearDistance) {
					return last_nodeid;
				}
				if(nearDistance >= presence_config.DEADEND_EXIT_OFFSET) {
					return calcClosestNode(fx, fy);
				}
				return lastNodeId;
			}

			for(int i = 0; i < edges.size(); i++) {
				int neighbourId = edges.get(i).getNeighbourIndex(lastNodeId);
				Pos gap_pos = graph.getNode(neighbourId).pos;

				double cal_distance = Math.sqrt( Math.pow( fx - gap_pos.x, 2)
						+ Math.pow( fy - gap_pos.y, 2) );

				if(cal_distance + 0.000001 < nearDistance) {
					nodeId = neighbourId;
					nearDistance = cal_distance;
				}
			}
		} else {
			nodeId = calcClosestNode(fx, fy);
			nearDistance = Double.MAX_VALUE;
		}

		// Distances are plain Euclidean in coordinate units, not calcDistance2. Without a last
		// node, MAX_VALUE always takes this branch.
		if(nearDistance >= presence_config.JUMP_OFFSET) {
			return calcClosestNode(fx, fy);
		}

		if(nodeId == -1) {
			nodeId = calcClosestNode(fx, fy);
		}

		return nodeId;
	}

	/**
	 * Decides what point is shown. Without a graph the raw position is used. In navigation the
	 * position is drawn onto the nearest route point when within naviDistanceLimit, then snapped
	 * to a graph node. While the navigator reports the user near the route, the last navigation
	 * point is repeated.
	 */
	private void broadcastPositionIfNeeded(long now, Pos pos) {
		if (now - lastBroadcastTime < presence_config.BROADCAST_TERM) {
			Log.i("PnTPresenceServiceMon", "SKIP broadcast. diff=" + (now - lastBroadcastTime));
			return;
		}

		if(graph == null || graph.getNoOfNodes() == 0) {
			lastRawPos = pos;
			nodePos = pos;

			if (locationBroadcastEnabled) {
				broadcastLocation(now, pos, 0);
			}
			return;
		}

		Pos offRoadPos = new Pos();
		boolean out_of_path;
		boolean isOnRoad;

		if (isNaviModeOn() && !presence_config.DO_NOT_USE_NODE_IN_NAVI_MODE) {
			ArrayList<PathInfo> allnaviPaths = getNaviPathOnFloor();
			// Without route points on this floor while navigating, the position counts as out of
			// path.
			if (allnaviPaths != null) {
				double last_dis = Double.MAX_VALUE;

				for (PathInfo oneNaviPath : allnaviPaths) {
					double dis = calcDistance2(oneNaviPath.getLagitude(), oneNaviPath.getLongitude(), pos.x, pos.y);

					if (dis < last_dis) {
						offRoadPos.x = oneNaviPath.getLagitude();
						offRoadPos.y = oneNaviPath.getLongitude();
						last_dis = dis;
					}
				}

				if (last_dis < naviDistanceLimit) {
					isOnRoad = true;
					out_of_path = false;
				} else {
					out_of_path = true;
					isOnRoad = false;
				}
			} else {
				out_of_path = true;
				isOnRoad = false;
			}
		} else {
			out_of_path = false;
			isOnRoad = false;
		}

		Pos nearest = pos;
		double lat;
		double lng;

		if (isOnRoad) {
			lat = offRoadPos.x;
			lng = offRoadPos.y;
		} else {
			lat = pos.x;
			lng = pos.y;
		}

		int nodeId = findNearestNodeId(lat, lng);
		// MAX_VALUE comes from an empty node map, so nothing is broadcast.
		if (nodeId == Integer.MAX_VALUE) {
			return;
		}

		// The node position is used unless raw GPS is on outside navigation, or navigation is told
		// not to use nodes.
		if ((!useRawGps || isNaviModeOn()) && (!isNaviModeOn() || !presence_config.DO_NOT_USE_NODE_IN_NAVI_MODE)) {
			if (graph == null || graph.getNode(nodeId) == null) {
				lastNaviNode = 0;
				lastNaviPos = null;
				lastNodeId = -1;
				return;
			}
			nearest = graph.getNode(nodeId).pos;
		}

		if(debug.DEBUG_PnTPresenceServiceMon) {
			Log.i("PnTPresenceServiceMon", String.format("sendBroadcastBase:pos.x=%f, pos.y=%f, near.x=%f, near.y=%f",
					pos.x, pos.y, nearest.x, nearest.y));
		}

		lastRawPos = pos;
		nodePos = nearest;

		if (locationBroadcastEnabled) {
			onPositionUpdate(nearest, 0.0);

			boolean isShortestPath;
			if(isNaviModeOn() && !presence_config.DO_NOT_USE_NODE_IN_NAVI_MODE) {
				// lastNodeId advances only inside this enabled branch. With broadcasting off,
				// findNearestNodeId keeps walking from the old node.
				isShortestPath = navigationData.isNearRoute(lastNodeId, nodeId);
				if(!isShortestPath) {
					lastNaviPos = nearest;
					lastNaviNode = nodeId;
				}
			} else {
				isShortestPath = false;
			}

			if (!isShortestPath) {
				broadcastPresence(nearest.x, nearest.y, nodeId, out_of_path);
				lastNodeId = nodeId;
			} else {
				Pos naviToPos = lastNaviPos;
				int naviNode = lastNaviNode;
				if(naviToPos == null || naviNode == 0) {
					naviToPos = nearest;
					naviNode = nodeId;
				}
				broadcastPresence(naviToPos.x, naviToPos.y, naviNode, out_of_path);
			}

			lastBroadcastTime = now;
		}
	}

	private void loadChaosInfo(PnTPresenceMonService context, String fileName, boolean isFile) {
		// Follows the same flag rules as loadBeaconInfo, for chaos data.
		if (chaosInfoPrepared || chaosInfoDownloading || chaosInfoLoading || chaosWaitingDownload)
			return;

		chaosInfoLoading = true;
		new ChaosInfoLoader(context, fileName, isFile).start();
	}

	private static boolean broadcastDirection(String direction, float gyroDeg, float direcDeg) {
		if( direction != null ) {
			if(gyroDeg < 0.0F) gyroDeg += 360.0F;
			// Negative degrees are moved into 0..360, so -90 becomes 270.
			if(direcDeg < 0.0F) direcDeg += 360.0F;

			// Near or inside a chaos area the gyro degree is preferred
			float finalDeg = (gyroDeg != 0.0F && (chaosState == ChaosState.CHAOS_IN || chaosState == ChaosState.CHAOS_APPROACHING)) ? gyroDeg : direcDeg;

			// Stored even when no broadcast is sent. The return value is always false.
			PnTPresenceMonService.direction = direction;
			PnTPresenceMonService.degree = finalDeg;

			String extraInfo = "Chaos value ="+chaosState+" degree ="+finalDeg+" gyro="+gyroDeg+" degree2="+direcDeg;

			if(directionBroadcastEnabled || floorBroadcastEnabled) {
				Intent broadcast = new Intent(presence_config.ACTION_DIRECTION_CHANGE);
				broadcast.putExtra("com.elravia.v4.EXTRA_DIRECTION", direction);
				broadcast.putExtra("com.elravia.v4.EXTRA_DEGREE", finalDeg);
				broadcast.putExtra("com.elravia.v4.extra.EXTRA_TEST", extraInfo);

				// Sent without a package restriction, unlike the presence broadcasts.
				appContext.sendBroadcast(broadcast);
			}
		}

		return false;
	}

	private void stopSensor2() {
		// Only unregisters the shared sensor listener when one exists.
		if(SensorConfig.sensorListener != null)
			SensorConfig.sensorListener.unregister();
	}

	/**
	 * Linear scan over all nodes. Returns Integer.MAX_VALUE for an empty map, and on a tie the
	 * first node in map order wins.
	 */
	private int calcClosestNode(double x1, double y1) {
		double minDist = Double.MAX_VALUE;
		int nodeId = Integer.MAX_VALUE;

		for (Map.Entry<Integer, Node> entry : graph._getNodes().entrySet()) {
			Node node = entry.getValue();

			double dist = Math.sqrt(Math.pow(x1 - node.pos.x, 2)
					+ Math.pow(y1 - node.pos.y, 2));

			if (dist < minDist) {
				minDist = dist;
				nodeId = node.getNodeId();
			}
		}

		return nodeId;
	}

	private void scheduleSetupDone(int ms) {
		uiHandler.postDelayed(setupDoneRunnable, ms);
	}

	private void loadGeofenceInfo2(PnTPresenceMonService context, String fileName, boolean isFile) {
		if (mGeofenceInfoPrepared || mGeofenceInfoDownloading
				|| mGeofenceInfoLoading || mGeofenceWaitingDownload)
			return;

		mGeofenceInfoLoading = true;
		new GeofenceInfoLoader(context, fileName, isFile).start();
	}

	private void broadcastGpsLocation(double lat, double lng) {
		// Same action as beacon positions. The GPS flag lets receivers tell them apart, and no
		// node id is attached.
		Intent broadcast = new Intent(presence_config.PRESENCE_ALERT);
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("com.elravia.v4.PRESENCE_X", lat);
		broadcast.putExtra("com.elravia.v4.PRESENCE_Y", lng);
		broadcast.putExtra("com.elravia.v4.PRESENCE_FLOOR", currentFloor);
		broadcast.putExtra("com.elravia.v4.PRESENCE_ISGPS", true);
		sendBroadcast(broadcast);
	}

	private void changeFloorBeacon2(int floor) {
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "changeFloorBeacon( "+floor+" ) : " + beaconInfoPrepared);

		// Skipped while loading. loadEndReceiver applies the floor when the load ends.
		if (beaconInfoLoading) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "+++++++++++++(mBeaconInfoLoading == true)");
			return;
		}

		if (beaconEntries == null) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "(mWholeBeaconsMap == null)");
			return;
		}

		// Clearing happens before the prepared check. A floor switch before the data arrives
		// leaves presenceBeacons empty and stops their scans.
		clearAllBeacons();

		if (!beaconInfoPrepared) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "BEACON INFO IS NOT READY YET, just return : mBeaconInfoPrepared = "+beaconInfoPrepared);
			return;
		}

		for (String id : beaconEntries.keySet()) {
			BeaconEntry beaconEntry = beaconEntries.get(id);

			// Beacon floors are stored with FLOOR_BASE added, while chaos floors are compared
			// directly.
			if(beaconEntry.floor == presence_config.FLOOR_BASE + floor) {
				addBeaconLocation(id, beaconEntry.x, beaconEntry.y, beaconEntry.rssiWeight);
			}
		}

		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "changeFloorBeacon() RETURN : "+presenceBeacons.size());
	}

	private void loadNodeInfo2(PnTPresenceMonService context, String fileName, boolean isFile) {
		// Follows the same flag rules as loadBeaconInfo, for graph data.
		if (nodeInfoPrepared || nodeInfoDownloading || nodeInfoLoading || nodeWaitingDownload)
			return;

		nodeInfoLoading = true;
		new GraphInfoLoader(context, fileName, isFile).start();
	}

	private boolean addAllowedApp(String packageName) {
		// Returns true only when the package was newly added. switchOnSignal uses this to tell a
		// repeated request from a new one.
		boolean registered;
		if(!allowedApps.contains(packageName)) {
			allowedApps.add(packageName);
			registered = true;
		} else {
			registered = false;
		}
		return registered;
	}

	private String getPackageNameText() {
		return getApplicationContext().getPackageName();
	}

	private void changeFloorChaosNodes2(int floor) {
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "changeFloorChaosNodes( "+floor+" ) : " + chaosInfoPrepared);

		if (chaosInfoLoading) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "+++++++++++++(mChaosInfoLoading == true)");
			return;
		}

		if (chaosNodes == null) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "(mWholeChaosNodesMap == null)");
			return;
		}

		if (!chaosInfoPrepared) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "CHAOS INFO IS NOT READY YET, just return : mChaosInfoPrepared = "+chaosInfoPrepared);
			return;
		}

		// Rebuilt from scratch, so chaos areas of the previous floor disappear.
		floorChaosNodes.clear();

		for (String chaosNodeId : chaosNodes.keySet()) {
			chaosNodeInfo chaosNode = chaosNodes.get(chaosNodeId);

			if(chaosNode.getFloor() == floor) {
				floorChaosNodes.put(chaosNode.getId(), chaosNode);
			}
		}

		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "changeFloorChaosNodes() RETURN : "+floorChaosNodes.size());
	}

	private void loadParameterInfo(PnTPresenceMonService context, String fileName, boolean isFile) {
		// Starts a parameter loader each time, with no busy or prepared flags.
		new ParameterFileLoader(context, fileName, isFile).start();
	}

	private void setNavigationMode(boolean go) {
		navigationData.setCrossEnabled(go);
	}

	// Key format: uuid_major_minor, where major is the floor plus FLOOR_BASE
	private boolean detectFloorFromId(String currentID) {
		// Returns true when a change to another floor was scheduled. For example major
		// FLOOR_BASE+3 gives floor 3. Ids from another UUID are ignored.
		String[] parts = PnTPresenceUtils.splitKey(currentID);
		if(!parts[0].equalsIgnoreCase(presenceUuid)) {
			return false;
		}

		int detectedFloor = Integer.parseInt(parts[1]) - presence_config.FLOOR_BASE;

		if(debug.DEBUG_StrongestID) Log.e("StrongestID_floor", "Detect floor: "+detectedFloor);

		// A repeat detection of the floor already pending keeps its timer. A different valid floor
		// cancels the pending change, and detecting settingFloor itself only cancels.
		if (isValidFloor(detectedFloor) && !isPendingFloor(detectedFloor)) {
			pendingFloor = -10;
			floorHandler.removeMessages(floorChangeMessage);

			if (detectedFloor != settingFloor) {
				pendingFloor = detectedFloor;
				Message message = new Message();
				message.what = floorChangeMessage;
				message.arg1 = detectedFloor;

				// Stamping the in/out time while switching floors delays IN and OUT by inTerm or
				// outTerm.
				lastInOutTime = new Date().getTime();
				floorHandler.sendMessageDelayed(message, floorChangeDelayMs);
				if(debug.DEBUG_StrongestID) Log.w("StrongestID_floor", "Change floor to: "+detectedFloor);
				return true;
			}
		}

		return false;
	}

	private PresenceBeacon findBeacon(String id) {
		PresenceBeacon beacon = presenceBeacons.get(id);

		if (beacon != null)
			return beacon;

		return null;
	}

	private void updateGeofenceFloor(int nowFloor) {
		if(getGeofenceManager() != null ) {
			getGeofenceManager().changeFloor(nowFloor);
		}
	}

	private void changeFloorGraph2(int floor) {
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "changeFloorGraph( "+floor+" ) : " + nodeInfoPrepared);

		if (nodeInfoLoading) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "+++++++++++++(mNodeInfoLoading == true)");
			return;
		}

		if (!nodeInfoPrepared) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "NODE INFO IS NOT READY YET, just return : mNodeInfoPrepared = "+nodeInfoPrepared);
			return;
		}

		HashMap<Integer, Graph> graphs = this.floorGraphs;
		if (graphs == null) {
			Log.e("PnTPresenceServiceMon", "No graph map exists - floor: "+floor);
			return;
		}

		// May become null when the floor has no graph. Later steps then use raw positions.
		graph = graphs.get(floor);
		if (graph == null) {
			Log.e("PnTPresenceServiceMon", "No graph exists - floor: "+floor);
		} else if (debug.MK_BeaconNode) {
			Log.e("PnTPresenceServiceMon", "   ]]]]]]  mGraph._getNodes().size() = "+graph._getNodes().size());
		}
	}

	private static void stopBeaconScan(String key) {
		try {
			if (bleSdk != null) {
				String[] parts = PnTPresenceUtils.splitKey(key);
				bleSdk.StopSignalManager(packageName, parts[0], parts[1], parts[2]);

				String[] keyParts = key.split("_");
				bleSdk.StopStrongestBeacon(packageName, keyParts[0], keyParts[1], keyParts[2]);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer thread and in the scan path. The lock keeps both from changing nearBeacons
	 * at once. Each beacon silent for more than SIG_REMOVE_TIME is removed and stamps the in/out
	 * time, and the in/out check follows.
	 */
	private void removeOldSignals() {
		synchronized(this) {
			long now = new Date().getTime();
			for(int i = 0; i < nearBeacons.size(); i++) {
				PresenceBeacon beacon = nearBeacons.get(i);

				if(debug.DEBUG_INOUT) Log.d("INOUT", "RemoveOldSignals:list.size="+nearBeacons.size());
				if ((now - beacon.time) > presence_config.SIG_REMOVE_TIME) {
					try {
						nearBeacons.remove(beacon);
						// Steps the index back so the element shifted into this slot is not
						// skipped.
						i--;
						if(debug.DEBUG_INOUT) Log.e("INOUT", "Remove old signals for " + beacon.id
								+ ", diff is " + (now - beacon.time));
						lastInOutTime = now;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			checkInOut();
		}
	}

	private int floorOfId(String id) {
		// A null id gives 0. An id from another UUID gives -10000, which isValidFloor rejects.
		if (id == null) {
			return 0;
		}

		String[] parts = PnTPresenceUtils.splitKey(id);
		String uuid = parts[0];
		int floor = Integer.parseInt(parts[1]) - presence_config.FLOOR_BASE;
		if (!uuid.equalsIgnoreCase(presenceUuid)) {
			if(debug.DEBUG_StrongestID) Log.w("StrongestID_floor", "uuid is not matched with "+presenceUuid);
			floor = -10000;
		}
		return floor;
	}

	private boolean detectFloor(int detectedFloor) {
		if(debug.DEBUG_StrongestID) Log.i("StrongestID_floor", "Detect floor: "+detectedFloor);

		if (isValidFloor(detectedFloor) && !isPendingFloor(detectedFloor)) {
			pendingFloor = -10;
			floorHandler.removeMessages(floorChangeMessage);

			if (detectedFloor != settingFloor) {
				pendingFloor = detectedFloor;
				Message message = new Message();
				message.what = floorChangeMessage;
				message.arg1 = detectedFloor;

				lastInOutTime = new Date().getTime();
				floorHandler.sendMessageDelayed(message, floorChangeDelayMs);
				if(debug.DEBUG_StrongestID) Log.e("StrongestID_floor", "Change floor to: "+detectedFloor);

				// Drops the other floors' votes to -200 so the new floor stays ahead.
				clearOtherFloorRssi(detectedFloor);
				return true;
			}
		}

		return false;
	}

	private boolean isPendingFloor(int floor) {
		return pendingFloor == floor;
	}

	private void onBleServiceConnected() {
		try {
			// SETUP_DONE goes out first, before initialisation, whatever the result.
			sendSetupDone();
			if(!bleSdk.Init()) {
				Log.e("PnTPresenceServiceMon", "XYZ-onServiceConnected: Unable to initialize BeaconScanService");
			}
			if(switchOn) {
				if(isBluetoothLeSupported()) {
					PnTBleService.registerListener(bleCallback);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						registerReceiver(scanActionReceiver, createScanFilter(), Context.RECEIVER_EXPORTED);
					} else {
						registerReceiver(scanActionReceiver, createScanFilter());
					}
				}
			} else if(scanning) {
				bleSdk.SwitchOff(getPackageNameText());
			}
			if(getGeofenceManager() != null) {
				getGeofenceManager().restartHeartbeatTimer();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private boolean isValidFloor(int floor) {
		return floor >= presence_config.MIN_FLOOR && floor <= presence_config.MAX_FLOOR;
	}

	private String getDeviceNumber() {
		if(debug.GetMacAddress) Log.e("DEVLOG", "getNumber()");

		try {
			// Returns the line number when both phone permissions are granted and it is not empty.
			// Otherwise it returns the wlan0 MAC formatted as colon-separated upper-case hex
			// pairs, and "" when neither is available or anything throws. The result is the device
			// id given to PresenceServerSync.
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String number;

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				number = phoneMgr.getLine1Number();
			} else {
				number = null;
			}

			if(debug.GetMacAddress) Log.e("DEVLOG", "number = "+number);

			if( number != null && !number.isEmpty()) {
				return number;
			}

			// Fall back to the wlan0 MAC address
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			if(debug.GetMacAddress) Log.e("DEVLOG", "all.size="+all.size());

			for (NetworkInterface nif : all) {
				if(debug.GetMacAddress) Log.e("DEVLOG", "nif.getName() = "+nif.getName());

				if (nif.getName().contains("wlan0")) {
					if(debug.GetMacAddress) Log.e("DEVLOG", "nif.getHardwareAddress() = "+nif.getHardwareAddress());

					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder macAddressStringBuilder = new StringBuilder();
					for (int i = 0; i < macBytes.length; i++) {
						macAddressStringBuilder.append(String.format("%02X%s", macBytes[i] & 0xff,
								(i < macBytes.length - 1) ? ":" : ""));
					}

					return macAddressStringBuilder.toString();
				}
			}
		} catch (Exception ex) {
		}

		return "";
	}

	private void uploadBatteryLevel() {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				sdk.UploadBattLevel(presenceUuid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads every stored beacon into presenceBeacons without registering scans, and returns the
	 * row count. With any rows it first empties nearBeacons. Opening the database creates the
	 * table on first use.
	 */
	private int loadBeaconsFromDb() {
		SQLiteOpenHelper dbHelper = null;
		Cursor c = null;

		int number = 0;
		try {
			dbHelper = new BeaconDbHelper(getAppContext());
			c = dbHelper.getWritableDatabase().rawQuery("SELECT _id, _latitude, _longitude FROM beacon_list;", null);
			c.moveToFirst();

			number = c.getCount();

			if (number > 0) {
				nearBeacons.clear();

				for (int i = 0; i < number; i++) {
					String id = c.getString(0);
					double latitude = c.getDouble(1);
					double longitude = c.getDouble(2);

					presenceBeacons.put(id, new PresenceBeacon(id, latitude, longitude));

					if (!c.moveToNext()) {
						break;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (dbHelper != null)
				dbHelper.close();
		}

		return number;
	}

	private boolean isBluetoothLeSupported() {
		boolean result = false;

		try {
			// Also caches the adapter. Returns false when the adapter or the LE feature is
			// missing, or on any error.
			bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			if(bluetoothAdapter == null) {
				return false;
			}
			if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				return false;
			}

			result = true;
		} catch (NoClassDefFoundError | Exception ex) {
		}

		return result;
	}

	private void clearNavigationData() {
		navigationData.clearStairEdges();
	}

	private void checkAreaChange(int nodeId) {
		// Only checked while inside. It compares the node's area with the previous one by id
		// first, then by name.
		if(this.inOutState != presence_config.IN) {
			return;
		}

		this.areaNodeId = nodeId;

		this.prevArea = currentArea;
		currentArea = getCurrentAreaInfoFromGraph();

		if(this.prevArea == null && currentArea == null) {
			return;
		}

		// Entering or leaving an area, where exactly one side is null, always broadcasts.
		if(this.prevArea == null || currentArea == null) {
			broadcastAreaChange(this.prevArea, currentArea);
			return;
		}

		// For example ("A1","Hall") after ("A1","Hall") sends nothing. A different id sends at
		// once, and matching or absent ids move on to compare names.
		if(this.prevArea.getAreaId() != null || currentArea.getAreaId() != null) {
			if(this.prevArea.getAreaId() == null
					|| currentArea.getAreaId() == null
					|| !this.prevArea.getAreaId().equals(currentArea.getAreaId())) {
				broadcastAreaChange(this.prevArea, currentArea);
				return;
			}
		}

		if(this.prevArea.getAreaName() != null || currentArea.getAreaName() != null) {
			if(this.prevArea.getAreaName() == null
					|| currentArea.getAreaName() == null
					|| !this.prevArea.getAreaName().equals(currentArea.getAreaName())) {
				broadcastAreaChange(this.prevArea, currentArea);
			}
		}
	}

	private void downloadAllBeacons() {
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "downloadAllBeacons()");
		// Same request rules as downloadNodes, aimed at the beacon cache file.
		if(beaconInfoDownloading) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mBeaconInfoDownloading is true, just return");
			return;
		}
		if(beaconInfoLoading) {
			beaconWaitingDownload = true;
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mBeaconInfoLoading is true, set mBeaconInfoWaitingDownloading true");
			return;
		}
		beaconInfoDownloading = true;
		File filesDir = getApplicationContext().getFilesDir();
		if(!filesDir.exists()) {
			filesDir.mkdirs();
		}
		loadAllBeaconsFile(filesDir.getAbsolutePath() + "/" + presenceFileKey + "_presence_info.txt");
	}

	private void updateNaviFloor(int nodeId) {
		// Sets the navigator's current node.
		navigationData.setLocationNode(nodeId);
	}

	private void downloadChaosInfos() {
		// Same request rules as downloadNodes, aimed at the chaos cache file.
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "downloadChaosInfos()");
		if(chaosInfoDownloading) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mChaosInfoDownloading is true, just return");
			return;
		}
		if(chaosInfoLoading) {
			chaosWaitingDownload = true;
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mChaosInfoLoading is true, set mChaosInfoWaitingDownloading true");
			return;
		}
		chaosInfoDownloading = true;
		File filesDir = getApplicationContext().getFilesDir();
		if(!filesDir.exists()) {
			filesDir.mkdirs();
		}
		loadChaosInfoFile(filesDir.getAbsolutePath() + "/" + presenceFileKey + "_chaos_info.txt");
	}

	public void downloadGeofenceInfos() {
		// Same request rules as downloadNodes, aimed at the geofence cache file.
		if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceServiceMon", "downloadGeofenceInfos()");
		if(mGeofenceInfoDownloading) {
			if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceServiceMon", "mGeofenceInfoDownloading is true, just return");
			return;
		}
		if(mGeofenceInfoLoading) {
			mGeofenceWaitingDownload = true;
			if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceServiceMon", "mGeofenceInfoLoading is true, set mGeofenceInfoWaitingDownloading true");
			return;
		}
		mGeofenceInfoDownloading = true;
		File filesDir = getApplicationContext().getFilesDir();
		if(!filesDir.exists()) {
			filesDir.mkdirs();
		}
		loadGeofenceRequest(filesDir.getAbsolutePath() + "/" + presenceFileKey + "_geofence_info.txt");
	}

	protected void setInBeaconNum2(int num) {
		inBeaconNum = num;
	}

	public HashMap<Integer, HashMap<Integer, ArrayList<PathInfo>>> getTotalNaviPathMap() {
		return navigationData.getRoutesByDestination();
	}

	public void setInTerm2(int inTerm) {
		this.inTerm = inTerm;
	}

	public double getNaviPathLength() {
		return navigationData.getTotalDistance();
	}

	protected void resetInOutState() {
		// Clears the suspension and writes a cleared state to preferences. The in-memory
		// inOutState and the welcome/goodbye times keep their values.
		long now = new Date().getTime();
		welByeSuspended = false;

		prefs.setBoolean("com.elravia.sdk.LAST_WELCOME_STATUS"+presenceUuid, false);
		prefs.setInt("com.elravia.sdk.LAST_INOUT_STATUS"+presenceUuid, 0);
		prefs.setLong("com.elravia.sdk.LAST_INOUT"+presenceUuid, now);
	}

	public void setLocationDegreeType(int num) {
	}

	protected String getParkingNodeName() {
		return ParkingSpot.getInstance(this).getNodeName();
	}

	public String buildAreaInformation() {
		// Builds "position:name floor" from localized strings for the area of areaNodeId.
		// "12:Lobby" on floor 2 gives the Lobby text with 2. A name that splits into other than
		// two parts is kept whole.
		Graph g = getGraph2();
		if(g == null) {
			return null;
		}

		Node node = g.getNode(areaNodeId);
		if(node == null) {
			return null;
		}

		String aName = node.getAreaName();
		if(aName == null) {
			return null;
		}

		// Area names may be stored as "id:name"
		if(aName.contains(":")) {
			String[] info = aName.split(":");
			if(info.length == 2) {
				aName = info[1];
			}
		}

		String floorName = String.valueOf(node.getFloor());

		if(aName == null) return null;

		return getResources().getString(R.string.position_str)+":"+aName+" "+floorName+getResources().getString(R.string.floor_str);
	}

	public void setMovingSpeedValue(int speed) {
		movingSpeed = speed;
	}

	public int getBeaconsDbCount() {
		// Also fills presenceBeacons as a side effect of counting.
		return loadBeaconsFromDb();
	}

	public void setNumOfBeaconCalc(int n) {
		beaconCountForCalc = n;
	}

	protected int getWelcomeByeStayDuration() {
		return welcomeByeStayTerm;
	}

	public void requestNodeInfo() {
		// Loads beacon info for the current floor in server numbering (floor plus FLOOR_BASE).
		// Nothing happens while the floor is unknown.
		int floor = currentFloor;
		if(floor == -10) return;

		int serverFloor = floor + presence_config.FLOOR_BASE;
		if(presenceServer != null ) {
			presenceServer.clearBeacons();
			presenceServer.loadBeaconInfo2(presenceUuid.toUpperCase(), serverFloor);
		}
	}

	protected void setOutBeaconNum2(int num) {
		outBeaconNum = num;
	}

	protected int getWelcomeDuration() {
		return welcomeTerm;
	}

	public int queryBleCount() {
		try {
			// Needs bleSdk bound. A remote error gives -1.
			return bleSdk.getBleCount();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void setOutTermValue(int term) {
		this.outTerm = term;
	}

	public ConcurrentHashMap<String, chaosNodeInfo> getChaosNodeMap() {
		return floorChaosNodes;
	}

	protected void applyParkingNotiTerm(int sec) {
		BleAdService.setDisplayMode(sec);
	}

	public void setSigMaxNumValue(int num) {
		try {
			IPnTBleSdk sdk = bleSdk;
			if(sdk != null) {
				sdk.setSigMaxNum(num);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void initGeofenceManager() {
		GeofenceManager.init(this);
	}

	public AreaInfo getCurrentAreaInfoFromGraph() {
		// Returns null outside, without a graph, or for a node without an area. An "id:name" value
		// is split into its parts.
		if(this.graph == null) {
			return null;
		}

		if(this.inOutState != presence_config.IN) {
			return null;
		}

		Node currentNode = this.graph.getNode(this.areaNodeId);
		if(currentNode == null) {
			return null;
		}

		String aName = currentNode.getAreaName();
		if(aName == null) {
			return null;
		}

		String aId = null;
		if(aName.contains(":")) {
			String[] info = aName.split(":");
			if(info.length == 2) {
				aId = info[0];
				aName = info[1];
			}
		}

		return new AreaInfo(aId, aName);
	}

	public void setSoleRssiValue(int rssi) {
		this.rssiWindow = rssi;
	}

	public String readCurrentAreaName() {
		AreaInfo area = currentArea;
		if(area == null) return null;

		return area.getAreaName();
	}

	public void setWelcomeByeStayTermValue(int term) {
		this.welcomeByeStayTerm = term;
	}

	public void resetPositionState() {
		// Zeroing marks "no fix", so the next computed position is taken without the step limit.
		if(currentPos == null) {
			currentPos = new Pos();
		}

		Pos pos = currentPos;
		pos.x = 0.0;
		pos.y = 0.0;
		lastNodeId = -1;
		lastMoveTime = 0;
	}

	public double getDegreeValue() {
		return degree;
	}

	public void setWelcomeTermValue(int term) {
		this.welcomeTerm = term;
	}

	boolean initBluetoothAdapter() {
		// Only logs a missing LE feature. It still looks up the adapter and returns whether one
		// exists.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Log.e("PnTPresenceServiceMon", "No Feature of Bluetooth LE");
		}

		bluetoothAdapter = null;
		boolean result = false;

		try {
			bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			if(bluetoothAdapter == null) {
				return false;
			}
			result = true;
		} catch (NoClassDefFoundError noClassDefFoundError) {
		}

		return result;
	}

	public boolean isAddBeaconModeOn() {
		return addBeaconMode;
	}

	public String getDirectionText() {
		return direction;
	}

	public boolean isBleServiceBound() {
		return bleSdk != null;
	}

	public Pos getCurrentPos() {
		return nodePos;
	}

	public boolean isBleEnabledCheck() throws RemoteException {
		IPnTBleSdk sdk = bleSdk;
		if(sdk == null) {
			Log.e("PnTPresenceServiceMon", "iPnTBleSdk is null(3). please check sdk bind.");
			return false;
		}
		return sdk.IsBleEnabled();
	}

	public int getPresenceFloor() {
		if(inOutState != presence_config.IN) {
			return 0;
		}
		return currentFloor;
	}

	public boolean isBleEquippedCheck() throws RemoteException {
		IPnTBleSdk sdk = bleSdk;
		if(sdk == null) {
			Log.e("PnTPresenceServiceMon", "iPnTBleSdk is null(2). please check sdk bind.");
			return false;
		}
		return sdk.IsBleEquipped();
	}

	public Pos getLastRawPos() {
		return lastRawPos;
	}

	public boolean isNaviModeOn() {
		// Navigation counts as active while the navigator holds any route.
		return navigationData.getRouteCount() > 0;
	}

	public Node getDestinationNode() {
		return navigationData.getLastNode();
	}

	public boolean hasStrongestBeacon() {
		IPnTBleSdk sdk = bleSdk;
		if (sdk == null) return false;

		String sname;
		try {
			// True when the BLE service reports a strongest beacon. False when unbound or on
			// error.
			sname = sdk.GetStrongestBeacon(getPackageNameText());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return sname != null;
	}

	public ArrayList<String> getDestinationList() {
		return navigationData.listAreaNames();
	}

	public void requestGeofenceRefresh() {
		if(presenceServer != null) {
			presenceServer.loadGeofenceInfo3(presenceUuid.toUpperCase());
		}
	}

	public int getSettingFloor() {
		return settingFloor;
	}

	public double getDirectionMeterValue() {
		return directionMeter;
	}

	public HashMap<String, HashMap<String, Double>> getDistanceForFacilityMap() {
		return navigationData.buildDistanceTable();
	}

	public double getExcludeMeterValue() {
		return excludeMeter;
	}

	protected void resetWelByeInOutState() {
		// Resets only memory. The saved state is untouched.
		inOutState = presence_config.NO_INOUT;
		lastWelcomeTime = 0;
		lastGoodbyeTime = 0;
		lastInOutTime = 0;
		welByeSuspended = false;
	}

	public String getFloorOrderText() {
		return navigationData.getFloorLabel();
	}

	protected void resumeWelByeInOutState() {
		// A different site UUID from the one saved last resets the history first. Then the saved
		// state and times load. A state last changed more than inOutTimeout ago becomes NO_INOUT,
		// so 90 minutes ago gives NO_INOUT with the default 1 h. Before a UUID is set the keys end
		// in the text null, since Java string concatenation renders a null reference that way.
		String lastLocation = prefs.getString("com.elravia.sdk.LAST_LOCATION", "");

		if(presenceUuid != null && !presenceUuid.equals(lastLocation)) {
			if(debug.DEBUG_INOUT) Log.e("INOUT", "mUuidForPresence="+presenceUuid+", lastLocation="+lastLocation);

			prefs.setString("com.elravia.sdk.LAST_LOCATION", presenceUuid);
			resetWelByeInOutState();
		}

		long now = new Date().getTime();

		inOutState = prefs.getInt("com.elravia.sdk.LAST_INOUT_STATUS"+presenceUuid, presence_config.NO_INOUT);
		lastWelcomeTime = prefs.getLong("com.elravia.sdk.LAST_WELCOME"+presenceUuid, 0L);
		lastGoodbyeTime = prefs.getLong("com.elravia.sdk.LAST_GOODBYE"+presenceUuid, 0L);
		lastInOutTime = prefs.getLong("com.elravia.sdk.LAST_INOUT"+presenceUuid, 0L);

		if((now - lastInOutTime) > inOutTimeout) inOutState = presence_config.NO_INOUT;

		if(debug.DEBUG_INOUT) Log.i("INOUT", "resumeWelByeInOut:now - mLastInOut="+(now - lastInOutTime)+", mInOutState="+inOutState);
		welByeSuspended = false;

		if(debug.DEBUG_INOUT) Log.w("INOUT", "resumeWelByeInOut");
		if(debug.DEBUG_INOUT) Log.w("INOUT", "mInOutState="+inOutState);
		if(debug.DEBUG_INOUT) Log.w("INOUT", "mLastWelcome="+lastWelcomeTime);
		if(debug.DEBUG_INOUT) Log.w("INOUT", "mLastGoodbye="+lastGoodbyeTime);
		if(debug.DEBUG_INOUT) Log.w("INOUT", "mLastInOut="+lastInOutTime);
		if(debug.DEBUG_INOUT) Log.w("INOUT", "now="+now);
	}

	public GeofenceManager getGeofenceManager() {
		// Creates the geofence singleton on first use, so callers may call this at any time after
		// onCreate.
		if(GeofenceManager.getInstance() == null) {
			GeofenceManager.init(this);
		}

		return GeofenceManager.getInstance();
	}

	protected int getGoodbyeTermValue() {
		return goodbyeTerm;
	}

	public double calcDistance2(double x1, double y1, double x2, double y2) {
		return PnTPresenceUtils.distanceBetween(x1, y1, x2, y2);
	}

	public int addScanId(String key) {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				return sdk.AddScan(key);
			} catch (RemoteException e) {
				e.printStackTrace();
				return -1;
			}
		}

		return -1;
	}

	public int runSignalManagerRaw(String packageName, String uuid, String major, String minor) throws RemoteException {
		return bleSdk.RunSignalManager(packageName, uuid.toUpperCase(), major, minor);
	}

	public String addBeaconLocation(String id, double x, double y, int rssiWeight) {
		// Keys are upper-cased. The first beacon zeroes currentPos so positioning starts fresh.
		// Each call stops and then restarts the beacon's scan registration, so new coordinates
		// take effect.
		String key = id.toUpperCase();
		PresenceBeacon beacon = presenceBeacons.get(key);
		if (beacon == null) {
			PresenceBeacon newBeacon = new PresenceBeacon(key, x, y, rssiWeight);
			presenceBeacons.put(key, newBeacon);
			if (presenceBeacons.size() == 1) {
				if (currentPos == null) {
					currentPos = new Pos();
				}
				Pos pos = currentPos;
				pos.x = 0.0;
				pos.y = 0.0;
			}
			stopBeaconScan(key);
			runBeaconManagers(key, x, y);
			return newBeacon.id;
		}

		beacon.x = x;
		beacon.y = y;
		beacon.rssiWeight = rssiWeight;
		presenceBeacons.put(key, beacon);
		stopBeaconScan(key);
		runBeaconManagers(key, x, y);
		return beacon.id;
	}

	public String calculateNaviPathString(String currentNodePoiId, List<String> eList, int dstFloor, boolean newCalc) {
		RouteNavigator navigator = this.navigationData;
		// Floor value 0 clears all navigation state, and other values only reset it, before a new
		// route is started.
		if(dstFloor == 0) {
			navigator.clearAll();
		} else {
			navigator.reset();
		}

		return this.navigationData.startNavigation(currentNodePoiId, eList, dstFloor, newCalc);
	}

	public void setDirectionMeterValue(double distance) {
		// Updates the active value and its copy together.
		directionMeter = distance;
		directionMeterCopy = distance;
	}

	public void sendNaviEvent(double x, double y, int code1, int code2, int code3, String message) {
		PresenceServerSync server = presenceServer;
		// Sent only with a server and with tracking turned on.
		if (server != null && trackingFenceContentOn) {
			server.sendTrackingData(presenceUuid.toUpperCase(), x, y, code1, code2, code3, message);
		}
	}

	void clearOtherFloorRssi(int now) {
		// Writing to a ConcurrentHashMap while iterating its key set is allowed and does not
		// throw.
		for (Integer index : floorRssi.keySet()) {
			if(index.intValue() == now)
				continue;
			if(debug.DEBUG_StrongestID) Log.i("StrongestID_floor", "set rssi to -200 for floor:"+index);
			floorRssi.put(index, -200f);
		}
	}

	public void sendFloorEvent(int key, String mapUuid) {
		if( presenceServer != null ) {
			// The map UUID is passed as both the first and the last argument.
			presenceServer.checkServerLastModified2(mapUuid, key, mapUuid);
		}
	}

	public void setDirectionBroadcast(int n, boolean onOff) {
		// Selector 1 is the direction broadcast and 2 the floor/heading broadcast. Other values
		// are ignored.
		if (n == 1) {
			directionBroadcastEnabled = onOff;
		} else if (n == 2) {
			floorBroadcastEnabled = onOff;
		}
	}

	public void addChaosNode(chaosNodeInfo info) {
		if (chaosNodes == null) {
			chaosNodes = new ConcurrentHashMap<String, chaosNodeInfo>();
		}
		chaosNodes.put(info.getId(), info);
	}

	public void updateBeaconLocation(String id, double x, double y) {
		String key = id.toUpperCase();
		PresenceBeacon beacon = presenceBeacons.get(key);
		if (beacon != null) {
			beacon.x = x;
			beacon.y = y;
			presenceBeacons.put(key, beacon);
			stopBeaconScan(key);
			runBeaconManagers(key, x, y);
			if (presenceServer != null) {
				presenceServer.updateBeacon(key, "beacon", "added by client app", x, y);
			}
		}
	}

	public void addBeaconEntry(String id, int floor, double x, double y, int rssiWeight) {
		if (beaconEntries == null) {
			beaconEntries = new ConcurrentHashMap<String, BeaconEntry>();
		}
		beaconEntries.put(id, new BeaconEntry(id, floor, x, y, rssiWeight));
	}

	public void sendLoadEvent(String key, String value) {
		if (presenceServer != null) {
			presenceServer.checkServerDataModified(key, value);
		}
	}

	public void setLocationInfoValue(String fileKey, boolean value) {
		// Must be set before downloads and modification-time checks, since both build names from
		// it.
		this.presenceFileKey = fileKey;
		this.locationInfoValue = value;
	}

	public void setGeofenceDataMap(HashMap<Integer, GeofenceData> map) {
		if (getGeofenceManager() != null) {
			getGeofenceManager().setGeofenceMaps(map);
		}
	}

	public void setGraphs2(HashMap<Integer, Graph> floorGraphs, Graph graph) {
		// The navigator gets the graphs with the current floor. The floor graph is chosen only if
		// node info is marked prepared.
		this.floorGraphs = floorGraphs;
		navigationData.init(floorGraphs, graph, currentFloor);
		changeFloorGraph2(currentFloor);
	}

	public void registerBleReceiver(boolean on) {
		// Registers once. Turning it off removes only the scan listener; the scan-action receiver
		// stays registered.
		if (on && !bleReceiverRegistered) {
			if(isBluetoothLeSupported()) {
				PnTBleService.registerListener(bleCallback);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(scanActionReceiver, createScanFilter(), Context.RECEIVER_EXPORTED);
				} else {
					registerReceiver(scanActionReceiver, createScanFilter());
				}
			}
			bleReceiverRegistered = true;
		} else if (!on) {
			PnTBleService.unregisterListener(bleCallback);
			bleReceiverRegistered = false;
		}
	}

	public boolean checkChaosNode2(double lat, double lng) {
		// Results: IN when inside any radius (search stops there), APPROACHING when within
		// chaosMargin outside a radius, otherwise FAR. With radius 10 and margin 5, a distance of
		// 12 is APPROACHING and 16 is FAR unless another area matches. Exactly 10 is FAR. The
		// return value is always false.
		ChaosState state = ChaosState.CHAOS_FAR;

		if(debug.Chaos) Log.e("PnTPresenceServiceMon", (getChaosNodeMap() == null) ? "checkChaosNode(), getChaosNodes() == NULL" : "checkChaosNode(), getChaosNodes().size() = "+getChaosNodeMap().size());
		if (getChaosNodeMap() == null || getChaosNodeMap().size() == 0) return false;

		double distance = 0;
		for (String key : getChaosNodeMap().keySet()) {
			chaosNodeInfo chaosInfo = getChaosNodeMap().get(key);

			distance = calcDistance2(chaosInfo.getLat(), chaosInfo.getLng(), lat, lng);

			if (distance < chaosInfo.getRad()) {
				state = ChaosState.CHAOS_IN;
				break;
			} else if (distance > chaosInfo.getRad() &&
					distance < (chaosInfo.getRad() + chaosMargin) &&
					state != ChaosState.CHAOS_APPROACHING) {
				state = ChaosState.CHAOS_APPROACHING;
			} else if(state != ChaosState.CHAOS_APPROACHING) {
				state = ChaosState.CHAOS_FAR;
			}

			if(debug.Chaos) Log.e("chaos", " distance="+distance+" chaos.getRad()="+chaosInfo.getRad());
		}

		if(state == ChaosState.CHAOS_APPROACHING) {
			resetGyroSensor();
		}

		chaosState = state;

		if(debug.Chaos) Log.e("chaos", "checkChaosNode chaos == "+chaosState+" distance="+distance);

		return false;
	}

	public Graph getGraph2() {
		return this.graph;
	}

	public float calcDegree(double fLat, double fLng, double tLat, double tLng) {
		return PnTPresenceUtils.bearingBetween(fLat, fLng, tLat, tLng);
	}

	public int stopSignalManagerRaw(String packageName, String uuid, String major, String minor) throws RemoteException {
		return bleSdk.StopSignalManager(packageName, uuid.toUpperCase(), major, minor);
	}

	public void setExcludeMeterValue(double meter) {
		excludeMeter = meter;
		excludeMeterCopy = meter;
	}

	public void setSleepDurationValue(int sec) {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				sdk.SetSleepDuration(sec);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendHeartBeat(String packageName) throws RemoteException {
		IPnTBleSdk sdk = bleSdk;
		if(sdk == null) {
			Log.e("PnTPresenceServiceMon", "iPnTBleSdk is null(5). please check sdk bind.");
			return;
		}
		sdk.HeartBeat(packageName);
	}

	public void setGeofenceEnabled(boolean enabled) {
		if (getGeofenceManager() != null) {
			getGeofenceManager();
			GeofenceManager.setEnabled(enabled);
		}
	}

	protected int getInBeaconCount() {
		return inBeaconNum;
	}

	public int removeScanId(String key) {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				return sdk.RemoveScan(key);
			} catch (RemoteException e) {
				e.printStackTrace();
				return -1;
			}
		}

		return -1;
	}

	public String getOrientationText(double fLat, double fLng, double tLat, double tLng) {
		return PnTPresenceUtils.compassDirectionBetween(fLat, fLng, tLat, tLng);
	}

	/**
	 * Empties the near list and stamps the in/out time. When unbound it returns before clearing
	 * presenceBeacons. Otherwise it stops each beacon's scans and then clears the map.
	 */
	public void clearAllBeacons() {
		nearBeacons.clear();
		lastInOutTime = new Date().getTime();

		if(bleSdk == null) {
			Log.e("PnTPresenceServiceMon", "ClearAllBeacons: mPnTBleService is null");
			return;
		}

		for (String key : presenceBeacons.keySet()) {
			String[] parts = PnTPresenceUtils.splitKey(key);
			try {
				bleSdk.StopSignalManager(packageName, parts[0], parts[1], parts[2]);

				String[] keyParts = key.split("_");
				bleSdk.StopStrongestBeacon(packageName, keyParts[0], keyParts[1], keyParts[2]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		presenceBeacons.clear();
	}

	public void setSigMaxValue(double val) {
		try {
			IPnTBleSdk sdk = bleSdk;
			if(sdk != null) {
				sdk.setSigMax(val);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setGpsEnabled(boolean on) {
		// Turns all beacon position broadcasts on or off.
		locationBroadcastEnabled = on;
	}

	protected int getInTermValue() {
		return inTerm;
	}

	protected void suspendInOutState() {
		// Saves the in-memory state under the current UUID and the UUID itself, so
		// resumeWelByeInOutState can restore it or detect a site change.
		this.welByeSuspended = true;

		prefs.setInt("com.elravia.sdk.LAST_INOUT_STATUS"+presenceUuid, inOutState);
		prefs.setLong("com.elravia.sdk.LAST_WELCOME"+presenceUuid, lastWelcomeTime);
		prefs.setLong("com.elravia.sdk.LAST_GOODBYE"+presenceUuid, lastGoodbyeTime);
		prefs.setString("com.elravia.sdk.LAST_LOCATION", presenceUuid);
		prefs.setLong("com.elravia.sdk.LAST_INOUT"+presenceUuid, lastInOutTime);
	}

	void clearFloorRssi() {
		// Resets every floor vote to -200, so voting starts again on re-entry.
		if(debug.DEBUG_StrongestID) Log.e("StrongestID_floor", "ClearAllFloor");

		for (Integer i : floorRssi.keySet()) {
			if(debug.DEBUG_StrongestID) Log.i("StrongestID_floor", "Cleal all floor:set rssi to -200 for floor:"+i);
			floorRssi.put(i, -200f);
		}
	}

	public void setSigMinValue(double val) {
		try {
			IPnTBleSdk sdk = bleSdk;
			if(sdk != null) {
				sdk.setSigMin(val);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setAddBeaconFlag(boolean on) {
		addBeaconMode = on;
	}

	public boolean isScanningState() {
		return scanning;
	}

	public void uploadBeaconsToServer() {
		if (presenceServer != null) {
			presenceServer.uploadBeaconsInfo();
		}
	}

	public String setLocationByPos(double lat, double lng) {
		// Places the strongest beacon seen in add-beacon mode at the given coordinates, only when
		// it is not known yet. The id is stored as reported, not upper-cased. Returns the id, or
		// null when there is nothing to place or it is already placed.
		String id = strongestId;
		if (id == null) {
			return null;
		}

		if (presenceBeacons.get(id) == null) {
			PresenceBeacon beacon = new PresenceBeacon(strongestId, lat, lng);
			beacon._setRSSI(strongestRssi);
			presenceBeacons.put(strongestId, beacon);
			if (presenceBeacons.size() == 1) {
				if (currentPos == null) {
					currentPos = new Pos();
				}
				Pos pos = currentPos;
				pos.x = 0.0;
				pos.y = 0.0;
			}
			stopBeaconScan(strongestId);
			runBeaconManagers(strongestId, lat, lng);
			if (presenceServer != null) {
				presenceServer.addBeacon(strongestId, "beacon", "added by client app", lat, lng);
			}
			lastMoveTime = PnTPresenceUtils.nowMillis();
			stationaryCount = 0;
			return beacon.id;
		}

		return null;
	}

	public boolean isServerOn() {
		return serverOn;
	}

	public void startServer() {
		// Creates the server helper only once.
		if (presenceServer == null) {
			presenceServer = new PresenceServerSync(this, getDeviceNumber());
		}
	}

	public String getStrongestId() {
		return strongestId;
	}

	public void setGmModeValue(boolean on) {
		gmMode = on;
	}

	public boolean isSwitchOnState() {
		return switchOn;
	}

	public int getSleepDuration() {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				return sdk.GetSleepDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
				return -1;
			}
		}

		return -1;
	}

	public void setSwitchOn(boolean on) {
		// Turning on restarts the geofence heartbeat, and turning off resets geofences. Server
		// logging follows the switch either way.
		switchOn = on;
		if(on) {
			if(getGeofenceManager() != null ) {
				getGeofenceManager().restartHeartbeatTimer();
			}
		} else if(getGeofenceManager() != null ) {
			getGeofenceManager().resetGeofences(false);
		}
		if(presenceServer != null) {
			presenceServer.setSendFenceLog2(switchOn);
			presenceServer.setSendLocationLog2(switchOn);
		}
	}

	public boolean isTestModeState() {
		return testMode;
	}

	public int checkArriveAt(int nodeId) {
		return navigationData.checkArrival(currentFloor, nodeId);
	}

	public void downloadMapInfoRequest(String fileUri) {
		if (presenceServer != null) {
			presenceServer.downloadLocationInfo2(presenceUuid.toUpperCase(), fileUri);
		}
	}

	public void setTestModeFlag(boolean test) {
		this.testMode = test;
	}

	public String getLocationInfoText() {
		return presenceFileKey;
	}

	public void removeAllScans() {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				sdk.RemoveScanAll();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	void updateNotification(boolean on) {
		// Needs a title and both icons to decode, or nothing changes. Off removes the foreground
		// notification. On starts the foreground with id 16482, using a channel on Android O and
		// above and a mutable PendingIntent on S and above.
		Log.e("PnTPresenceServiceMon", "------------------setNotification:" + on);
		String title = presence_config.STARTFOREGROUND_TITLE_PR;
		if (title == null || title.isEmpty()) {
			Log.e("PnTPresenceServiceMon", "STARTFOREGROUND_TITLE_PR is empty, just return.");
			return;
		}

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), presence_config.STARTFOREGROUND_LARGE_ICON_RESID_PR);
		if (largeIcon == null) {
			Log.e("PnTPresenceServiceMon", "STARTFOREGROUND_LARGE_ICON_RESID_PR : largeIcon is NULL, just return ");
			return;
		}
		if (BitmapFactory.decodeResource(getResources(), presence_config.STARTFOREGROUND_SMALL_ICON_RESID_PR) == null) {
			Log.e("PnTPresenceServiceMon", "STARTFOREGROUND_SMALL_ICON_RESID_PR : smallIcon is NULL, just return ");
			return;
		}

		if (!on) {
			stopForeground(true);
			return;
		}

		Intent intent = presence_config.STARTFOREGROUND_INTENT_PR;
		if (intent == null) {
			String activityAction = presence_config.STARTFOREGROUND_ACTIVITY_INTENT_ACTION_PR;
			if (activityAction != null && !activityAction.isEmpty()) {
				intent = new Intent(presence_config.STARTFOREGROUND_ACTIVITY_INTENT_ACTION_PR);
			} else {
				intent = new Intent();
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_MUTABLE);

		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, ensureNotificationChannel())
				: new Notification.Builder(this);
		builder.setContentTitle(presence_config.STARTFOREGROUND_TITLE_PR)
				.setContentText(presence_config.STARTFOREGROUND_MESSAGE_PR)
				.setContentIntent(contentIntent);
		builder.setSmallIcon(presence_config.STARTFOREGROUND_SMALL_ICON_RESID_PR);
		builder.setLargeIcon(largeIcon);
		startForeground(16482, builder.build());
	}

	private String ensureNotificationChannel() {
		// Creating a channel whose id already exists does not add a duplicate, so this can run on
		// every call.
		String channelId = "presence_monitor";
		NotificationChannel channel = new NotificationChannel(channelId, presence_config.STARTFOREGROUND_TITLE_PR, NotificationManager.IMPORTANCE_LOW);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		return channelId;
	}

	public int getMovingSpeedValue() {
		return movingSpeed;
	}

	public Node getTargetNodeById(String poiId) {
		RouteNavigator navigator = this.navigationData;
		if (navigator == null) {
			return null;
		}
		return navigator.findNodeByPoi(poiId);
	}

	public String resetLocationId() {
		// Forgets the strongest beacon's placement and stops its scans. Returns the removed key or
		// null.
		if (strongestId == null) {
			return null;
		}
		PresenceBeacon beacon = presenceBeacons.get(strongestId);
		if(beacon != null) {
			String key = beacon.id;
			presenceBeacons.remove(key);
			stopBeaconScan(key);
			return key;
		}

		return null;
	}

	public void setTrackingFenceFlag(boolean on) {
		trackingFenceContentOn = on;
	}

	public boolean checkOutOfPathValue(int nodeId) {
		return navigationData.isReachable(nodeId, currentFloor);
	}

	public HashMap<Integer, Node> getNodeMap() {
		Graph g = graph;
		if( g != null ) {
			return g._getNodes();
		}

		return null;
	}

	public int resumeScanListValue() {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				sdk.ResumeScanList();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	public void loadAllBeaconsFile(String fileUri) {
		if (presenceServer != null) {
			presenceServer.loadAllBeacons2(presenceUuid.toUpperCase(), fileUri);
		}
	}

	public void setUploadLocationFlag(boolean val) {
		serverOn = val;
	}

	public int getConnectionCount() throws RemoteException {
		return bleSdk.GetNumConnection();
	}

	public void loadChaosInfoFile(String fileUri) {
		if (presenceServer != null) {
			presenceServer.loadChaosInfo(presenceUuid.toUpperCase(), fileUri);
		}
	}

	public void setVbModeFlag(boolean on) {
		vbMode = on;
	}

	public int getNumOfBeaconForCalc() {
		return beaconCountForCalc;
	}

	public int suspendScanListValue() {
		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			try {
				sdk.SuspendScanList();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	// Returns the floor whose averaged rssi beats the given floor by at least 3 dBm
	int findStrongestFloor(int floor) {
		// For example, with the current floor at -80, a floor at -78 does not win and one at -76
		// does. Each later floor must beat the newest winner, in map order. A missing current
		// floor starts at -400, so any recorded floor wins.
		Iterator<Integer> iterator = floorRssi.keySet().iterator();
		Float strongest = floorRssi.get(floor);
		if (strongest == null) {
			strongest = -400.0F;
		}

		if(debug.DEBUG_StrongestID) Log.i("StrongestID_floor", "defaultFloor="+floor+", defaultFloor's rssi="+strongest);

		while (iterator.hasNext()) {
			Integer candidate = iterator.next();
			Float rssi = floorRssi.get(candidate);
			if(debug.DEBUG_StrongestID) Log.i("StrongestID_floor", "floor="+candidate+", rssi="+rssi);
			if (rssi - 3.0F >= strongest) {
				floor = candidate;
				strongest = rssi;
			}
		}

		if(debug.DEBUG_StrongestID) Log.w("StrongestID_floor", "findStrongestFloor:newFloor="+floor);
		return floor;
	}

	public void loadGeofenceRequest(String fileUri) {
		if (presenceServer != null) {
			presenceServer.loadGeofenceInfo(presenceUuid.toUpperCase(), fileUri);
		}
	}

	public void setWheelChairModeValue(boolean on) {
		navigationData.applyStairEdges(on);
	}

	public naviDirectionInfo getNaviPositionInfoValue(int index) {
		return navigationData.getFullDirection(index);
	}

	public void loadNodeInfoRequest(String fileUri) {
		if (presenceServer != null) {
			presenceServer.loadNodeInfo(presenceUuid.toUpperCase(), fileUri);
		}
	}

	public void setRawGpsFlag(boolean val) {
		useRawGps = val;
	}

	protected int getOutBeaconCount() {
		return outBeaconNum;
	}

	public naviDirectionInfo getNextDirecValue(int startNodeId) {
		return navigationData.getDirectionAt(startNodeId);
	}

	public void removeBeaconLocation(String id) {
		// Also removes the beacon from the near list so it drops out of the next average at once.
		String key = id.toUpperCase();
		PresenceBeacon beacon = presenceBeacons.remove(key);
		if(beacon != null) {
			nearBeacons.remove(beacon);
		}

		stopBeaconScan(key);

		if (presenceServer != null) {
			presenceServer.deleteBeacon(key);
		}
	}

	protected int getOutTermValue() {
		return outTerm;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("PnTPresenceServiceMon", "   <<<<<<<<< PnTPresenceMonService.onBind()");
		return serviceStub;
	}

	@Override
	public void onCreate() {
		Log.e("PnTPresenceServiceMon", "   <<<<<<<<< PnTPresenceMonService.onCreate()");
		// Order matters. The context and navigator come first, then prefs, which the position
		// reset and state restore read. Then the receivers, the service binds and the server
		// helper. Without BLE LE, a fallback scanner and a delayed SETUP_DONE stand in for the BLE
		// connection.
		appContext = getApplicationContext();

		navigationData = new RouteNavigator();

		scanIntervalMs = SensorConfig.scanIntervalMs;
		shortIntervalMs = SensorConfig.shortIntervalMs;

		prefs = new SdkPreferences(appContext);

		resetPositionState();
		resumeWelByeInOutState();

		packageName = getPackageNameText();
		Log.e("PnTPresenceServiceMon", "PACKAGE_NAME="+packageName);

		IntentFilter filter = new IntentFilter();
		// The modification-time and load-end receivers are not exported on API 33 and above, so
		// only this app's broadcasts reach them.
		filter.addAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(nodeModDateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(nodeModDateReceiver, filter);
		}

		filter = new IntentFilter();
		filter.addAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(beaconModDateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(beaconModDateReceiver, filter);
		}

		filter = new IntentFilter();
		filter.addAction(presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(chaosModDateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(chaosModDateReceiver, filter);
		}

		filter = new IntentFilter();
		filter.addAction(presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(geofenceModDateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(geofenceModDateReceiver, filter);
		}

		filter = new IntentFilter();
		filter.addAction(presence_config.INTENT_BEACON_LOAD_END);
		filter.addAction(presence_config.INTENT_NODE_LOAD_END);
		filter.addAction(presence_config.INTENT_CHAOS_LOAD_END);
		filter.addAction(presence_config.INTENT_GEOFENCE_LOAD_END);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(loadEndReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(loadEndReceiver, filter);
		}

		if (isBluetoothLeSupported()) {
			Intent presenceServiceIntent = new Intent(this, PnTBleService.class);
			presenceServiceIntent.setPackage(packageName);

			bindService(presenceServiceIntent, bleConnection, Context.BIND_AUTO_CREATE);
			updateNotification(switchOn);

			if(switchOn && isBluetoothLeSupported()) {
				PnTBleService.registerListener(bleCallback);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(scanActionReceiver, createScanFilter(), Context.RECEIVER_EXPORTED);
				} else {
					registerReceiver(scanActionReceiver, createScanFilter());
				}
			}
		} else {
			if(fallbackScanner == null) {
				fallbackScanner = new SensorHub(this, false);
			}

			Log.w("PnTPresenceServiceMon", "BLE is not supported!!!!!");
			scheduleSetupDone(3000);
		}

		Intent gpsServiceIntent = new Intent(this, LocationGPSService.class);
		gpsServiceIntent.setPackage(packageName);

		Log.d("GPS", "GPS Bind Service: GPSServiceIntent=" + bindService(gpsServiceIntent, gpsConnection, Context.BIND_AUTO_CREATE));

		// The server helper exists from start-up, though uploads also need serverOn.
		presenceServer = new PresenceServerSync(this, getDeviceNumber());

		initGeofenceManager();

		sensorMonitor = new MotionSensor(sensorCallback, this);
		sensorMonitor.startListening();

		setupBluetooth();
	}

	@Override
	public void onDestroy() {
		// Stops all signal managers before unbinding, mirroring onCreate. The scan receiver is
		// unregistered only when LE is supported, as it was registered only then.
		try {
			IPnTBleSdk sdk = bleSdk;
			if(sdk != null) {
				sdk.StopAllSignalManager(getPackageNameText());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		sensorMonitor.stopListening();

		if (isBluetoothLeSupported()) {
			unbindService(bleConnection);
		}
		unbindService(gpsConnection);

		PnTBleService.unregisterListener(bleCallback);
		bleReceiverRegistered = false;
		if(scheduleTimer != null) scheduleTimer.cancel();
		getGeofenceManager().stopHeartbeatTimer();

		if (isBluetoothLeSupported()) {
			unregisterReceiver(scanActionReceiver);
		}

		unregisterReceiver(nodeModDateReceiver);
		unregisterReceiver(beaconModDateReceiver);
		unregisterReceiver(chaosModDateReceiver);
		unregisterReceiver(geofenceModDateReceiver);
		unregisterReceiver(loadEndReceiver);

		// The state is saved before the timer is suspended, so the next start restores it.
		suspendInOutState();

		stopSignalTimer();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.e("PnTPresenceServiceMon", "   <<<<<<<<< PnTPresenceMonService.onRebind()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("PnTPresenceServiceMon", "   <<<<<<<<< PnTPresenceMonService.onStartCommand()");
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mUuidForPresence is changed. reset mNodeInfoPrepared, mBeaconInfoPrepared, mChaosInfoPrepared, mGeofenceInfoPrepared");
		// Every start command forgets the prepared and checked flags, so the next loads and
		// modification-time replies are handled again. START_STICKY asks the system to restart the
		// service.
		nodeInfoPrepared = false;
		beaconInfoPrepared = false;
		chaosInfoPrepared = false;
		mGeofenceInfoPrepared = false;
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mUuidForPresence is changed. reset mNodeInfoServerChecked, mBeaconInfoServerChecked, mChaosInfoServerChecked, mGeofenceInfoServerChecked");
		nodeServerChecked = false;
		beaconServerChecked = false;
		chaosServerChecked = false;
		mGeofenceServerChecked = false;

		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public HashMap<Integer, ArrayList<PathInfo>> getPassPathMap(int floor) {
		return navigationData.routesForFloor(floor);
	}

	public void setPresenceUuid(String v) {
		if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "setPresenceUUID() : "+v);
		// A UUID change resets data flags, floor votes and position, then restores the new site's
		// saved state. The first UUID only restores. Either way the final assignment stores the
		// value.
		if(presenceUuid != null && !presenceUuid.equals(v)) {
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mUuidForPresence is changed. reset mNodeInfoPrepared, mBeaconInfoPrepared, mChaosInfoPrepared, mGeofenceInfoPrepared");
			nodeInfoPrepared = false;
			beaconInfoPrepared = false;
			chaosInfoPrepared = false;
			mGeofenceInfoPrepared = false;
			if(debug.MK_BeaconNode) Log.e("PnTPresenceServiceMon", "mUuidForPresence is changed. reset mNodeInfoServerChecked, mBeaconInfoServerChecked, mChaosInfoServerChecked, mGeofenceInfoServerChecked");
			nodeServerChecked = false;
			beaconServerChecked = false;
			chaosServerChecked = false;
			mGeofenceServerChecked = false;

			floorRssi.clear();
			if(debug.DEBUG_StrongestID) Log.e("StrongestID_floor", "mUuidForPresence is changed. mUuidForPresence="+presenceUuid);

			presenceUuid = v;

			resetPositionState();
			resumeWelByeInOutState();
		} else if(presenceUuid == null && v != null) {
			presenceUuid = v;
			resumeWelByeInOutState();
		}

		presenceUuid = v;
	}

	public ArrayList<PathInfo> getNaviPathOnFloor() {
		// Returns null when no route exists or the current floor has none.
		if(navigationData.getRouteCount() == 0) return null;

		ArrayList<PathInfo> allPathsOnFloor = navigationData.getRoutesOnFloor(currentFloor);

		if( allPathsOnFloor == null ) return null;
		return allPathsOnFloor;
	}

	public int stopAllSignalManagerValue(String packageName) throws RemoteException {
		return bleSdk.StopAllSignalManager(packageName);
	}

	public HashMap<Integer, ArrayList<PathInfo>> getRemainPathMap(int index) {
		return navigationData.routesForFloorFrom(index);
	}

	public ArrayList<PoiInfo> getPoiList() {
		return navigationData.listPois();
	}

	public int switchOffSignal(String packageName) throws RemoteException {
		// Each call lowers the count. At 0 or below it stops scanning and removes the listener.
		// Two apps on give 2, and one off leaves 1 with scanning still on. The caller is still
		// added to allowedApps.
		if(bleSdk != null) {
			if( --switchRefCount <= 0 ) {
				switchOn = false;
				PnTBleService.unregisterListener(bleCallback);
			}
			addAllowedApp(packageName);

			return bleSdk.SwitchOff(packageName);
		}
		if( --switchRefCount <= 0 ) {
			switchOn = false;
		}

		return -1;
	}

	public void clearGraphValue() {
		Graph g = graph;
		if(g == null) {
			return;
		}

		g.clearGraph();
	}

	public boolean isCrossroadNodeValue(int nodeId) {
		return navigationData.isCrossroad(nodeId);
	}

	public ConcurrentHashMap<String, PresenceBeacon> getPresenceMapValue() {
		return presenceBeacons;
	}

	public int switchOnSignal(String packageName) throws RemoteException {
		if(bleSdk == null) {
			Log.e("PnTPresenceServiceMon", "iPnTBleSdk is null(4). please check sdk bind.");
			return 0;
		}

		// A known package asking again while the count is positive changes nothing and gets the
		// current count.
		if( !addAllowedApp(packageName) && switchRefCount > 0 ) {
			return switchRefCount;
		}

		if (isBluetoothLeSupported()) {
			PnTBleService.registerListener(bleCallback);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(scanActionReceiver, createScanFilter(), Context.RECEIVER_EXPORTED);
			} else {
				registerReceiver(scanActionReceiver, createScanFilter());
			}
		}

		IPnTBleSdk sdk = bleSdk;
		if(sdk != null) {
			++switchRefCount;
			switchOn = true;
			return sdk.SwitchOn(packageName);
		}
		switchOn = true;
		return -1;
	}

	public void clearPresenceMapValue() {
		if(presenceBeacons == null) {
			return;
		}

		clearAllBeacons();
	}

	public void clearModDate(int type) {
		// Zeroes and saves the stored time, so the next server check sees a difference unless the
		// server also reports 0.
		if(type == presence_config.CHECK_SERVER_NODE) {
			this.nodeModDate = 0;
		} else if(type == presence_config.CHECK_SERVER_BEACON) {
			this.beaconModDate = 0;
		} else if(type == presence_config.CHECK_SERVER_CHAOS) {
			this.chaosModDate = 0;
		} else if(type == presence_config.CHECK_SERVER_GEOFENCE) {
			this.geofenceModDate = 0;
		} else {
			return;
		}

		saveModDate(type);
	}

	public String getPresenceUuidValue() {
		return presenceUuid;
	}

	public void clearShortestPathValue() {
		navigationData.clearAll();
		lastNodeId = -1;
		lastNaviPos = null;
		lastNaviNode = 0;
	}

	public void saveModDate(int type) {
		// Writes the selected kind's time under modDate_<kind> plus presenceFileKey. Unknown types
		// do nothing.
		SharedPreferences.Editor editor;
		String modDateStr;
		long modDate;

		if(type == presence_config.CHECK_SERVER_NODE) {
			editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			modDateStr = "modDate_Node" + presenceFileKey;
			modDate = nodeModDate;
		} else if(type == presence_config.CHECK_SERVER_BEACON) {
			editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			modDateStr = "modDate_Beacon" + presenceFileKey;
			modDate = beaconModDate;
		} else if(type == presence_config.CHECK_SERVER_CHAOS) {
			editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			modDateStr = "modDate_Chaos" + presenceFileKey;
			modDate = chaosModDate;
		} else if(type == presence_config.CHECK_SERVER_GEOFENCE) {
			editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			modDateStr = "modDate_Geofence" + presenceFileKey;
			modDate = geofenceModDate;
		} else {
			return;
		}

		editor.putLong(modDateStr, modDate);
		editor.commit();
	}

	public void sendBleInOutEvent(String value) {
		if (presenceServer != null && trackingFenceContentOn) {
			presenceServer.trackingWbio(presenceUuid.toUpperCase(), value);
		}
	}

	public List<Pos> getSelectedPosList() {
		// A new list, so callers are unaffected when calcPosition clears calcPositions. The Pos
		// objects themselves are shared.
		List<Pos> list = new ArrayList<Pos>();

		for (Pos item : calcPositions) {
			list.add(item);
		}

		return list;
	}

	public double getSigMaxValue() {
		try {
			return bleSdk.getSigMax();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1.0;
		}
	}

	public void clearBeaconEntries() {
		ConcurrentHashMap<String, BeaconEntry> entries = beaconEntries;
		if(entries == null) {
			return;
		}

		entries.clear();
	}

	public void setBleCountValue(int count) {
		try {
			IPnTBleSdk sdk = bleSdk;
			if(sdk != null) {
				sdk.setBleCount(count);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getSigMaxNumValue() {
		try {
			IPnTBleSdk sdk = bleSdk;
			// Falls back to SensorConfig.smoothing when unbound and to 15 on a remote error.
			return sdk != null ? sdk.getSigMaxNum() : SensorConfig.smoothing;
		} catch (RemoteException e) {
			e.printStackTrace();
			return maxSigNum;
		}
	}

	public void clearChaosNodes() {
		ConcurrentHashMap<String, chaosNodeInfo> nodes = chaosNodes;
		if(nodes == null) {
			return;
		}

		nodes.clear();
	}

	public void setCouponNotiTermValue(int second) {
		BleAdService.setBeaconInterval(second);
	}

	public double getSigMinValue() {
		try {
			return bleSdk.getSigMin();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1.0;
		}
	}

	public void doNotUseServerValue() {
		// Without a server, node info counts as prepared, so floor changes can select graphs given
		// through setGraphs.
		presenceServer = null;
		nodeInfoLoading = false;
		nodeInfoPrepared = true;
	}

	public void setCurrentFloorValue(int newFloor) {
		// Returns at once when the floor is unchanged. Otherwise it sets all three floor fields,
		// zeroes the position and switches beacons, graph, chaos areas, geofences and the
		// navigator to the new floor.
		if( currentFloor == newFloor ) {
			return;
		}

		settingFloor = newFloor;
		currentFloor = newFloor;
		pendingFloor = newFloor;
		resetPositionState();

		changeFloorBeacon2(newFloor);
		changeFloorGraph2(newFloor);
		changeFloorChaosNodes2(newFloor);
		updateGeofenceFloor(newFloor);

		navigationData.setTargetFloor(newFloor);
	}

	public int getSoleRssiValue() {
		return rssiWindow;
	}

	public Node getStartNodeInfoValue() {
		return navigationData.getOriginNode();
	}

	public void setGoodbyeTermValue(int term) {
		goodbyeTerm = term;
	}

	public void getTestBeaconsInfoValue() {
		if (presenceServer != null) {
			presenceServer.clearBeacons();
			presenceServer.loadTestBeaconInfo();
		}
	}

	class MessageHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Applies a delayed floor change and broadcasts FLOOR_CHANGED. setCurrentFloorValue
			// compares against currentFloor, so setting settingFloor first does not block it, and
			// the broadcast is sent even when currentFloor already matched.
			if (msg.what == 1000) {
				pendingFloor = -10;
				settingFloor = msg.arg1;
				setCurrentFloorValue(settingFloor);

				Intent broadcast = new Intent(presence_config.FLOOR_CHANGED);
				broadcast.putExtra("com.elravia.v4.EXTRA_FLOOR", settingFloor);
				sendBroadcast(broadcast);
			}
			return true;
		}
	}

	public class LocalBinder extends Binder {
	}

	/**
	 * One server beacon record. Its floor is the raw server value, and changeFloorBeacon2
	 * subtracts FLOOR_BASE when matching it to a floor.
	 */
	private static class BeaconEntry {
		public String id;
		public int floor;
		public double x;
		public double y;
		public int rssiWeight;

		public BeaconEntry(String id, int floor, double x, double y, int rssiWeight) {
			this.id = id;
			this.floor = floor;
			this.x = x;
			this.y = y;
			this.rssiWeight = rssiWeight;
		}
	}

	enum InOutEvent {
		WELCOME, GOODBYE, IN, OUT
	}

	/**
	 * Ordered states of checkChaosNode2. The direction logic treats APPROACHING and IN alike.
	 */
	private enum ChaosState {
		CHAOS_APPROACHING, CHAOS_FAR, CHAOS_IN
	}

	private static class BeaconDbHelper extends SQLiteOpenHelper {
		public BeaconDbHelper(Context context) {
			// Database version 1. An upgrade drops the beacon table and recreates it empty.
			super(context, "presence_db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE beacon_list (_id_ INT primary key, _id TEXT, _latitude DOUBLE, _longitude DOUBLE);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("PnTPresenceServiceMon", "DB is cleared!!!!");
			db.execSQL("DROP TABLE IF EXISTS beacon_list");
			onCreate(db);
		}
	}
}
