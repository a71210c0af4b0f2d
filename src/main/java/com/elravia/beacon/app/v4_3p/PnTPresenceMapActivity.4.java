package com.elravia.beacon.app.v4_3p;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.elravia.beacon.map.location.Location;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each menu toggle flips a field, retitles its item and, where needed, tells the bound presence
 * service.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {
	private boolean mUseOptionMenu = true;
	private DIRECTION_MODE mUseDirectionMode;
	private boolean mRotateByDegree;
	boolean mDisableTracking;
	private ArrayList<Marker> beaconMarkers;
	private ArrayList<Marker> triMarkers;

	private HashMap<Integer, String> beaconIdMap;
	boolean mRawGps;
	boolean mShowBeacons;
	boolean mShowCoupons;
	boolean mChaosTest;
	private IPnTPresenceMonService iPnTPresenceMonSvc;
	private Menu mOptionsMenu;
	boolean mEnableDebugTriLine;

	public enum DIRECTION_MODE {
		USE_SENSOR_DIRECTION,
		USE_SENSOR_DEGREE,
		USE_LOCATION_DIRECTION
	}

	private Location mLocation;
	private GeofenceUIDecor mGeofenceUIDecor;
	private boolean mAutoLocation;
	private boolean mAutoRotation;
	private boolean mAutoMoveCenter;
	private boolean mShowNodes;
	private boolean mShowGeofences;
	private boolean mGeofenceEnable;
	private Marker mMarker;
	private Marker mMarker2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown, and mOptionsMenu is then never
		// set.
		if (false == mUseOptionMenu) {
			return false;
		}

		getMenuInflater().inflate(R.menu.presence_map, menu);
		mOptionsMenu = menu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.e("PnTPresenceMapActivity", "    ........ onPrepareOptionsMenu() .......");
		if (false == mUseOptionMenu) {
			return false;
		}

		// These titles must match the ones onMenuItemSelected sets for the same state, or the menu
		// changes wording when it is reopened.
		if (mRawGps) {
			menu.findItem(R.id.useNodeForPresence).setTitle(getResources().getString(R.string.use_node_for_presence_off));
		} else {
			menu.findItem(R.id.useNodeForPresence).setTitle(getResources().getString(R.string.use_node_for_presence_on));
		}

		if (mRotateByDegree) {
			menu.findItem(R.id.rotateByDegree).setTitle(getResources().getString(R.string.rotate_by_degree_on));
		} else {
			menu.findItem(R.id.rotateByDegree).setTitle(getResources().getString(R.string.rotate_by_degree_off));
		}

		if (mDisableTracking) {
			menu.findItem(R.id.disableTracking).setVisible(false);
			menu.findItem(R.id.enableTracking).setVisible(true);
		} else {
			menu.findItem(R.id.disableTracking).setVisible(true);
			menu.findItem(R.id.enableTracking).setVisible(false);
		}

		if (mAutoLocation) {
			menu.findItem(R.id.autoLocation).setTitle(getResources().getString(R.string.menu_auto_location_off));
		} else {
			menu.findItem(R.id.autoLocation).setTitle(getResources().getString(R.string.menu_auto_location_on));
		}

		// From here on the code uses mOptionsMenu rather than the menu argument; this relies on
		// onCreateOptionsMenu having stored it.
		if (mAutoMoveCenter) {
			mOptionsMenu.findItem(R.id.autoMoveCenter).setTitle(getResources().getString(R.string.menu_auto_move_center_off));
		} else {
			mOptionsMenu.findItem(R.id.autoMoveCenter).setTitle(getResources().getString(R.string.menu_auto_move_center_on));
		}

		if (mEnableDebugTriLine) {
			mOptionsMenu.findItem(R.id.enableTriLine).setTitle(getResources().getString(R.string.tri_line_off));
		} else {
			mOptionsMenu.findItem(R.id.enableTriLine).setTitle(getResources().getString(R.string.tri_line_on));
		}
		if (mShowBeacons) {
			mOptionsMenu.findItem(R.id.beaconsVisiblity).setTitle(getResources().getString(R.string.hide_beacon));
		} else {
			mOptionsMenu.findItem(R.id.beaconsVisiblity).setTitle(getResources().getString(R.string.show_beacon));
		}

		if (mShowNodes) {
			mOptionsMenu.findItem(R.id.nodesVisiblity).setTitle(getResources().getString(R.string.menu_hide_node));
		} else {
			mOptionsMenu.findItem(R.id.nodesVisiblity).setTitle(getResources().getString(R.string.menu_show_node));
		}

		if (mShowGeofences) {
			mOptionsMenu.findItem(R.id.geofencesVisiblity).setTitle(getResources().getString(R.string.hide_geofences));
		} else {
			mOptionsMenu.findItem(R.id.geofencesVisiblity).setTitle(getResources().getString(R.string.show_geofences));
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Every item id, known or not, returns true and so counts as handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.disableTracking) {
			mDisableTracking = true;
			mOptionsMenu.findItem(R.id.disableTracking).setVisible(false);
			mOptionsMenu.findItem(R.id.enableTracking).setVisible(true);
			// The tracking markers may not exist yet, so each is null-checked; only their
			// visibility changes.
			if (null != mMarker) {
				mMarker.setVisible(false);
			}
			if (null != mMarker2) {
				mMarker2.setVisible(false);
			}
		} else if (itemId == R.id.enableTracking) {
			mDisableTracking = false;
			mOptionsMenu.findItem(R.id.disableTracking).setVisible(true);
			mOptionsMenu.findItem(R.id.enableTracking).setVisible(false);
			if (null != mMarker) {
				mMarker.setVisible(true);
			}
			if (null != mMarker2) {
				mMarker2.setVisible(true);
			}

		} else if (itemId == R.id.noKalmanMode) { // ENABLE_KALMAN_FILTER = 0;
			presence_config.ENABLE_KALMAN_FILTER = 0;
			mOptionsMenu.findItem(R.id.settingForKalman).setTitle(getResources().getString(R.string.menu_kalman_setting) + ":" + getResources().getString(R.string.menu_nokalman_mode));
			if (null != mMarker2) {
				mMarker2.setVisible(false);
			}
		} else if (itemId == R.id.kalmanMode) { // ENABLE_KALMAN_FILTER = 1;
			presence_config.ENABLE_KALMAN_FILTER = 1;
			mOptionsMenu.findItem(R.id.settingForKalman).setTitle(getResources().getString(R.string.menu_kalman_setting) + ":" + getResources().getString(R.string.menu_kalman_mode));
			if (null != mMarker2) {
				mMarker2.setVisible(false);
			}
		} else if (itemId == R.id.dualMode) { // ENABLE_KALMAN_FILTER = 2;
			presence_config.ENABLE_KALMAN_FILTER = 2;
			mOptionsMenu.findItem(R.id.settingForKalman).setTitle(getResources().getString(R.string.menu_kalman_setting) + ":" + getResources().getString(R.string.menu_dual_mode));
			if (null != mMarker2) {
				mMarker2.setVisible(true);
			}

		} else if (itemId == R.id.showChoasNode) {
			// With no bound service nothing happens, and the title and mChaosTest stay as they
			// were.
			if (null != iPnTPresenceMonSvc) {
				if (!mChaosTest) {
					drawChaosNode();
					mChaosTest = true;
					mOptionsMenu.findItem(R.id.showChoasNode).setTitle("혼돈지역 숨기기");
				} else {
					mOptionsMenu.findItem(R.id.showChoasNode).setTitle("혼돈지역 보기");
					hideChaosMarker();
					mChaosTest = false;
				}
			}

		} else if (itemId == R.id.couponsVisiblity) {
			if (mShowCoupons) {
				mShowCoupons = false;
				mOptionsMenu.findItem(R.id.couponsVisiblity).setTitle(getResources().getString(R.string.show_coupon));
				showCouponMarkers(false);
			} else {
				mShowCoupons = true;
				mOptionsMenu.findItem(R.id.couponsVisiblity).setTitle(getResources().getString(R.string.hide_coupon));
				showCouponMarkers(true);
			}

		} else if (itemId == R.id.clearBeacons) {
			// Markers are dropped here first, then the service clears its beacons, then the cached
			// beacon file (type 2) is deleted.
			clearBeacons();
			try {
				iPnTPresenceMonSvc.ClearAllBeacons();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deleteLocalDataFile(2);
		} else if (itemId == R.id.refreshBeacons) {
			// The cached beacon file is deleted before the new download is requested. Upload is
			// enabled again here because the upload confirmation disables it.
			deleteLocalDataFile(2);
			refreshBeacons();
			if (mOptionsMenu != null) {
				mOptionsMenu.findItem(R.id.uploadBeacons).setEnabled(true);
			}

		} else if (itemId == R.id.uploadBeacons) {
			uploadBeacons();
		} else if (itemId == R.id.beaconsVisiblity) {
			if (mShowBeacons) {
				mShowBeacons = false;
				mOptionsMenu.findItem(R.id.beaconsVisiblity).setTitle(getResources().getString(R.string.show_beacon));
				hideBeaconMarkers();
				hideBeaconNumbers();
			} else {
				mShowBeacons = true;
				mOptionsMenu.findItem(R.id.beaconsVisiblity).setTitle(getResources().getString(R.string.hide_beacon));
				updateBeaconInfo();
				showBeaconMarkers();
			}
		} else if (itemId == R.id.useNodeForPresence) {
			if (mRawGps) {
				mRawGps = false;
				mOptionsMenu.findItem(R.id.useNodeForPresence).setTitle(getResources().getString(R.string.use_node_for_presence_on));
				try {
					iPnTPresenceMonSvc.useRawGPS(mRawGps);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				mRawGps = true;
				mOptionsMenu.findItem(R.id.useNodeForPresence).setTitle(getResources().getString(R.string.use_node_for_presence_off));
				try {
					iPnTPresenceMonSvc.useRawGPS(mRawGps);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (itemId == R.id.rotateByDegree) {
			if (mRotateByDegree) {
				mRotateByDegree = false;
				mOptionsMenu.findItem(R.id.rotateByDegree).setTitle(getResources().getString(R.string.rotate_by_degree_off));
			} else {
				mRotateByDegree = true;
				mOptionsMenu.findItem(R.id.rotateByDegree).setTitle(getResources().getString(R.string.rotate_by_degree_on));
			}
		} else if (itemId == R.id.addBeacons) { // 비콘 등록 모드를 on/off한다.
			// A null service returns before the mode, scan list or title change.
			try {
				if (null == iPnTPresenceMonSvc) {
					return true;
				}
				// The scan list is suspended while add-beacon mode is on and resumed when it ends.
				if (iPnTPresenceMonSvc.isAddBeaconMode()) {
					iPnTPresenceMonSvc.setAddBeaconMode(false);
					iPnTPresenceMonSvc.ResumeScanList();
					mOptionsMenu.findItem(R.id.addBeacons).setTitle(getResources().getString(R.string.menu_add_beacons));
				} else {
					iPnTPresenceMonSvc.setAddBeaconMode(true);
					iPnTPresenceMonSvc.SuspendScanList();
					mOptionsMenu.findItem(R.id.addBeacons).setTitle(getResources().getString(R.string.menu_endadd_beacons));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (itemId == R.id.autoLocation) {
			if (mAutoLocation) {
				mAutoLocation = false;
				mOptionsMenu.findItem(R.id.autoLocation).setTitle(getResources().getString(R.string.menu_auto_location_on));
			} else {
				mAutoLocation = true;
				mOptionsMenu.findItem(R.id.autoLocation).setTitle(getResources().getString(R.string.menu_auto_location_off));
			}
			try {
				// The service always receives the value after the flip.
				iPnTPresenceMonSvc.locationBroadcastReceive(mAutoLocation);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (itemId == R.id.autoMoveCenter) {
			toggleAutoMoveCenter();
		} else if (itemId == R.id.nodesVisiblity) {
			toggleNodeVisiblity();

		} else if (itemId == R.id.geofencesVisiblity) {
			toggleGeofencesVisiblity();
		} else if (itemId == R.id.clearPath) {
			clearPath();
			deleteLocalDataFile(1);
		} else if (itemId == R.id.loadPath) {
			// Nodes are downloaded before markers are added, and edges then follow the current
			// mShowNodes.
			downloadNodes();
			addNodeMarkers();
			showEdges(mShowNodes);
		} else if (itemId == R.id.downloadGeofenceDatas) {
			downloadGeofenceDatas();
			// A shown geofence display is turned off before the decorations are cleared.
			if (mShowGeofences) {
				// 현재 지오펜스를 화면에 표시하고 있으면 끈다.
				toggleGeofencesVisiblity();
			}
			mGeofenceUIDecor.clearAll();
		} else if (itemId == R.id.GeofenceEnable) {
			toggleGeofencesEnable();

		} else if (itemId == R.id.downloadNodes) {
			downloadNodes();
		} else if (itemId == R.id.enableTriLine) {
			toggleEnableDebugTriLine();
		}
		return true;
	}

	private void clearPath() {
		if (null != iPnTPresenceMonSvc) {
			try {
				iPnTPresenceMonSvc.clearGraph();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		clearNodeMarkers();
		clearEdges();
	}

	/**
	 * @param type
	 *            : 1 - node 2 - beacon 3 - map
	 */
	private void deleteLocalDataFile(final int type) {
		File filesDir = this.getApplicationContext().getFilesDir();
		if (!filesDir.exists()) {
			return;
		}
		String filePath = null;
		if (type == 1) {
			filePath = filesDir.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_route_info.txt";
		} else if (type == 2) {
			filePath = filesDir.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_presence_info.txt";
		} else if (type == 3) {
			filePath = filesDir.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_map_info.txt";
		}
		if (filePath == null) {
			return;
		}
		if (debug.MK_BeaconNode) {
			Log.e("PnTPresenceMapActivity", "filePath=" + filePath);
		}
		File f = new File(filePath);
		// If the file does not exist, the stored mod date is left unchanged.
		if (!f.exists()) {
			return;
		}

		// The result of delete is ignored, so the mod date is reset even if the delete fails.
		f.delete();
		// The key is the kind plus the prefix, so prefix "P" with type 2 gives "modDate_BeaconP",
		// set to 0. commit writes it synchronously.
		SharedPreferences preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if (type == 1) {
			editor.putLong("modDate_Node" + mLocation.getLocalFilePrefix(), 0L);
		} else if (type == 2) {
			editor.putLong("modDate_Beacon" + mLocation.getLocalFilePrefix(), 0L);
		} else if (type == 3) {
			editor.putLong("modDate_Map" + mLocation.getLocalFilePrefix(), 0L);
		}
		editor.commit();
	}

	private void toggleNodeVisiblity() {
		if (mShowNodes) {
			mShowNodes = false;
			mOptionsMenu.findItem(R.id.nodesVisiblity).setTitle(getResources().getString(R.string.menu_show_node));
			showNodes(false);
		} else {
			mShowNodes = true;
			mOptionsMenu.findItem(R.id.nodesVisiblity).setTitle(getResources().getString(R.string.menu_hide_node));
			// Node markers are added before they are shown.
			addNodeMarkers();
			showNodes(true);
		}
	}

	private void toggleGeofencesVisiblity() {
		if (mShowGeofences) {
			// State and title change only when showGeofences reports success; on false the toggle
			// has no effect.
			if (showGeofences(false, false)) {
				mShowGeofences = false;
				mOptionsMenu.findItem(R.id.geofencesVisiblity).setTitle(getResources().getString(R.string.show_geofences));
			}
		} else {
			if (showGeofences(true, false)) {
				mShowGeofences = true;
				mOptionsMenu.findItem(R.id.geofencesVisiblity).setTitle(getResources().getString(R.string.hide_geofences));
			}
		}
	}

	private void toggleGeofencesEnable() {
		// Without a bound service the flag and title stay as they are.
		if (null == iPnTPresenceMonSvc) {
			return;
		}
		if (mGeofenceEnable) {
			try {
				// The flag flips even when the remote call throws, so it can differ from the
				// service's state.
				iPnTPresenceMonSvc.geofenceBroadcastReceive(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mGeofenceEnable = false;
			mOptionsMenu.findItem(R.id.GeofenceEnable).setTitle(getResources().getString(R.string.menu_geofences_disabled));
		} else {
			try {
				iPnTPresenceMonSvc.geofenceBroadcastReceive(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mGeofenceEnable = true;
			mOptionsMenu.findItem(R.id.GeofenceEnable).setTitle(getResources().getString(R.string.menu_geofences_enabled));
		}
	}

	private void toggleAutoRotation() {
		// The flag flips even if no mode matches below; then nothing is sent.
		if (mAutoRotation) {
			mAutoRotation = false;
		} else {
			mAutoRotation = true;
		}
		try {
			// Both sensor modes send code 1 and location mode sends code 2.
			if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION || mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
				iPnTPresenceMonSvc.directionBroadcastReceive(1, mAutoRotation); // USE_SENSOR_DIRECTION
			} else if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
				iPnTPresenceMonSvc.directionBroadcastReceive(2, mAutoRotation); // USE_LOCATION_DIRECTION
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void toggleAutoMoveCenter() {
		if (mAutoMoveCenter) {
			mAutoMoveCenter = false;
			mOptionsMenu.findItem(R.id.autoMoveCenter).setTitle(getResources().getString(R.string.menu_auto_move_center_on));
		} else {
			mAutoMoveCenter = true;
			mOptionsMenu.findItem(R.id.autoMoveCenter).setTitle(getResources().getString(R.string.menu_auto_move_center_off));
		}
	}

	private void toggleEnableDebugTriLine() {
		if (mEnableDebugTriLine) {
			mEnableDebugTriLine = false;
			mOptionsMenu.findItem(R.id.enableTriLine).setTitle(getResources().getString(R.string.tri_line_off));
			// Turning the lines off also clears any tri polylines already drawn.
			clearDebugTriPolyline();
		} else {
			mEnableDebugTriLine = true;
			mOptionsMenu.findItem(R.id.enableTriLine).setTitle(getResources().getString(R.string.tri_line_on));
		}
	}

	private void showBeaconMarkers() {
		visibleAllBeacons(beaconMarkers, true);
	}

	private void hideBeaconMarkers() {
		visibleAllBeacons(beaconMarkers, false);
	}

	/**
	 * Asks for confirmation first; cancel does nothing.
	 */
	private void uploadBeacons() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.popup_beacons_upload)).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int whichButton) {
				try {
					// 업로드 작업을 진행하는 동안 비콘 업로드 메뉴와 모든 비콘 드래그하여 위치의 변환을 하지 못하게 한다.
					if (mOptionsMenu != null) {
						mOptionsMenu.findItem(R.id.uploadBeacons).setEnabled(false);
						enableDragAllBeacons(false);
					}
					iPnTPresenceMonSvc.uploadBeaconsInfo();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create().show();
	}

	private void refreshBeacons() {
		try {
			// Beacon 정보 다운로드 시작하고 다운로드 끝날 때 까지 비콘 새로고침 메뉴를 비활성화 한다.
			if (mOptionsMenu != null) {
				mOptionsMenu.findItem(R.id.refreshBeacons).setEnabled(false);
			}
			iPnTPresenceMonSvc.getBeaconsInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void clearBeacons() {
		// Markers are hidden before the lists are cleared, because clearing only drops the
		// references and leaves them on the map.
		visibleAllBeacons(beaconMarkers, false);
		visibleAllBeacons(triMarkers, false);
		beaconMarkers.clear();
		triMarkers.clear();
		beaconIdMap.clear();
	}

	private String GetName() {
		return getApplicationContext().getPackageName();
	}

	/**
	 * The list must not be null; an empty list does nothing.
	 */
	private void visibleAllBeacons(ArrayList<Marker> markers, boolean flag) {
		for (Marker n : markers) {
			n.setVisible(flag);
		}
	}

	private void enableDragAllBeacons(boolean flag) {
		for (Marker n : beaconMarkers) {
			n.setDraggable(flag);
		}
	}

	private void addBeaconMarkerToList(ArrayList<Marker> markers, Marker m, String beaconId) {
		// A new marker follows the current beacon visibility setting.
		m.setVisible(mShowBeacons);
		markers.add(m);
		// Beacon ids are keyed by the marker's hashCode, so two markers with the same hashCode
		// share one entry.
		beaconIdMap.put(m.hashCode(), beaconId);
	}

	private void removeBeaconMarkerToList(ArrayList<Marker> markers, Marker m) {
		markers.remove(m);
		// The removal must use the same hashCode key as addBeaconMarkerToList.
		beaconIdMap.remove(m.hashCode());
	}
}
