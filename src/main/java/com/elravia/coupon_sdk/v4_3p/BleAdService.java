/*
 * Runs as a bound Android service that sits between a separate BLE scanning service and the app,
 * turning beacon sightings into coupon scenarios and answering the app's queries through an AIDL
 * binder. On creation it binds to PnTBleService and registers two receivers: one for beacon data
 * and scan-state broadcasts, and one for server-sync notices that start beacon-list or
 * content-list updaters. Each beacon sighting is checked against the local history and the remote
 * service's strongest beacon before a ScenarioHandler processes it and a no-beacon countdown is
 * restarted. State is shared through static fields: the scenario map, the coupon beacon list, the
 * pending timer beacon, and the flags held in coupon_config. Remote calls return neutral values
 * while the scanning service is not connected.
 */
package com.elravia.coupon_sdk.v4_3p;

import android.Manifest;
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.beacon.BeaconDatabase;
import app.beacon.BeaconHistoryManager;
import app.beacon.BeaconListUpdater;
import app.beacon.BeaconRegistry;
import app.beacon.BeaconScenario;
import app.beacon.BeaconUpdateListener;
import app.beacon.ContentDatabase;
import app.beacon.ContentListener;
import app.beacon.ContentsListUpdater;
import app.beacon.CouponScenario;
import app.beacon.PlaceholderListener;
import app.beacon.ScenarioHandler;
import app.beacon.ScenarioKeys;
import app.beacon.UploadManager;
import content.ContentDbUpdater;
import com.elravia.ble_sdk.beacon.PnTBleService;
import com.elravia.common.BeaconServiceItem;
import com.elravia.common.ContentInfo;
import com.elravia.common.DownloadCouponInfo;
import com.elravia.common.IPnTBleAdService;
import com.elravia.common.IPnTBleSdk;
import com.elravia.common.coupon_config;
import com.elravia.common.debug;
import com.elravia.util.v4_3p.SdkPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the listener for placeholder, beacon-update and content callbacks; only onSuccess
 * of these does any work.
 */
public class BleAdService extends Service implements PlaceholderListener, BeaconUpdateListener, ContentListener {
    private final String TAG = "BleAdService";
    /**
     * Set in onCreate, so it refers to the most recently created service in this process.
     */
    static BleAdService instance;
    /**
     * Keyed by ScenarioKeys.buildKey(uuid, major, minor), so each uuid/major/minor holds one
     * handler that is reused across sightings and survives service restarts within the process.
     */
    static HashMap<String, ScenarioHandler> scenarioMap = new HashMap<String, ScenarioHandler>();
    /**
     * Static and filled only when null, so onCreate works it out once per process.
     */
    private static String deviceId = null;
    private static String deviceModel = null;
    private static String appPackageName = null;
    
    protected IPnTBleSdk bleSdk;
    /**
     * Time in milliseconds of the last HeartBeat sent to the scanning service; it starts at 0, so
     * the first sighting while switched on always sends one.
     */
    private long lastHeartBeatTime;
    private BluetoothAdapter bluetoothAdapter;
    protected boolean scanActive = false;
    protected boolean receiverRegistered = false;
    /**
     * Tracks whether this service switched scanning on, so onDestroy only sends SwitchOff when it
     * did.
     */
    private boolean switchedOn = false;
    /**
     * Package name override set through the binder; when null, getAppPackage falls back to the
     * application's own package.
     */
    private String packageName = null;
    protected int defaultRssi = -200;
    protected String pendingName = null;
    /**
     * Ids already passed to RunStrongestBeacon; reads and writes lock on the list itself because
     * the binder thread can clear it while the receiver adds to it.
     */
    public static ArrayList<String> couponBeaconList = new ArrayList<String>();

    /**
     * Replaced on every restart of the no-beacon countdown, because a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private static Timer scanTimer = new Timer();
    /**
     * Beacon of the latest matched sighting, read by the timer task when the countdown runs out.
     */
    private static String pendingUuid = null;
    private static int pendingMajor = 0;
    private static int pendingMinor = 0;
    private static String pendingAddr = null;

    private BeaconRegistry beaconManager = null;
    private UploadManager contentManager = null;
    /**
     * Label passed to the sync tasks, the battery upload and the content loader; it stays empty
     * until setCouponUUID is called.
     */
    private String couponUuid = "";
    private BeaconListUpdater beaconSyncTask = null;
    private ContentsListUpdater contentsSyncTask = null;
    private Handler handler = new Handler();

    /**
     * Used only when BLE is unsupported, so clients still get the setup-done broadcast even though
     * no scanning service is bound.
     */
    private Runnable retryRunnable = new Runnable() {
    @Override
    public void run() {
       sendSetupDone();
        // Drops any other queued copies of this runnable so a retry is not repeated.
        handler.removeCallbacks(retryRunnable);
    }
    };

