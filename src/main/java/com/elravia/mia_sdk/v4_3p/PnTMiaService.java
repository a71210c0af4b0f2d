/*
 * Watches a configured list of beacons and raises alerts when one drifts too far away or stops
 * being seen. Beacon readings arrive as broadcasts from a bound BLE scanning service and are
 * matched against the beacons in MiaConfig.list. A reading beyond 20% of MiaConfig.baseDistance
 * triggers an alert, at most once per second per beacon. A 10-second timer flags beacons that were
 * seen once but have since gone quiet. The binder exposes the MiaConfig switches and forwards scan
 * calls to the SDK, which is usable only between onServiceConnected and onServiceDisconnected;
 * onCreate binds and starts the timer, and onDestroy undoes both.
 */
package com.elravia.mia_sdk.v4_3p;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.elravia.BaseUtil.CommonUtil;
import com.elravia.ble_sdk.beacon.PnTBleService;
import com.elravia.common.IPnTBleSdk;
import com.elravia.common.IPnTMiaService;
import com.elravia.common.MiaBeacon;
import com.elravia.common.MiaConfig;
import com.elravia.common.coupon_config;
import com.elravia.common.debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PnTMiaService extends Service {
	private static final String TAG = "PnTMiaService";

	protected boolean scanning;
	/**
	 * Stops the receiver from being registered twice and from being unregistered while not
	 * registered. It is set by BroadcastReceive and onServiceConnected, and cleared by the NOSCAN
	 * branch and onDestroy.
	 */
	protected boolean receiverRegistered = false;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * True once this service has asked the SDK to switch on. SwitchOff returns -1 while it is
	 * false, and onDestroy switches off only when it is true.
	 */
	private boolean switchedOn = false;
	/**
	 * Set after bindService whatever that call returned, so onDestroy unbinds whenever onCreate
	 * took the BLE branch.
	 */
	private boolean serviceBound = false;

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every binder forwarder
	 * checks it before calling.
	 */
	protected IPnTBleSdk bleSdk;

	/**
	 * Starts at 0, so the first data broadcast after switching on sends a heartbeat at once,
	 * because current minus 0 exceeds 10000.
	 */
	private long lastHeartBeatTime;

	/**
	 * Keys switched on through this service, kept free of duplicates by addPackage. They are sent
	 * as heartbeats and used to filter SCAN and NOSCAN broadcasts.
	 */
	private ArrayList<String> packageNames = new ArrayList<String>();

	// Does nothing; kept as a hook for monitoring state changes.
	void updateMonitoring(boolean monitoring) {
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed; the intent itself
	 * is ignored.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res = Service.START_STICKY;
		Log.d(TAG, "onStartCommand()");
		return res;
	}

	/**
	 * Returns true only when the device reports the BLE feature and BluetoothManager supplies a
	 * non-null adapter; as a side effect it stores the adapter in the field.
	 */
	boolean initBluetoothAdapter() {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Initializes a Bluetooth adapter.

			BluetoothManager bluetoothManager = (BluetoothManager) this
					.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();

			// Checks if Bluetooth is supported on the device.
			if (bluetoothAdapter != null) {
				return true;
			}
		}
		return false;
	}

    public boolean isBleSdkBound() {
        return bleSdk != null;
    }
    
	/**
	 * onCreate calls this only after checkBluetoothSupport has passed, so the toast shows only if
	 * the second check disagrees with the first.
	 */
	public void warnIfBluetoothUnsupported() {
		// Bluetooth 지원여부 검사
		if (!initBluetoothAdapter()) {
			Toast.makeText(this, "Error: bluetooth not supported",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sent once per throttled far-away alert from handleBeaconData, before the activity or text
	 * alert.
	 */
	void sendMiaAlertBroadcast() {
		Intent intent = new Intent("com.elravia.beacon.MiaEventReceiver");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.elravia.mia.MIA_NOTI", "com.elravia.mia.MIA_ALERT");

		Log.d(TAG, " >>>>>> MIA_ALERT sendBroadcast() ");

		sendBroadcast(intent);
	}

	/**
	 * Only logs; the result is neither returned nor stored.
	 */
	public void checkBluetoothEnabled() {
		Log.d(TAG, "setUp");
		boolean btenabled = false;
		btenabled = CommonUtil
				.isBluetoothEnabled(this.getApplicationContext());
		if (btenabled == false) {
			Log.e(TAG, "Bluetooth is not enabled");
		}
	}

    /**
     * Linear scan where the first match wins: uuid is compared ignoring case, major and minor
     * exactly. It returns null when nothing matches, and uuid must be non-null, which the receiver
     * ensures before calling.
     */
    private MiaBeacon findBeacon(String uuid, int major, int minor)
    {
    	for(MiaBeacon mb: MiaConfig.list){
    		if( major == mb.major &&
    			minor == mb.minor &&
    			uuid.equalsIgnoreCase(mb.uuid) ){
    			return mb;
    		}
    	}
    	return null;
    }
    
    /**
     * The threshold is baseDistance * 0.2. With baseDistance 10 the threshold is 2.0: a distance
     * of 1.5 takes the near branch, and 4.3 gives level (int)(4.3 + 1 - 2) = 3. Near readings send
     * a remove alert on every call, while far readings are throttled per beacon.
     */
    public void handleBeaconData(String uuid, int major, int minor, int rssi, int tx_power_db, double distance, int cali_value){
		if (MiaConfig.isOn == true && MiaConfig.mMonitor == true){
			MiaBeacon mb = findBeacon(uuid, major, minor); 
			if (mb != null){
				long current = new Date().getTime();
				// Updated before any branch, so sendAlerts treats the beacon as present even when
				// this reading raises no alert.
				mb.lastScanTime = current;
	
				// -1000 is the receiver's default when the calibration extra is absent.
				if (cali_value != -1000 ){ //if it has calibration value
					Log.d(TAG,String.format("cv=%d", cali_value));
				}
				
				Log.d(TAG,String.format("rssi=%d, distance=%f(m)", rssi, distance));
				
				int level = 0;
				double faraway_distance_crieria = MiaConfig.baseDistance * 0.2;
				
				if ( distance > faraway_distance_crieria ){
					// The +1 makes a reading just past the threshold count: 2.01 against 2.0 gives
					// (int)1.01 = 1. The cast truncates.
					level = (int) (distance + 1 - faraway_distance_crieria);
				}
				
				Log.d(TAG,String.format("uuid=%s, major=%d, minor=%d, rssi=%d, level=%d, prev_level=%d, distance=%f, cali_value=%d", uuid, major, minor, rssi, level, mb.prev_level, distance, cali_value));
				
				if (distance <= MiaConfig.baseDistance*0.2){ // the beacon is within the alert criteria again
					mb.prev_level = 0;
					updateMonitoring(MiaConfig.isOn);
					
					if (cali_value != -1000){
						// A negated distance tells the activity or text alert that a calibration
						// value was present.
						distance = -1 * distance;
					}
					if (MiaConfig.isMiaActivityOnFront==true){
						showRemoveAlert(mb.alias, uuid, major, minor, distance);
					}
					else{
						displayAlert(String.format("%s:가까이 있음, 거리=%2.2fm", mb.alias, distance));	
					}
				}
				else{
					// Allows at most one alert per beacon per 1000 ms; readings in between only
					// refresh prev_level below.
					if (current - mb.lastAlertTime >= 1000) { // every second
						mb.lastAlertTime = current;
						sendMiaAlertBroadcast();
						
						if (cali_value != -1000){
							distance = -1 * distance;
						}
						
						if (MiaConfig.isMiaActivityOnFront==true){
							showAlertActivity(mb.alias, mb.uuid, mb.major, mb.minor, level, distance, rssi);
						}
						else{
							displayAlert(String.format("%s: 거리=%2.2fm, rssi=%d, level=%d", mb.alias, distance, rssi, level));
						}
						
						playAlertFeedback(mb.alias, level);
						
					} 
					else {
						Log.d(TAG,"current-mia.lastAlertTime="+(current-mb.lastAlertTime));
					}
					
					mb.prev_level = level;
				}
			}
		}
    }

    /**
     * Prepends the newest line to MiaConfig.alert_str. Once linecount exceeds 10 the buffer is
     * wiped before the new line is added, so it holds up to 11 lines and then restarts at 1. It
     * locks on the service because both the timer thread and the receiver call it.
     */
    private void displayAlert(String text){
    	synchronized(this){
        	Log.d(TAG,"displayAlert:text="+text);
	  		 if ( MiaConfig.linecount > 10) {
	           	  MiaConfig.alert_str = "";
	           	  MiaConfig.linecount = 0;
	  		 }
	  		 MiaConfig.alert_str =  text + "\n" + MiaConfig.alert_str;
	  		 MiaConfig.linecount++;   	
    	}
    }

    /**
     * Vibration length: level 100 gives 5000 ms, capped to 3000; any other level gives level*100
     * ms, capped at 3000. For example, level 3 gives 300 ms, level 45 gives 3000 ms, and level 0
     * gives 0 ms. The tone always lasts 3000 ms whatever the level.
     */
    private void playAlertFeedback(String remark, int level){
    	synchronized(this){
           	
			int millis = 0;
			if ( level == 100 ) millis = 5000;
			else millis = level * 100;
			if ( millis > 3000 ) millis = 3000;
			
			if (MiaConfig.isVibrateOn==true){
				((Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
			}
			if (MiaConfig.isSoundOn){
				try {
					 // ToneGenerator's constructor throws a RuntimeException when it cannot be
					 // created; the catch keeps the alert path running without sound.
					 final ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);		
					 toneG.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 3000);
					 // handler is bound to the main looper, so the release runs there even when
					 // this is called from the Timer thread.
					 handler.postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 toneG.release();
						 }
					 }, 3000);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
    	}
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context. Level,
     * distance and rssi travel as extras under the MIA_VIEW action.
     */
    private void showAlertActivity(String name, String uuid, int major, int minor, int level, double distance, int rssi){
		  final Context context = getBaseContext();
		  Intent intent = new Intent("com.elravia.beacon.action.MIA_VIEW");
		  intent.putExtra("com.elravia.mia.MIA_ALERT", "com.elravia.mia.SHOW_ALERT");
		  
		  //send ALERT data to the activity.
		  intent.putExtra("com.elravia.mia.MIA_NAME", name);
		  intent.putExtra("com.elravia.mia.MIA_UUID", uuid);
		  intent.putExtra("com.elravia.mia.MIA_MAJOR", major);
		  intent.putExtra("com.elravia.mia.MIA_MINOR", minor);
		  intent.putExtra("com.elravia.mia.MIA_RSSI", rssi);
		  intent.putExtra("com.elravia.mia.MIA_DISTANCE", distance);
		  intent.putExtra("com.elravia.mia.ALERT_LEVEL", level);
		  
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				   |Intent.FLAG_ACTIVITY_SINGLE_TOP
				   |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  
 		  context.startActivity(intent);
	}
	
	/**
	 * Same MIA_VIEW action as showAlertActivity, but marked REMOVE_ALERT and carrying no rssi or
	 * level.
	 */
	private void showRemoveAlert(String name, String uuid, int major, int minor, double distance){
 		final Context context = getBaseContext();
		  Intent intent = new Intent("com.elravia.beacon.action.MIA_VIEW"); 
		  intent.putExtra("com.elravia.mia.MIA_ALERT", "com.elravia.mia.REMOVE_ALERT");
		  
		  intent.putExtra("com.elravia.mia.MIA_NAME", name);
		  intent.putExtra("com.elravia.mia.MIA_UUID", uuid);
		  intent.putExtra("com.elravia.mia.MIA_MAJOR", major);
		  intent.putExtra("com.elravia.mia.MIA_MINOR", minor);
		  intent.putExtra("com.elravia.mia.MIA_DISTANCE", distance);
		  
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				   |Intent.FLAG_ACTIVITY_SINGLE_TOP
				   |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  
		  context.startActivity(intent);
	}
    
    // Monitor Timer
    private Timer timer;
    
    /**
     * Runs on the Timer's own background thread, first after 10 s and then every 10 s.
     */
    TimerTask monitorTask = new TimerTask() {
		@Override
		public void run() {
			if (MiaConfig.isOn==true) {
				sendAlerts();
			}
		}
	};
	
	/**
	 * Created while the service is constructed, so posts run on the main thread.
	 */
	private Handler handler = new Handler();
	private Runnable setupDoneTask = new Runnable() {
	
		@Override
		public void run() {
			sendSetupDone();
			// Also drops any other pending posts of this runnable, so queued duplicates do not
			// broadcast again.
			handler.removeCallbacks(setupDoneTask);
		}
	};
	
	private void postSetupDone(int ts){
		handler.postDelayed(setupDoneTask, ts);
	}
	
    /**
     * A TimerTask can be scheduled only once, so this must run a single time per service instance;
     * onCreate does that.
     */
    private void startMonitorTimer(){
    	timer = new Timer();
    	timer.schedule(monitorTask, 10000, 10000);
    }
    
    /**
     * A beacon counts as missing only if it was seen at least once (lastScanTime > 0) and not for
     * over 10000 ms, e.g. last seen at 1000 and now 12500. lastAlertTime is set but not checked
     * here, so a missing beacon alerts again on every 10-second tick. It passes fixed values 100,
     * 100 and -100 as level, distance and rssi.
     */
    private void sendAlerts(){
    	synchronized (this){
    		for(MiaBeacon mb: MiaConfig.list){
    			Log.w(TAG, String.format("sendAlert:alias=%s,  uuid=%s, major=%d, minor=%d, lastScanTime=%d, lastAlerttime=%d", 
    					mb.alias, mb.uuid, mb.major, mb.minor, mb.lastScanTime, mb.lastAlertTime));
    			long current = new Date().getTime();
    			if( MiaConfig.isOn  && MiaConfig.mMonitor){
        			if (mb.lastScanTime > 0 && current - mb.lastScanTime > 10000){
        				Log.w(TAG, String.format("sendAlert - %s:lastScanTime=%d, current=%d, diff=%d", 
        						mb.alias, mb.lastScanTime, current,(current - mb.lastScanTime)));
        				mb.prev_level = 100;        					
       					mb.lastAlertTime = current;
    	
       					if (MiaConfig.isMiaActivityOnFront==true){
       						showAlertActivity(mb.alias, mb.uuid, mb.major, mb.minor, 100, 100, -100);
       					}
       					else{
       						displayAlert(String.format("%s: 범위안에 없음!!!", mb.alias));
       					}
       					
       					playAlertFeedback(mb.alias, 100);
       					
        			}
    			}
    		}
    	}
    }

    /**
     * Calls arrive on binder threads rather than the main thread.
     */
    private final IPnTMiaService.Stub binder = new IPnTMiaService.Stub() {

		@Override
		public void addMiaBeacon(MiaBeacon mb) throws RemoteException {
			// Removing first keeps a single entry per uuid/major/minor, so this replaces any
			// existing beacon with the same identity. The uuid match here is case-sensitive,
			// unlike findBeacon.
			removeMiaBeacon(mb);
			MiaConfig.list.add(mb);

		}

		@Override
		public void addMiaBeacons(List<MiaBeacon> mb_list) throws RemoteException {
			// Appends without checking for duplicates.
			MiaConfig.list.addAll(mb_list);
		}

		@Override
		public void removeMiaBeacon(MiaBeacon mb) throws RemoteException {
			for(MiaBeacon mb2: MiaConfig.list){
	    		if( mb2.uuid.equals(mb.uuid) && 
	    			mb2.major == mb.major &&
	    			mb2.minor == mb.minor ){
	    			// The break is required: continuing the for-each after remove would throw
	    			// ConcurrentModificationException. Only the first match is removed.
	    			MiaConfig.list.remove(mb2);
	    			break;
	    		}
	    	}
		}

		@Override
		public void clearMiaBeacons() throws RemoteException {
			MiaConfig.list.clear();
		}
		

		@Override
		public List<MiaBeacon> getMiaBeacons() throws RemoteException {
			return MiaConfig.list;
		}

		@Override
		public int getBaseDistance() throws RemoteException {
			return MiaConfig.baseDistance;
		}

		@Override
		public void setBaseDistance(int distance) throws RemoteException {
			// handleBeaconData uses 20% of this value as the alert threshold.
			MiaConfig.baseDistance = distance;
		}

		@Override
		public boolean isOn() throws RemoteException {
			return MiaConfig.isOn;
		}

		@Override
		public void setOn(boolean isOn) throws RemoteException {
			// Only gates reading handling and the timer; the SDK is switched on through SwitchOn
			// or when the connection is made.
			MiaConfig.isOn= isOn;
		}

		@Override
		public boolean isSoundOn() throws RemoteException {
			return MiaConfig.isSoundOn;
		}

		@Override
		public void setSoundOn(boolean isOn) throws RemoteException {
			MiaConfig.isSoundOn = isOn;
		}

		@Override
		public boolean isVibrateOn() throws RemoteException {
			return MiaConfig.isVibrateOn;
		}

		@Override
		public void setVibrateOn(boolean isOn) throws RemoteException {
			MiaConfig.isVibrateOn = isOn;
		}
		

		@Override
		public boolean isMiaActivityOnFront() throws RemoteException {
			return  MiaConfig.isMiaActivityOnFront;
		}

		@Override
		public void setMiaActicivityOnFront(boolean isFront) throws RemoteException {
			MiaConfig.isMiaActivityOnFront = isFront;
		}
		
		@Override
		public boolean isMonitoring() throws RemoteException {
			return MiaConfig.mMonitor;
		}

		@Override
		public void setMonitoring(boolean monitoring) throws RemoteException {
			MiaConfig.mMonitor = monitoring;
		}

		@Override
		public boolean isBLEServiceConnected() throws RemoteException {
			 return isBleSdkBound();
		}

		@Override
		public boolean Init() throws RemoteException {
			// This and the forwarders below return 0, false or null, or do nothing, while the SDK
			// is not bound.
			if (bleSdk == null) return false;
			return bleSdk.Init();
		}

		@Override
		public boolean IsBleEquipped() throws RemoteException {
			if (bleSdk != null) {
				return bleSdk.IsBleEquipped();
			}
			return false;
		}

		@Override
		public boolean IsBleEnabled() throws RemoteException {
			if (bleSdk != null) {
				return bleSdk.IsBleEnabled();
			}
			return false;
		}

		@Override
		public int AddScan(String data) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.AddScan(data);
		}
		
		@Override
		public int AddScanIfNotEmpty(String data) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.AddScanIfNotEmpty(data);
		}
		
		@Override
		public int RemoveScan(String key) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.RemoveScan(key);
		}

		@Override
		public void RemoveScanAll() throws RemoteException {
			if (bleSdk == null) return;
			bleSdk.RemoveScanAll();

		}

		@Override
		public int SwitchOn(String key) throws RemoteException {
			if (bleSdk == null) return 0;
			// Returns 0 without changing state when unbound. Otherwise switchedOn and the key are
			// recorded before the SDK call, so they stay set even if that call throws.
			switchedOn = true;
			addPackage(key);
			Log.d(TAG, "SwitchOn - " + key);
			return bleSdk.SwitchOn(key);
		}

		@Override
		public int SwitchOff(String key) throws RemoteException {
			if (switchedOn) {
				switchedOn = false;
				removePackage(key);
				Log.d(TAG, "SwitchOff - " + key);
				return (bleSdk != null) ? bleSdk.SwitchOff(key) : 0;
			}
			else {
				// -1 means nothing was switched on, which keeps it distinct from the 0 returned
				// when the SDK is unbound.
				return -1;
			}
			
		}
		
		@Override
		public int GetConnNum(String key) throws RemoteException
		{
			if (bleSdk != null) 
				return bleSdk.GetConnNum(key);
			
			return 0;
		}

		@Override
		public int GetNumConnection() throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.GetNumConnection();
		}

		@Override
		public String[] GetScanList() throws RemoteException {
			if (bleSdk == null) return null;
			return bleSdk.GetScanList();
		}
		
		@Override
		public int GetScanListSize() throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.GetScanListSize();
		}

		@Override
		public int SuspendScanList() throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.SuspendScanList();
		}

		@Override
		public int ResumeScanList() throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.ResumeScanList();
		}

		@Override
		public boolean IsScanListSuspended() throws RemoteException {
			if (bleSdk == null) return false;
			return bleSdk.IsScanListSuspended();
		}

		@Override
		public void HeartBeat(String packageName) throws RemoteException {
			if (bleSdk == null) return;
			bleSdk.HeartBeat(packageName);
		}	

		@Override
		public int RunDistanceManager(String pname, String action, String uuid, String cname)throws RemoteException{
			if (bleSdk == null) return 0;
			return bleSdk.RunDistanceManager( pname,  action,  uuid,  cname);	
		}

		@Override
		public int StopDistanceManager(String pname, String action, String uuid, String cname) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.StopDistanceManager( pname,  action,  uuid,  cname);
		}
		
		@Override
		public int StopAllDistanceManager(String pname) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.StopAllDistanceManager(pname);
		}
		
		@Override
		public int RunCalibrationManager(String pname, String action, String uuid, String cname) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.RunCalibrationManager(pname, action, uuid, cname);
		}

		@Override
		public int StopCalibrationManager(String pname, String action, String uuid, String cname) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.StopCalibrationManager( pname,  action,  uuid,  cname);
		}
		
		@Override
		public int StopAllCalibrationManager(String pname) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.StopAllCalibrationManager(pname);
		}
		
		@Override
		public int RunSignalManager(String pname, String action, String uuid, String cname) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.RunSignalManager(pname, action, uuid, cname);
		}

		@Override
		public int StopSignalManager(String pname, String action, String uuid, String cname) throws RemoteException {
			if (bleSdk == null) return 0;
			return bleSdk.StopSignalManager( pname,  action,  uuid,  cname);
		}

		@Override
		public void BroadcastReceive(boolean lServiceOn) {
			if (lServiceOn) {
				if (!receiverRegistered) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
						registerReceiver(receiver, buildIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
					} else{
						registerReceiver(receiver,buildIntentFilter());
					}
					
					receiverRegistered = true;
				}
			}
		
		}
		
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Readings are forwarded to the SDK only from this point on.
			bleSdk = IPnTBleSdk.Stub.asInterface(service);
			Log.d(TAG, "onServiceConnected");
			try {
				// Broadcast before Init so listeners hear it even if initialization fails.
				sendSetupDone();
				if (!bleSdk.Init()) {
					Log.e(TAG,
							"PJH-onServiceConnected: Unable to initialize BeaconScanService");
				}

				if (MiaConfig.isOn) {
					// The key is this app's package name, so the heartbeats and SCAN/NOSCAN
					// filtering in the receiver match this service.
					bleSdk.SwitchOn(getMiaKey());
					addPackage(getMiaKey());
					Log.d(TAG, "SwitchOn - onServiceConnected" + getMiaKey());
					
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
						registerReceiver(receiver,buildIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
					} else{
						registerReceiver(receiver,buildIntentFilter());
					}
					receiverRegistered = true;
					
					switchedOn = true;
				} else if (switchedOn) {
					Log.d(TAG, "SwitchOff - onServiceConnected" + getMiaKey());
					
					removePackage(getMiaKey());
					bleSdk.SwitchOff(getMiaKey());
					switchedOn = false;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// switchedOn and packageNames are kept, so the next onServiceConnected can reconcile
			// them.
			bleSdk = null;
		}
	};

	public void onCreate() {
		boolean hasBLE = checkBluetoothSupport();

		if (hasBLE) {
			Intent sdkServiceIntent = new Intent(this,
					PnTBleService.class);
			// BIND_AUTO_CREATE starts PnTBleService if needed; onServiceConnected arrives later on
			// the main thread.
			boolean result = bindService(sdkServiceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			Log.e(TAG, "Bind Service: sdkServiceIntent="+result);
			serviceBound = true;

			updateMonitoring(MiaConfig.isOn);

			warnIfBluetoothUnsupported();
			checkBluetoothEnabled();
		} else {
			Log.w(TAG, "BLE is not supported!!!!!");

			// Send SETUP_DONE message
			postSetupDone(3000);
		}

		// The missing-beacon timer starts on both branches.
		startMonitorTimer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		try {
			// SwitchOff needs the live binder, so it runs before unbindService.
			if (switchedOn && bleSdk != null) {
				bleSdk.SwitchOff(getMiaKey());
				switchedOn = false;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		if (timer != null) {
			// Stops future runs; a run already in progress is allowed to finish.
			timer.cancel();
		}

		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}

	}

	/**
	 * Matches the three beacon actions handled by receiver; the same filter is used at every
	 * registration.
	 */
	private static IntentFilter buildIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(coupon_config.ACTION_IBCON_DATA);
		intentFilter.addAction(coupon_config.ACTION_IBCON_SCAN);
		intentFilter.addAction(coupon_config.ACTION_IBCON_NOSCAN);
		
		return intentFilter;
	}
	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread.
			String action = intent.getAction();
			if (debug.BroadCast) {
				Log.e(TAG, "ACTION: " + action);
			}
			if (coupon_config.ACTION_IBCON_DATA
					.equals(action)) {
				
				String uuid = intent.getStringExtra("com.elravia.v4.EXTRA_UUID");
				String major = intent.getStringExtra("com.elravia.v4.EXTRA_MAJOR");
				String minor = intent.getStringExtra("com.elravia.v4.EXTRA_MINOR");
				String avr_rssi_str = intent.getStringExtra("com.elravia.v4.EXTRA_AVR_RSSI");
				String txpower = intent.getStringExtra("com.elravia.v4.EXTRA_TXPOWER");
				intent.getStringExtra("com.elravia.v4.EXTRA_NAME");
				intent.getStringExtra("com.elravia.v4.EXTRA_ADDR");
				// Defaults to -1.0 when absent, which is at or below the threshold for any
				// non-negative baseDistance, so a reading without distance is treated as near.
				Double distance = intent.getDoubleExtra("com.elravia.v4.EXTRA_DISTANCE", -1.0);
				intent.getIntExtra("com.elravia.v4.EXTRA_APPROACH_TYPE", 0);
				intent.getIntExtra("com.elravia.v4.EXTRA_APPROACH_STRENGTH", 0);
				// -1000 marks a missing calibration value for handleBeaconData.
				int cali_value = intent.getIntExtra("com.elravia.v4.EXTRA_CALIBRATION", -1000);
				
				if (MiaConfig.isOn==true && bleSdk!=null){
					long current = new Date().getTime();
		            try {
						// Sends heartbeats for all recorded keys at most once per 10 s. This
						// happens before the uuid is validated, so any data broadcast keeps them
						// going.
						if (current - lastHeartBeatTime > 10000 && packageNames.size()>0) {
						    Log.d(TAG, "Heart Beat: "+packageNames.get(0));
						    bleSdk.HeartBeats(packageNames);
						    lastHeartBeatTime = current;
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				

				// findBeacon would throw on a null uuid.
				if (uuid == null) {
					return;
				}
				int majorValue;
				int minorValue;
				int rssiValue;
				int txPowerValue;
				try {
					// Integer.parseInt throws NumberFormatException for null as well, so missing
					// extras also end up in the catch.
					majorValue = Integer.parseInt(major);
					minorValue = Integer.parseInt(minor);
					rssiValue = Integer.parseInt(avr_rssi_str);
					txPowerValue = Integer.parseInt(txpower);
				} catch (NumberFormatException e) {
					Log.w(TAG, "Invalid beacon data", e);
					return;
				}

				handleBeaconData(uuid, majorValue, minorValue, 
								rssiValue, txPowerValue, distance, cali_value); 
								
			} else if (coupon_config.ACTION_IBCON_SCAN
					.equals(action)) {
				String pname = intent.getStringExtra("com.elravia.v4.EXTRA_APP_NAME");
				
				// Only reacts to apps this service switched on.
				if (packageNames.contains(pname)) {
					scanning = true;
					
					updateMonitoring(true);
				}
			} 
			else if (coupon_config.ACTION_IBCON_NOSCAN
					.equals(action)) {
				String pname = intent.getStringExtra("com.elravia.v4.EXTRA_APP_NAME");
				
				if (packageNames.contains(pname)) {
					// The receiver unregisters itself, so no more readings arrive until
					// BroadcastReceive(true) or onServiceConnected registers it again.
					unregisterReceiver(receiver);
					receiverRegistered = false;
					
					scanning = false;
					
					updateMonitoring(false);
				}
			}
		}
	};
	
	private void addPackage(String packageName) {
		if (!packageNames.contains(packageName)) {
			packageNames.add(packageName);
		}	
	}
	
	private void removePackage(String packageName) {
		// Removes only the first equal entry, then breaks at once so the iterator is never
		// advanced after the list changes.
		Iterator<String> it = packageNames.iterator();
		while(it.hasNext()) {	
			String pName = it.next();
			if (pName.equals(packageName)) {
				int idx = packageNames.indexOf(pName);
				packageNames.remove(idx);
				Log.w(TAG, "Package removed - "+pName);
				break;
			}
		}
	}

	private String getMiaKey() {
		// This app's package name, used as the key for switching and heartbeats.
		return getApplicationContext().getPackageName();
	}

	private void sendSetupDone() {
		// 비콘스캔서비스가 초기화 되었다는 것을 알림
		Intent intent = new Intent(MiaConfig.SETUP_DONE_MIA);
		sendBroadcast(intent);

	}

	// Check the device supports Bluetooth
	private boolean checkBluetoothSupport() {
		// Returns false when the adapter is null or the BLE feature is missing, and checks the
		// adapter first. NoClassDefFoundError is an Error rather than an Exception, so it needs
		// its own catch; any other exception, such as a null manager, also yields false.
		boolean hasBLE = true;
		try {
			// Bluetooth 지원 여부 검사
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			// Checks if Bluetooth is supported on the device.
			if (bluetoothAdapter == null) {
				return false;
			}

			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				return false;
			}

		} catch (java.lang.NoClassDefFoundError ex) {
			hasBLE = false;
		} catch (Exception ex) {
			hasBLE = false;
		}

		return hasBLE;
	}
}
