/*
 * Keeps the floor plans of one site and puts the current floor's plan on a GoogleMap as ground
 * overlays. addOverlayInfo fills a map keyed by floor. changeFloor or addOverlay then removes the
 * overlays already shown and adds those for mFloor. The same step updates the bearing, the adjust
 * degree and the centre position that callers read. setLocationConfig pushes the UUID and file
 * prefix to a remote presence service and swaps which UUID is scanned. getFloorList turns the
 * stored floors into display labels.
 */
package com.elravia.beacon.map.location;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elravia.beacon.app.v4_3p.PnTPresenceMapActivity;
import com.elravia.beacon.map.OverlayInfo;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Location {

	private static final String TAG = "Location";

	/**
	 * Set only by setLocationConfig. It stays null until that is called with a service.
	 */
	protected IPnTPresenceMonService mIPnTPresenceMonSvc = null;

	protected Context mContext;
	protected GoogleMap mMap = null;

	protected float mBearing = 0;
	protected float mZoomLevel = 19;
	protected float mNaviLowZoomLevel = 19;
	protected float mNaviMaxZoomLevel = 20.5f;

	protected double mDefaultLat = 37.566538316907874;
	protected double mDefaultLng = 126.97797417640686;
	/**
	 * Starts at the default coordinates. addOverlay replaces it with the mean position of the
	 * overlays it added.
	 */
	protected LatLng mCenterPos = new LatLng(mDefaultLat, mDefaultLng);
	/**
	 * The floor that addOverlay draws. adjustDefaultFloor moves it as infos are added, and
	 * changeFloor moves it on request.
	 */
	protected int mFloor = 1;
	
	protected String mUUID = "";

	protected SparseIntArray mOverlayImgs = new SparseIntArray();
	/**
	 * Keyed by floor, so addOverlayInfo holds at most one plan per floor, and adding the same
	 * floor again replaces the earlier entry.
	 */
	protected HashMap<Integer, OverlayInfo> mOverlayInfos = new HashMap<Integer, OverlayInfo>();
	/**
	 * Ground overlays currently on the map. addOverlay removes them from the map and clears the
	 * list before adding the next floor's overlays.
	 */
	protected List<GroundOverlay> mOverlayList = new ArrayList<GroundOverlay>();
	protected String mLocalFilePrefix = "";
	protected String mName = "";
	protected float mAdjustDegree = 0;
	protected PnTPresenceMapActivity.DIRECTION_MODE mDirectionMode = PnTPresenceMapActivity.DIRECTION_MODE.USE_SENSOR_DEGREE;
	protected boolean mRotateByDegree = true;

	protected boolean mUseRawGPS = false;
	protected int mArrivalMeter = 3;
	protected boolean mDistinguishEsUpNDown = false;

	public Location(GoogleMap googleMap, Context context) {
		this.mMap = googleMap;
		this.mContext = context;
	}

	/**
	 * Stores the plan for a floor and then re-picks the default floor, so every added floor can
	 * change mFloor.
	 */
	public void addOverlayInfo(int floor, double nelat, double nelng, double swlat, double swlng, float bearing, String imgFile){
		mOverlayInfos.put(new Integer(floor), new OverlayInfo(floor, new LatLngBounds(
				new LatLng(nelat, nelng), new LatLng(swlat, swlng)), bearing , imgFile)
			);
		adjustDefaultFloor();
	}

	/**
	 * Picks the stored floor closest to floor 1 by absolute difference. For floors {-2, 2, 5} the
	 * differences are 3, 1 and 4, so 2 is chosen. On ties the strict comparison keeps whichever
	 * HashMap iteration reaches first. With an empty map, or when the nearest floor is 0, mFloor
	 * is left unchanged.
	 */
	private void adjustDefaultFloor() {
		Integer floorDiffMin = Integer.MAX_VALUE;
		Integer nearestFloor = 0;
		Integer floorDiff = 0;
		for (Integer floor : mOverlayInfos.keySet()) {
			floorDiff = (1 - floor) > 0 ? 1 - floor : floor - 1;
			if (floorDiff < floorDiffMin) {
				floorDiffMin = floorDiff;
				nearestFloor = floor;
			}
		}
		if (nearestFloor != 0)
			mFloor = nearestFloor;
	}
	
	public LatLng getCenterPos() {
		return mCenterPos;
	}

	public void resetOverlayInfo() {
		mOverlayInfos.clear();
	}

	public void setUUID(String uuid) {
		if(uuid != null && !uuid.isEmpty())
			mUUID = uuid;
	}

	public void setLocalFilePrefix(String localFilePrefix) {
		if(localFilePrefix != null && !localFilePrefix.isEmpty())
			mLocalFilePrefix = localFilePrefix;
	}

	public void setName(String name) {
		if(name != null && !name.isEmpty())
			mName = name;
	}

	/**
	 * Rebuilds the overlays when none are shown or the floor differs. Otherwise it only refreshes
	 * the adjust degree and returns the last overlay in the list.
	 */
	public GroundOverlay changeFloor(int floor) {
		if (mOverlayList == null || mOverlayList.size() <= 0 || mFloor != floor) {
			mFloor = floor;
			return addOverlay();
		} else {
			mAdjustDegree = getAdjDegreeFloor(floor);
			return mOverlayList.get(mOverlayList.size()-1);
		}
	}

	public String getName() {
		return mName;
	}

	public boolean getRotateByDegree() {
		return mRotateByDegree;
	}

	public void setRotateByDegree(boolean rotation) {
		mRotateByDegree = rotation;
	}

	public float getBearing() {
		return mBearing;
	}
	
	public float getAdjDegree() {
		return mAdjustDegree;
	}

	public void setDirectionMode(PnTPresenceMapActivity.DIRECTION_MODE directionMode) {
		mDirectionMode = directionMode;
	}

	public PnTPresenceMapActivity.DIRECTION_MODE getDirectionMode() {
		return mDirectionMode;
	}
	
	public String getUUID() {
		return mUUID;
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomLevel(float zoomLevel) {
		mZoomLevel = zoomLevel;
	}

	public float getNaviLowZoomLevel() {
		return mNaviLowZoomLevel;
	}

	public float getNaviMaxZoomLevel() {
		return mNaviMaxZoomLevel;
	}

	public double getDefaultLat() {
		return mDefaultLat;
	}

	public double getDefaultLng() {
		return mDefaultLng;
	}

	public boolean getUseRawGPS() {
		return mUseRawGPS;
	}

	public void setUseRawGPS(boolean useRawGPS) {
		mUseRawGPS = useRawGPS; 
	}

	public int getArrivalMeter(){
		return mArrivalMeter;
	}
	
	/**
	 * The order of calls matters. The fixed all-zero UUID is sent only when the service's location
	 * info differs from this prefix, and it always comes before the real UUID. Then the location
	 * info is set. The previous scan uuid, if given, is removed before mUUID is added. A
	 * RemoteException skips the calls after it.
	 */
	public void setLocationConfig(IPnTPresenceMonService service, String uuid) {
		mIPnTPresenceMonSvc = service;
		if (mIPnTPresenceMonSvc != null) {
			try {
				if (!getLocalFilePrefix().equals(mIPnTPresenceMonSvc.getLocationInfo())) {
					mIPnTPresenceMonSvc.setPresenceUUID("00000000-0000-0000-0000-000000000000");
				}
				mIPnTPresenceMonSvc.setPresenceUUID(mUUID);
				mIPnTPresenceMonSvc.setLocationInfo(getLocalFilePrefix(), useLocalData());
				if(uuid != null) {
					mIPnTPresenceMonSvc.RemoveScan(uuid);
				}
				mIPnTPresenceMonSvc.AddScan(mUUID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sorts the floors ascending and walks them backwards, so labels run from top to bottom.
	 * Negative floors get a "B" before their absolute value. For example, {-2, 1, 3} gives "3",
	 * "1", "B2", and floor 0 gives "0".
	 */
	public List<String> getFloorList() {
		List<Integer> floorsIn = new ArrayList<Integer>();
		List<String> floors = new ArrayList<String>();
		Iterator<Entry<Integer, OverlayInfo>> iterator = mOverlayInfos.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry<Integer, OverlayInfo> info = iterator.next();
			floorsIn.add(info.getValue().getFloor());
		}
		Collections.sort(floorsIn);
		for (int i = floorsIn.size()-1; i >= 0; i--) {
			String floor = Integer.toString(Math.abs(floorsIn.get(i)));
			if(floorsIn.get(i) < 0) {
				floor = "B" + floor;
			}
			floors.add(floor);
		}
		return floors;
	}

	/**
	 * True when no plan is stored for the floor. The list is never null here, so only the empty
	 * case applies.
	 */
	public boolean checkFloorException(int floor) {
		List<OverlayInfo> overlayInfoLst = getOverlayInfoList(floor);
		if(overlayInfoLst == null || overlayInfoLst.size() == 0)
			return true;
		else
			return false;
	}
	
	public int getDefaultFloor() {
		return mFloor;
	}
	
	public boolean useLocalData() {
		return presence_config.USE_LOCAL_DATA;
	}

	public String getLocalFilePrefix() {
		return mLocalFilePrefix;
	}
	
	/**
	 * Uses the first matching plan's adjust degree, or 0 when the floor has none.
	 */
	public float getAdjDegreeFloor(int floor) {
		List<OverlayInfo> overlayInfoLst = getOverlayInfoList(floor);
		if(overlayInfoLst == null || overlayInfoLst.size() == 0) {
			return 0.0f;
		} else {
			return overlayInfoLst.get(0).getAdjustDegree();
		}
	}
	
	/**
	 * Scans every entry and compares the OverlayInfo's own floor, not the map key. It returns an
	 * empty list rather than null when nothing matches.
	 */
	public List<OverlayInfo> getOverlayInfoList(int floor) {
		List<OverlayInfo> overlayInfosOnFloor = new ArrayList<OverlayInfo>();
		Iterator<Entry<Integer, OverlayInfo>> iterator = mOverlayInfos.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry<Integer, OverlayInfo> info = iterator.next();
			if(floor == info.getValue().getFloor()){
				overlayInfosOnFloor.add(info.getValue());
			}
		}
		Log.e(TAG, "getOverlayInfoList() returns with " + overlayInfosOnFloor.size() + " OverlayInfo");
		return overlayInfosOnFloor;
	}

	/**
	 * Returns null, and leaves any overlays already shown in place, when there is no map or no
	 * plan for mFloor. Otherwise it replaces all shown overlays and returns the first one added.
	 */
	public GroundOverlay addOverlay() {
		if (debug.MK_Map) Log.e(TAG, "addOverlay()");

		if (mMap == null)
			return null;

		List<OverlayInfo> overlayInfosOnFloor = getOverlayInfoList(mFloor);
		Log.e(TAG, "after getOverlayInfoList ");
		if (overlayInfosOnFloor == null || overlayInfosOnFloor.size() == 0)
			return null;

		// The bearing and adjust degree are taken from the floor's first plan before any overlay
		// is drawn, so they change even if every addGroundOverlay later fails.
		mAdjustDegree = overlayInfosOnFloor.get(0).getAdjustDegree();
		mBearing = overlayInfosOnFloor.get(0).getBearing();

		if (mOverlayList!= null && mOverlayList.size() > 0) {
			for (GroundOverlay hospitalOverlay : mOverlayList) {
				hospitalOverlay.remove();
			}
			mOverlayList.clear();
			if (debug.MK_Map) Log.e(TAG, "mOverlayList.clear()");
		}

		double lat_sum = 0;
		double lng_sum = 0;

		GroundOverlay hospitalOverlay = null;
		for (int i = 0; i < overlayInfosOnFloor.size(); i++) {

			GroundOverlayOptions hospital = new GroundOverlayOptions();
			
			// With local data off, a file of the same name in the app's files directory takes
			// precedence. If that file or directory is missing, the image comes from assets.
			if(presence_config.USE_LOCAL_DATA == false) {
				if (debug.MK_Map) Log.e(TAG, "presence_config.USE_LOCAL_DATA is false, trying to use a downloaded MAP image");
				File fileDir = mContext.getFilesDir();
				if (fileDir.exists()) {
					String IMAGE = fileDir.getAbsolutePath() + "/" + overlayInfosOnFloor.get(i).getImgFile();
					if (debug.MK_Map) Log.e(TAG, "IMAGE = " + IMAGE);
					File file = new File(IMAGE);
					if (file.exists()) {
						if (debug.MK_Map) Log.e(TAG, "--Using a downloaded MAP image");
						hospital.image(BitmapDescriptorFactory.fromPath(IMAGE));
					}
					else {
						if (debug.MK_Map) Log.e(TAG, "--Using a MAP image from Assets");
						hospital.image(BitmapDescriptorFactory.fromAsset(overlayInfosOnFloor.get(i).getImgFile()));
					}
				}
				else {
					if (debug.MK_Map) Log.e(TAG, "--Using a MAP image from Assets");
					hospital.image(BitmapDescriptorFactory.fromAsset(overlayInfosOnFloor.get(i).getImgFile()));
				}
			} else {
				if (debug.MK_Map) Log.e(TAG, "presence_config.USE_LOCAL_DATA is true, using a MAP image from Assets");
				hospital.image(BitmapDescriptorFactory.fromAsset(overlayInfosOnFloor.get(i).getImgFile()));
			}

			// Bounds take priority. Position, width and height are used only for plans built
			// without bounds.
			if(overlayInfosOnFloor.get(i).getBounds() != null) {
				hospital.positionFromBounds(overlayInfosOnFloor.get(i).getBounds());
			} else {
				hospital.position(overlayInfosOnFloor.get(i).getPosition(), overlayInfosOnFloor.get(i).getWidth(), overlayInfosOnFloor.get(i).getHeight());
			}

			// If adding fails, for example because a downloaded file can't be decoded, the same
			// options are retried with the asset image. A second failure leaves this plan undrawn.
			try {
				hospitalOverlay = mMap.addGroundOverlay(hospital);
			} catch (Exception e){
				// Retry with the image from Assets
				try {
					hospital.image(BitmapDescriptorFactory.fromAsset(overlayInfosOnFloor.get(i).getImgFile()));
					hospitalOverlay = mMap.addGroundOverlay(hospital);
				} catch (Exception e1){
					hospitalOverlay = null;
				}
			}

			// Plans that failed to draw are skipped. They add nothing to the list or to the centre
			// sums.
			if(hospitalOverlay != null) {
				hospitalOverlay.setBearing(overlayInfosOnFloor.get(i).getBearing());
				if (debug.MK_Map) Log.e(TAG, "mMap.addGroundOverlay()");
				mOverlayList.add(hospitalOverlay);
				lat_sum += hospitalOverlay.getPosition().latitude;
				lng_sum += hospitalOverlay.getPosition().longitude;
			}
		}

		// The centre is the mean of the drawn overlays' positions. For two overlays at latitudes
		// 37.0 and 37.2 the centre latitude is 37.1. The size check avoids dividing by zero, which
		// would keep the previous centre.
		if (mOverlayList.size() > 0)
			mCenterPos = new LatLng(lat_sum / mOverlayList.size(), lng_sum / mOverlayList.size());

		if (mOverlayList!= null && mOverlayList.size() > 0) {
			return mOverlayList.get(0);
		} else {
			return null;
		}
	}
}