    BleAdService serviceContext;

    /**
     * Hook run on every data sighting before any scenario work; returning false skips the scenario
     * and RunStrongestBeacon but still lets the sighting be relayed when the app is in front.
     */
    protected boolean isBeaconAllowed(String uuid, int major, int minor) {
        //Override by Child class.
        return true;
    }

    /**
     * Looks up or lazily creates the handler for the beacon, then feeds it the sighting. The
     * Integer.parseInt calls throw NumberFormatException on non-numeric text, so callers must pass
     * strings that have already been parsed.
     */
    private ScenarioHandler scenarioFor(String uuid, String major, String minor, String rssi, String strongest, String macAddr, String record) {
        int majorInt = Integer.parseInt(major);
        int minorInt = Integer.parseInt(minor);
        int signalInt = Integer.parseInt(rssi);
        String beaconId = ScenarioKeys.buildKey(uuid, majorInt, minorInt);

        // do we have a Beacon ?
        ScenarioHandler h = scenarioMap.get(beaconId);
        if (null == h) {
            // no scenario handler for this Beacon so make one
            Log.d(TAG, "Make new HandleScenarios for id=" + beaconId);

            h = new ScenarioHandler(getBaseContext(), uuid, majorInt, minorInt);
            scenarioMap.put(beaconId, h);
        }
        // Runs on every call, new or cached handler alike, so the handler sees each sighting's
        // address, signal and the current strongest id.
        h.process(macAddr, signalInt, strongest);
        return h;
    }

    /**
     * The override is used whenever set; for example, after setPackageName("x") every SwitchOn,
     * HeartBeat and strongest-beacon query uses "x" rather than this app's package.
     */
    private String getAppPackage() {
        if (packageName != null)
            return packageName;

        return getApplicationContext().getPackageName();
    }

    /**
     * Posts retryRunnable on the main-thread Handler after delayMillis, e.g. 3000 ms from onCreate
     * when BLE is missing.
     */
    private void scheduleRetry(int delayMillis) {
        handler.postDelayed(retryRunnable, delayMillis);
    }

	/**
	 * Only logs the scan state; it has no other effect.
	 */
	private void notifyScanState(boolean isScan) {
        if (isScan)
            Log.d(TAG, "noti for DeviceScanActivity.class 1");
        else
            Log.d(TAG, "noti for DeviceScanActivity.class 2");
    }

    /**
     * Forwards the value straight to CouponScenario's static setter, so it affects every scenario
     * in the process.
     */
    public static void setBeaconInterval(int interval) {
        CouponScenario.setCouponDuration(interval);
    }

    public static void setDisplayMode(int duration) {
        CouponScenario.setCommonCouponDuration(duration);
    }

