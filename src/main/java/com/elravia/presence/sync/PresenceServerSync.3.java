/*
 * Builds and starts server requests for a presence-monitoring client. Most public methods join a
 * configured host prefix with an installation code, auth token or timestamp, then start a
 * DownloadThread tagged with a numeric request type and, for file downloads, a target path. The
 * add, update and delete beacon calls queue PresenceBeacon entries marked "ADD", "UPDATE" or
 * "DELETE" through addBeaconInfoToUpdateList, and uploadBeaconsInfo starts a BeaconUploadThread.
 * When SEND_LOG_MULTI_MODE is set, location and fence logs are cached in maps keyed by timestamp
 * under fixed-rate timers, which the setSend...Log2 toggles run one last time and cancel;
 * otherwise each log is sent at once on its own thread.
 */
package com.elravia.presence.sync;

import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.Pos;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.util.v4_3p.CachedValue;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceServerSync {

	/**
	 * Static, so every instance shares one list, and clearBeacons on any instance empties it for
	 * all of them.
	 */
	private static List<PresenceBeacon> beacons = new ArrayList<PresenceBeacon>();

	private PnTPresenceMonService service = null;
	private String installationCode = "";
	private String deviceUuid = presence_config.DEVICE_UUID;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private boolean busy = false;
	private boolean syncEnabled;
	private int syncMode;

	public void clearBeacons() {
		beacons.clear();
	}
	
	public void deleteBeacon(String uuid){
		Log.d("PnTPresenceMonServerSync", "deleteBeaconInfo: " + uuid);
		// The -1.0 coordinates and empty major/minor fill the slots that addBeacon and
		// updateBeacon use for real values; the entry is told apart by its "DELETE" marker.
		addBeaconInfoToUpdateList(new PresenceBeacon( uuid, -1.0, -1.0, "", "", "DELETE"));
	}
	
	public void loadBeaconInfo2(String installationCode, int deviceId) {
		// For example, installation code "A1" and device 7 give BEACON_INFO_HOSTURL + "A1/7".
		String url = presence_config.BEACON_INFO_HOSTURL + installationCode + "/" + deviceId;
		Log.d("PnTPresenceMonServerSync", "loadBeaconInfo(" + installationCode + ", " + deviceId + "): " + url);	
		
		// The flag is set on the service before the thread starts, so it is already true when the
		// request runs.
		service.beaconInfoRequested = true;
		DownloadThread downloadThread = new DownloadThread(1, url, "GET",
				buildBeaconInfoRequest(installationCode, deviceId), null);
		downloadThread.start();
	}

	public void checkServerLastModified2(String prevLastmodified, int downloadType, String installationCode){
		
		// downloadType chooses the suffix and request type: 1 gives "/NODE" (type 6), 2 gives
		// "/BEACON" (7), 4 gives installationCode + "/FLOOR" (8), and 5 gives installationCode
		// alone (9). Types 1 and 2 use prevLastmodified, 4 and 5 ignore it, and any other value, 3
		// included, starts nothing.
		if(downloadType == 1) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + prevLastmodified + "/" + "NODE";
			if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(6, url, "GET", null, null);			
			downloadThread.start();
		}
		else if(downloadType == 2) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + prevLastmodified + "/" + "BEACON";
			if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(7, url, "GET", null, null);			
			downloadThread.start();
		}
		else if(downloadType == 4) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + installationCode + "/" + "FLOOR";
			if(debug.MK_Map) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(8, url, "GET", null, null);			
			downloadThread.start();
		}
		else if(downloadType == 5) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + installationCode;
			if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(9, url, "GET", null, null);			
			downloadThread.start();
		}
	}

	public void sendLocation(String sLocationLogKey, Pos pos, int millis, int pathStatus, GeofenceInfo fence) {
		if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","sendLocation: "+sLocationLogKey+" : "+pos.x+", "+pos.y);
		if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","LOCATION_SEND_HOSTURL = "+presence_config.LOCATION_SEND_HOSTURL);
		
		if(presence_config.SEND_LOG_MULTI_MODE) {
			// The null check keeps a single timer while location logging is on. The first run and
			// every later run both wait SEND_LOCATION_LOG_TERM.
			if((mLocationChecking==true) && refreshTimer==null ) {
				refreshTimer = new Timer();		
				refreshTimer.scheduleAtFixedRate(refreshTask, presence_config.SEND_LOCATION_LOG_TERM, presence_config.SEND_LOCATION_LOG_TERM);	
			}
			
			long lTime = new Date().getTime();
			// An entry is cached when no last log time is recorded (0) or less than one term has
			// passed since it. With a term of 60000, a last time of 1000000 and now 1030000, 30000
			// < 60000, so it is cached. At 1070000 the call adds nothing.
			if( mLastLLogTime==0 || ((lTime - mLastLLogTime) < presence_config.SEND_LOCATION_LOG_TERM)) 
			{
				if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","mLocationLogMap.put...."+Long.toString(lTime));
				// The key is the millisecond timestamp as text, so two calls in the same
				// millisecond leave only the later entry. The area, reason and token slots are 0,
				// 0 and null for location entries.
				locationLogMap.put(Long.toString(lTime), new CachedValue(sLocationLogKey, pos.x, pos.y, millis, pathStatus, lTime, fence, 0, 0, null));		
			}			
		}
		else {  // presence_config.SEND_LOG_MULTI_MODE == false
			// Without multi mode, each call sends its own POST at once on a LocationSendThread
			// with request type 2.
			LocationSendThread tmpLocationSendThread = new LocationSendThread(2,
					presence_config.LOCATION_SEND_HOSTURL, "POST", buildLocationRequest(1, sLocationLogKey, pos, millis, pathStatus, fence), null);
			tmpLocationSendThread.start();
		}
	}

	public void checkServerDataModified(String prevLastmodified, String lastModifiedInCachedDate) {
		if(debug.MK_Dnld) Log.e("PnTPresenceMonServerSync", "checkServerDataModified()" + prevLastmodified);
		// Stored on the instance before the thread starts, so it is already set when the request
		// runs.
		mLastModifiedInCachedDate = lastModifiedInCachedDate;
		String url = presence_config.LAST_MODIFIED_HOSTURL + prevLastmodified;
		if(debug.MK_Dnld) Log.e("PnTPresenceMonServerSync", "checkServerDataModified() url= " + url);

		// Request type 15 uses prevLastmodified directly as the URL tail, with no "/NODE"-style
		// suffix.
		DownloadThread downloadThread = new DownloadThread(15, url, "GET", null, null);
		downloadThread.start();
	}

	private Timer fenceLogTimer;

	private ConcurrentHashMap<String, CachedValue> fenceLogMap;

	/**
	 * getString throws JSONException when "result" or "code" is absent, and non-JSON text fails in
	 * the constructor. Both cases only print a stack trace. On success the values are only logged.
	 */
	private void parseTrackingFenceContentResult(String contentStr) {
		try {
			JSONObject json;
			json = new JSONObject(contentStr);
			String result = json.getString("result");
			String code = json.getString("code");
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingFenceContentResultData().....result=" + result);
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingFenceContentResultData().....code=" + code);
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingFenceContentResultData().....data="+contentStr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same handling as the fence-content result: both "result" and "code" must be present, and
	 * their values are only logged.
	 */
	private void parseTrackingWbioResult(String contentStr) {
		try {
			JSONObject json;
			json = new JSONObject(contentStr);
			String result = json.getString("result");
			String code = json.getString("code");
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingWBIOResultData().....result=" + result);
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingWBIOResultData().....code=" + code);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSendFenceLog2(boolean enabled) {
		if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","  >>>>>>>  setSendFenceLog()   "+enabled);
		mFenceLogging = enabled;
		
		// When logging is turned off while a timer exists, the task runs once on the caller's
		// thread to send what is pending, then the timer is cancelled and cleared so that
		// trackingFenceContent2 builds a new one after the next enable.
		if( mFenceLogging==false && fenceLogTimer!=null) 
		{
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","  >>>>>>>  mTimerTaskFenceLog.run() for last time ");
			fenceLogTask.run();
			fenceLogTimer.cancel();
			fenceLogTimer=null;		
		}
	}

	/**
	 * Request type 4 with no file path; loadGeofenceInfoToFile uses the same type with a path.
	 */
	public void loadGeofenceInfo3(String auth_token) {
		Log.e("PnTPresenceMonServerSync", "loadGeofenceInfo: " + auth_token);
		String url = presence_config.GEOFENCE_INFO_HOSTURL + auth_token;

		DownloadThread downloadThread = new DownloadThread(4, url, "GET",
				null, null);
		downloadThread.start();
	}
	
	public void trackingFenceContent2(String mintsNo, double longitude, double latitude, int locationSendType, int Area, int outterReason, String auth_token) {
		if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","trackingFenceContent() : "+mintsNo+" : "+Area+", "+outterReason);
		if(presence_config.SEND_LOG_MULTI_MODE) {
			if((mFenceLogging==true) && fenceLogTimer==null ) {
				fenceLogTimer = new Timer();		
				fenceLogTimer.scheduleAtFixedRate(fenceLogTask, presence_config.SEND_FENCE_LOG_TERM, presence_config.SEND_FENCE_LOG_TERM);	
			}
			
			long lTime = new Date().getTime();
			// Same window rule as sendLocation, using mLastFLogTime and SEND_FENCE_LOG_TERM.
			if( mLastFLogTime==0 ||  ((lTime - mLastFLogTime) < presence_config.SEND_FENCE_LOG_TERM)) {
				if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","mFenceLogMap.put...."+Long.toString(lTime));
				// Fence entries put the send type in the millis slot, 0 in path status and null in
				// the fence slot, and fill area, reason and token.
				fenceLogMap.put(Long.toString(lTime), new CachedValue(mintsNo, longitude, latitude, locationSendType, 0, lTime, null, Area, outterReason, auth_token));		
			}			
		}
		else {  // presence_config.SEND_LOG_MULTI_MODE == false		
			// Without multi mode, the fence log goes out at once as a POST with request type 13.
			DownloadThread downloadThread = new DownloadThread(13,
					presence_config.TEST_TRACKING_FENCE_CONTENT_HOSTURL, "POST",
					buildTrackingFenceRequest( mintsNo, longitude, latitude, locationSendType, Area, outterReason, auth_token),
					null);
			downloadThread.start();
		}
	}

	/**
	 * Each instance carries one request: a request type, URL, HTTP method, optional POST body and
	 * optional target file.
	 */
	private class DownloadThread extends Thread {
		private int requestType;
		private String url;
		private String filePath;
		private String tmpFilePath = null;
		private String httpMethod;
		private String postBody;

		public DownloadThread(int requestType, String url, String httpMethod, String postBody, String filePath) {
			super();
			this.requestType = requestType;
			this.url = url;
			this.httpMethod = httpMethod;
			this.postBody = postBody;
			this.filePath = filePath;
			// Derived even when filePath is null, and string concatenation then gives "null_tmp".
			this.tmpFilePath = filePath+"_tmp";
		}
		
		 private void copyTmpFileToTarget() {
	    	 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","copyTmpFileToTargetFile()");
	    	 
	    	 File tmpFile = new File(tmpFilePath);
	    	 File tgtFile = new File(filePath);
	    	 
	    	 // if tmpFile is empty, then ignore it
	    	 if(tmpFile.length()==0){
	    		 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", tmpFile.toString()+" <<< is empty, don't delete old one, just return...  >>>");
	    		 return;
	    	 }
	    	 
	    	 // replace the old target file
	    	 if(tgtFile.exists()){ 
	    		 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", tgtFile.toString()+" <<< file exists... delete it...  >>>");
	 			tgtFile.delete(); 
	    	 }
	    	 
	    	 // The rename result is not checked. If it fails, the check below deletes the temp
	    	 // file, so the download is discarded and the old target is already gone.
	    	 tmpFile.renameTo(tgtFile);
			 
			//  if tmp file still exist, delete it
	    	 File tmp2Delete = new File(tmpFilePath);
			 if(tmp2Delete.exists()){ 
				 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", tmp2Delete.toString()+" <<< file exists... delete it...  >>>");
				 tmp2Delete.delete(); 
			 }
	     }
	}
	
	private String mLastModifiedInCachedDate;
	private ConcurrentHashMap<String, CachedValue> locationLogMap;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	/**
	 * 0 means no location log time is recorded yet, which opens the caching window in
	 * sendLocation.
	 */
	private long mLastLLogTime;
	private boolean mLocationChecking;
	private boolean mFenceLogging;
	private long mLastFLogTime;
	private TimerTask fenceLogTask;
	
	public void downloadMapInfo2(String auth_token, String filePath) {
		String url = presence_config.MAP_INFO_HOSTURL + auth_token;
		if(debug.MK_Map) Log.e("PnTPresenceMonServerSync","downloadMapInfo("+auth_token+"): " + url);

		DownloadThread downloadThread = new DownloadThread(11, url, "GET", null,
				filePath);
		downloadThread.start();
	}
	
	public void updateBeacon(String uuid, String major, String minor, double latitude, double longitude) {
		Log.d("PnTPresenceMonServerSync", "updateBeaconInfo: " + uuid);
		addBeaconInfoToUpdateList(new PresenceBeacon( uuid, latitude, longitude, major, minor, "UPDATE"));
	}

	public void setSendLocationLog2(boolean enabled){
		if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","  >>>>>>>  setSendLocationLog()   "+enabled);
		mLocationChecking = enabled;
		
		// when location logging is turned off, send the pending log one last time
		if( mLocationChecking==false && refreshTimer!=null) 
		{
			if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","  >>>>>>>  mTimerTaskLocationLog.run() for last time ");
			// Runs the task synchronously on the caller's thread before the cancel, so pending
			// entries get one final run.
			refreshTask.run();
			refreshTimer.cancel();
			// Cleared so that sendLocation creates a fresh timer once logging is enabled again.
			refreshTimer=null;
		}
	}
	
	public void addBeacon(String uuid, String major, String minor, double latitude, double longitude) {
		Log.d("PnTPresenceMonServerSync", "addBeaconInfo: " + uuid);
		addBeaconInfoToUpdateList(new PresenceBeacon( uuid, latitude, longitude, major, minor, "ADD"));
	}

	public void loadTestBeaconInfo() {
		Log.d("PnTPresenceMonServerSync", "loadTestBeaconInfo");

		// Request type 5 against a fixed test URL, with no token or file path.
		DownloadThread downloadThread = new DownloadThread(5,
				presence_config.TEST_BEACON_INFO_HOSTURL, "GET", null, null);
		downloadThread.start();
	}
	
	public void uploadBeaconsInfo() {
		Log.d("PnTPresenceMonServerSync", "uploadBeaconsInfo");
		
		BeaconUploadThread tmpDownloadThread = new BeaconUploadThread(presence_config.BEACON_INFO_UPDATE_HOSTURL);
		tmpDownloadThread.start();
	}
	
	public void loadAllBeacons2(String auth_token, String filePath) {
		String url = presence_config.BEACON_INFO_HOSTURL + auth_token;
		if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","loadAllBeacons(" + auth_token + "): " + url);
		
		// Request type 10, written to filePath through its "_tmp" sibling.
		DownloadThread downloadThread = new DownloadThread(10, url, "GET", null,
				filePath);
		downloadThread.start();
	}
	
	public void loadChaosInfos2(String auth_token, String filePath) {
		String url = presence_config.CHAOS_INFO_HOSTURL + auth_token;
		if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","loadChaosInfos(" + auth_token + "): " + url);
		
		// Request type 12, with a file target like loadAllBeacons2.
		DownloadThread downloadThread = new DownloadThread(12, url, "GET", null,
				filePath);
		downloadThread.start();
	}

	public void loadGeofenceInfoToFile(String auth_token, String filePath) {
		String url = presence_config.GEOFENCE_INFO_HOSTURL + auth_token;
		if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceMonServerSync","loadGeofenceInfo() url : "+url+"file:"+filePath);

		// The same request type 4 as loadGeofenceInfo3, but with a file target.
		DownloadThread downloadThread = new DownloadThread(4, url, "GET",
				null, filePath);
		downloadThread.start();
	}
	
	public void loadNodeInfo3(String auth_token, String filePath) {
		String url = presence_config.NODE_INFO_HOSTURL + auth_token;
		if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","loadNodeInfo(" + auth_token + "): " + url);

		// Request type 3 with a file target.
		DownloadThread downloadThread = new DownloadThread(3, url, "GET",
				null, filePath);
		downloadThread.start();
	}

	public void trackingWbio(String mintsNo, String beaconId) {
		
		if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","trackingWBIO() : "+mintsNo+" : "+beaconId);
		// Request type 14 POST, with a body built from mintsNo and beaconId.
		DownloadThread downloadThread = new DownloadThread(14,
				presence_config.TEST_TRACKING_WBIO_HOSTURL, "POST",
				buildRequest( mintsNo, beaconId),
				null);
		downloadThread.start();
	}
}
