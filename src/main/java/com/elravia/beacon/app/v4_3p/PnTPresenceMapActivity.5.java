package com.elravia.beacon.app.v4_3p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.beacon.map.location.Location;
import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.beacon.util.MapInfoLoader;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Pos;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Map screen that draws the position reported by the bound presence service. It rotates the camera
 * from headings and keeps one position marker per update path.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback,
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMarkerDragListener, View.OnClickListener, TextToSpeech.OnInitListener,
		GoogleMap.OnCameraMoveListener {

	public static Activity GoogleMapActivity;
	LatLng LastPosition;
	private IPnTPresenceMonService iPnTPresenceMonSvc;
	public GoogleMap mMap;
	private boolean mPresenceMonSvcBinded;
	private Toast mToast;
	private presence_config.MAP_PARKING_OPTION parkingOption;
	private TextToSpeech textToSpeech;
	private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;
	private int mNaviPathObjsColor = 0;
	private float mAdjDegree;
	private boolean mRotateByDegree;
	double mLat;
	double mLng;
	boolean mEnableDebugTriLine;
	private Location mLocation;
	private int mCurrentFloor;
	private ArrayList<Integer> iconList;
	private int mSigMax;
	private boolean parkingSaved;
	private Animator animator;
	private Marker mMarker;
	private Marker mMarker2;
	private boolean isNaviPresenceMarker;
	private final ServiceConnection mPresenceMonSvcConnection;
	private final BroadcastReceiver mBeaconSetupReceiver;
	private final BroadcastReceiver mBeaconUpdateReceiver;
	private final BroadcastReceiver mPresenceUpdateReceiver;
	private long mMarkerTime;
	private int lastNum;
	private final BroadcastReceiver mFloorChangeReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		try {
			
			// The service may not be connected yet on the first resume, so every remote call is
			// guarded.
			if(iPnTPresenceMonSvc != null) {
				checkBleStatus();
				iPnTPresenceMonSvc.broadcastReceive(true);
			}	
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		try {
			
			if(iPnTPresenceMonSvc != null)
				iPnTPresenceMonSvc.SetSleepDuration(1000);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		initializeLocation(); 
		
		// The receiver-export flag exists only from API 33. Not exported keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mPresenceUpdateReceiver, makePresenceIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPresenceUpdateReceiver, makePresenceIntentFilter());
		}
		
		registerReceiver();
		
		// A saved parking spot is restored only when the parking option is MAP_PARKING_LOAD.
		if(parkingOption == presence_config.MAP_PARKING_OPTION.MAP_PARKING_LOAD) {
			if (ParkingSpot.getInstance(this).isParkingSpotSaved()) {
				setParkingButton(true);
				parkingSaved = true;
			}
		}
	}
			
	public void handleDegree2(float degree) {
		float degree2 = getDegreeFromDirection2(degree);
		// A negative result means the heading fit no sector, so the camera keeps its current
		// bearing.
		if(degree2 < 0)
			return;
		
		updateCamera(degree2);
	}

	public void handleDegree(float degree) {
		// Wraps once into [0,360). For example, degree 10 with mAdjDegree 30 gives -20, which
		// becomes 340.
		float degree2 = degree - mAdjDegree;
		if (degree2 >= 360) {
			degree2 -= 360;
		} else if (degree2 < 0) {
			degree2 += 360;
		}
		updateCamera(degree2);
	}

	public void handleDegree3(float degree) {
		float degree2 = 0;
		
		// With mRotateByDegree the raw heading is used. Otherwise it is snapped to a quarter of
		// the overlay.
		if(mRotateByDegree) {
			degree2 = degree - mAdjDegree;
			if (degree2 >= 360) {
				degree2 -= 360;
			} else if (degree2 < 0) {
				degree2 += 360;
			}
		}
		else {
			degree2 = getDegreeFromDirection2(degree);
		}
		
		
		updateCameraForsensor(degree2);
	}
	
	public void handleDirection(String direction) {
		float degree = getDegreeFromDirection(direction);
		updateCamera(degree);
	}

	public float getDegreeFromDirection(String direction) {
		if (direction == null) {
			Log.i("PnTPresenceMapActivity", "getDegreeFromDirection:direction is null");
			return 0;
		}
		float defaultDegree = 0;
		// Every result is offset by the overlay bearing and is not wrapped, so it can reach 360 or
		// more. A null direction returns 0 with no offset.
		defaultDegree += getCurrentOverlayBearing(); // map's bearing
		if (direction.equalsIgnoreCase("N")) {
			return defaultDegree;
		} else if (direction.equalsIgnoreCase("NE") || direction.equalsIgnoreCase("E")) {
			return defaultDegree + 90;
		} else if (direction.equalsIgnoreCase("SE") || direction.equalsIgnoreCase("S")) {
			return defaultDegree + 180;
		} else if (direction.equalsIgnoreCase("SW") || direction.equalsIgnoreCase("W")) {
			return defaultDegree + 270;
		} else if (direction.equalsIgnoreCase("NW")) {
			return defaultDegree;
		}

		return defaultDegree;
	}
	
	public float getDegreeFromDirection2(float degree)
	{
		// The heading is taken relative to the overlay bearing and mAdjDegree, wrapped once,
		// snapped to a quarter, and then the bearing is added back. For example, degree 100,
		// bearing 20 and adj 0 give 80, which snaps to 90 and returns 110.
		float tmpDegree = degree-  getCurrentOverlayBearing();
		Log.i("DEV5", "getDegreeFromDirection2:degrees=" + tmpDegree);		
		
		float adjDegree = tmpDegree - mAdjDegree;		
		// One wrap only normalises values within one turn of [0,360). Anything further out reaches
		// the -1 branch below.
		if (adjDegree >= 360) {
			adjDegree -= 360;
		} else if (adjDegree < 0) {
			adjDegree += 360;
		}
		
		// snap to the nearest quarter; -1 when the heading falls in no sector
		float defaultDegree = 0;
		if ((adjDegree >= -45 && adjDegree < 45) || adjDegree >= 315) {
			degree = defaultDegree;
		} else if (adjDegree >= 45 && adjDegree < 135) {
			degree = defaultDegree + 90;
		} else if (adjDegree >= 135 && adjDegree < 225) {
			degree = defaultDegree + 180;
		} else if (adjDegree >= 225 && adjDegree < 315) {
			degree = defaultDegree + 270;
		} else {
			return -1;
		}
		
		degree += getCurrentOverlayBearing();
		if(degree < 0)
			degree += 360;
		else if(degree >= 360)
			degree -= 360;		
		
		return degree;
	}
	
	public float getAdjustDegree(float degree) 
	{
		float defaultDegree = 0;
		// Every real input falls in exactly one branch. For example, -100 gives 270 and 150 gives
		// 180. The bearing is then added without wrapping.
		if (degree >= -45 && degree < 45) {
			degree = defaultDegree;
		} else if (degree >= 45 && degree < 135) {
			degree = defaultDegree + 90;
		} else if (degree >= 135 || degree < -135) {
			degree = defaultDegree + 180;
		} else if (degree >= -135 && degree < -45) {
			degree = defaultDegree + 270;
		}
		
		degree += getCurrentOverlayBearing();
		
		return degree;
	}

	public void Toast(String string) {
		mToast = Toast.makeText(PnTPresenceMapActivity.this, string, Toast.LENGTH_SHORT);
		mToast.show();
	}

	private void unbindPresenceMonService() {
		// The flag keeps unbindService from running twice for one bind.
		if (mPresenceMonSvcBinded) {
			unbindService(mPresenceMonSvcConnection);
			mPresenceMonSvcBinded = false;
		}
	}

	private void bindPresenceMonService() {
		Intent intent = new Intent(this, PnTPresenceMonService.class);
		// Restricting the intent to this app's own package makes the bind explicit.
		intent.setPackage(getApplicationContext().getPackageName());
		boolean bound = bindService(intent, mPresenceMonSvcConnection, Context.BIND_AUTO_CREATE);
		mPresenceMonSvcBinded = true;
		Log.w("PnTPresenceMapActivity", "Bind Service: PnTMiaService=" + bound);
	}

	private void loadMapInfo() {
		MapInfoLoader mapInfoLoader = new MapInfoLoader(getApplicationContext(), mLocation, null);
		if (!mapInfoLoader.checkMapInfoFile()) {
			Log.e("PnTPresenceMapActivity", "Error !!! MapInfoLoader.checkMapInfoFile() failed !!! ");
		} else {
			// Returns on success. A failed check or a failed parse both fall through to deleting
			// the local data file.
			if (mapInfoLoader.parseMapInfoFile(false, true)) {
				return;
			}
			Log.e("PnTPresenceMapActivity", "Error !!! MapInfoLoader.parseMapInfoFile() failed !!! ");
		}
		// map info could not be used, drop the local copy
		deleteLocalDataFile(3);
	}

	private boolean checkWithCurrentFloor(int floor) {
		// -10 means no current floor is known
		return mCurrentFloor != -10 && mCurrentFloor == floor;
	}

	// "B2" -> -2, "3" -> 3
	private int strFloorToInt(String floor) {
		// Accepts only "B<n>" or "<n>". Any other form throws NumberFormatException, and null
		// throws NullPointerException.
		return floor.contains("B") ? Integer.parseInt(floor.substring(1)) * -1 : Integer.parseInt(floor);
	}

	// -2 -> "B2", 3 -> "3"
	private String intFloorToStr(int floor) {
		String floorStr = Integer.toString(Math.abs(floor));
		// 0 yields "0". strFloorToInt reverses this mapping.
		return floor < 0 ? "B" + floorStr : floorStr;
	}

	private static IntentFilter makePresenceIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(presence_config.PRESENCE_ALERT);
		intentFilter.addAction(presence_config.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED);
		intentFilter.addAction(presence_config.ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED);
		intentFilter.addAction(presence_config.ACTION_AREA_CHANGED);
		return intentFilter;
	}

	private void initializeLocation() {
		moveToCurrentPosition(mLat, mLng);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pairs with the registrations in onResume. Both must stay in the resume/pause pair, or a
		// receiver is unregistered twice or leaked.
		unregisterReceiver(mPresenceUpdateReceiver);
		unregisterReceiver();
		
		
		try {		
			if(iPnTPresenceMonSvc != null)
				iPnTPresenceMonSvc.setUnblockingMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Clearing the last position lets the first fix after resuming skip the distance filter
		// and always redraw.
		if (LastPosition != null)
			LastPosition = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each remote call has its own try, so a failed setSigMaxNum does not skip the battery
		// upload.
		if (iPnTPresenceMonSvc != null) {
			try {
				iPnTPresenceMonSvc.setSigMaxNum(mSigMax);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}			
			try {
				iPnTPresenceMonSvc.UploadBattLevel();
				iPnTPresenceMonSvc.setUnblockingMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		clearNaviPathInfo();

		textToSpeech.shutdown();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// The static reference is cleared so it does not outlive this activity.
		GoogleMapActivity = null;
		
		unregisterReceiver(mBeaconUpdateReceiver);
		unregisterReceiver(mBeaconSetupReceiver);
		unregisterReceiver(mFloorChangeReceiver);
		
		// The unbind comes after the remote calls above, which still need the binder.
		unbindPresenceMonService();
		mMap.clear();                       
        System.gc(); 
	}

	// alternates between the first two icons at most once per second
	private int getCurrentPositionMarker() {
		// iconList must hold at least two entries, because lastNum cycles 0 and 1.
		int ret = (int) iconList.get(lastNum);
		long nowtime = (new Date()).getTime();
		if (nowtime - mMarkerTime >= 1000) {
			ret = (int) iconList.get(lastNum);
			lastNum++;
			if (lastNum > 1) {
				lastNum = 0;
			}
			mMarkerTime = nowtime;
		}
		return ret;
	}

	private boolean getIsNaviInputBgLayerShowing() {
		// Which layer counts as the destination input depends on the theme. A view missing from
		// the layout counts as hidden.
		if (PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1 == currentMapTheme) {
			RelativeLayout naviInputDstBgLayer = (RelativeLayout) findViewById(R.id.navi_input_bg);
			if (naviInputDstBgLayer == null) {
				return false;
			} else {
				return naviInputDstBgLayer.getVisibility() == View.VISIBLE;
			}
		} else {
			LinearLayout findDestBeta = (LinearLayout) findViewById(R.id.findDest);
			if (findDestBeta == null) {
				return false;
			} else {
				return findDestBeta.getVisibility() == View.VISIBLE;
			}
		}
	}

	private Bitmap getBitFromDrawableWithSize(int resId, int dstWidth, int dstHeight) {
		Bitmap bmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), resId);
		// Returns null when the resource cannot be decoded as a bitmap.
		if (bmp == null) {
			return null;
		}

		return Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true); // new scaled bitmap
	}
	
	private void moveToCurrentPosition(double lat, double lng) {
		// -1 in either coordinate marks a missing position. Nothing is drawn.
		if (lat == -1 || lng == -1) {
			if (debug.Presence)
				Log.e("PnTPresenceMapActivity", "Wrong Position Data");
			return;
		}

		String strLatLng = String.format("%s: %f, %s: %f", getString(R.string.map_mark_latt), lat,
				getString(R.string.map_mark_long), lng);

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d a K:m");
		@SuppressWarnings("unused")
		String formattedDate = dateFormat.format(date);

		// If the remote call fails, the update is drawn as if not in navi mode.
		boolean isNaviMode = false;
		try {
			isNaviMode = iPnTPresenceMonSvc.isNaviMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (isNaviMode) {
			if (LastPosition != null) {
				// in navi mode the distance does not hold back the update
				double moving = Math.sqrt(((LastPosition.latitude - lat) * (LastPosition.latitude
						- lat) + (LastPosition.longitude - lng) * (LastPosition.longitude - lng)));
			}

		} else if (LastPosition != null) {
			double moving = Math.sqrt((LastPosition.latitude - lat) * (LastPosition.latitude - lat) + (
					LastPosition.longitude - lng) * (LastPosition.longitude - lng));

			if (moving < presence_config.MIN_MOVE)
				return;
		}

		LatLng pos = new LatLng(lat, lng);
		LastPosition = pos;
		// An existing marker is reused only outside navi mode, or when it was already built as the
		// navi marker. Otherwise the else branch replaces it with a fresh marker at pos.
		if (mMarker != null && (!isNaviMode || isNaviPresenceMarker)) {
			// re-create the marker at its previous position, then move it to the new one
			Marker lastMarker = mMarker;
			LatLng lastPos = lastMarker.getPosition();
			// The replacement starts at the old marker's position, so the jump or animation below
			// moves it from there to pos.
			MarkerOptions markerOptions = new MarkerOptions();
			
			if(currentMapTheme != PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1 )
			{
				if (isNaviMode) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(getCurrentPositionMarker()));
					// special marker use on only navi mode
					isNaviPresenceMarker = true;
				} else {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
					
				}
				
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.position(lastPos);								
				 
			}
			else
			{
				if (isNaviMode) {
					Bitmap cur_position_in = buildColorFilteredBitmap(R.drawable.cur_position_in_white, mNaviPathObjsColor,
							150, 150);
					markerOptions
							.icon(BitmapDescriptorFactory
									.fromBitmap(
											bitmapOverlayToCenter(buildColorFilteredBitmap(R.drawable.cur_position_out_white, mNaviPathObjsColor,
													50, 150, 150), cur_position_in)));
					
					isNaviPresenceMarker = true;
				} else {
					Bitmap cur_position_in = buildColorFilteredBitmap(R.drawable.cur_position_in_white, mNaviPathObjsColor,
							150, 150);
					markerOptions
							.icon(BitmapDescriptorFactory
									.fromBitmap(
											bitmapOverlayToCenter(buildColorFilteredBitmap(R.drawable.cur_position_out_white, mNaviPathObjsColor,
													50, 150, 150), cur_position_in)));
				}
				
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.position(lastPos);	
			}

			mMarker = mMap.addMarker(markerOptions);

			Log.d("PnTBleService", "Remove: lastPos.x=" + lastPos.latitude
					+ ", lastPos.y=" + lastPos.longitude);

			if (lastMarker != null) {
				lastMarker.remove(); // remove from the 3D map
			}

			// far moves jump, near moves are animated
			if (Math.abs(mMarker.getPosition().latitude - pos.latitude) > 0.0003) {
				animator.stopAnimation();
				mMarker.setPosition(pos);
				Log.d("PnTBleService", "JUMP: pos.x=" + pos.latitude
						+ ", pos.y=" + pos.longitude);
			} else {
				
				animator.stopAnimation();
				animator.startAnimation(pos);
				Log.d("PnTBleService", "Anim: pos.x=" + pos.latitude
						+ ", pos.y=" + pos.longitude);
			}

		} else {
			Marker lastMarker = mMarker;
			MarkerOptions markerOptions = new MarkerOptions();
			
			if(currentMapTheme != PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1 )
			{
				if (isNaviMode) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(getCurrentPositionMarker()));
					// special marker use on only navi mode
					isNaviPresenceMarker = true;
				} else {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
					
				}
				
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.position(pos);								
				 
			}
			else
			{
				if (isNaviMode) {
					Bitmap cur_position_in = buildColorFilteredBitmap(R.drawable.cur_position_in_white, mNaviPathObjsColor,
							150, 150);
					markerOptions
							.icon(BitmapDescriptorFactory
									.fromBitmap(
											bitmapOverlayToCenter(buildColorFilteredBitmap(R.drawable.cur_position_out_white, mNaviPathObjsColor,
													50, 150, 150), cur_position_in)));
					
					isNaviPresenceMarker = true;
				} else {
					Bitmap cur_position_in = buildColorFilteredBitmap(R.drawable.cur_position_in_white, mNaviPathObjsColor,
							150, 150);
					markerOptions
							.icon(BitmapDescriptorFactory
									.fromBitmap(
											bitmapOverlayToCenter(buildColorFilteredBitmap(R.drawable.cur_position_out_white, mNaviPathObjsColor,
													50, 150, 150), cur_position_in)));
				}
				
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.position(pos);	
			}

			mMarker = mMap.addMarker(markerOptions);

			if (lastMarker != null) {
				lastMarker.remove(); // remove from the 3D map
			}

			mMarker.showInfoWindow();

		}

		if(mEnableDebugTriLine)
			drawDebugTriPolyline();

	}

	private void moveToCurrentPosition2(double lat, double lng) {
		
		if (lat == -1 || lng == -1) {
			if (debug.Presence)
				Log.e("PnTPresenceMapActivity", "Wrong Position Data");
			return;
		}

		String strLatLng = String.format("%s: %f, %s: %f", getString(R.string.map_mark_latt), lat,
				getString(R.string.map_mark_long), lng);

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d a K:m");
		@SuppressWarnings("unused")
		String formattedDate = dateFormat.format(date);

		boolean isNaviMode = false;
		try {
			isNaviMode = iPnTPresenceMonSvc.isNaviMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (isNaviMode) {
			if (LastPosition != null) {
				double moving = Math.sqrt(((LastPosition.latitude - lat) * (LastPosition.latitude - lat) + (
						LastPosition.longitude - lng) * (LastPosition.longitude - lng)));
				// In navi mode this variant filters with MIN_MOVE_NAVI instead of ignoring
				// distance. LastPosition is shared with moveToCurrentPosition, so both filter
				// against whichever ran last.
				if (moving < presence_config.MIN_MOVE_NAVI)
					return;
			}			
		} else if (LastPosition != null) {
			double moving = Math.sqrt((LastPosition.latitude - lat) * (LastPosition.latitude - lat) + (
					LastPosition.longitude - lng) * (LastPosition.longitude - lng));

			if (moving < presence_config.MIN_MOVE)
				return;
		}

		LatLng pos = new LatLng(lat, lng);
		LastPosition = pos;
		
		if (mMarker2 != null && (!isNaviMode || isNaviPresenceMarker)) {
			mMarker2.setPosition(pos);
		} else {
			MarkerOptions markerOptions = new MarkerOptions();
			
			Marker tempMarker = mMarker2;
			
			// In navi mode no icon is set, so the map's default marker is used.
			if (!isNaviMode) {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.beacon_marker));
			}
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.position(pos);

			mMarker2 = mMap.addMarker(markerOptions);

			if (tempMarker != null) {
				tempMarker.remove(); // remove from the 3D map
			}

			mMarker2.showInfoWindow();

		}

	}
	
    private void setCurrentMaker() {
        if (mMarker != null)
            mMarker.remove();

        if (mMarker2 != null)
            mMarker2.remove();

        Pos pos = null;
		try {
			pos = iPnTPresenceMonSvc.getCurrentLocation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        // If no position is available, both markers stay removed and nothing replaces them.
        if (pos == null)
            return;
        // Pos.x is used as latitude and Pos.y as longitude.
        LatLng latLng = new LatLng(pos.x, pos.y);

        MarkerOptions markerOptions = new MarkerOptions();
        if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
            final Bitmap bitmapIn = buildColorFilteredBitmap(R.drawable.cur_position_in_white, mNaviPathObjsColor,
                    150, 150);

            markerOptions
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(
                                    bitmapOverlayToCenter(buildColorFilteredBitmap(R.drawable.cur_position_out_white, mNaviPathObjsColor,
                                            50, 150, 150), bitmapIn)));
        } else
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));

        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);

        mMarker = mMap.addMarker(markerOptions);
        mMarker.showInfoWindow();

        // Cleared so the next navi-mode update rebuilds the navi-style marker instead of reusing
        // this one.
        isNaviPresenceMarker = false;
    }

}
