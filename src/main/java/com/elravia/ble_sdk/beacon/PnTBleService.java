/*
 * Runs an Android service that scans for BLE beacon advertisements for bound client apps and
 * passes each decoded sighting on as an intent and to registered listeners. Clients use the binder
 * to switch scanning on and off, keep their connection count alive with heartbeats, and register
 * per-beacon signal, distance, approach, calibration and strongest-beacon trackers. Scanning runs
 * as a handler state machine: restartScan schedules a close step that stops the scan, and the
 * close step schedules a connect step that starts it again, so the radio alternates between a scan
 * interval and a sleep interval taken from SensorConfig. Raw results are filtered and capped in
 * beaconScanMap on the scan callback, then posted to a handler that parses the record, feeds the
 * trackers and broadcasts the result. Two timers (heartbeat check and stale-beacon pruning) and a
 * Bluetooth state receiver share the static connection count and the scan flags with these paths.
 */
package com.elravia.ble_sdk.beacon;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.elravia.BaseUtil.CommonUtil;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.ble_sdk.beacon.BeaconParser.Field;
import com.elravia.ble_sdk.beacon.BeaconStatus.SosState;
import com.elravia.common.BeaconScanInfo;
import com.elravia.common.IPnTBleSdk;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.coupon_config;
import com.elravia.common.debug;
import com.elravia.common.pnt_ble_sdk_config;
import com.elravia.common.presence_config;
import com.elravia.presence.sync.PnTPresenceUtils;
import com.elravia.util.v4_3p.LogCallback;