    /**
     * Does nothing while the scanning service is not bound; a RemoteException is logged and
     * ignored.
     */
    private void uploadBatteryLevel() {
        try {
            if (bleSdk != null)
                bleSdk.UploadBattLevel(couponUuid);
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also stores the adapter in bluetoothAdapter as a side effect. It returns false when there is
     * no adapter, when the BLE feature is absent, or when any error or NoClassDefFoundError occurs
     * while checking.
     */
    private boolean isBleSupported() {
        boolean v = false;
        try {
            final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                // Device does not support BLE
                return false;
            }

            v = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } 
        catch (java.lang.NoClassDefFoundError ex) {
            v = false;
        }
        catch (Exception ex) {
            v = false;
        }
        return v;
    }


    /**
     * Starts a content loader thread for the current coupon uuid; the binder's checkServerSync and
     * setCouponUUID use it.
     */
    private void startServerSync() {
        ContentDbUpdater loadTask = new ContentDbUpdater(getBaseContext(), couponUuid);
        loadTask.start();
    }

    @Override
    public void onBeaconUpdateExited(String uuid) {
    }

    @Override
    public void onBeaconDBUpdateCompleted(String uuid) {
    }

    /**
     * Broadcasts that content loading finished and saves a flag in a shared-preferences file whose
     * name includes the uuid, so each uuid keeps its own completion flag.
     */
    @Override
    public void onSuccess(String uuid) {
        sendBroadcast(new Intent(coupon_config.ACTION_CONTENT_LOAD_COMPLETED));
        SharedPreferences.Editor editor = getSharedPreferences("com.elravia.beacon.ContentDBUpdateCompleted." + uuid, MODE_PRIVATE).edit();
        editor.putBoolean("ContentDBUpdateCompleted", true);
        // commit writes synchronously, so the flag is on disk before this callback returns.
        editor.commit();
    }

    @Override
    public void onFinished(String uuid) {
    }

    /**
     * Handles server-sync notices. A sync runs only when the notice's modification date differs
     * from the saved last-update date, and only one updater of each kind runs at a time.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Beacon-update broadcasts are accepted by the filter but take no action here.
            if (coupon_config.ACTION_BEACON_UPDATE.equals(action)) {
            }
            else if ("com.elravia.v3.action.SERVER_SYNC_INFO".equals(action)) {
                int comNum = intent.getIntExtra("com.elravia.v3.extra.COM_NUM", -1);
                String syncType = intent.getStringExtra("com.elravia.v3.extra.SYNC_TYPE");
                // With no MOD_DATE extra the date defaults to 0, which matches a reset last-update
                // date of 0, so such a notice starts no sync.
                long modDate = intent.getLongExtra("com.elravia.v3.extra.MOD_DATE", 0);

                if ("BEACON".equalsIgnoreCase(syncType)) {

                    SdkPreferences sp = new SdkPreferences(BleAdService.this);
                    long lastUpdateDate = sp.getLong("com.elravia.sdk.BEACON_LAST_UPDATE_DATE", 0);
                    if (debug.MK_Dnld) Log.e(TAG, "SYNC_TYPE_BEACON - comNum: " + comNum + ", syncType: " + syncType + ", modDate: " + modDate + ", lastUpdateDate: " + lastUpdateDate);
                    // The modification date is saved before the comparison, whether or not a sync
                    // follows.
                    sp.setLong("com.elravia.sdk.BEACON_LAST_MOD_DATE", modDate);
                    // Example: after setCouponUUID the last-update date is 0, and a notice with
                    // modDate 1700 differs, so an update starts; a second notice with the same
                    // date as the saved last update does nothing.
                    if (lastUpdateDate != modDate) {
                        // A running updater is left alone, and the notice that arrived while it
                        // ran does not start another.
                        if ((beaconSyncTask == null) || (!beaconSyncTask.isRunning())) {
                            beaconSyncTask = new BeaconListUpdater(serviceContext, couponUuid);
                            // Registered with BeaconHistoryManager before execute, so it can
                            // receive history callbacks from the start of its run.
                            BeaconHistoryManager.registerBeaconListener(beaconSyncTask);
                            beaconSyncTask.execute(serviceContext);
                        }
                    }
                }
                else if ("CONTENTS".equalsIgnoreCase(syncType)) {

                    SdkPreferences sp = new SdkPreferences(BleAdService.this);
                    long lastUpdateDate = sp.getLong("com.elravia.sdk.CONTENTS_LAST_UPDATE_DATE", 0);
                    if (debug.MK_Dnld) Log.e(TAG, "SYNC_TYPE_CONTENTS - comNum: " + comNum + ", syncType: " + syncType + ", modDate: " + modDate + ", lastUpdateDate: " + lastUpdateDate);
                    sp.setLong("com.elravia.sdk.CONTENTS_LAST_MOD_DATE", modDate);
                    // Same date rule as the beacon branch, using the contents keys.
                    if (lastUpdateDate != modDate) {
                        if ((contentsSyncTask == null) || (! contentsSyncTask.isRunning())) {
                            contentsSyncTask = new ContentsListUpdater(serviceContext, couponUuid);
                            BeaconHistoryManager.registerContentListener(contentsSyncTask);
                            contentsSyncTask.execute(serviceContext);
                        }
                    }
                }
            }
        }
    };

    /**
     * Binder handed to clients in onBind. Most methods forward to this service's methods or to the
     * static BeaconDatabase and ContentDatabase helpers, so they run on binder threads.
     */
    private final IPnTBleAdService.Stub binder = new IPnTBleAdService.Stub() {


        @Override
        public int AddScan(String name) {
            return addScan(name);
        }

        @Override
        public void UploadBattLevel() {
            uploadBatteryLevel();
        }

        @Override
        public ArrayList<BeaconServiceItem> getBeaconItemList(String uuid, int major, int minor, String mac) {
            return BeaconDatabase.getItems(getBaseContext(), uuid, major, minor, mac);
        }
        
        @Override
        public ArrayList<BeaconServiceItem> getStoreItemList(String uuid, int major, String mac) {
            return BeaconDatabase.getItemsByMajor(getBaseContext(), uuid, major, mac);
        }
        
        @Override
        public ArrayList<BeaconServiceItem> getSiteItemList(String uuid, String month) {
            return BeaconDatabase.getItemsByType(getBaseContext(), uuid, month);
        }
        
        @Override
        public BeaconServiceItem getBeaconItem(String uuid, int major, int minor, String mac, String month) {
            return BeaconDatabase.findItem(getBaseContext(), uuid, major, minor, mac, month);
        }

        @Override
        public void updateImagePath(List<DownloadCouponInfo> paths) {
            // The cast assumes the AIDL layer delivers an ArrayList; any other List type would
            // throw ClassCastException.
            ArrayList<DownloadCouponInfo> list = (ArrayList<DownloadCouponInfo>)paths;
            BeaconDatabase.updateCouponPaths(getBaseContext(), list);
        }
        
        @Override
        public void updateBeaconItemReaded(String uuid, int major, int minor, String mac, String month) {
            BeaconDatabase.markItemRead(getBaseContext(), uuid, major, minor, mac, month);
        }

    
        @Override
        public void updateCouponUsed(String ids, int redeemcode, int redeemtype, String redeemtime) {
        }
    
        @Override
        public void checkServerSync() {
            startServerSync();
        }
        
        @Override
        public ContentInfo getWelcomeContentInfo() {
            return ContentDatabase.getWelContent(getBaseContext());
        }
    
        @Override
        public ContentInfo getContentInfo(int type) {
            return ContentDatabase.getContent(getBaseContext(), type);
        }
        
        @Override
        public ContentInfo getGoodbyeContentInfo() {
            return ContentDatabase.getByeContent(getBaseContext());
        }

        @Override
        public int RemoveScan(String name) {
            return removeScan(name);
        }

        @Override
        public void RemoveScanAll() {
            removeScanAll();
        }

        @Override
        public int ResumeScanList() {
            return resumeScanList();
        }

        @Override
        public int SuspendScanList() {
            return suspendScanList();
        }

        @Override
        public String GetDefaultContent(String uuid, int type, int id) {
            return null;
        }
        
        @Override
        public String getCouponUUID() {
            return couponUuid;        
        }
        
        @Override
        public void setCouponUUID(String uuid) {
            // beaconManager and contentManager are created in onCreate, which the system runs
            // before any bind, so they are non-null here.
            couponUuid = uuid;
            beaconManager.setLabel(uuid);
            contentManager.setLabel(uuid);

            // Both last-update dates are reset to 0 so that the next sync notice with any non-zero
            // date starts a fresh download for the new uuid.
            SdkPreferences sp = new SdkPreferences(BleAdService.this);
            sp.setLong("com.elravia.sdk.BEACON_LAST_UPDATE_DATE", 0);
            sp.setLong("com.elravia.sdk.CONTENTS_LAST_UPDATE_DATE", 0);

            // With asset data enabled, two sync notices stamped with the current time are sent to
            // syncReceiver, which then starts the beacon and content updaters because their dates
            // differ from 0.
            if (coupon_config.COUPON_USE_ASSET_DATA == true) {
                Intent intent = new Intent("com.elravia.v3.action.SERVER_SYNC_INFO");
                intent.putExtra("com.elravia.v3.extra.COM_NUM", 1);
                intent.putExtra("com.elravia.v3.extra.SYNC_TYPE", "BEACON");
                intent.putExtra("com.elravia.v3.extra.MOD_DATE", (new Date()).getTime());
                sendBroadcast(intent);

                intent = new Intent("com.elravia.v3.action.SERVER_SYNC_INFO");
                intent.putExtra("com.elravia.v3.extra.COM_NUM", 1);
                intent.putExtra("com.elravia.v3.extra.SYNC_TYPE", "CONTENTS");
                intent.putExtra("com.elravia.v3.extra.MOD_DATE", (new Date()).getTime());
                sendBroadcast(intent);
            }
            else {
                // Without asset data, the content loader is started directly instead of going
                // through the sync broadcasts.
                checkServerSync();
            }

        }

        @Override
        public void setIsSecureMode(boolean isSecureMode) {
            // Stored in the shared coupon_config flag, so it applies process-wide, not per client.
            coupon_config.isSecureMode = isSecureMode;
            CouponFlag.enable();
        }

        @Override
        public boolean getIsSecureMode() {
            return coupon_config.isSecureMode;
        }

        @Override
        public void setIsFront(boolean isFront) {
            // Read by beaconReceiver to decide whether each sighting is relayed to the scan list.
            coupon_config.isFront = isFront;
        }

        @Override
        public boolean getIsFront() {
            return coupon_config.isFront;
        }

        @Override
        public void setIsMainFront(boolean isMainFront) {
            coupon_config.isMainFront = isMainFront;

            if (debug.DEBUG_REDTAG) Log.d("REDTAG", "setIsMainFront: " + isMainFront);
        }

        @Override
        public boolean getIsMainFront() {
            return coupon_config.isMainFront;
        }

        @Override
        public boolean isThereBeacon() {
            return hasBeacon();
        }

        @Override
        public void clearCouponBeaconList() {
            // Clearing lets every beacon be passed to RunStrongestBeacon again on its next
            // sighting.
            synchronized (couponBeaconList) {
                couponBeaconList.clear();
            }
        }
        
        @Override
        public void setPackageName(String name) {
            packageName = name;
        }

        @Override
        public void setProximity(int meters) {
            coupon_config.proximity = meters;
        }

        // Only a true argument has an effect: it re-registers beaconReceiver if the NOSCAN
        // broadcast had removed it. Passing false does not unregister anything.
        @Override
        public void BroadcastReceive(boolean isBroadcastReceive) {
            if (isBroadcastReceive) {
                if (receiverRegistered == false) {
                    // On Android 13 and later a receiver must state whether it is exported;
                    // broadcasts from the scanning service need it exported.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(beaconReceiver, createBeaconFilter(), Context.RECEIVER_EXPORTED);
                    } else {
                        registerReceiver(beaconReceiver, createBeaconFilter());
                    }
                    receiverRegistered = true;
                }
            }
        }

        // Returns 0 without a connection. The local flags change only when the remote call returns
        // normally; on RemoteException they keep their old values.
        @Override
        public int switchOff() {
            int ret = 0;
            IPnTBleSdk sdk = bleSdk;
            if (sdk == null)
                return ret;
            try {
                ret = sdk.SwitchOff(getAppPackage());
                switchedOn = false;
                // Mirrored into coupon_config.isOn, which gates the heartbeat in beaconReceiver.
                coupon_config.isOn = switchedOn;
            }
            catch (RemoteException ex) {
                ex.printStackTrace();
            }
            return ret;
        }

        // Mirror of switchOff: returns 0 without a connection and sets the on flags only after a
        // successful remote call.
        @Override
        public int switchOn() {
            int ret = 0;
            IPnTBleSdk sdk = bleSdk;
            if (sdk == null)
                return ret;
            try {
                ret = sdk.SwitchOn(getAppPackage());
                switchedOn = true;
                coupon_config.isOn = switchedOn;
            }
            catch (RemoteException ex) {
                ex.printStackTrace();
            }
            return ret;
        }

        @Override
        public boolean isBLEServiceConnected() {
            return isBleServiceConnected();
        }

        @Override
        public int getProximity() {
            return coupon_config.proximity;
        }
    };

