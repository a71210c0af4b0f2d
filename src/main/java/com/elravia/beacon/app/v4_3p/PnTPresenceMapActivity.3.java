package com.elravia.beacon.app.v4_3p;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elravia.beacon.map.CustomMarker;
import com.elravia.beacon.map.location.Location;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PnTPresenceMapActivity extends FragmentActivity
		implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

	private LatLng mCurrentLatLng;

	private ScrollView mSvFloorBtns;
	private AutoCompleteTextView editStartNode;
	private AutoCompleteTextView editArrivalNode;


	LatLng LastPosition;
	double mLat, mLng;
	
	private int mDialogBtnNorColor = 0;

	private IPnTPresenceMonService iPnTPresenceMonSvc;

    private presence_config.MAP_PARKING_OPTION parkingOption;

    private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;

    public GoogleMap mMap;



    int mLastFloor, mCurrentNodeIdx;
	boolean mShowBeacons, mShowBeaconNumbers;
	private ArrayList<Marker> beaconMarkers, beaconNumberMarkers;
	private Location mLocation;
    private int mCurrentFloor;
	private ConcurrentHashMap<String, View> mFloorBtnsMap;
	private boolean mIsChangingFloorFinished;
	private int mSigMax;
	private boolean mAutoRotation, mFirstAutoZoomFinished, mShowNodes, mShowGeofences;
	private ImageButton mLocationBtn, mRotateBtn;

	private Marker mMarker, mMarker2;


	private GroundOverlay mCurrentOverlay;
	private Animator animator;
	private float mTilt;
	private String mLastDirectionBySensor;

	private final BroadcastReceiver mReceiver;

	/**
	 * This validates the destination and start names, then starts route guidance and centres and
	 * switches floors for the start.
	 */
	@SuppressWarnings("null")
	private void onClickBtnClearPath() {
		if(mLocation == null) return;

		String toNodeName = editArrivalNode.getText().toString().trim();
		if (toNodeName.length() == 0) {
			Toast.makeText(PnTPresenceMapActivity.this, R.string.invalid_destination,
					Toast.LENGTH_LONG).show();
			return;
		}
		List<String> nameList = getNodeNameList();
		if (!nameList.contains(toNodeName)) {
			Toast.makeText(PnTPresenceMapActivity.this, R.string.invalid_destination,
					Toast.LENGTH_LONG).show();
			return;
		}

		String strFromNodeName = editStartNode.getText().toString();
		if (strFromNodeName.length() == 0) {
			Toast.makeText(PnTPresenceMapActivity.this, R.string.invalid_start_location,
					Toast.LENGTH_LONG).show();
			return;
		}

		// The start may be the current-position label instead of a node name.
		if (!strFromNodeName.equals(this.getString(R.string.currPosition)) && !nameList.contains(strFromNodeName)) {
			Toast.makeText(PnTPresenceMapActivity.this, R.string.invalid_start_location,
					Toast.LENGTH_LONG).show();
			return;
		}

		// The start is trimmed only here, so a start with surrounding spaces passes the checks
		// above only when it equals the label.
		if (strFromNodeName.trim().equals(toNodeName)) {
			Toast.makeText(PnTPresenceMapActivity.this, R.string.invalid_start_location_and_destination,
					Toast.LENGTH_LONG).show();
			return;
		}

		setInitialMap(true,mLocation.getNaviLowZoomLevel());
		if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1){
			mRotateBtn.setBackgroundResource(R.drawable.rotate_white_nor);
		} else{
			mRotateBtn.setBackgroundResource(R.drawable.rotation_off);
		}

		mAutoRotation = false;
		mFirstAutoZoomFinished = true;

		startNavigation();

		try {
			// The camera centres on the start node only at node index 0 and only when that node is
			// on the floor shown.
			if(mCurrentNodeIdx==0){
				Node selectedNode = iPnTPresenceMonSvc.getStartNodeInfo();
				if(selectedNode!=null){
					if(selectedNode.getFloor()==mCurrentFloor){
						moveToCenterCamera(selectedNode._getPosition().x, selectedNode._getPosition().y);
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			// A non-null floor order shows a modal dialog naming it, then the map switches to the
			// start node's floor.
			String floorOrder = iPnTPresenceMonSvc.getFloorOrder();
			if(floorOrder!=null){
				setNaviDisplayInfo(false);
				final AlertDialog pathInfoDialog = new AlertDialog.Builder(PnTPresenceMapActivity.this,3).create();
				pathInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View inflate = LayoutInflater.from(this).inflate(R.layout.path_info_dialog,null);
				Button button = (Button)inflate.findViewById(R.id.btn_ok);
				if(button != null) {
					// A value of 0 means no custom colour, so the layout's default button
					// background stays.
					if (mDialogBtnNorColor != 0)
						button.setBackground(makeStateDrawableSelectorBy(mDialogBtnNorColor));
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pathInfoDialog.dismiss();
						}
					});
				}
				TextView pathInfoText = (TextView)inflate.findViewById(R.id.txtv_path_info);
				String values=Locale.getDefault().getLanguage ();
				// Korean locales get the Korean sentence; every other language gets English.
				if(values.startsWith("ko")){
					pathInfoText.setText(floorOrder+"\uc744 \ud1b5\ud55c \uc774\ub3d9\uacbd\ub85c\uc785\ub2c8\ub2e4.");
				}else{
					pathInfoText.setText("This is the path to travel through "+ floorOrder);
				}

				pathInfoDialog.setCancelable(false);
				pathInfoDialog.setView(inflate);
				pathInfoDialog.show();

				// Passing false makes changeFloor push the start node's floor to the service
				// through setCurrentFloor.
				changeFloor(iPnTPresenceMonSvc.getStartNodeInfo().getFloor(), false);
				// If the service's floor still differs from mLastFloor, the service is put in
				// blocking mode; confirming exit in pressBackKey calls setUnblock.
				if(iPnTPresenceMonSvc.getCurrentFloor()!= mLastFloor){
					iPnTPresenceMonSvc.setBlockingMode();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}


		// These buttons stay hidden during guidance and are shown again only when exit is
		// confirmed in pressBackKey.
		mRotateBtn.setVisibility(View.GONE);
		mLocationBtn.setVisibility(View.GONE);

	}
	private void pressBackKey(){
		boolean isParkingLoad = false;
		boolean isNavimode = false;
		try {
			// If this call fails, isNavimode stays false and the back key closes the map.
			isNavimode = iPnTPresenceMonSvc.isNaviMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Asks before leaving route guidance; otherwise closes the map
		if(parkingOption == presence_config.MAP_PARKING_OPTION.MAP_PARKING_LOAD ? isParkingLoad : isNavimode){
			new AlertDialog.Builder(this)
					.setMessage(R.string.exit_route_guidance)
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,  int which ) {
							clearNaviPathInfo();
							setFloorButtonImages();
							setNaviDisplayInfo(true);
							setCurrentMaker();
							setUnblock();
							try {
								if(!iPnTPresenceMonSvc.isThereBeacon()){
									Toast.makeText(PnTPresenceMapActivity.this, R.string.finding_current_location, Toast.LENGTH_SHORT).show();
									// The position marker is hidden until a beacon is seen again.
									if (mMarker != null)
										mMarker.setVisible(false);
								}
								// This restores the signal count that was saved in mSigMax.
								iPnTPresenceMonSvc.setSigMaxNum(mSigMax);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							mRotateBtn.setVisibility(View.VISIBLE);
							mLocationBtn.setVisibility(View.VISIBLE);
						}
					})
					.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.create()
					.show();
		}else{
			finish();
		}
	}

	private void showNaviPath() {
		try{
			if(iPnTPresenceMonSvc == null) return;
			if(iPnTPresenceMonSvc.isNaviMode()) {
				setInitialMap(false, mLocation.getNaviMaxZoomLevel());
				setNaviDisplayInfo(false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void changeFloor(int floor, boolean shouldInformServer) {
		// A true result from checkFloorException aborts the floor change before any state is
		// touched.
		if(checkFloorException(floor)) return;
		mFirstAutoZoomFinished = true;
		try {
			iPnTPresenceMonSvc.resetFusedGyrosensor();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// This flag is cleared here and is not set back within this method.
		mIsChangingFloorFinished = false;
		mCurrentFloor = floor;

		// The animation is stopped before the marker is removed, so the animator does not drive a
		// removed marker.
		if (mMarker != null) {
			animator.stopAnimation();
			mMarker.remove();
			mMarker = null;
		}
		if (mMarker2 != null) {
			animator.stopAnimation();
			mMarker2.remove();
			mMarker2 = null;
		}

		// Forget the last position so the camera is not moved along a path on the new floor
		mLat = -1.0; mLng = -1.0;
		if(LastPosition!=null) LastPosition = null;

		clearMarkerAndPoly();
		showGeofences(false, true);
		setFloorButtonImages();

		LatLng moveToPos = null;

		// Floor buttons are keyed by the decimal floor number, e.g. floor 3 gives "3".
		String floorName = String.format("%d", floor);
		View v = mFloorBtnsMap.get(floorName);
		if (v != null) {
			mSvFloorBtns.requestChildFocus(v, v);
		}
		if (mLocation != null)
			mCurrentOverlay = mLocation.changeFloor(floor);

		if (iPnTPresenceMonSvc != null) {
			// This sends the floor to the service only when shouldInformServer is false, so the
			// flag reads the opposite way to its name.
			if (!shouldInformServer) {
				try {
					iPnTPresenceMonSvc.setCurrentFloor(floor);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (mShowNodes) {
				addNodeMarkers();
				showEdges(mShowNodes);
			}
			if (mShowBeacons) {
				updateBeaconInfo();
				showBeaconMarkers();
			}
			if (mShowGeofences) {
				showGeofences(true, false);
			}

			updateDestinationMarker();
		}

		float bearing = getDegreeFromDirection(mLastDirectionBySensor);

		// Without an overlay for the floor, the camera goes to the location's default point.
		if(mCurrentOverlay == null) {
		    moveToPos = new LatLng(mLocation.getDefaultLat(), mLocation.getDefaultLng());
		} else {
		    try {
                if (iPnTPresenceMonSvc.isNaviMode()) {
                    ArrayList<PathInfo> pathInfos = (ArrayList<PathInfo>) iPnTPresenceMonSvc.getPathInfoOnCurrentFloor();
                    if (pathInfos != null) {
                        // In navigation, the camera targets the first path segment on this floor;
                        // otherwise it targets the overlay centre.
                        PathInfo info = pathInfos.get(0);
                        if (info != null) {

                            if (debug.MAP_ACTIVITY) {
                                Log.e("PnTPresenceMapActivity", "moveToCenterCamera on Changing Floor");
                            }

                            moveToPos = new LatLng(info.getLagitude(), info.getLongitude());
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		    if(moveToPos == null){
                moveToPos = mCurrentOverlay.getPosition();
            }
        }


		// Bearing comes from the last sensor direction, zoom from the location, and the current
		// tilt is kept.
		final CameraPosition mCameraPosition = new CameraPosition.Builder().target(moveToPos)
				.bearing(bearing).zoom(mLocation.getZoomLevel()).tilt(mTilt).build();
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

		// The path is redrawn after the camera move and after the earlier clearMarkerAndPoly.
		drawShortestPath();
		clearChaosMarker();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(presence_config.ACTION_DIRECTION_CHANGE);
		// From Android 13 a runtime receiver must state whether other apps may reach it; exported
		// lets ACTION_DIRECTION_CHANGE arrive from outside this app.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
		}else{
			registerReceiver(mReceiver, filter);
		}


	}

	private void unregisterReceiver() {
		// This must follow registerReceiver, since Android throws IllegalArgumentException for a
		// receiver that is not registered.
		unregisterReceiver(mReceiver);
	}



	private void updateBeacons() {
		if( iPnTPresenceMonSvc == null) {
			Log.e( "PnTPresenceMapActivity", "updateBeacons() : (iPnTPresenceMonSvc == null)" );
			return;
		}

		beaconMarkers.clear();

		try {
			@SuppressWarnings("unchecked")
			ConcurrentHashMap<String, PresenceBeacon> m = (ConcurrentHashMap<String, PresenceBeacon>) iPnTPresenceMonSvc.getPresenceMap();
			Log.i("PnTPresenceMapActivity", "updateBeacons:size="+m.size());
			for (Map.Entry<String, PresenceBeacon> e : m.entrySet()) {
				PresenceBeacon p = e.getValue();
				addBeaconMarker(beaconMarkers, p.id, p.x, p.y);
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

		// Number labels are removed from the map and rebuilt so they match the refreshed presence
		// map.
		if(mShowBeaconNumbers) {
			for (Marker marker : beaconNumberMarkers) {
				marker.remove();
			}
			beaconNumberMarkers.clear();
			showBeaconNumbers_2();
		}
	}

	private void showBeaconNumbers() {
		try {
			ConcurrentHashMap<String, PresenceBeacon> presenceMap = (ConcurrentHashMap<String, PresenceBeacon>) iPnTPresenceMonSvc.getPresenceMap();
			Log.i("PnTPresenceMapActivity", "showBeaconNumbers="+presenceMap.size());
			for (Map.Entry<String, PresenceBeacon> e : presenceMap.entrySet()) {
				PresenceBeacon p = e.getValue();
				String presenceID = p.id;

				CustomMarker customMarker = new CustomMarker(mMap, this);

				// The third "_" token of the presence id is the beacon number, e.g. "a_b_12" gives
				// "12". An id with fewer than three parts throws ArrayIndexOutOfBoundsException,
				// which the RemoteException catch does not handle.
				String[] tokens = presenceID.split("_");
				String markerName = getTargetName(tokens[2]);

				// x is used as latitude and y as longitude.
				LatLng latLng = new LatLng(p.x, p.y);

				Marker marker = customMarker.setMarkerInfo(markerName, latLng);

				marker.setAnchor(0.0f, 0.0f);
				marker.setSnippet(tokens[2]);
				marker.setTitle(tokens[2]);
				marker.setVisible(true);
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	private void showBeaconNumbers_2() {
		try {
			ConcurrentHashMap<String, PresenceBeacon> presenceMap = (ConcurrentHashMap<String, PresenceBeacon>) iPnTPresenceMonSvc.getPresenceMap();
			Log.i("PnTPresenceMapActivity", "showBeaconNumbers=" + presenceMap.size());
			for (Map.Entry<String, PresenceBeacon> e : presenceMap.entrySet()) {
				PresenceBeacon p = e.getValue();
				String presenceID = p.id;

				// The same three-part id rule as showBeaconNumbers applies here.
				String[] tokens = presenceID.split("_");
				String markerName = getTargetName(tokens[2]);

				LatLng latLng = new LatLng(p.x, p.y);

				// Draw the beacon number as black text on a white label
				Bitmap b = Bitmap.createBitmap(110, 43, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				c.drawColor(Color.WHITE);
				Paint paint = new Paint();
				paint.setTextSize(40);
				paint.setColor(Color.BLACK);
				c.drawText(markerName, 0, 35, paint);

				// The negative v anchor places the label's top edge just below the beacon point,
				// about 4 px for a 43 px image.
				MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(b)).anchor(0.4f, -0.1f);
				Marker marker = mMap.addMarker(options);

				// Markers are kept here so updateBeacons and hideBeaconNumbers can remove them;
				// markers from showBeaconNumbers are not kept.
				beaconNumberMarkers.add(marker);
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	private void hideBeaconNumbers() {
		for (Marker marker : beaconNumberMarkers) {
			marker.remove();
		}
		beaconNumberMarkers.clear();

		for (Marker marker : beaconNumberMarkers) {
			marker.remove();
		}
		beaconNumberMarkers.clear();
	}

	private void initialize() {
		mCurrentLatLng = null;
		// Route state and overlays are reset so a new map starts with no path or current position.
		clearNaviPathInfo();
		setNaviDisplayInfo(true);
		clearPreviousOverlay();
		clearPath();
	}



	/**
	 * Each call has its own try, so a failed useServer still lets the last-modified check run.
	 */
	private void checkServerLastModified(int interval) {
		if(iPnTPresenceMonSvc != null) {

			try {
				iPnTPresenceMonSvc.useServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				iPnTPresenceMonSvc.checkServerLastModified(interval, mLocation.getUUID());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadDataForPresence() {
		if(iPnTPresenceMonSvc == null) return;

		downloadNodes();
	}

	private void updateBeaconInfo() {
		if(debug.MK_BeaconNode) Log.e("[MK_BeaconNode", "updateBeaconInfo()");
		// Old beacon markers are cleared before updateBeacons adds the new set.
		clearBeacons();
		updateBeacons();
	}

	private void updateNodeInfo() {
		if(debug.MK_BeaconNode) Log.e("[MK_BeaconNode", "updateNodeInfo()");
		if( iPnTPresenceMonSvc == null) {
			Log.e( "PnTPresenceMapActivity", "addNodeMarkers() : (iPnTPresenceMonSvc == null)" );
			return;
		}

		// Node markers are rebuilt before edges and the destination marker, and the navigation
		// adapter is refreshed last.
		clearNodeMarkers();
		addNodeMarkers();
		showEdges(mShowNodes);
		updateDestinationMarker();
		setAdapterForNavigation();
	}


}
