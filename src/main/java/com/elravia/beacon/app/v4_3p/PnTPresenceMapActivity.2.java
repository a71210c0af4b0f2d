package com.elravia.beacon.app.v4_3p;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.elravia.beacon.map.location.Location;
import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.Pos;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import java.util.ArrayList;

public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback,
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {
	public GoogleMap mMap;
	private ImageButton btnParkingSet;
	private ImageButton btnParkingLoad;
	private AutoCompleteTextView editArrivalNode;
	private AutoCompleteTextView editStartNode;
	private IPnTPresenceMonService iPnTPresenceMonSvc;
	private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;
	private boolean mUseOptionMenu = true;
	private LatLng mCurrentLatLng;
	private String mFilePrefix;
	private String mLocationName;
	private String mUUID;
	private DIRECTION_MODE mUseDirectionMode;
	private boolean mRotateByDegree;

	private Button mFindPathBtn;
	private ImageButton mRotateBtn;
	private ImageButton mLocationBtn;
	private ProgressDialog mProgressDialog;
	private String prevUuid;
	int mCurrentNodeIdx;
	boolean mEnableDebugTriLine;
	boolean mShowBeacons;
	boolean mShowBeaconNumbers;
	boolean mRawGps;
	private boolean mShowNodes;
	private boolean mShowGeofences;
	private Location mLocation;
	private int mCurrentFloor;
	private float mZoomLevel;
	private int mSigMax;
	private int SIG_MAX_ADJ;
	private boolean parkingSaved;
	private boolean mAutoLocation;
	private boolean mAutoRotation;
	private boolean mMovingCamera;
	private boolean mFirstAutoZoomFinished;
	private Marker mMarker;
	private GroundOverlay mCurrentOverlay;
	private String mLastDirectionBySensor;
	private float mLastNaviDegree;
	private float mTilt;
	private SupportMapFragment mapFrag;
	private final BroadcastReceiver mBeaconSetupReceiver;
	private float mLastBearing;
	private ArrayList<Integer> iconList;
	private int navi_floor;
	public static Activity GoogleMapActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CUSTOMER_TEST_MODE is checked first and wins over RELEASE_MODE. The release branch
		// leaves mShowGeofences untouched.
		if (presence_config.CUSTOMER_TEST_MODE) {
			mUseOptionMenu = false;
			mShowBeacons = true;
			mShowBeaconNumbers = true;
			mShowNodes = true;
			mEnableDebugTriLine = true;
			mShowGeofences = true;
		} else if (presence_config.RELEASE_MODE) {
			mUseOptionMenu = false;
			mShowBeacons = false;
			mShowBeaconNumbers = false;
			mShowNodes = false;
			mEnableDebugTriLine = false;
		} else {
			mUseOptionMenu = true;
			mShowBeacons = true;
			mShowBeaconNumbers = true;
			mShowNodes = false;
			mEnableDebugTriLine = true;
		}

		GoogleMapActivity = this;

		setContentView(R.layout.activity_presence_map);

		IntentFilter objFilter = new IntentFilter();
		objFilter.addAction(presence_config.SETUP_DONE_PRESENCE);

		// From API 33 a runtime receiver takes an explicit export flag; RECEIVER_EXPORTED lets the
		// setup-done broadcast arrive from outside this app's process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBeaconSetupReceiver, objFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mBeaconSetupReceiver, objFilter);
		}

		// Shows a progress dialog that the user cannot cancel. doInBackground does nothing, so the
		// dialog stays up until CloseWait runs in initProcessAfterBind.
		new LoadWaitTask().execute();

		mapFrag = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));

		mapFrag.getMapAsync(this);

		btnParkingSet = (ImageButton) findViewById(R.id.btnParkingSet);
		btnParkingSet.setVisibility(View.VISIBLE);
		btnParkingSet.setOnClickListener(this);
		btnParkingLoad = (ImageButton) findViewById(R.id.btnParkingLoad);
		btnParkingLoad.setVisibility(View.VISIBLE);
		btnParkingLoad.setOnClickListener(this);
		findViewById(R.id.btnShowPath).setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume-up opens the options menu only when mUseOptionMenu is set, which happens only in
		// the final else branch of onCreate. Otherwise the key gets default handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP &&
				mUseOptionMenu) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends to iconList, which must already exist. Calling this twice lists each icon twice.
	 */
	private void setIconListForCurrentPosition() {
		iconList.add(R.drawable.go_common_01);
		iconList.add(R.drawable.go_common_02);
	}

	/**
	 * Needs mMap to be ready, since the Location is built on it.
	 */
	private void createLocation() {
		mLocation = new Location(mMap, getApplicationContext());
		mLocation.setUUID(mUUID);
		mLocation.setLocalFilePrefix(mFilePrefix);
		mLocation.setName(mLocationName);
		mLocation.setDirectionMode(mUseDirectionMode);
		mLocation.setRotateByDegree(mRotateByDegree);
		mLocation.setUseRawGPS(mRawGps);
		mLocation.setZoomLevel(mZoomLevel);
	}

	/**
	 * Centers on the overlay when one was added, otherwise on the location's default coordinates.
	 */
	private void setLocationUI() {
		mCurrentOverlay = mLocation.addOverlay();
		float fDeg = this.getDegreeFromDirection(mLastDirectionBySensor);

		CameraPosition cameraPosition;
		if (mCurrentOverlay != null) {
			cameraPosition = new CameraPosition.Builder()
					.target(mCurrentOverlay.getPosition())
					.bearing(fDeg)
					.tilt(mTilt)
					.zoom(mLocation.getZoomLevel())
					.build();
		} else {
			cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(mLocation.getDefaultLat(), mLocation.getDefaultLng()))
					.bearing(fDeg)
					.tilt(mTilt)
					.zoom(mLocation.getZoomLevel())
					.build();
		}

		// The flag is true only while moveCamera runs, so code that reads it in that window treats
		// the move as programmatic.
		mMovingCamera = true;
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		mMovingCamera = false;

		UiSettings settings = mMap.getUiSettings();
		settings.setMyLocationButtonEnabled(true);
	}

	/**
	 * Does nothing without an overlay. With bInputZoom the camera jumps to the overlay at
	 * inputZoom with the builder's default tilt. Otherwise the camera is refreshed only when the
	 * service returns a position.
	 */
	private void setInitialMap(boolean bInputZoom, float inputZoom) {
		float fDeg = this.getDegreeFromDirection(mLastDirectionBySensor);

		if (mCurrentOverlay == null) {
			return;
		}

		if (bInputZoom) {
			CameraPosition camPos =
					new CameraPosition.Builder()
							.target(mCurrentOverlay.getPosition())
							.bearing(fDeg)
							.zoom(inputZoom)
							.build();
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
		} else {
			Pos newLoc = null;

			try {
				newLoc = iPnTPresenceMonSvc.getCurrentLocation();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				// In navigation mode the bearing follows the last navigation degree.
				if (iPnTPresenceMonSvc.isNaviMode() == true) {
					mLastBearing = mLastNaviDegree;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (newLoc != null) {
				mCurrentLatLng = new LatLng(newLoc.x, newLoc.y);

				Log.d("navi degree", "zoomlevel =" + inputZoom);
				RefreshCamera();
			}
		}
	}


	/**
	 * Order matters: setLocationConfig receives the previous UUID before prevUuid is overwritten.
	 * The direction mode and raw-GPS setting must be read back before they are pushed to the
	 * service.
	 */
	private void setLocationData() {
		if (mLocation == null) {
			return;
		}

		mLocation.setLocationConfig(iPnTPresenceMonSvc, prevUuid);
		prevUuid = mLocation.getUUID();

		mLocation.getFloorList();

		mUseDirectionMode = mLocation.getDirectionMode();
		mRotateByDegree = mLocation.getRotateByDegree();
		mRawGps = mLocation.getUseRawGPS();

		try {
			iPnTPresenceMonSvc.useRawGPS(mRawGps);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			// The service takes a numeric direction source: 1 for both sensor modes, 2 for
			// location-derived direction. No call is made for any other mode, including null.
			if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION || mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
				iPnTPresenceMonSvc.directionBroadcastReceive(1, mAutoRotation);
			} else if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
				iPnTPresenceMonSvc.directionBroadcastReceive(2, mAutoRotation);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Both branches load the same four files with the same prefix. Only the
		// useServer/doNotUseServer choice differs.
		if (mLocation.useLocalData()) {
			try {
				iPnTPresenceMonSvc.doNotUseServer();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}

			try {
				setAdapterForNavigation();
				iPnTPresenceMonSvc.loadGraphInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
				iPnTPresenceMonSvc.loadParameterInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
				iPnTPresenceMonSvc.loadBeaconInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
				iPnTPresenceMonSvc.loadGeofenceInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				iPnTPresenceMonSvc.useServer();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}

			try {
				setAdapterForNavigation();
				iPnTPresenceMonSvc.loadGraphInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
				iPnTPresenceMonSvc.loadParameterInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
				iPnTPresenceMonSvc.loadBeaconInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
				iPnTPresenceMonSvc.loadGeofenceInfoFromFile(
						mLocation.getLocalFilePrefix(),
						mLocation.useLocalData());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// A navi_floor other than -10 is used only if floors exist and checkFloorException returns
		// false for it. Every other case falls back to the default floor.
		if(navi_floor != -10)
		{
			if (mLocation.getFloorList().size() > 0) {
				if(mLocation.checkFloorException(navi_floor) == false)
				{
					changeFloor(navi_floor, false);
				} else {
					changeFloor(mLocation.getDefaultFloor(), false);
				}
			} else {
				changeFloor(mLocation.getDefaultFloor(), false);
			}
		} else {
			changeFloor(mLocation.getDefaultFloor(), false);
		}

		// Runs after the floor change, so gyro fusion restarts on the floor finally shown.
		try {
			iPnTPresenceMonSvc.resetFusedGyrosensor();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already dismissed.
	 */
	private void CloseWait() {
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	private void init() {
		try {
			iPnTPresenceMonSvc.setIsSwitchOn(true);

			checkBleStatus();
			handleScanSwitch();

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The wait dialog is closed first so it does not stay on screen when the service is null.
	 * Broadcasts are enabled last, after the path is cleared and the location data is loaded.
	 */
	private void initProcessAfterBind() {
		CloseWait();

		if (iPnTPresenceMonSvc == null) {
			Log.e("PnTPresenceMapActivity", "initProcessAfterBind:iPnTPresenceMonSvc is null");
			return;
		}

		init();

		try {
			/* initialize navigation data */
			iPnTPresenceMonSvc.clearShortestPath();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		setLocationData();

		try {
			iPnTPresenceMonSvc.locationBroadcastReceive(mAutoLocation);
			if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION || mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
				iPnTPresenceMonSvc.directionBroadcastReceive(1, mAutoRotation);
			} else if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
				iPnTPresenceMonSvc.directionBroadcastReceive(2, mAutoRotation);
			}
			iPnTPresenceMonSvc.geofenceBroadcastReceive(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works on a local copy of the service field, so the null check and every following call use
	 * the same reference.
	 */
	private void handleScanSwitch() {
		boolean bIsScanning = false;
		IPnTPresenceMonService pnTPresenceMonSvc = null;

		try {
			pnTPresenceMonSvc = iPnTPresenceMonSvc;

			if (pnTPresenceMonSvc == null) {
				return;
			}

			bIsScanning = pnTPresenceMonSvc.getIsScanning();

			// Switch on: reception starts only if not already scanning. Switch off: GM and VB
			// modes are always cleared, but scanning is stopped only if it is running.
			if(pnTPresenceMonSvc.getIsSwitchOn()) {
				if (bIsScanning == false) {
					pnTPresenceMonSvc.broadcastReceive(true);
					pnTPresenceMonSvc.setIsSwitchOn(true);
				}
			} else {
				pnTPresenceMonSvc.setGMMode(false);
				pnTPresenceMonSvc.setVBMode(false);

				if (bIsScanning == true) {
					pnTPresenceMonSvc.stopAllSignalManager(GetName());
					pnTPresenceMonSvc.broadcastReceive(false);
					pnTPresenceMonSvc.setIsSwitchOn(false);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.loc) {
			try {
				Pos newLoc = iPnTPresenceMonSvc.getCurrentLocation();

				if (newLoc != null) {
					moveToCurrentPosition(newLoc.x, newLoc.y);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.dir) {
			try {
				String newDir = iPnTPresenceMonSvc.getCurrentDirection();
				float newDeg = (float) iPnTPresenceMonSvc.getCurrentDegree();

				if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION) {
					handleDirection(newDir);
				} else if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
					handleDegree3(newDeg);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.btnShowPath) {
			if (mLocation == null) {
				return;
			}

			String start_name = editStartNode.getText().toString();
			String dest_name = editArrivalNode.getText().toString();

			// A blank or whitespace-only destination is ignored. An empty start name is passed
			// through.
			if (dest_name.trim().length() == 0) {
				return;
			}

			setInitialMap(true, mLocation.getNaviMaxZoomLevel());

			if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
				mRotateBtn.setBackgroundResource(R.drawable.rotate_white_nor);
			} else {
				mRotateBtn.setBackgroundResource(R.drawable.rotation_off);
			}

			// Starting a route turns auto-rotation off and shows the off icon for the current
			// theme.
			mAutoRotation = false;
			mFirstAutoZoomFinished = true;

			startNavigation();
			showNaviPath();

			try {
				// Centers on the start node only at the first node index, and only if that node is
				// on the floor now shown.
				if (mCurrentNodeIdx == 0) {
					Node node = iPnTPresenceMonSvc.getStartNodeInfo();
					if (node != null) {
						if (node.getFloor() == mCurrentFloor) {
							moveToCenterCamera(node._getPosition().x, node._getPosition().y);
						}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			if(mLocation != null) {
				updateZoomByForce(mLocation.getNaviMaxZoomLevel());
			}

			try {
				// During navigation the signal cap is lowered by SIG_MAX_ADJ, e.g. 10 - 3 = 7. The
				// currentPosition button restores the full mSigMax.
				iPnTPresenceMonSvc.setSigMaxNum(mSigMax - SIG_MAX_ADJ);
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
		} else if (id == R.id.btnClearPath) {
			onClickBtnClearPath();
		} else if (id == R.id.btnCheckWheelChairPath) {
			setWhillChairMode();
		} else if (id == R.id.tilt_ctrl_up) {
			updateCameraTilt(true);
		} else if (id == R.id.tilt_ctrl_down) {
			updateCameraTilt(false);
		} else if (id == R.id.rotation_onoff) {
			if (mAutoRotation == true) {
				if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
					mRotateBtn.setBackgroundResource(R.drawable.rotate_white_nor);
				} else {
					mRotateBtn.setBackgroundResource(R.drawable.rotation_off);
				}

				mAutoRotation = false;
				mFirstAutoZoomFinished = true;
			} else {
				if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
					mRotateBtn.setBackgroundResource(R.drawable.rotate_white_sel);
				} else {
					mRotateBtn.setBackgroundResource(R.drawable.rotation_on);
				}

				mAutoRotation = true;
				mFirstAutoZoomFinished = true;

				try {
					iPnTPresenceMonSvc.resetFusedGyrosensor();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// Turning rotation on also resets gyro fusion and shows the pattern dialog.
				// Turning it off does neither.
				setUnblock();

				eightPattarnDialog();
			}

			// Runs in both toggle directions so the service receives the new mAutoRotation value.
			try {
				iPnTPresenceMonSvc.locationBroadcastReceive(mAutoLocation);

				if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION || mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
					iPnTPresenceMonSvc.directionBroadcastReceive(1, mAutoRotation);
				} else if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
					iPnTPresenceMonSvc.directionBroadcastReceive(2, mAutoRotation);
				}
				iPnTPresenceMonSvc.geofenceBroadcastReceive(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.btnTitleClearPath || id == R.id.btnTitleClearPath2) {
			pressBackKey();
		} else if (id == R.id.currentPosition) {
			try {
				// Current-position selection is refused while navigation is active.
				if (iPnTPresenceMonSvc.isNaviMode() == false) {

					setUnblock();

					// With no beacon seen yet, the marker is hidden and the start field is left
					// unchanged.
					if (iPnTPresenceMonSvc.isThereBeacon() == false) {
						Toast.makeText(this, R.string.finding_current_location, Toast.LENGTH_SHORT).show();
						if (mMarker != null) {
							mMarker.setVisible(false);
						}
					} else {
						editStartNode.setText(getString(R.string.currPosition));
					}

					iPnTPresenceMonSvc.setSigMaxNum(mSigMax);
				} else {
					Toast.makeText(this, R.string.not_available_current_position, Toast.LENGTH_SHORT).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.btnParkingSet) {
			// logic for selecting current as parking
			toggleParkingMode();
		} else if (id == R.id.btnParkingLoad) {
			// check if parking spot saved
			if (parkingSaved == true) {
				// navigate to parking spot
				AlertDialog.Builder b = new AlertDialog.Builder(PnTPresenceMapActivity.this);

				b.setTitle("주차 위치 안내");
				b.setMessage("설정하신 주차 위치로 길안내를 시작하시겠습니까")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Taps location first, then fills the destination, then taps
								// find-path, so the saved node name is in place before the path
								// request reads it.
								mLocationBtn.performClick();
								editArrivalNode.setText(ParkingSpot.getInstance(PnTPresenceMapActivity.this).getNodeName());
								mFindPathBtn.performClick();
								dialog.cancel();
							}
						})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = b.create();
				alert.show();

				Log.d("PnTPresenceMapActivity", "load parking spot and navigate");
			}
		}
	}

	/**
	 * Maps onto the service's direction codes: both sensor modes use 1, location direction uses 2.
	 */
	public enum DIRECTION_MODE {
		USE_SENSOR_DIRECTION,
		USE_SENSOR_DEGREE,
		USE_LOCATION_DIRECTION;
	}

	/**
	 * Exists only to show the wait dialog on the UI thread before binding completes.
	 */
	private class LoadWaitTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... unused) {
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... cot) {
		}

		@Override
		protected void onPostExecute(Void unused) {
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(PnTPresenceMapActivity.this);
			mProgressDialog = ProgressDialog.show(PnTPresenceMapActivity.this, "Waiting...", "Connecting to PnT BLE Service, please wait...", false, false);
		}
	}
}