    /**
     * Scan-list wrappers such as this one return -1 when the scanning service is not bound or the
     * remote call fails, and otherwise return the remote result.
     */
    public int addScan(String uuid) {
        int t = -1;
        try {
            if (bleSdk != null)
                t = bleSdk.AddScan(uuid);
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return t;
    }

    public void removeScanAll() {
        try {
            if (bleSdk != null)
                bleSdk.RemoveScanAll();
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    public int resumeScanList() {
        int t = -1;
        try {
            if (bleSdk != null) {
                t = bleSdk.ResumeScanList();
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return t;
    }

    public int suspendScanList() {
        int t = -1;
        try {
            if (bleSdk != null) {
                t = bleSdk.SuspendScanList();
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return t;
    }

    /**
     * Returns the remote strongest-beacon id in upper case, or null when not connected, when the
     * remote returns null or on any error. beaconReceiver compares the result with equals, so case
     * matters.
     */
    public String getStrongestBeacon(String packageName) {
        String t = null;
        try {
            if (bleSdk != null) {
                t = bleSdk.GetStrongestBeacon(packageName);
                if (t != null)
                    t = t.toUpperCase();
                if (debug.DEBUG_StrongestID) { Log.i("StrongestID", "StrongestID=" + t); }
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return t;
    }

    public int removeScan(String uuid) {
        int t = -1;
        try {
            if (bleSdk != null)
                t = bleSdk.RemoveScan(uuid);
        }
        catch (RemoteException ex) {
        	ex.printStackTrace();
        }
        return t;
    }

    /**
     * True between onServiceConnected and onServiceDisconnected.
     */
    public boolean isBleServiceConnected() {
        return (bleSdk != null);
    }

    /**
     * True when the scanning service reports any strongest beacon for this app's package; false
     * when disconnected or on any error.
     */
    public boolean hasBeacon() {
        if (bleSdk == null) {
            return false;
        }

        boolean b = false;
        try {
            String item = bleSdk.GetStrongestBeacon(getAppPackage());
            b = (item != null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * Keeps bleSdk in step with the binding to the scanning service, and every remote call in this
     * class checks or uses that field.
     */
    private final ServiceConnection bleConnection = new ServiceConnection() {

    	@Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleSdk = IPnTBleSdk.Stub.asInterface(service);
            try {
                // Setup-done is broadcast before Init runs, so it goes out even when
                // initialisation fails.
                sendSetupDone();

                // A false result is only logged; bleSdk stays set and later calls still go to the
                // remote service.
                if (!bleSdk.Init()) {
                    Log.e(TAG, "XYZ-onServiceConnected: Unable to initialize BeaconScanService");
                }
            }
            catch (RemoteException ex) {
                ex.printStackTrace();
            }
		}

    	@Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the proxy makes every wrapper return its neutral value until the system
            // reconnects.
            bleSdk = null;
		}
    };

    private void sendSetupDone() {
        sendBroadcast(new Intent(coupon_config.SETUP_DONE_COUPON));
    }

    /**
     * Clears the static coupon cache and beacon history, so scenarios rebuild from scratch on
     * later sightings.
     */
    public static void resetCache() {
        CouponInfoCache.getInstance().couponMap.clear();
        BeaconHistoryManager.clear();
    }

    /**
     * Builds a fresh filter each time so every registration of beaconReceiver listens for the same
     * three actions.
     */
    private static IntentFilter createBeaconFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(coupon_config.ACTION_IBCON_DATA);
        filter.addAction(coupon_config.ACTION_IBCON_SCAN);
        filter.addAction(coupon_config.ACTION_IBCON_NOSCAN);
        return filter;
    }

    private void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(coupon_config.ACTION_BEACON_UPDATE);
        filter.addAction("com.elravia.v3.action.SERVER_SYNC_INFO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(syncReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(syncReceiver, filter);
        }
    }
    
    /**
     * Throws IllegalArgumentException when the receiver is not registered; onDestroy catches this.
     */
    private void unregisterSyncReceiver() {
        unregisterReceiver(syncReceiver);
    }

    /**
     * Handles raw beacon sightings and this app's scan start and stop notices from the scanning
     * service.
     */
    private final BroadcastReceiver beaconReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            long time;
            Integer majorInt;
            Integer minorInt;
            Integer rssiInt;

            final String action = intent.getAction();

            if (coupon_config.ACTION_IBCON_DATA.equals(action)) {
                String uuid = intent.getStringExtra("com.elravia.v4.EXTRA_UUID");
                String major = intent.getStringExtra("com.elravia.v4.EXTRA_MAJOR");
                String minor = intent.getStringExtra("com.elravia.v4.EXTRA_MINOR");
                String rssi = intent.getStringExtra("com.elravia.v4.EXTRA_RSSI");
                String txpower = intent.getStringExtra("com.elravia.v4.EXTRA_TXPOWER");
                String beaconName = intent.getStringExtra("com.elravia.v4.EXTRA_NAME");
                String macAddr = intent.getStringExtra("com.elravia.v4.EXTRA_ADDR");
                // Distance and the two approach values only go into the record text.
                Double distance = intent.getDoubleExtra("com.elravia.v4.EXTRA_DISTANCE", -1);
                int approach_type = intent.getIntExtra("com.elravia.v4.EXTRA_APPROACH_TYPE", 0);
                int approach_strength = intent.getIntExtra("com.elravia.v4.EXTRA_APPROACH_STRENGTH", 0);

                String record = String.format("BroadcastReceiver:uuid=%s, major=%s, minor=%s, rssi=%s, distance=%f, appr_type=%d, appr_strength=%d", uuid, major, minor, rssi, distance, approach_type, approach_strength);

                // A sighting without a uuid is dropped before any heartbeat or relay.
                if (uuid == null) {
                    Log.e(TAG, "uuid is null");
                    return;
                }

                // Non-numeric or missing major, minor or rssi makes parseInt throw, so the
                // sighting is dropped; this also ensures scenarioFor and startNoBeaconTimer get
                // numeric strings.
                try {
                    majorInt = Integer.parseInt(major);
                    minorInt = Integer.parseInt(minor);
                    rssiInt = Integer.parseInt(rssi);
                }
                catch (NumberFormatException ex) {
                    Log.e(TAG, "invalid beacon data");
                    return;
                }

                // send HeartBeat
                if (coupon_config.isOn) {
                    if (bleSdk != null) {
                        try {
                            time = (new Date()).getTime();
                            // Throttles heartbeats to one per more than 10 seconds: with the last
                            // at 0 ms, a sighting at 9000 ms sends none and one at 10001 ms sends
                            // one and records that time.
                            if (time - lastHeartBeatTime > 10000L) {
                                String pkg = getAppPackage();
                                bleSdk.HeartBeat(pkg);

                                lastHeartBeatTime = time;
                            }
                        } 
                        catch (RemoteException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                String strongestBeacon = null;				
                String id = ScenarioKeys.buildKey(uuid, majorInt, minorInt);
                String pkg = getAppPackage();

                ScenarioHandler handler = null;
                String couponName = null;
                int couponCode = -1;

                if (isBeaconAllowed(uuid, majorInt, minorInt)) {
                    // Each id is registered with RunStrongestBeacon once. It is added only after
                    // the call returns, so a failed call, including a null bleSdk caught by the
                    // generic catch, leaves it to be retried on the next sighting.
                    synchronized (couponBeaconList) {
                    if (couponBeaconList.contains(id) == false) {
                        try {
                            bleSdk.RunStrongestBeacon(pkg, uuid, major, minor);
                            couponBeaconList.add(id);
                        }
                        catch (RemoteException ex) {
                            ex.printStackTrace();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    }

                    // Whether the beacon is in the local history is fetched before the
                    // strongest-beacon query; both must agree before the scenario runs.
                    boolean hasBeacon = BeaconHistoryManager.hasBeacon(getBaseContext(), uuid, majorInt, minorInt, macAddr);
                    strongestBeacon = getStrongestBeacon(pkg);

                    // Without a strongest beacon the method returns early, so this sighting is not
                    // relayed to the scan list either.
                    if (strongestBeacon == null) {
                        if (debug.DEBUG_STRONGEST_BEACON_INFO) Log.e(TAG, "StrongestBeaconId is null");
                        return;
                    } else {
                        if (debug.DEBUG_STRONGEST_BEACON_INFO) Log.d(TAG, "strongest: " + strongestBeacon + ", current: " + id);
                    }

                    // Only the strongest known beacon drives scenarios; example: sightings of A
                    // and B where the service reports B as strongest process B only, and A is
                    // logged as not authorized.
                    if (hasBeacon && (strongestBeacon.equals(id))) {
                        handler = scenarioFor(uuid, major, minor, rssi, strongestBeacon, macAddr, record);
                        if (null != handler) {
                            couponCode = handler.getResultCode();
                            couponName = handler.getResultText();

                            if (debug.DEBUG_STRONGEST_BEACON_INFO) Log.e(TAG, "processAdvertisementBeaconV2() ... strongestBeaconId : " + strongestBeacon);
                            // Each matching sighting restarts the countdown, so the no-beacon
                            // broadcast fires only after the strongest beacon has gone unseen for
                            // the whole timeout.
                            startNoBeaconTimer(uuid, major, minor, macAddr);
                        }
                    }
                    else {
                        if (debug.DEBUG_REDTAG) Log.i("REDTAG", ScenarioKeys.buildKey(uuid, majorInt, minorInt, macAddr) + " is NOT authorized!!!");
                    }
                }

                // Relayed only when the app is in front; when no scenario ran, the name is null
                // and the code is -1.
                if (coupon_config.isFront)
                    broadcastBeaconData(uuid, major, minor, rssi, txpower, beaconName, couponName, couponCode, macAddr);
            }
            else if (coupon_config.ACTION_IBCON_SCAN.equals(action)) {
                String appname = intent.getStringExtra(coupon_config.EXTRA_APP_NAME);
                if (appname != null) {
                    // Scan notices for other packages are ignored.
                    if (appname.equals(getAppPackage())) {

                        scanActive = true;

                        notifyScanState(scanActive);
                    }
                }
            }
            else if (coupon_config.ACTION_IBCON_NOSCAN.equals(action)) {
                String appname = intent.getStringExtra(coupon_config.EXTRA_APP_NAME);
                if (appname != null) {
                    if (appname.equals(getAppPackage())) {
                        // The receiver removes itself when scanning stops for this app;
                        // BroadcastReceive(true) is the way to register it again.
                        unregisterReceiver(beaconReceiver);
                        receiverRegistered = false;
                        scanActive = false;

                        notifyScanState(scanActive);
                    }
                }
            }
        }

        // Re-broadcasts a sighting for the scan list, carrying the scenario's result text as the
        // store name and its result code as the type.
        private void broadcastBeaconData(final String uuid, final String major, final String minor, final String rssi, final String power, final String name, final String msg, final int state, final String addr) {
            Intent intent = new Intent(coupon_config.ACTION_IBCON_DATA_FOR_SCANLIST);
            intent.putExtra("com.elravia.v4.EXTRA_UUID", uuid);
            intent.putExtra("com.elravia.v4.EXTRA_MAJOR", major);
            intent.putExtra("com.elravia.v4.EXTRA_MINOR", minor);
            intent.putExtra("com.elravia.v4.EXTRA_RSSI", rssi);
            intent.putExtra("com.elravia.v4.EXTRA_TXPOWER", power);
            intent.putExtra("com.elravia.v4.EXTRA_NAME", name);
            intent.putExtra("com.elravia.v4.EXTRA_STORENAME", msg);
            intent.putExtra("com.elravia.v4.EXTRA_TYPE", state);
            intent.putExtra("com.elravia.v4.EXTRA_ADDR", addr);
            sendBroadcast(intent);
        }
    };

    /**
     * Every client gets the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");

        // Called before any client can call setPackageName, so this gets the application's own
        // package.
        appPackageName = getAppPackage();

        beaconManager = new BeaconRegistry(this);
        contentManager = new UploadManager(this);
        
        // The phone-line number is used only when the phone permissions are granted; otherwise, or
        // when it is null, the Wi-Fi MAC address is used, and any error leaves the id null.
        if (deviceId == null) {
            try {
	            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 

	            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
	                deviceId = null;
	            } else {
	                deviceId = tm.getLine1Number();
	            }

	            if (deviceId == null) {
	                WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
	                WifiInfo wifiInf = wifiMan.getConnectionInfo();
	                deviceId = wifiInf.getMacAddress();
	            }
            }
            catch (Exception ex) {
                deviceId = null;
            }
            // Runs only in the same block as the id lookup, so the model is also set once per
            // process.
            deviceModel = Build.MODEL.toUpperCase();
        }

        this.serviceContext = this;
        instance = this;

        // Beacon data is refreshed whether or not BLE is supported.
        BeaconDatabase.refreshBeacons(this);

        // Without BLE no binding or receivers are set up; clients only get the delayed setup-done
        // broadcast after 3000 ms.
        if (isBleSupported() == false) {
            Log.w(TAG, "BLE is not supported!!!!!");
            scheduleRetry(3000);
        }
        else {
			Intent gattServiceIntent = new Intent(this, PnTBleService.class);
			// BIND_AUTO_CREATE starts the scanning service if needed; bleSdk is filled later in
			// onServiceConnected, not here.
			bindService(gattServiceIntent, bleConnection, BIND_AUTO_CREATE);

            notifyScanState(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(beaconReceiver, createBeaconFilter(), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(beaconReceiver, createBeaconFilter());
            }
            // Recorded so onDestroy and BroadcastReceive do not unregister or register the
            // receiver twice.
            receiverRegistered = true;
            registerSyncReceiver();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: switch off scanning if this service switched it on, unbind, remove
        // receivers, then stop the countdown.
        super.onDestroy();
        try {
            // SwitchOff is sent only while connected and after this service itself called
            // SwitchOn.
            if (switchedOn && bleSdk != null)
                bleSdk.SwitchOff(getAppPackage());
            switchedOn = false;
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        try {
            // Throws IllegalArgumentException when onCreate skipped binding because BLE was
            // unsupported.
            unbindService(bleConnection);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "BLE service was not bound");
        }
        if (receiverRegistered)
            unregisterReceiver(beaconReceiver);
        try {
            // The sync receiver is also never registered when BLE was unsupported, so its
            // exception is caught and logged.
            unregisterSyncReceiver();
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "sync receiver was not registered");
        }

        if (scanTimer != null) {
            // Cancels any pending no-beacon task so it does not fire after the service is gone.
            scanTimer.cancel();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Saves the beacon in static fields for the timer task and replaces any running countdown, so
     * only the latest matched sighting can fire.
     */
    void startNoBeaconTimer(final String uuid, final String major, final String minor, final String macAddr) {
        pendingUuid = uuid;
        pendingMajor = Integer.parseInt(major);
        pendingMinor = Integer.parseInt(minor);
        pendingAddr = macAddr;

        if (scanTimer != null) {
            // A cancelled Timer cannot schedule again, so a new one is made each time.
            scanTimer.cancel();
            scanTimer = null;
        }

        scanTimer = new Timer();
        // After coupon_config.NO_COUPON_BEACON_TIME milliseconds with no newer match, the task
        // runs on the timer's own thread, not the main thread.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads the static pending fields when it runs, so a newer call that set them
                // before cancelling this task cannot affect it after cancellation.
                BeaconScenario scenario = BeaconHistoryManager.find(pendingUuid, pendingMajor, pendingMinor, pendingAddr);
                if (scenario != null)
                    scenario.refreshContents();

                Intent intent = new Intent(coupon_config.ACTION_COUPON_NO_BEACON);
                // The no-beacon broadcast is limited to this app's package.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }, coupon_config.NO_COUPON_BEACON_TIME);
    }
}