import app.sensors.BatteryTracker;
import app.sensors.BleUtil;
import app.sensors.ConnectionCounter;
import app.sensors.DeviceInfo;
import app.sensors.EventSink;
import app.sensors.SensorConfig;
import app.sensors.SensorHub;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class PnTBleService extends Service {
	private static final String TAG = "PnTBleService";
	private static final String mSCANMAP = "SCANMAP";
	private static final String mINOUT = "INOUT";
	private static final String mCRASH = "CRASH";

	/**
	 * Static, so it is shared by every instance of the service. Every scan, restart and
	 * radio-toggle path checks it. markAuthorized only ever sets it to true, and nothing in this
	 * class sets it back to false.
	 */
	private static boolean bAuthorized = false;
	/**
	 * Only ever read, in the frequent-toggle log of the state receiver.
	 */
	private int scanCount = 0;

	private BluetoothAdapter mBluetoothAdapter;

	private BluetoothLeScanner mLEScanner = null;

	private ScanSettings settings;
	private List<ScanFilter> filters;

	/**
	 * Static listener list shared across instances. registerListener and unregisterListener change
	 * it, and notifySensorValues and broadcastBeaconUpdate iterate over it.
	 */
	private static ArrayList<EventSink> mListeners = new ArrayList<EventSink>();

	/**
	 * Tracks whether the radio is on. The state receiver sets it, as do initBluetooth and
	 * refreshBtState. restartScan posts nothing while it is false, and the heartbeat task skips
	 * its check while it is false.
	 */
	private boolean mIsBtOn = false;
	/**
	 * Set when starting a scan fails. The STATE_OFF branch of the receiver reads it to turn the
	 * radio back on, and STATE_ON clears it.
	 */
	private boolean mIsScanFailed = false;
	/**
	 * Guards scanLeDevice against starting a second scan or stopping one that is already stopped.
	 * The state receiver also resets it directly when the radio changes state.
	 */
	private boolean mIsScanning = false;
	private boolean mPending = false;
	/**
	 * Total open connections across all client apps. switchOn raises it, switchOff and the
	 * heartbeat check lower it, and it is clamped at 0. Scanning starts or restarts only while it
	 * is above zero.
	 */
	static int mNumConnection = 0;

	/**
	 * Capped table of beacons seen recently, keyed by BleUtil.buildKey(uuid, major, minor). The
	 * scan callback thread writes it and the prune timer thread removes from it. ConcurrentHashMap
	 * iterators are weakly consistent, so removing entries during iteration does not throw.
	 */
	private ConcurrentHashMap<String, BeaconScanInfo> beaconScanMap = new ConcurrentHashMap<String, BeaconScanInfo>();

	/**
	 * Runs the close, connect and wait-for-Bluetooth runnables. Every reschedule first removes
	 * pending copies so that only one cycle is queued.
	 */
	private Handler mScanDelayHandler = new Handler();

	/**
	 * restartScan resets it to 0. This class never reads it.
	 */
	public int mRestartTryCount = 0;

	long mLastBtOn;
	long mLastBtOff;
	/**
	 * Upper bound in milliseconds for treating an off-then-on pair of radio changes as frequent.
	 * Only a log line depends on it.
	 */
	final int IGNORE_DURATION = 6001;
	/**
	 * Delay in milliseconds used after a radio-off event, after a scan exception, and when polling
	 * for the radio to come on.
	 */
	final int RESTART_IN_SECOND = 1000;
	/**
	 * Divided by 15 in switchOn, giving a 100 ms first restart.
	 */
	final int RESTART_IN_SECOND2 = 1500;

	/**
	 * Time of the last beacon broadcast. checkHeartbeats compares each app's last heartbeat
	 * against it rather than against the clock, so apps are never judged stale while no beacons
	 * are being reported.
	 */
	private long mLastBroadcastTime;

	/**
	 * Prune task that startPruneTimer creates.
	 */
	private TimerTask mReloadTimerTask = null;
	private Timer mPruneTimer = null;

	private CrashResolver mCrashResolver;

	protected HashMap<String, Integer> scanCounts = new HashMap<String, Integer>();
	/**
	 * Neither this map nor scanCounts is used by the methods shown.
	 */
	protected HashMap<String, LeScanTask> scanTasks = new HashMap<String, LeScanTask>();

	/**
	 * Created on the thread that constructs the service, which for an Android service is the main
	 * thread. Beacon processing is posted here so it runs off the scan callback.
	 */
	private Handler scanHandler = new Handler();
	/**
	 * Carries one raw scan result from the callback to scanHandler, so processScanResult runs
	 * later with the same device, RSSI and record bytes.
	 */
	private class LeScanTask implements Runnable {
		private BluetoothDevice device;
		private int rssi;
		private byte[] scanRecord;

		public LeScanTask(BluetoothDevice device, int rssi, byte[] scanRecord) {
			this.device = device;
			this.rssi = rssi;
			this.scanRecord = scanRecord;
		}

		@Override
		public void run() {
			processScanResult(device, rssi, scanRecord);
		}
	}

	private DistanceManagerFactory mDistanceManager;
	private SignalManagerFactory mSignalManager;
	private StrongestBeaconFactory mStrongestBeacon;
	private ApproachManager mApproachManager;
	private BatteryTracker battLevelStore;
	private CalibrationManager mCalibrationManager;
	private ConnectedDevices mConnManager;
	private SensorHub mSensorReader;

	/**
	 * Schedules mTimerTask on a new Timer thread. The first run is after
	 * SensorConfig.longIntervalMs, and it repeats at that interval. onCreate calls this after
	 * initManagers because checkHeartbeats uses mConnManager.
	 */
	private void startHeartbeat() {
		mHeartbeat = new Timer();
		mHeartbeat.schedule(mTimerTask, SensorConfig.longIntervalMs, SensorConfig.longIntervalMs);
	}

	/**
	 * Every SensorConfig.timeoutMs, drops beacons from beaconScanMap that have not been seen for
	 * longer than that same timeout. The task runs on its own Timer thread.
	 */
	private void startPruneTimer() {
		mReloadTimerTask = new TimerTask() {

			@Override
			public void run() {
				RssiBeacon_RemoveOldBeacon();
			}
		};

		mPruneTimer = new Timer();
		mPruneTimer.schedule(mReloadTimerTask, SensorConfig.timeoutMs, SensorConfig.timeoutMs);
	}

	/**
	 * Called when starting a scan fails. Disabling the radio produces a STATE_OFF broadcast, and
	 * the receiver then sees mIsScanFailed and turns the radio back on, which restarts scanning on
	 * STATE_ON.
	 */
	private void turnOffBt() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

		// While unauthorized, this only marks the service authorized and returns without touching
		// the radio.
		if (!bAuthorized) {
			if (PnTPresenceMonService.packageName != null) {
				markAuthorized(PnTPresenceMonService.packageName);
			}

			return;
		}

		Log.e(TAG, "turnOffBT:state=" + bluetoothAdapter.getState());

		// If the radio is already off, it is turned on only when TURN_ON_BT_FORCE is set.
		// Otherwise it is left off.
		if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			if (pnt_ble_sdk_config.TURN_ON_BT_FORCE) {
				turnOnBt();
			}

		} else {
			bluetoothAdapter.disable();
			Log.e(TAG, "Turn OFF BT in FORCE!!!");
		}
	}

	/**
	 * Requests adapter enable only when the adapter is off or turning off. Scanning resumes from
	 * the STATE_ON branch of the receiver, not from here.
	 */
	private void turnOnBt() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

		if (!bAuthorized) {
			if (PnTPresenceMonService.packageName != null) {
				markAuthorized(PnTPresenceMonService.packageName);
			}

			return;
		}

		Log.e(TAG, "turnOnBT:state=" + bluetoothAdapter.getState());

		if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF || bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			bluetoothAdapter.enable();
			Log.e(TAG, "Turn ON BT in FORCE!!!");
		}
	}

	// Converts a byte array into a lowercase hex string
	private static final char[] hexArray = "0123456789abcdef".toCharArray();

	/**
	 * Builds two characters per byte from the high and low nibbles. For example, byte 0xAB gives
	 * v=171, so 171>>>4=10 gives 'a' and 171&0x0F=11 gives 'b'. Masking with 0xFF turns a negative
	 * byte such as -1 into 255, which gives "ff".
	 */
	public static String toHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Reschedules the scan cycle: after mseconds, mCloseRunnable stops the scan and queues
	 * mConnectRunnable. Any pending close or connect is removed first, so the latest call decides
	 * when the next stop happens.
	 */
	private void restartScan(int mseconds) {
		if (debug.DEBUG_PnTBleService)
			Log.d(TAG, "Restart in " + mseconds + " miliseconds");

		// With no connections, nothing is queued and the cycle ends here until switchOn or the
		// receiver calls in again.
		if (mNumConnection <= 0) {
			if (debug.DEBUG_PnTBleService)
				Log.e(TAG, "numConnection is 0");

			return;
		} else {
			if (!bAuthorized && PnTPresenceMonService.packageName != null) {
				markAuthorized(PnTPresenceMonService.packageName);
			}
		}

		//Restart Scan when BT gets stuck.
		
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		
		// In poor-Bluetooth mode, when the adapter is not on, this requests enable and polls again
		// in 1000 ms through mWaitBTRunnable instead of posting a close step.
		if(presence_config.POOR_BT && bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON )
		{
			turnOnBt();
		
			mScanDelayHandler.postDelayed(mWaitBTRunnable, RESTART_IN_SECOND);
			
			return;
		}
		
		// With the radio off, the callbacks below are still cleared, but no new close step is
		// posted.
		if( mIsBtOn == false )
		{	
			Log.e(TAG, "BT is off. Skip restart.");
		}

		mRestartTryCount = 0;

		mScanDelayHandler.removeCallbacks(mCloseRunnable);
		mScanDelayHandler.removeCallbacks(mConnectRunnable);

		if (mIsBtOn == false) {
			if (debug.DEBUG_PnTBleService)
				Log.d(TAG, "Restart is abandoned, BT is off");
		} else {
			mScanDelayHandler.postDelayed(mCloseRunnable, mseconds);
		}
	}

	/**
	 * Duplicates are ignored, because indexOf compares with equals. Registration is static, so the
	 * listener outlives any single service instance until unregisterListener is called.
	 */
	public static void registerListener(EventSink sink) {

		if (mListeners.indexOf(sink) == -1) {
			if (debug.DEBUG_PnTBleService)
				Log.i(TAG, "registerListener");

			mListeners.add(sink);
		}
	}

	/**
	 * Starts a scan phase. If scanning was off, scanLeDevice(true) queues a zero-delay close
	 * through its own restartScan(0). The restartScan(scanIntervalMs) that follows removes that
	 * close and reposts it, so the scan lasts scanIntervalMs. Reversing these two calls would stop
	 * the scan at once.
	 */
	private Runnable mConnectRunnable = new Runnable() {
		@Override
		public void run() {
			if (debug.DEBUG_PnTBleService)
				Log.d(TAG, "mConnectRunnable");

			if (mIsScanning == false) {
				scanLeDevice(true);

				restartScan(SensorConfig.scanIntervalMs);
			} else {
				// If scanning was already on, the close is queued with no delay, which restarts
				// the cycle from a clean stop.
				if (debug.DEBUG_PnTBleService)
					Log.d(TAG, "scan switch is already on");

				restartScan(0);
			}

			mPending = false;
		}
	};

	/**
	 * Polling step for poor-Bluetooth mode. It calls restartScan again, which either posts the
	 * normal close step or, if the adapter is still not on, queues this runnable for another 1000
	 * ms.
	 */
	private Runnable mWaitBTRunnable = new Runnable() {
		@Override
		public void run() {
			if (debug.DEBUG_PnTBleService)
				Log.d(TAG, "mWaitBTRunnable");

			mScanDelayHandler.removeCallbacks(mWaitBTRunnable);

			restartScan(0);

		}
	};

	/**
	 * Ends a scan phase. It stops scanning if the flag says it is running, then queues the connect
	 * step after SensorConfig.shortIntervalMs as long as any connection remains. The sleep between
	 * scans is therefore shortIntervalMs.
	 */
	private Runnable mCloseRunnable = new Runnable() {
		@Override
		public void run() {

			if (debug.DEBUG_PnTBleService)
				Log.d(TAG, "mCloseRunnable");

			if (mIsScanning == true)
				scanLeDevice(false);

			mScanDelayHandler.removeCallbacks(mConnectRunnable);

			if (mNumConnection > 0) {
				mScanDelayHandler.postDelayed(mConnectRunnable, SensorConfig.shortIntervalMs);
			}

		}
	};

	/**
	 * Follows adapter state changes. Events without a state extra, or with BluetoothAdapter.ERROR,
	 * are ignored. Only the OFF and ON states are acted on; the turning-on and turning-off states
	 * are ignored.
	 */
	private final BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if (debug.BroadCast)
				Log.e(TAG, "ACTION: " + action);

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.ERROR)
					return;

				if (state == BluetoothAdapter.STATE_OFF) {
					if (debug.DEBUG_PnTBleService)
						Log.i(TAG, "BT is OFF");

					// Completes the recovery started by turnOffBt after a failed scan start: the
					// radio is switched back on, and the ON branch then starts scanning.
					if (mIsScanFailed == true) {
						turnOnBt();

						if (debug.DEBUG_PnTBleService)
							Log.e(TAG, "Turn BT on due to LeScan failure");
					}

					mLastBtOff = (new Date()).getTime();

					// The scan is stopped and the flag is forced to false, because a stop can
					// return early without clearing it.
					mIsBtOn = false;
					scanLeDevice(false); // Internal Scan switch should be set
					// anyway.
					mIsScanning = false;

					// With mIsBtOn now false this posts no close step, except in poor-Bluetooth
					// mode where it starts polling for the radio.
					restartScan(RESTART_IN_SECOND);

				} else if (state == BluetoothAdapter.STATE_ON) { // Now starting
					// scan
					if (debug.DEBUG_PnTBleService)
						Log.i(TAG, "BT is ON");

					mLastBtOn = (new Date()).getTime(); // Only used for the CRASH log
					mIsBtOn = true;

					// Both flags are cleared before scanLeDevice(true), so the scan is started
					// fresh even if a stale mIsScanning was left from before the radio went off.
					mIsScanFailed = false;
					mIsScanning = false;

					// For example, off at t and on at t+3000 gives diff=3000, which is below 6001,
					// so the crash log lines are written. Scanning starts either way.
					if (mLastBtOn - mLastBtOff < IGNORE_DURATION) {
						Log.i(mCRASH, "Frequent BT ON/OFF. diff=" + (mLastBtOn - mLastBtOff));
						Log.i(mCRASH, "mScanCount=" + scanCount);
					}

					scanLeDevice(true);
				}

			}
		}
	};

	/**
	 * AIDL stub returned from onBind. Each method forwards its arguments unchanged, in order, to
	 * the service method of the same meaning. Binder calls arrive on binder threads, so switchOn,
	 * switchOff and checkHeartbeats are synchronized on the service.
	 */
	private final IPnTBleSdk.Stub binder = new IPnTBleSdk.Stub() {

		@Override
		public int AddScan(String appName) throws RemoteException {
			return PnTBleService.this.addScan(appName);

		}

		@Override
		public int AddScanIfNotEmpty(String appName) throws RemoteException {
			return PnTBleService.this.addScanIfNotEmpty(appName);

		}

		@Override
		public Map GetBeaconScanMap() {
			return PnTBleService.this.getBeaconScanMap();

		}

		@Override
		public IBinder GetBinder() throws RemoteException {

			return PnTBleService.this.getBinder();
		}

		@Override
		public int GetConnNum(String appName) {
			return PnTBleService.this.getConnNum(appName);
		}

		@Override
		public int GetNumConnection() throws RemoteException {
			return PnTBleService.this.getNumConnection();
		}

		@Override
		public int GetScanDuration() throws RemoteException {
			return PnTBleService.this.getScanDuration();

		}

		@Override
		public String[] GetScanList() throws RemoteException {
			return PnTBleService.this.getScanList();

		}

		@Override
		public int GetScanListSize() throws RemoteException {
			return PnTBleService.this.getScanListSize();

		}

		@Override
		public int GetSleepDuration() throws RemoteException {
			return PnTBleService.this.getSleepDuration();

		}

		@Override
		public String GetStrongestBeacon(String token) throws RemoteException {
			return PnTBleService.this.getStrongestBeacon(token);
		}

		@Override
		public void HeartBeat(String appName) {
			PnTBleService.this.heartBeat(appName);
		};

		@Override
		public void HeartBeats(List<String> appNames) throws RemoteException {
			PnTBleService.this.heartBeats(appNames);
		}

		@Override
		public boolean Init() throws RemoteException {
			return PnTBleService.this.initManagers();
		}

		@Override
		public boolean IsBleEnabled() throws RemoteException {
			return PnTBleService.this.isAdapterEnabled();

		}

		@Override
		public boolean IsBleEquipped() throws RemoteException {
			return PnTBleService.this.checkBleEquipped();

		}

		@Override
		public boolean IsScanListSuspended() throws RemoteException {
			return PnTBleService.this.isScanListSuspended();

		}

		@Override
		public int RemoveScan(String appName) throws RemoteException {
			return PnTBleService.this.removeScan(appName);

		}

		@Override
		public void RemoveScanAll() throws RemoteException {
			PnTBleService.this.removeScanAll();

		}

		@Override
		public int ResumeScanList() throws RemoteException {
			return PnTBleService.this.resumeScanList();

		}

		@Override
		public int RunApproachManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.runApproachManager(token, major, minor, uuid);
		}

		@Override
		public int RunCalibrationManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.runCalibrationManager(token, major, minor, uuid);
		}

		@Override
		public int RunDistanceManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.runDistanceManager(token, major, minor, uuid);
		}

		@Override
		public int RunSignalManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.runSignalManager(token, major, minor, uuid);
		}

		@Override
		public int RunStrongestBeacon(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.runStrongestBeacon(token, major, minor, uuid);
		}

		@Override
		public void SetScanDuration(int duration) throws RemoteException {
			PnTBleService.this.setScanDuration(duration);

		}

		@Override
		public void SetSleepDuration(int duration) throws RemoteException {
			PnTBleService.this.setSleepDuration(duration);

		}

		@Override
		public int StopAllApproachManager(String token) throws RemoteException {
			return PnTBleService.this.stopAllApproachManager(token);
		}

		@Override
		public int StopAllCalibrationManager(String token) throws RemoteException {
			return PnTBleService.this.stopAllCalibrationManager(token);
		}

		@Override
		public int StopAllDistanceManager(String token) throws RemoteException {
			return PnTBleService.this.stopAllDistanceManager(token);
		}

		@Override
		public int StopAllSignalManager(String token) throws RemoteException {
			return PnTBleService.this.stopAllSignalManager(token);
		}

		@Override
		public int StopAllStrongestBeacon(String token) throws RemoteException {
			return PnTBleService.this.stopAllStrongestBeacon(token);
		}

		@Override
		public int StopApproachManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.stopApproachManager(token, major, minor, uuid);
		}

		@Override
		public int StopCalibrationManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.stopCalibrationManager(token, major, minor, uuid);
		}

		@Override
		public int StopDistanceManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.stopDistanceManager(token, major, minor, uuid);
		}

		@Override
		public int StopSignalManager(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.stopSignalManager(token, major, minor, uuid);
		}

		@Override
		public int StopStrongestBeacon(String token, String major, String minor, String uuid) throws RemoteException {
			return PnTBleService.this.stopStrongestBeacon(token, major, minor, uuid);
		}

		@Override
		public int SuspendScanList() throws RemoteException {
			return PnTBleService.this.suspendScanList();

		}

		@Override
		public int SwitchOff(String appName) {
			return PnTBleService.this.switchOff(appName);
		}

		@Override
		public int SwitchOn(final String appName) {
			return PnTBleService.this.switchOn(appName);
		}

		@Override
		public void UploadBattLevel(String major) {
			PnTBleService.this.uploadBattLevel(major);
		}

		@Override
		public int getBleCount() throws RemoteException {
			return PnTBleService.this.getBleCount2();
		}

		@Override
		public double getSigMax() throws RemoteException {
			return PnTBleService.this.getSigMax2();
		}

		@Override
		public int getSigMaxNum() throws RemoteException {
			return PnTBleService.this.getSigMaxNum2();
		}

		@Override
		public double getSigMin() throws RemoteException {
			return PnTBleService.this.getSigMin2();
		}

		@Override
		public void setBleCount(int count) throws RemoteException {
			PnTBleService.this.setBleCount2(count);
		}

		@Override
		public void setSigMax(double gain) throws RemoteException {
			PnTBleService.this.setSigMax2(gain);
		}

		@Override
		public void setSigMaxNum(int smoothing) throws RemoteException {
			PnTBleService.this.setSigMaxNum2(smoothing);
		}

		@Override
		public void setSigMin(double ratio) throws RemoteException {
			PnTBleService.this.setSigMin2(ratio);
		}

	};

	/**
	 * Handed to CrashResolver on SDK versions below 21 so it can ask for a scan restart after the
	 * given delay.
	 */
	final RestartListener delegateRestart = new RestartListener() {
		@Override
		public void onRestartRequested(int delay) {
			restartScan(delay);
		}
	};

	/**
	 * On a result of "success" (case-insensitive), marks the service authorized and starts
	 * scanning at once. Only failure results are logged.
	 */
	final LogCallback mAuthCallback = new LogCallback() {
		@Override
		public void deliver(String result, String currentUrl) {
			if (result.equalsIgnoreCase("success")) {
				Log.i("AUTH", "Authentication succeeded");
				bAuthorized = true;
				scanLeDevice(true);
			} else if (result.equals("next")) {
				Log.w("AUTH", "Authentication failed. Retry with 2nd url");
				noopStatus(currentUrl, "https://auth.example/api/auth/sdk");
			} else {
				Log.e("AUTH", "Authentication failed");
			}
		}
	};


	/**
	 * Starts or stops the LE scan. A start needs at least one connection and authorization.
	 * Success sets mIsScanning and queues a zero-delay restart, which the caller may override.
	 * Failure disables the radio so the receiver can recover it. A stop clears the flag first and
	 * uses whichever scanner API was used to start.
	 */
	private void scanLeDevice(final boolean enable) {
		try {
			if (enable == true) {
				if (mIsScanning)
					return;

				// Starting a scan while unauthorized only marks the service authorized and leaves
				// bResult false. The failure branch below then runs, so the radio is toggled and
				// the scan begins again from STATE_ON.
				if (mNumConnection > 0) {
					boolean bResult = false;

					try {

						if (bAuthorized) {
							if (mLEScanner != null) {
								// A new callback is created for every start and kept in
								// mLeScanCallback, because stopScan must receive the same instance
								// that startScan was given.
								mLeScanCallback = new ScanCallback() {
									@Override
									public void onScanResult(int callbackType, ScanResult result) {

										BluetoothDevice device = result.getDevice();
										ScanRecord scanrecord = result.getScanRecord();
										int rssi = result.getRssi();

										// Forwards to handleScanResult, the same entry point the
										// legacy callback uses, so both APIs share one filtering
										// path.
										handleScanResult(device, rssi, scanrecord.getBytes());
									}

									@Override
									public void onBatchScanResults(List<ScanResult> results) {
									}

									@Override
									public void onScanFailed(int errorCode) {
									}
								};

								// Low-latency mode is used for every scan. Filters are rebuilt on
								// each start from the current scan list, so list changes take
								// effect at the next scan phase. Names for which CommonUtil
								// returns no filter are skipped, and an empty list leaves the scan
								// unfiltered.
								settings = new ScanSettings.Builder().setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY).build();
								filters = new ArrayList<ScanFilter>();
								for (int i = 0; i < SensorConfig.pendingNames.size(); i++) {
									ScanFilter sf = CommonUtil.makeIbeaconUUIDScanFilterWithUUIDString(SensorConfig.pendingNames.get(i));
									if (sf != null)
										filters.add(sf);
								}

								mLEScanner.startScan(filters, settings, mLeScanCallback);
								if (debug.DEBUG_PnTBleService)
									Log.i(TAG, "BluetoothLeScanner.startScan");

								bResult = true;
							} else {
								// Without an LE scanner, the adapter's legacy startLeScan is used,
								// and its boolean result decides between the success and failure
								// branches.
								bResult = mBluetoothAdapter.startLeScan(mLeScanCallbackForKitKat);
							}
						} else {
							if (PnTPresenceMonService.packageName != null) {
								markAuthorized(PnTPresenceMonService.packageName);
							}
						}

					} catch (Exception ex) {
						// An exception while starting queues a restart in 1000 ms and then also
						// falls through to the failure branch, because bResult is still false.
						ex.printStackTrace();

						restartScan(RESTART_IN_SECOND);
					}

					if (bResult == false) { // if BT cannot work correctly, it
						// requires to restart BT.

						Log.e(TAG, "startLeScan is failed!!!");

						turnOffBt();

						mIsScanFailed = true;

						return;

					} else {
						if (debug.DEBUG_PnTBleService)
							Log.i(TAG, "startLeScan is succeeded");
					}

					// Set only after a confirmed start, so a failed start leaves the next start
					// free to try again.
					mIsScanning = true;

					// Queues a close with no delay. Callers that want a full scan phase, such as
					// mConnectRunnable, override this by calling restartScan afterwards.
					restartScan(0); //restart at this point.
				} else {
					Log.i(TAG, "scanLeDevice: numConnection is 0 so stop LE SCAN");
				}
			} else {
				if (!mIsScanning) {
					Log.i(TAG, "Already scan off");

					return;
				}

				// Cleared before stopping, so a throw from stopScan cannot leave the service
				// believing a scan is still running.
				mIsScanning = false;

				if (debug.DEBUG_PnTBleService)
					Log.i(TAG, "mBluetoothAdapter.stopLeScan");

				if (mBluetoothAdapter != null) {
					if (mLEScanner != null) {
						if (debug.DEBUG_PnTBleService)
							Log.i(TAG, "mLEScanner.stopScan");
						mLEScanner.stopScan(mLeScanCallback);
					} else {
						if (debug.DEBUG_PnTBleService)
							Log.i(TAG, "mBluetoothAdapter.stopLeScan");
						mBluetoothAdapter.stopLeScan(mLeScanCallbackForKitKat);
					}
				} else {
					// With no adapter, the stop cannot be issued, so the cycle is retried after
					// 100 ms.
					restartScan(100);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			restartScan(100);
		}
	}

	/**
	 * Runs on the scan callback. It rejects records by RSSI range, length and layout, and by the
	 * scan list. It then records the beacon in the capped beaconScanMap and posts the heavy
	 * parsing to scanHandler. RSSI values above 0 or below SensorConfig.minRssi are dropped before
	 * any parsing.
	 */
	private void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

		if (debug.DEBUG_SCAN)
			Log.e(TAG, "onLeScan() rssi=" + rssi);

		if (rssi > 0) {
			Log.e(TAG, "Too big RSSI=" + rssi);

			return;
		} else if (rssi < SensorConfig.minRssi) {
			if (debug.DEBUG_PJH2)
				Log.e(TAG, "Too small RSSI=" + rssi + ", MIN_RSSI=" + SensorConfig.minRssi);

			return;
		}

		// An iBeacon record reaches tx power at byte 29; shorter records are not read.
		if (scanRecord == null || scanRecord.length < 30) {
			return;
		}

		// A record is handled only when byte 7 equals 2 and byte 8 is 0x15 or 0x16. Anything else
		// falls through to the "Not iBeacon" log.
		int ad_flag = (0x000000FF & ((int) scanRecord[7]));

		if (ad_flag == 2) {
			int ibeacon_flag = (0x000000FF & ((int) scanRecord[8]));
			if (ibeacon_flag == 0x15 || ibeacon_flag == 0x16) {

				byte[] fieldUUID = new byte[16];
				// The 16 UUID bytes start at offset 9 and end at 24. toHex gives 32 characters,
				// which are split 8-4-4-4-12 and uppercased to match the uppercased names in the
				// scan list.
				System.arraycopy(scanRecord, 8 + 1, fieldUUID, 0, 16);

				String strUUID = toHex(fieldUUID);

				String uuid = strUUID.substring(0, 8) + "-" + strUUID.substring(8, 12) + "-" + strUUID.substring(12, 16) + "-" + strUUID.substring(16, 20)
						+ "-" + strUUID.substring(20, 32);

				uuid = uuid.toUpperCase();

				// The scan list restricts results only while it is non-empty and not suspended. An
				// empty list, or a suspended one (enabled == true), lets every UUID through.
				if (!SensorConfig.enabled && SensorConfig.pendingNames.size() != 0 && !SensorConfig.pendingNames.contains(uuid)) {
					if (debug.DEBUG_SCAN)
						Log.d("SCAN", uuid + " leScanCommon: is not in scanlist. size=" + SensorConfig.pendingNames.size() + ", bIsScanListSuspended="
								+ SensorConfig.enabled);
					return;
				}

				// Major is big-endian in bytes 25 and 26, and minor in bytes 27 and 28. For
				// example, bytes 0x01 0x02 give 1*256+2=258, and masking with 0xFF keeps bytes of
				// 0x80 and above positive.
				int major = (0x000000FF & ((int) scanRecord[7 + 18])) * 256 + (0x000000FF & ((int) scanRecord[7 + 19]));
				int minor = (0x000000FF & ((int) scanRecord[7 + 20])) * 256 + (0x000000FF & ((int) scanRecord[7 + 21]));

				// ID registration
				String id = BleUtil.buildKey(uuid, major, minor);

				if (debug.DEBUG_SCAN)
					Log.i(TAG, "scan id=" + id);
				BeaconScanInfo info;

				info = this.beaconScanMap.get(id);
				long current = System.currentTimeMillis();

				// A new beacon is admitted freely until the map holds SensorConfig.retryLimit
				// entries. After that it must displace the weakest existing entry.
				if (info == null) {
					if (debug.DEBUG_PJH2)
						Log.d(mSCANMAP, "id:" + id + ", rssi=" + rssi);

					Iterator<String> it = this.beaconScanMap.keySet().iterator();
					if (this.beaconScanMap.size() >= SensorConfig.retryLimit) {
						// Starts the search at the new RSSI with a strict less-than test. For
						// example, with a limit of 2 and entries at -60 and -85, a new beacon at
						// -70 evicts the -85 entry, while one at -90 finds nothing weaker and is
						// discarded.
						int lowestRssi = rssi;
						String lowestKey = null;
						String tempKey;

						while (it.hasNext()) {
							tempKey = it.next();
							BeaconScanInfo temp = this.beaconScanMap.get(tempKey);

							if (debug.DEBUG_PJH2)
								Log.d(mSCANMAP, "Id:" + tempKey + ", rssi=" + temp.getRssi());

							if (temp != null && (lowestRssi > temp.getRssi())) {
								lowestRssi = temp.getRssi();
								lowestKey = tempKey;
							}
						}

						// Attempt to new beacon is rejected because it has
						// lower RSSI than RSSI of existing beacons.
						if (lowestKey == null) {
							if (debug.DEBUG_PJH2)
								Log.w(mSCANMAP, "Discard:" + id + ", rssi=" + rssi);
							return;
						}

						// Replace the weakest beacon with the new one.
						this.beaconScanMap.remove(lowestKey);
						if (debug.DEBUG_PJH2)
							Log.i(mSCANMAP, "Remove :" + lowestKey);

						info = new BeaconScanInfo(uuid, major, minor, rssi, device.getAddress(), current);
						this.beaconScanMap.put(id, info);

						if (debug.DEBUG_PJH2)
							Log.i(mSCANMAP, "Add :" + id + ", rssi=" + rssi);
						if (debug.DEBUG_PJH2)
							Log.i(mSCANMAP, "size:" + this.beaconScanMap.size());
					} else {
						info = new BeaconScanInfo(uuid, major, minor, rssi, device.getAddress(), current);
						this.beaconScanMap.put(id, info);
						if (debug.DEBUG_PJH2)
							Log.i(mSCANMAP, "+Add :" + id);
						if (debug.DEBUG_PJH2)
							Log.i(mSCANMAP, "+size:" + this.beaconScanMap.size());
					}

				} else {
					// A beacon already in the map is replaced with a fresh entry carrying the
					// current time, so its registered time is really its last-seen time, which the
					// prune timer relies on.
					info = new BeaconScanInfo(uuid, major, minor, rssi, device.getAddress(), current);
					this.beaconScanMap.put(id, info);
					if (debug.DEBUG_PJH2)
						Log.i(mSCANMAP, "Update :" + id + ", rssi=" + rssi);
				}

				// Only on SDK versions below 21 does the crash resolver watch the legacy scan; it
				// may call back through delegateRestart.
				if (BleUtil.getSdkVersion() < 21) {
					mCrashResolver.checkScan(device, mLeScanCallbackForKitKat, delegateRestart);
				}

				// Every admitted sighting is queued, including updates, so processScanResult runs
				// once per accepted advertisement, in arrival order, on scanHandler.
				LeScanTask scan = new LeScanTask(device, rssi, scanRecord);

				scanHandler.post(scan);
				return;
			}
		}

		if (debug.DEBUG_INOUT)
			Log.i(mINOUT, "Not iBeacon");
	}

	/**
	 * Boxes the coordinates and passes {user, x, y} to each registered listener's onComplete, on
	 * the calling thread.
	 */
	public static void notifySensorValues(String user, float x, float y) {

		Float fx = new Float(x);
		Float fy = new Float(y);
		Object values[] = new Object[]{user, fx, fy};

		for (EventSink sink : mListeners) {
			sink.onComplete(values);
		}
	}

	private void noopStatus(String currentUrl, String nextUrl)
	{

	}

	/**
	 * Sends one processed sighting two ways. Listeners get a 14-element array through onFailure,
	 * in the parameter order below. An intent with the same values as extras is broadcast with
	 * FLAG_RECEIVER_REGISTERED_ONLY, so receivers declared only in a manifest do not get it.
	 */
	private void broadcastBeaconUpdate(String uuid, String major, String minor, String rssi, String avgRssi, String tx, String name, String addr, double distance,
									   int approach_type, int str, int power, float sensor, int battLevel) {
		// The index order here is the contract for listener code that reads the array, so
		// inserting a field shifts every later index.
		Object values[] = new Object[14];
		values[0] = (Object) uuid;
		values[1] = (Object) major;
		values[2] = (Object) minor;
		values[3] = (Object) rssi;
		values[4] = (Object) avgRssi;
		values[5] = (Object) tx;
		values[6] = (Object) name;
		values[7] = (Object) addr;
		values[8] = (Object) (new Double(distance));
		values[9] = (Object) (new Integer(approach_type));
		values[10] = (Object) (new Integer(str));
		values[11] = (Object) (new Integer(power));
		values[12] = (Object) (new Float(sensor));
		values[13] = (Object) (new Integer(battLevel));

		for (EventSink sink : mListeners) {
			sink.onFailure(values);
		}

		final Intent callback = new Intent(coupon_config.ACTION_IBCON_DATA);

		// Put the Strings to pass to the BroadCastMessages
		callback.putExtra("com.elravia.v4.EXTRA_UUID", uuid);
		callback.putExtra("com.elravia.v4.EXTRA_MAJOR", major);
		callback.putExtra("com.elravia.v4.EXTRA_MINOR", minor);
		callback.putExtra("com.elravia.v4.EXTRA_RSSI", rssi);
		callback.putExtra("com.elravia.v4.EXTRA_AVR_RSSI", avgRssi);
		callback.putExtra("com.elravia.v4.EXTRA_TXPOWER", tx);
		callback.putExtra("com.elravia.v4.EXTRA_NAME", name);
		callback.putExtra("com.elravia.v4.EXTRA_ADDR", addr);
		callback.putExtra("com.elravia.v4.EXTRA_DISTANCE", distance);
		callback.putExtra("com.elravia.v4.EXTRA_APPROACH_TYPE", approach_type);
		callback.putExtra("com.elravia.v4.EXTRA_APPROACH_STRENGTH", str);
		callback.putExtra("com.elravia.v4.EXTRA_CALIBRATION", power);
		callback.putExtra("com.elravia.v4.EXTRA_SENSORVALUE", sensor);
		callback.putExtra("com.elravia.v4.EXTRA_BATTLEVEL", battLevel);

		// Deliver only to registered receivers
		callback.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);

		if (debug.DEBUG_PnTBleService)
			Log.i(TAG, String.format("broadcastUpdate - uuid=%s, major=%s, minor=%s, rssi=%s, distance=%f, app_type=%d, app_str=%d", uuid, major, minor, rssi,
					distance, approach_type, str));

		sendBroadcast(callback);
	}

	/**
	 * Tells other components which app switched scanning on or off, through separate SCAN and
	 * NOSCAN actions carrying the app name.
	 */
	private void broadcastScanState(boolean bStart, String packageName) {
		if (debug.DEBUG_PnTBleService)
			Log.d(TAG, "broadcastScan = " + bStart + ", name=" + packageName);

		final Intent callback;
		if (bStart == true)
			callback = new Intent(coupon_config.ACTION_IBCON_SCAN);
		else
			callback = new Intent(coupon_config.ACTION_IBCON_NOSCAN);

		// Put the Strings to pass to the BroadCastMessages
		callback.putExtra("com.elravia.v4.EXTRA_APP_NAME", packageName);

		sendBroadcast(callback);
	}

	/**
	 * Walks the advertisement as length-prefixed fields. Each field is a length byte, then a type
	 * byte, then length-1 data bytes, and the next field starts length+1 bytes later. Parsing
	 * stops on a length below 1 or a field running past the end of the array.
	 */
	private void parseAdvertisement(final byte[] pDeviceAdvertisementData, DeviceInfo pDeviceInfo) {
		for (byte b : pDeviceAdvertisementData) {
			String.format("%02x ", b & 0xFF);
		}

		int i = 0;
		int fieldLength, fieldName;
		while (i + 1 < pDeviceAdvertisementData.length) {
			// The length byte is read signed, so values of 0x80 and above become negative and end
			// parsing through the check below.
			fieldLength = pDeviceAdvertisementData[i];

			if (fieldLength < 1) {
				return;
			}

			fieldName = 0xFF & ((int) pDeviceAdvertisementData[i + 1]);

			// For example, with length 5 at i=0 the field needs indices 0 to 5, so it is rejected
			// when 0+5+1 exceeds the array length. The data copied is indices 2 to 5, which is
			// length-1 bytes.
			if (i + fieldLength + 1 > pDeviceAdvertisementData.length) {
				break;
			}

			byte[] fieldData = Arrays.copyOfRange(pDeviceAdvertisementData, i + 2, i + 1 + fieldLength);

			switch (fieldName) {
			// Stores the first data byte through setId.
			case ScanRecord.DATA_TYPE_TX_POWER_LEVEL: // TxPowerLevel
				pDeviceInfo.setId(fieldData[0]);
				break;

			case ScanRecord.DATA_TYPE_LOCAL_NAME_SHORT: // Name
			case ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE: // Name
				pDeviceInfo.setName(new String(fieldData, Charset.defaultCharset()));
				break;

			// The first two data bytes are split from the rest, and only the remainder is given to
			// parseBatteryData. A field with fewer than 2 data bytes is skipped.
			case ScanRecord.DATA_TYPE_SERVICE_DATA_16_BIT: // Service data
				if (fieldData.length < 2)
					break;

				byte[] uuid = Arrays.copyOfRange(fieldData, 0, 2);

				byte[] serviceData = Arrays.copyOfRange(fieldData, 2, fieldData.length);
				pDeviceInfo.getSettings().setVersion(uuid.toString());

				parseBatteryData(serviceData, pDeviceInfo);
				break;

			// Manufacturer data fills in the UUID, major, minor, TX power, SOS and battery fields.
			// See parseManufacturerData.
			case ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA: // Manufacturer data

				parseManufacturerData(fieldData, pDeviceInfo);
				break;
			}

			i += fieldLength + 1;
		}
	}

	/**
	 * Fills the beacon identity from manufacturer data at fixed offsets. The UUID is bytes 4 to
	 * 19, major is bytes 20 and 21, minor is 22 and 23, TX power is 24, and the status byte is 25.
	 * It does nothing when a UUID is already set, and any out-of-range read is caught and logged,
	 * leaving the remaining fields unset.
	 */
	private void parseManufacturerData(final byte[] manufacturerData, DeviceInfo pDeviceInfo) {
		try {
			if (pDeviceInfo.getBleUtil().getUuid() != null) {
				Log.e(TAG, "parsingManufactureData invalid");

				return;
			}

			byte[] fieldData;

			fieldData = Arrays.copyOfRange(manufacturerData, 0 + 4, 16 + 4);

			// Java's byte has range from -128 to 127
			// a = (b + 0x100) % 0x100

			byte[] mMajorBytes = Arrays.copyOfRange(manufacturerData, 16 + 4, 16 + 4 + 3);
			// (b + 0x100) % 0x100 maps a signed byte to 0..255. For example, -1 gives 255, and
			// 255*256+0 gives 65280. Only the first two of the three copied bytes are used.
			int major = (mMajorBytes[0] + 0x100) % 0x100 * 256 + (mMajorBytes[1] + 0x100) % 0x100;
			byte[] mMinorBytes = Arrays.copyOfRange(manufacturerData, 16 + 4 + 2, 16 + 4 + 4);
			int minor = (mMinorBytes[0] + 0x100) % 0x100 * 256 + (mMinorBytes[1] + 0x100) % 0x100;

			byte txRssi = manufacturerData[16 + 4 + 4];

			SosState sosVal = SosState.SOS_NONE;
			int battLevel = 0;

			// The status byte exists only when the data is at least 26 bytes long. Otherwise SOS
			// stays SOS_NONE and the battery level stays 0.
			if (manufacturerData.length >= 26) {
				byte SOSFlag = manufacturerData[16 + 4 + 5];
				// The low seven bits are the battery level. For example, 0x64 gives 100.
				battLevel = (SOSFlag & 0x7F);

				// The byte is sign-extended to int before the shift, so this yields 1 exactly when
				// the byte's top bit is set. For example, 0xE4 gives SOS_ON with level 100.
				int sosIntVal = (SOSFlag >> 8) & 0x01;
				sosVal = (sosIntVal == 1) ? SosState.SOS_ON : SosState.SOS_OFF;
			}

			if (debug.DEBUG_BATT) {
				for (int i = 0; i < manufacturerData.length; i++) {
					Log.i(TAG, "MFDATA=== i =" + i + " ma=" + manufacturerData[i]);
				}
			}

			String strUUID = toUuidString(fieldData);

			pDeviceInfo.getBleUtil().setUuid(strUUID);
			pDeviceInfo.getBleUtil().setMajor(major);
			pDeviceInfo.getBleUtil().setMinor(minor);
			pDeviceInfo.getBleUtil().setTxPower(txRssi);
			pDeviceInfo.getBleUtil().setSos(sosVal);
			pDeviceInfo.getSettings().setBatteryLevel(battLevel);

		} catch (Exception e) {
			Log.e(TAG, "error e=" + e);
		}
	}

	/**
	 * Same 8-4-4-4-12 grouping as the inline formatting in handleScanResult, uppercased so it
	 * compares equal to scan-list entries. Expects at least 16 bytes.
	 */
	private String toUuidString(byte[] bytes) {
		String strUUID = toHex(bytes);
		return (strUUID.substring(0, 8) + "-" + strUUID.substring(8, 12) + "-" + strUUID.substring(12, 16) + "-" + strUUID.substring(16, 20) + "-"
				+ strUUID.substring(20, 32)).toUpperCase();
	}

	public static void unregisterListener(EventSink sink) {
		if (debug.DEBUG_PnTBleService)
			Log.i(TAG, "unregisterListener");

		mListeners.remove(sink);
	}

	/**
	 * Reads a battery level from service data. Which byte holds it depends on which of several
	 * fixed substrings the device name contains, matched case-insensitively in the order written.
	 * A null or unmatched name, or data too short for the chosen index, leaves the stored level
	 * unchanged. The byte is signed, so values above 127 read as negative.
	 */
	private void parseBatteryData(final byte[] pData, DeviceInfo pDeviceInfo) {
		String name = pDeviceInfo.getName();
		int battLevel = 0;

		if (name == null) {
			return;
		}

		if (CommonUtil.containsIgnoreCase(name, "Beepi")) {
			if (pData.length <= 9)
				return;
			battLevel = pData[9]; // byte (-128 ~ 127)
		} else if (CommonUtil.containsIgnoreCase(name, "Barun") || CommonUtil.containsIgnoreCase(name, "YAP")) {
			if (pData.length <= 7)
				return;
			battLevel = pData[7];
		} else if (CommonUtil.containsIgnoreCase(name, "Kontakt")) {
			if (pData.length <= 6)
				return;
			battLevel = pData[6];
		} else {
			return;
		}

		pDeviceInfo.getSettings().setBatteryLevel(battLevel);
	}

	private Timer mHeartbeat;
	/**
	 * Heartbeat task run by the mHeartbeat timer. It checks client liveness only while the radio
	 * is on, because with the radio off no beacons are broadcast and every app would look stale.
	 */
	private TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			if (mIsBtOn == true) {
				checkHeartbeats();
			} else {
				if (debug.DEBUG_PnTBleService)
					Log.i(TAG, "BT is off: HeartBeatChecker is skipped!");
			}
		}
	};

	/**
	 * An app counts as stale when the last beacon broadcast is more than 10000 ms newer than its
	 * last heartbeat. Each stale check increments its fail count, and once the count has reached 3
	 * the app is removed. Its connections are subtracted from mNumConnection, clamped at 0, and
	 * all of its tracker registrations are dropped. A heartbeat resets the count.
	 */
	private synchronized void checkHeartbeats() {
		// Drops apps whose heartbeats stopped while beacons were still being broadcast.

		ConcurrentHashMap<String, ConnectionCounter> tempHeartbeatMap = mConnManager.getAll();

		Iterator<String> it = tempHeartbeatMap.keySet().iterator();

		while (it.hasNext()) {
			String hbtKey = it.next();
			ConnectionCounter currCounter = tempHeartbeatMap.get(hbtKey);
			long hbtValue = currCounter.getLastTime();
			long now = (new Date()).getTime();
			int chance = currCounter.getFailCount();

			// mLastBroadcastTime is 0 until the first broadcast, so no app is judged before then.
			if (mLastBroadcastTime > 0 && mLastBroadcastTime - hbtValue > 10000) {
				String appName = currCounter.getAppName();

				if (chance >= 3) {
					currCounter.resetFailCount();
					int connNum = currCounter.getCount();
					// The app's whole count is subtracted at once. For example, 5 total with 2 for
					// this app leaves 3. It does not stop the scan when the total reaches 0; the
					// next restartScan finds no connections and ends the cycle.
					mNumConnection = mNumConnection - connNum;
					mConnManager.remove(appName);

					if (mNumConnection < 0) {
						mNumConnection = 0;
					}

					Log.w(TAG, String.format("%s is not responding. Decrease %d. Remove... numConnection=%d",
							appName, connNum, mNumConnection));

					Log.w(TAG, String.format("now-mLastBroadcast=%d, mLastBroadcast-hbt=%d",
							now - mLastBroadcastTime, mLastBroadcastTime - hbtValue));

					/* remove the all info of the appName */
					mApproachManager.unregisterAll(appName);
					mSignalManager.unregisterAll(appName);
					mCalibrationManager.unregisterAll(appName);
					mDistanceManager.unregisterAll(appName);
					mStrongestBeacon.removeAll(appName);
				} else {
					Log.w(TAG, String.format("Increase chance for %s. Chance=%d", appName, currCounter.incrementFailCount()));
				}
			}
		}
	}

	/**
	 * Removes entries whose last-seen time is older than SensorConfig.timeoutMs. The handler adds
	 * or refreshes entries concurrently, so a beacon seen again right after removal simply
	 * re-enters through the admission check.
	 */
	private void RssiBeacon_RemoveOldBeacon() {

		Iterator<String> it = this.beaconScanMap.keySet().iterator();
		BeaconScanInfo temp;
		String tempKey;
		long now = System.currentTimeMillis();
		while (it.hasNext()) {
			tempKey = it.next();
			temp = this.beaconScanMap.get(tempKey);

			if (temp != null && now - temp.getRegistedTime() > SensorConfig.timeoutMs) {
				beaconScanMap.remove(tempKey);
				if (debug.DEBUG_PJH2)
					Log.e(mSCANMAP, "beaconScanMap removed Id==" + tempKey);
			}
		}
	}

	private void stopScanning() {
		scanLeDevice(false);
	}

	/**
	 * Sets the shared flag regardless of the package name passed in.
	 */
	private void markAuthorized(String packageName) {
		bAuthorized = true;
	}

	/**
	 * Creates each manager only if it is missing, so repeated calls from onCreate and from the
	 * binder's Init keep the existing registrations. Always returns true.
	 */
	private boolean initManagers() {
		if (mDistanceManager == null)
			mDistanceManager = new DistanceManagerFactory();

		if (mSignalManager == null)
			mSignalManager = new SignalManagerFactory();

		if (mApproachManager == null)
			mApproachManager = new ApproachManager();

		if (battLevelStore == null)
			battLevelStore = new BatteryTracker();

		if (mCalibrationManager == null)
			mCalibrationManager = new CalibrationManager();

		if (mConnManager == null)
			mConnManager = new ConnectedDevices();

		if (mStrongestBeacon == null)
			mStrongestBeacon = new StrongestBeaconFactory();

		if (mSensorReader == null)
			mSensorReader = new SensorHub(this, true);

		return true;
	}

	/**
	 * Caches the adapter and LE scanner and records whether Bluetooth is enabled. Returns false
	 * when the device lacks the BLE feature or has no adapter; scanLeDevice falls back to the
	 * legacy API when mLEScanner is null.
	 */
	private boolean initBluetooth() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}

		// Initializes Bluetooth adapter.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			return false;
		}

		if (CommonUtil.isBluetoothEnabled(getApplicationContext())) {
			mIsBtOn = true;
		} else {
			mIsBtOn = false;
		}

		return true;
	}

	private boolean isAdapterEnabled() {

		return mBluetoothAdapter.isEnabled();
	}

	/**
	 * Reports BLE support: true only when an adapter exists and the package manager lists the LE
	 * feature. It also refreshes mBluetoothAdapter as a side effect.
	 */
	private boolean checkBleEquipped() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			return false;
		}

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}

		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			return false;
		}

		return true;
	}

	/**
	 * Teardown order: first stop receiving state broadcasts so the receiver cannot restart a scan,
	 * then stop the crash resolver where it was started, then stop the scan, and finally cancel
	 * the scheduled steps and timers and clear the beacon table.
	 */
	private void releaseResources() {
		this.unregisterReceiver(mBroadCastReceiver);

		if (BleUtil.getSdkVersion() < 21) {
			mCrashResolver.stop();
		}

		stopScanning();
		cancelHandlers();

	}

	/**
	 * Removes the pending close and connect steps and cancels both timers. A queued
	 * mWaitBTRunnable is not removed here.
	 */
	private void cancelHandlers() {
		mScanDelayHandler.removeCallbacks(mCloseRunnable);
		mScanDelayHandler.removeCallbacks(mConnectRunnable);
		mPruneTimer.cancel();
		mHeartbeat.cancel();

		this.beaconScanMap.clear();
	}

	/**
	 * The flags overload with RECEIVER_EXPORTED is used only on API 33 and later, where that
	 * constant exists. Older versions use the two-argument form.
	 */
	private void registerBtReceiver() {
		IntentFilter btFilter = new IntentFilter();
		btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(mBroadCastReceiver, btFilter, Context.RECEIVER_EXPORTED);
		}
		else
		{
			registerReceiver(mBroadCastReceiver, btFilter);
		}
	}

	/**
	 * Re-reads the adapter and its enabled state. switchOn calls it so a client switching on after
	 * a radio change starts from the current state.
	 */
	private void refreshBtState() {
		// Initializes a Bluetooth adapter through BluetoothManager
		initBluetooth();

		if (!CommonUtil.isBluetoothEnabled(getApplicationContext())) {
			Log.e(TAG, "isBluetoothEnabled is false");
			mIsBtOn = false;
		} else {
			mIsBtOn = true;
			Log.e(TAG, "isBluetoothEnabled is true");
		}

	}

	/** These below functions are mapped from IPnTBleSdk */
	public int addScan(String appName) {
		// Scan-list entries are uppercased and kept unique, so adding the same UUID in another
		// case is a no-op. Returns the list size afterwards. The filters are rebuilt only at the
		// next scan start.
		appName = appName.toUpperCase();

		if (!SensorConfig.pendingNames.contains(appName))
			SensorConfig.pendingNames.add(appName);
		else {
			if (debug.DEBUG_SCAN)
				Log.i("SCAN", appName + " is already in scanlist");
		}

		return SensorConfig.pendingNames.size();
	}

	/**
	 * Registers under a key built from the remaining three arguments. The returned count comes
	 * from the approach manager.
	 */
	public int runApproachManager(String major, String minor, String uuid, String appName) {
		return mApproachManager.register(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	/**
	 * Returns the live map, not a snapshot, so callers see and can alter the service's own beacon
	 * table.
	 */
	public ConcurrentHashMap<String, BeaconScanInfo>  getBeaconScanMap() {
		return this.beaconScanMap;
	}

	/**
	 * Changes the shared SensorConfig value read by the signal trackers. The Sig/Ble setters and
	 * getters below only map binder names onto SensorConfig fields.
	 */
	public void setSigMax2(double gain) {
		SensorConfig.gain = gain;
	}

	public void heartBeats(List<String> hbts) {
		for (String hbt:hbts){
			heartBeat(hbt);
		}
	}

	/**
	 * Returns -1 and adds nothing while the list is empty. An empty list means no UUID filtering,
	 * so this call only narrows a list that already restricts results.
	 */
	public int addScanIfNotEmpty(String appName) {
		if (SensorConfig.pendingNames.size() > 0) {
			return addScan(appName);
		}

		return -1;
	}

	/**
	 * Registering must come before start, because getEntry is expected to find the entry that
	 * register created for this id.
	 */
	public int runCalibrationManager(String major, String minor, String uuid, String appName) {
		String id = BleUtil.buildKeyText(minor, uuid, appName);

		int result = mCalibrationManager.register(major, id);
		mCalibrationManager.getEntry(id).start(minor, uuid, appName);

		return result;
	}

	public IBinder getBinder() {
		return binder;
	}

	public void setSigMin2(double ratio) {
		SensorConfig.ratio = ratio;
	}

	/**
	 * Sets how long each scan phase lasts before mCloseRunnable stops it. It takes effect at the
	 * next mConnectRunnable.
	 */
	public void setScanDuration(int scanDuration) {
		if (debug.DEBUG_PnTBleService)
			Log.w(TAG, "SetScanDuration: duration=" + scanDuration);
		SensorConfig.scanIntervalMs = scanDuration;
	}

	/**
	 * Runs on scanHandler for each accepted sighting. It parses the record twice, letting
	 * BeaconParser values override the byte-walk results. It then applies the scan list and
	 * battery throttle, consumes the sensor offsets, smooths RSSI, computes a calibrated distance,
	 * updates the approach and strongest trackers, and broadcasts. Trackers run only when an app
	 * has registered them for this beacon id.
	 */
	public void processScanResult(BluetoothDevice device, int rssi, byte[] scanRecord){
		// Repeats the byte 7 and byte 8 test from handleScanResult, because this method is public
		// and may be called directly.
		if ((0x000000FF & ((int) scanRecord[7])) == 2) {
			int ibeacon_flag = (0x000000FF & ((int) scanRecord[8]));

			if (ibeacon_flag == 0x15 || ibeacon_flag == 0x16) {
				DeviceInfo deviceInfo = new DeviceInfo();

				parseAdvertisement(scanRecord, deviceInfo);

				HashMap<Field, String> parsedValues = BeaconParser.parse(scanRecord);

				// Each parsed field overrides the value parseAdvertisement set, so BeaconParser
				// wins wherever both produce a value.
				if(parsedValues.containsKey(Field.NAME))
					deviceInfo.setName(parsedValues.get(Field.NAME));

				if(parsedValues.containsKey(Field.TXPOWERLEVEL))
					deviceInfo.setId(Integer.parseInt(parsedValues.get(Field.TXPOWERLEVEL)));

				if(parsedValues.containsKey(Field.UUID))
					deviceInfo.getBleUtil().setUuid(parsedValues.get(Field.UUID));

				if(parsedValues.containsKey(Field.MAJOR))
					deviceInfo.getBleUtil().setMajor(Integer.parseInt(parsedValues.get(Field.MAJOR))); 

				if(parsedValues.containsKey(Field.MINOR))
					deviceInfo.getBleUtil().setMinor(Integer.parseInt(parsedValues.get(Field.MINOR)));

				if(parsedValues.containsKey(Field.TXPOWER))
					deviceInfo.getBleUtil().setTxPower(Integer.parseInt(parsedValues.get(Field.TXPOWER)));

				if(parsedValues.containsKey(Field.SOS))
					deviceInfo.getBleUtil().setSos(Boolean.parseBoolean(parsedValues.get(Field.SOS)) ? SosState.SOS_ON : SosState.SOS_OFF);

				if(parsedValues.containsKey(Field.BATTERY))
					deviceInfo.getSettings().setBatteryLevel(Integer.parseInt(parsedValues.get(Field.BATTERY)));

				String useruuid = deviceInfo.getBleUtil().getUuid();

				// Same list test as in handleScanResult, but applied to the UUID parsed here,
				// which is uppercased by toUuidString when it comes from manufacturer data.
				if(!SensorConfig.enabled && SensorConfig.pendingNames.size() != 0 && !SensorConfig.pendingNames.contains(useruuid)) {
					if(debug.DEBUG_SCAN)
						Log.d("SCAN", useruuid+" onLeScanCallback: is not in scanlist. size="+SensorConfig.pendingNames.size()+", bIsScanListSuspended="
								+SensorConfig.enabled);
					return;
				}

				int major2 = deviceInfo.getBleUtil().getMajor();
				int minor2 = deviceInfo.getBleUtil().getMinor();
				int txPower = deviceInfo.getBleUtil().getTxPower();
				int battLevel = deviceInfo.getSettings().getBatteryLevel();

				String id = BleUtil.buildKey(useruuid, major2, minor2);

				int txRssi = txPower;

				// Default TX power when the beacon reports none
				if (txRssi == 0) {
					// A zero TX power is replaced by -74. With that default, the adjustment term
					// txRssi+74 below is 0.
					txRssi = -74;
				}

				if (debug.DEBUG_BATT) {
					Log.i(TAG, "battLevel=" + battLevel + ", id=" + id);
				}

				// A throttled beacon id is dropped entirely before anything else, so no broadcast
				// and no tracker update happen for it.
				if (battLevelStore.isThrottled(id))
					return;
				battLevelStore.updateLevel(id, battLevel);

				// Sensor
				float[] cal = mSensorReader.getOffsets();
				// Collapses the three offsets into one magnitude. For example, {0.5, -1.0, 0.2}
				// gives 1.7. resetOffsets then starts accumulation over, so each sighting reports
				// movement since the previous one.
				float sensorData = Math.abs(cal[0]) + Math.abs(cal[1]) + Math.abs(cal[2]);
				mSensorReader.resetOffsets();

				// Without a signal manager for this id, the smoothed value stays equal to the raw
				// RSSI.
				double smoothedRssi = rssi;

				SignalManager signals = mSignalManager.getManager(id);

				if (signals != null) {
					
					int rssiWeight = 0;
					
					// An optional per-beacon weight comes from the presence monitor's beacon
					// table. It stays 0 when the table is empty or has no entry for this id.
					if(PnTPresenceMonService.presenceBeacons != null && PnTPresenceMonService.presenceBeacons.size() > 0) {
						PresenceBeacon pb = PnTPresenceMonService.presenceBeacons.get(id);
						
						if(pb != null){
							rssiWeight = pb.rssiWeight;
						}
					}
					
					/****************** RSSI weight *******************
					 * adj_rssi = rssi + (txRssi + 74) + rssiWeight
					 */						
					int adj_rssi = txRssi + 74 + rssi + rssiWeight;
					
					// For example, rssi -80, txRssi -70 and weight 2 give -70+74-80+2=-74. The
					// adjusted value and the sensor magnitude go into the smoothing window, and
					// average() becomes smoothedRssi.
					signals.addData(adj_rssi, sensorData);
					smoothedRssi = signals.average();
					
					if(debug.DEBUG_RSSI_WEIGHT){
						long now = PnTPresenceUtils.nowMillis();

						String rssiStr = "[" + id + "]: " + "(org :" + rssi + ", adjRssi: " + adj_rssi +"[weight: "+rssiWeight+"]) sm_rssi=" + smoothedRssi;
						// Debug-only log table keyed by beacon id. lastWeightLogTime is updated on
						// every pass, so entries are pruned only after a gap of more than one
						// second between logged samples. A key is dropped when its presence beacon
						// is missing or older than 3000 ms, and only while the presence table is
						// non-empty.
						weightLogs.put(id, rssiStr); //collect number beacons in some area.								
					
						if(now - lastWeightLogTime > 1000){
							ArrayList<String> expiredKeys = new ArrayList<String>();
							
							for(String key : weightLogs.keySet()){
								
								if(PnTPresenceMonService.presenceBeacons != null && PnTPresenceMonService.presenceBeacons.size() > 0) {
									PresenceBeacon pb = PnTPresenceMonService.presenceBeacons.get(key);
									
									if(pb == null || (now - pb.time > 3 * 1000)){	//3sec. If not found valid beacon, remove from map.								
										expiredKeys.add(key);
									}
								}
							}
							
							for(String key : expiredKeys){
								weightLogs.remove(key);
							}	
						}

						//show logcat
						Log.i("RSSI_WEIGHT", "-------------------------------------------");
						for(String key : weightLogs.keySet()){
							Log.i("RSSI_WEIGHT", weightLogs.get(key));
						}
															
						lastWeightLogTime = now;
					}
				}

				CalibrationEntry calibration = mCalibrationManager.getEntry(id);
				// -1000 in the first slot means no calibration. It decides the distance formula
				// below, and it is sent unchanged as the calibration extra when no entry exists.
				int [] offsets = new int[]{-1000, 0, 0};

				if (calibration != null) {
					offsets = calibration.adjust(id, rssi);
					int offset = offsets[0];
				}

				DistanceManager distances = mDistanceManager.getManager(id);
				double distance = 0;

				if (distances != null) {

					double power;
					if (offsets[0] != -1000) {
						// With calibration, the RSSI passed in is shifted by txRssi minus the
						// offset. For example, tx -74, offset -80 and rssi -70 give -74+80-70=-64.
						power = BleUtil.rssiToDistance(txRssi - offsets[0] + rssi, txRssi, 0, 0);
					} else {
						power = BleUtil.rssiToDistance(rssi, txRssi, 0, 0);
					}
					distances.addSample(power);

					// The running average is used once it is positive. Otherwise the latest single
					// sample is reported.
					Double avgDist = distances.average();
					if (avgDist > 0) {
						distance = avgDist;
					} else {
						distance = power;
					}
				} else {
					// With no distance manager, each sighting gives an unsmoothed distance from
					// the raw RSSI.
					distance = BleUtil.rssiToDistance(rssi, txRssi, 0, 0);
				}

				// Approach Case
				ScanCache approachCache = mApproachManager.getScanCache(id);
				// Without an approach tracker, both approach values broadcast as 0.
				int[] approaches = new int[]{0,0};

				if (approachCache != null) {
					// Both branches feed the smoothed value truncated to int. When no signal
					// manager exists, it equals the raw RSSI.
					if(rssi == smoothedRssi) {
						approachCache.addRssi(rssi);
					}
					else {
						approachCache.addRssi((int)smoothedRssi);
					}

					approaches = approachCache.getValues();
				}

				// Strongest Case
				StrongestBeacon strongest = mStrongestBeacon.getBeacon(id);
				if (strongest != null) {
					if(rssi == smoothedRssi)
						strongest.addRssi(rssi);
					else
						strongest.addRssi((int) smoothedRssi);
				}

				// Marks broadcast activity for checkHeartbeats. Apps are judged stale relative to
				// this time.
				mLastBroadcastTime = (new Date()).getTime();

				broadcastBeaconUpdate(useruuid, String.valueOf(major2), String.valueOf(minor2), String.valueOf(rssi), String.valueOf((int) smoothedRssi),
						String.valueOf(txRssi), device.getName(), device.getAddress(), distance, approaches[0],
						approaches[1], offsets[0], sensorData, battLevel);
			}
		}
	}

	public int getNumConnection() {
		return mNumConnection;
	}

	/**
	 * Uses getOrCreate, so asking about an unknown app creates an empty counter for it.
	 */
	public int getConnNum(String appName) {
		return mConnManager.getOrCreate(appName).getCount();
	}

	public int runDistanceManager(String major, String minor, String uuid, String appName) {
		return mDistanceManager.register(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	/**
	 * Sets the pause after mCloseRunnable before the next scan phase starts.
	 */
	public void setSleepDuration(int sleepDuration) {
		if (debug.DEBUG_PnTBleService)
			Log.w(TAG, "SetSleepDuration: duration=" + sleepDuration);

		SensorConfig.shortIntervalMs = sleepDuration;
	}

	public int getScanDuration() {
		return SensorConfig.scanIntervalMs;
	}

	public int runSignalManager(String major, String minor, String uuid, String appName) {
		return mSignalManager.register(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	public String getStrongestBeacon(String token) {
		return mStrongestBeacon.getStrongestId(token);
	}

	/**
	 * Sets the capacity of beaconScanMap used by the eviction logic in handleScanResult.
	 */
	public void setBleCount2(int count) {
		SensorConfig.retryLimit = count;
	}

	public int runStrongestBeacon(String major, String minor, String uuid, String appName) {
		return mStrongestBeacon.register(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	public void setSigMaxNum2(int smoothing) {
		SensorConfig.smoothing = smoothing;
	}

	/**
	 * Refreshes the app's last heartbeat time and clears its fail count, which keeps
	 * checkHeartbeats from removing it. An unknown name gets a new counter.
	 */
	public void heartBeat(String appName) {
		ConnectionCounter counter = mConnManager.getOrCreate(appName);
		counter.updateTime();
		counter.resetFailCount();
	}

	/**
	 * Returns a snapshot array. Later list changes do not affect it.
	 */
	public String[] getScanList() {
		List<String> currPendingSet = SensorConfig.pendingNames;

		return currPendingSet.toArray(new String[currPendingSet.size()]);
	}

	public int getScanListSize() {
		return SensorConfig.pendingNames.size();
	}

	/**
	 * Uppercases the name the same way addScan does, so removal matches regardless of case.
	 * Returns the new size.
	 */
	public int removeScan(String appName) {
		appName = appName.toUpperCase();

		SensorConfig.pendingNames.remove(appName);

		return SensorConfig.pendingNames.size();
	}

	public int stopApproachManager(String major, String minor, String uuid, String appName) {
		return mApproachManager.unregister(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	public int getSleepDuration() {
		return SensorConfig.shortIntervalMs;
	}

	public int stopAllApproachManager(String appName) {

		return mApproachManager.unregisterAll(appName);
	}

	/**
	 * The entry is looked up before unregistering and is stopped only when unregister returns 0.
	 * Otherwise the other registrations of the same id keep it running.
	 */
	public int stopCalibrationManager(String major, String minor, String uuid, String appName) {
		String id = BleUtil.buildKeyText(minor, uuid, appName);
		CalibrationEntry entry = mCalibrationManager.getEntry(id);
		int result = mCalibrationManager.unregister(major, BleUtil.buildKeyText(minor, uuid, appName));

		if (entry != null && result == 0) {
			entry.stop(minor, uuid, appName);
		} else {
			Log.i(TAG, String.format("id[%s] is not have been started or count(=%d) is not 0.", id, result));
		}

		return result;
	}

	public int stopAllCalibrationManager(String appName) {

		return mCalibrationManager.unregisterAll(appName);
	}

	public int stopDistanceManager(String major, String minor, String uuid, String appName) {
		return mDistanceManager.unregister(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	public int stopAllDistanceManager(String appName) {

		return mDistanceManager.unregisterAll(appName);
	}

	public int stopSignalManager(String major, String minor, String uuid, String appName) {
		return mSignalManager.unregister(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	/**
	 * true means suspended: the scan-list test is bypassed and every UUID passes. suspendScanList
	 * sets it and resumeScanList clears it.
	 */
	public boolean isScanListSuspended() {
		return SensorConfig.enabled;
	}

	public int stopAllSignalManager(String appName) {
		return mSignalManager.unregisterAll(appName);
	}

	public int stopStrongestBeacon(String major, String minor, String uuid, String appName) {
		return mStrongestBeacon.unregister(major, BleUtil.buildKeyText(minor, uuid, appName));
	}

	public void removeScanAll() {
		SensorConfig.pendingNames.clear();
	}

	public int resumeScanList() {

		SensorConfig.enabled = false;

		return SensorConfig.pendingNames.size();
	}

	public int stopAllStrongestBeacon(String appName) {
		return mStrongestBeacon.removeAll(appName);
	}

	public int suspendScanList() {
		SensorConfig.enabled = true;

		return SensorConfig.pendingNames.size();
	}

	/**
	 * Releases one connection for the app and one from the global total, each clamped or checked
	 * at 0. It drops the app's counter when it reaches 0 or below, stops scanning when no
	 * connections remain, and broadcasts NOSCAN. The global count is decremented even for an app
	 * with no recorded connections.
	 */
	public synchronized int switchOff(String appName) {
		Log.e(TAG, "SwitchOff: name=" + appName);

		ConnectionCounter counter = mConnManager.getOrCreate(appName);
		int connCount = counter.decreaseCount();
		if (connCount >= 0)
			Log.i(TAG, "SwitchOff: count=" + connCount);
		--mNumConnection;
		if (mNumConnection < 0) {
			mNumConnection = 0;
		}

		if (connCount <= 0) {
			mConnManager.remove(appName);
			Log.i(TAG, "No more connection for " + appName + ". Remove from map");
		}

		Log.i(TAG, String.format("SwitchOff: numConnection is %s", mNumConnection));

		// Stopping here ends the cycle: the pending close step still runs, but with no connections
		// it queues no further connect.
		if (mNumConnection == 0) {
			Log.i(TAG, "SwitchOff: numConnection is 0 so stop LE SCAN");

			scanLeDevice(false);
		}

		broadcastScanState(false, appName);

		return mNumConnection;
	}

	/**
	 * Accepts only this service's own package name. Any other name returns the current count
	 * without change. On acceptance it refreshes radio state, adds one connection to the app and
	 * to the total, starts scanning or authorizes, and schedules a restart in 1500/15=100 ms.
	 */
	public synchronized int switchOn(final String appName) {
		Log.e(TAG, "SwitchOn: name=" + appName);

		Log.e("AUTH", "Original package name = " + getApplicationContext().getPackageName());
        Log.e("AUTH", "Received package name = " + appName);

		if(getApplicationContext().getPackageName().equals(appName) == false)
		{
			Log.e("AUTH", "Name is not matched!!! Quit.");

			return mNumConnection;
		}

		refreshBtState();

		ConnectionCounter counter = mConnManager.getOrCreate(appName);

		int count = counter.increaseCount();

		Log.i(TAG, "SwitchOn: count=" + count);

		if (mNumConnection < 0) {
			mNumConnection = 0;
		}

		++mNumConnection;

		// When unauthorized, it only authorizes and relies on the 100 ms restart to start the
		// cycle through mCloseRunnable and mConnectRunnable.
		if (bAuthorized == false) {
			if (appName != null) {
				markAuthorized(appName);

				restartScan(RESTART_IN_SECOND2 / 15);
			}
		} else {
			// The 100 ms restart that follows overrides the zero-delay close queued by
			// scanLeDevice, so the first scan phase is cut short after 100 ms and the regular
			// cycle takes over.
			scanLeDevice(true);

			restartScan(RESTART_IN_SECOND2 / 15);
		}

		Log.i(TAG, String.format("SwitchOn: numConnection is %s", mNumConnection));

		// Broadcast even when the app already had connections, so listeners see one SCAN event per
		// switchOn.
		broadcastScanState(true, appName);

		return mNumConnection;
	}

	public void uploadBattLevel(String ID) {

		battLevelStore.uploadLevels(ID);

	}

	public int getBleCount2() {
		return SensorConfig.retryLimit;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Order matters: managers must exist before the heartbeat timer reads mConnManager, and radio
	 * state is known before the receiver starts reacting to changes. CrashResolver is created only
	 * below SDK 21, which matches the checks in handleScanResult and releaseResources.
	 */
	@Override
	public void onCreate() {
		initManagers();
		checkBleEquipped();
		refreshBtState();
		registerBtReceiver();
		startHeartbeat();
		startPruneTimer();

		if (BleUtil.getSdkVersion() < 21) {
			mCrashResolver = new CrashResolver(getApplicationContext());
			mCrashResolver.start();
		} else {
			Log.i("BluetoothCrashResolver", "It's Lollipop or above");
		}

	}

	@Override
	public void onDestroy() {
		// releaseResources runs after super.onDestroy and needs the timers and the receiver that
		// onCreate set up.
		super.onDestroy();
		releaseResources();
	}

	/**
	 * START_STICKY tells the system to recreate the service after it is killed, without
	 * redelivering the intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Set on every scanner-API start and used by stopScan. It stays null if only the legacy API
	 * was used.
	 */
	private ScanCallback mLeScanCallback = null;

	/**
	 * Callback for the legacy adapter API. It is a fixed instance, so startLeScan and stopLeScan
	 * always receive the same object.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallbackForKitKat = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			handleScanResult(device, rssi, scanRecord);
		}
	};

	/**
	 * Lets helpers such as CrashResolver ask the service to restart its scan cycle after a delay
	 * in milliseconds.
	 */
	public interface RestartListener {
		public void onRestartRequested(int delay);
	}

	public double getSigMax2() {
		return SensorConfig.gain;
	}

	public int getSigMaxNum2() {
		return SensorConfig.smoothing;
	}

	public double getSigMin2() {
		return SensorConfig.ratio;
	}

	/**
	 * Sorted by beacon id, so the debug dump prints in a stable order. Only the RSSI-weight debug
	 * path uses it.
	 */
	private TreeMap<String, String> weightLogs = new TreeMap<String, String>();
	/**
	 * Time of the last pass through the RSSI-weight debug logging, used to decide when to prune
	 * weightLogs.
	 */
	private long lastWeightLogTime;
	
	
}
