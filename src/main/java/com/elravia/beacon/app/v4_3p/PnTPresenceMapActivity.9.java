package com.elravia.beacon.app.v4_3p;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elravia.beacon.map.CustomMarker;
import com.elravia.beacon.map.location.Location;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.life.PnTEasyMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PnTPresenceMapActivity extends FragmentActivity implements
		OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener,
		View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

	public GoogleMap mMap;

	private AutoCompleteTextView editStartNode;
	private AutoCompleteTextView editArrivalNode;
	private TextView mTextGoToMessage;

	private ImageButton mWheelChairBtn;

	private Handler mProgressHandler;
	private Runnable mRunnable;

	private IPnTPresenceMonService iPnTPresenceMonSvc;

	private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;
	private int mDialogBtnNorColor = 0;
	private int mNaviPathObjsColor = 0;

	private Location mLocation;
	private ArrayList<Marker> destMarkers;

	private boolean mWheelChairPathFlag;

	private ProgressDialog mProgressDialog;

	private AlertDialog m_navi_arrive_dialog;
	private AlertDialog m_eight_pattern_dialog;

	private int mFloorIntStartPoi;
	private int mFloorIntNextEndPoi;

	private Node naviStartNode;
	private String naviStartPoiId;
	private Node naviDestNode;
	private String naviDestPoiId;

	private HashMap<String, String> mStartNEndMap;

	private boolean isShowNaviPathImmediately;

	int mCurrentNodeIdx;

	private ArrayList<Marker> mArrowMarker;

	private boolean mIsPendingAutoMove;

	private String mDestPoint;
	private String mStartPoint;

	/**
	 * Returns a new bitmap with bitmap1's size and config. Neither input is drawn into.
	 */
	private Bitmap bitmapOverlayToCenter(Bitmap bitmap1, Bitmap bitmap2) {
		int bitmap1Width = bitmap1.getWidth() ;
		int bitmap1Height = bitmap1.getHeight() ;

		int bitmap2Width = bitmap2.getWidth();
		int bitmap2Height = bitmap2.getHeight();

		Bitmap bmOverlay = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());
		Canvas canvas = new Canvas(bmOverlay) ;
		canvas.drawBitmap(bitmap1, new Matrix(), null);
		// Centers bitmap2 over bitmap1. For example, a 100x80 base with a 40x20 overlay draws the
		// overlay at (30, 30). Parts of a larger overlay fall outside and are clipped.
		canvas.drawBitmap(bitmap2, (float)(bitmap1Width * 0.5 - bitmap2Width * 0.5),  (float)(bitmap1Height * 0.5 - bitmap2Height * 0.5), null);
		return  bmOverlay;
	}
	
	/**
	 * Adds a flat arrow marker at currentPosition, rotated by the bearing the service computes
	 * from the previous point. If the remote call fails, the arrow is drawn with rotation 0.
	 */
	private void setPrintArrowSetting(LatLng previousPosition,
			LatLng currentPosition) {

		float degree = 0.0f;
		try {
			degree = iPnTPresenceMonSvc.getDegree(
					previousPosition.latitude,
					previousPosition.longitude,
					currentPosition.latitude,
					currentPosition.longitude);

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		MarkerOptions markerOptions = new MarkerOptions();

		markerOptions.position(currentPosition);


		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(buildColorFilteredBitmap(R.drawable.navi_arrow_white, mNaviPathObjsColor, 50, 25)));
		} else {
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.navi_s03_straight_new));
		}

		// The top-center of the icon sits on the position. Flat means the arrow turns with the map
		// instead of facing the screen.
		markerOptions.anchor(0.5f, 0.0f);
		markerOptions.flat(true);
		markerOptions.rotation(degree);

		// Kept in mArrowMarker so clearArrowMarker can remove every arrow later.
		mArrowMarker.add(mMap
				.addMarker(markerOptions));
	}

	/**
	 * Removes only the drawn path. The start and destination ids, nodes and floors stay set.
	 */
	private void clearTranferNaviPathInfo() {
		clearPolyLineForNavi();
		clearArrowMarker();
	}

	/**
	 * Local navigation state is always reset. The service's shortest path is cleared only when the
	 * service is bound and reports navi mode, or when that check itself throws.
	 */
	private void clearNaviPathInfo() {
		naviStartPoiId = null;
		naviDestPoiId = null;
		naviStartNode = null;
		naviDestNode = null;
		clearPolyLineForNavi();
		clearArrowMarker();
		setVisiblityFroDistanceNDirection(false);
		mFloorIntStartPoi = 0;
		mFloorIntNextEndPoi = 0;

		if (iPnTPresenceMonSvc != null) {
			try {
				if (iPnTPresenceMonSvc.isNaviMode() == false) {
					return;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				iPnTPresenceMonSvc.clearShortestPath();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns without showing anything if the graph or node map can't be fetched.
	 */
	private void displayInputPathDialog() {

		Graph graph = null;
		try {
			graph = iPnTPresenceMonSvc.getGraph();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (graph == null) {
			return;
		}

		HashMap<String, Node> nodes = null;
		try {
			nodes = (HashMap<String, Node>) iPnTPresenceMonSvc.getNode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (nodes == null) {
			return;
		}

		ArrayList<String> destinations = null;
		try {
			destinations = (ArrayList<String>) iPnTPresenceMonSvc
					.getDestionation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		List<String> startItem = new ArrayList<String>();
		List<String> destItem = new ArrayList<String>();

		// The fixed first entry exists only in the start list, so the two spinners' positions
		// differ by one.
		startItem.add("현위치");

		for (String str : destinations) {
			if (str != null) {
				startItem.add(str);
				destItem.add(str);
			}
		}

		AlertDialog.Builder dlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		View view = getLayoutInflater().inflate(R.layout.shortest_path_spinner,
				null);
		dlg.setView(view);
		dlg.setTitle("목적지 찾기");

		Spinner start = (Spinner) view.findViewById(R.id.start_spinner);
		Spinner dest = (Spinner) view.findViewById(R.id.dest_spinner);

		ArrayAdapter<String> spinnerAdapterStart = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, startItem);
		spinnerAdapterStart
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> spinnerAdapterDest = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, destItem);
		spinnerAdapterDest
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		start.setAdapter(spinnerAdapterStart);
		start.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Selections are written straight to the fields as they change, before the OK
				// button is pressed.
				mStartPoint = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		dest.setAdapter(spinnerAdapterDest);
		dest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mDestPoint = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		dlg.setPositiveButton(getString(R.string.btn_ok), null);

		dlg.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Returns 0 when no location is set yet.
	 */
	private float getCurrentOverlayBearing() {
		float bearing = 0.0f;
		if (mLocation != null) {
			bearing = mLocation.getBearing();
		}
		return bearing;
	}

	/**
	 * Replaces any dialog still showing, so at most one is on screen. mRunnable runs 700 ms later
	 * on mProgressHandler.
	 */
	private void progressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Wait...");
		mProgressDialog
				.setMessage("가장 최적한된 경로를 찾고 있습니다. 잠시만 기다려 주세요.");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mProgressHandler.postDelayed(mRunnable, 700);
	}

	/**
	 * Not cancelable: the OK button is the only way out, and it also finishes the activity.
	 */
	private void pathArriveDialog() {
		m_navi_arrive_dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).create();
		m_navi_arrive_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.arrive_dialog, null);
		Button cancel_btn = (Button) v.findViewById(R.id.btn_navi_arrive_ok);
		if (cancel_btn != null) {
			// 0 means no custom color, so the layout's own button background is kept.
			if (mDialogBtnNorColor != 0) {
				cancel_btn
						.setBackground(makeStateDrawableSelectorBy(mDialogBtnNorColor));
			}
			cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_navi_arrive_dialog.dismiss();
					setNaviDisplayInfo(true);
					finish();
				}
			});
		}

		ImageView image = (ImageView) v.findViewById(R.id.bg_image);
		image.setBackgroundResource(R.drawable.arrive_common);

		m_navi_arrive_dialog.setCancelable(false);
		m_navi_arrive_dialog.setView(v);
		m_navi_arrive_dialog.show();
	}

	/**
	 * Shows the figure-eight dialog at most once per 12 hours.
	 */
	private void eightPattarnDialog() {

		SharedPreferences sp = getSharedPreferences("com.elravia.beacon.eight_pattern", MODE_PRIVATE);
		long savedTime = sp.getLong("saveDate", 0);
		long currentTime = System.currentTimeMillis();
		long gap = currentTime - savedTime;

		// shown at most once every 12 hours
		if (savedTime != 0 && gap < 43200000L) {
			return;
		}

		// The time is stored before the dialog is shown, so the 12-hour window starts even if the
		// dialog is never confirmed.
		SharedPreferences.Editor editor = getSharedPreferences("com.elravia.beacon.eight_pattern", MODE_PRIVATE).edit();
		editor.putLong("saveDate",currentTime);
		editor.commit();

		m_eight_pattern_dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).create();
		m_eight_pattern_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.eight_pattern_dialog, null);
		Button ok_btn = (Button) v.findViewById(R.id.btn_ok);
		if (ok_btn != null) {
			if (mDialogBtnNorColor != 0) {
				ok_btn.setBackground(makeStateDrawableSelectorBy(mDialogBtnNorColor));
			}
			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_eight_pattern_dialog.dismiss();
				}
			});
		}

		m_eight_pattern_dialog.setCancelable(false);
		m_eight_pattern_dialog.setView(v);
		m_eight_pattern_dialog.show();
	}

	/**
	 * Draws only the part of the path on the current floor. Nothing is drawn if the service is
	 * unbound or returns no path.
	 */
	private void drawShortestPath() {

		ArrayList<PathInfo> pathList = null;

		if (iPnTPresenceMonSvc == null) {
			return;
		}

		try {
			pathList = (ArrayList<PathInfo>) iPnTPresenceMonSvc
					.getPathInfoOnCurrentFloor();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (pathList == null) {
			return;
		}
		drawNaviPathLine(pathList);
	}

	/**
	 * Combines the typed start and destination with any recorded route in mStartNEndMap, asks the
	 * service for a path, then draws it.
	 */
	private void startNavigation() {

		try {
			// Checks the untrimmed text. Input of only spaces passes here and is rejected after
			// trimming.
			if (editArrivalNode.length() == 0) {
				return;
			}
			if (iPnTPresenceMonSvc == null) {
				return;
			}

			mStartPoint = editStartNode.getText().toString();
			mDestPoint = editArrivalNode.getText().toString();

			mStartPoint = mStartPoint.trim();
			mDestPoint = mDestPoint.trim();

			if (mDestPoint.length() == 0) {
				return;
			}

			List<String> destNodes = new ArrayList<String>();

			// 출발지
			String startQuery = "정문";

			// 녹음된 경로와 사용자 입력값을 비교 및 변경
			if (mStartNEndMap.isEmpty() == false) {

				// 출발지
				String startPosition = mStartNEndMap.get("start");
				if (startPosition != null) {
					// For a "node:" entry, only the text after the colon is compared with the
					// typed start. On a match, the full "node:" string becomes the start query.
					if (startPosition.contains("node:")) {
						// 1. "node:"가 있는 경우
						String keyword = startPosition.split(":")[1];
						if (keyword.equalsIgnoreCase(mStartPoint) == false) {
							// A start mismatch discards the whole recorded route, destinations
							// included.
							mStartNEndMap.clear();
						} else {
							mStartPoint = startPosition;
						}
					} else {
						// 2. "node:"가 없는 경우
						if (startPosition.equalsIgnoreCase(mStartPoint) == false) {
							mStartNEndMap.clear();
						}
					}
				}

				// 목적지
				String destID;
				String destination;
				// Destinations are read as "dest0", "dest1", ... with indexes bounded by the map's
				// current size.
				for (int i = 0; i < mStartNEndMap.size(); i++) {
					destID = "dest" + String.valueOf(i);
					destination = mStartNEndMap.get(destID);
					if (destination != null) {
						if (destination.contains("node:")) {
							// 1. "node:"가 있는 경우
							String keyword = destination.split(":")[1];
							destNodes.add(destination);
						} else {
							// 2. "node:"가 없는 경우
							destNodes.add(destination);
						}
					}
				}
				// A recorded route is used once, then forgotten.
				mStartNEndMap.clear();
			}

			boolean isSameValue = false;
			// Case-insensitive, so the typed destination is added only when no recorded
			// destination already matches it.
			for (String value : destNodes) {
				if (value.equalsIgnoreCase(mDestPoint)) {
					isSameValue = true;
				}
			}

			if (isSameValue == false) {
				destNodes.add(mDestPoint);
			}

			// Start || Dest 에 node값이 있는경우 목적지를 해당 node로 바꾼다.
			if (naviStartNode != null || naviDestNode != null) {
				destNodes.clear();
				destNodes.add("node:" + naviDestNode.getNodeId());
			}

			String result = "";
			// With index 0, an empty start falls back to startQuery. Otherwise it falls back to
			// the current-position string. Both branches pass 0 as the index.
			if (mCurrentNodeIdx == 0) {
				if (mStartPoint.length() == 0) {
					result = iPnTPresenceMonSvc.calculateNaviPath(startQuery,
							destNodes, 0, false);
				} else {
					result = iPnTPresenceMonSvc.calculateNaviPath(mStartPoint,
							destNodes, 0, false);
				}
			} else {
                if (mStartPoint.length() == 0) {
					mStartPoint = getString(R.string.currPosition);
				}

				result = iPnTPresenceMonSvc.calculateNaviPath(mStartPoint,
						destNodes, 0, false);
			}
			setUnblock();

			// On "Fail" (any case) the drawings are cleared but start and destination state is
			// kept.
			if (result.equalsIgnoreCase("Fail")) {
				clearPolyLineForNavi();
				clearArrowMarker();
				return;
			}

			mFloorIntStartPoi = iPnTPresenceMonSvc.getStartNodeInfo()
					.getFloor();

			mFloorIntNextEndPoi = iPnTPresenceMonSvc.getDestinationNodeInfo()
					.getFloor();

			setFloorButtonImages();

			ArrayList<PathInfo> pathList = (ArrayList<PathInfo>) iPnTPresenceMonSvc
					.getPathInfoOnCurrentFloor();

			// No path on this floor: only the floor info is drawn, and mIsPendingAutoMove is left
			// unchanged.
			if (pathList == null) {
				hideSoftKeyboard(editArrivalNode);
				drawNaviFloorInfo();
				return;
			}

			hideSoftKeyboard(editArrivalNode);

			drawNaviPathLine(pathList);
			mIsPendingAutoMove = false;

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Runs after a RemoteException too, but not after the early returns above.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (isShowNaviPathImmediately == true) {
			setNaviDisplayInfo(false);
			showNaviPath();
			isShowNaviPathImmediately = false;
		}
	}

	/**
	 * Recalculates from mCurrentNodeIdx with the untrimmed field text and only the typed
	 * destination. A recorded route is not used.
	 */
	private void reStartNavigation() {
		try {
			if (editStartNode.length() == 0) {
				return;
			}
			if (editArrivalNode.length() == 0) {
				return;
			}
			if (iPnTPresenceMonSvc == null) {
				return;
			}
			mStartPoint = editStartNode.getText().toString();
			mDestPoint = editArrivalNode.getText().toString();

			List<String> destNodes = new ArrayList<String>();
			destNodes.add(mDestPoint);

			String result = "";

			result = iPnTPresenceMonSvc.calculateNaviPath(mStartPoint,
					destNodes, mCurrentNodeIdx, false);

			if (result.equalsIgnoreCase("Fail")) {
				return;
			}

			mFloorIntStartPoi = iPnTPresenceMonSvc.getStartNodeInfo()
					.getFloor();

			mFloorIntNextEndPoi = iPnTPresenceMonSvc.getDestinationNodeInfo()
					.getFloor();

			setFloorButtonImages();

			ArrayList<PathInfo> pathList = (ArrayList<PathInfo>) iPnTPresenceMonSvc
					.getPathInfoOnCurrentFloor();
			if (pathList == null) {
				return;
			}
			hideSoftKeyboard(editArrivalNode);

			drawNaviPathLine(pathList);

		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Reached after success or a RemoteException, but not after any early return.
		setNaviDisplayInfo(false);
	}

	/**
	 * The local flag and button change even when the service call fails.
	 */
	private void setWheelChairModeWithUI(boolean isWheelChair) {
		mWheelChairPathFlag = isWheelChair;
		try {
			iPnTPresenceMonSvc.setWheelChairMode(isWheelChair);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		updateWheelChairBtnUI();
	}

	private void updateWheelChairBtnUI() {
		if (mWheelChairPathFlag) {
			if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
				mWheelChairBtn.setBackgroundResource(R.drawable.handicap_white_sel);
			} else {
				mWheelChairBtn.setBackgroundResource(R.drawable.navi_btn_wheelchair_p);
			}
		} else {
			if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
				mWheelChairBtn.setBackgroundResource(R.drawable.hadicap_white_nor);
			} else {
				mWheelChairBtn.setBackgroundResource(R.drawable.navi_btn_wheelchair_n);
			}
		}
	}

	/**
	 * Toggles wheelchair routing. The local flag flips even if the service call throws.
	 */
	private void setWhillChairMode() {
		if (mWheelChairPathFlag) {
			mWheelChairPathFlag = false;
			try {
				iPnTPresenceMonSvc.setWheelChairMode(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			mWheelChairPathFlag = true;
			try {
				iPnTPresenceMonSvc.setWheelChairMode(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		updateWheelChairBtnUI();
	}

	private void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void updateDestinationMarker() {
		clearDestinationMarker();
		addDestinationMarker();
	}

	/**
	 * Rebuilds one marker per node. The snippet keeps the full position name that onDestClick
	 * parses later.
	 */
	private void addDestinationMarker() {
		clearDestinationMarker();

		Graph graph = null;

		try {
			graph = iPnTPresenceMonSvc.getGraph();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (graph == null) {
			return;
		}

		HashMap<String, Node> nodes = null;
		try {
			nodes = (HashMap<String, Node>) iPnTPresenceMonSvc.getNode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (nodes == null) {
			return;
		}

		float zoom = mMap.getCameraPosition().zoom;

		Marker marker = null;
		for (Map.Entry<String, Node> entry : nodes.entrySet()) {
			Node pos = entry.getValue();

			if (checkExceptNode(pos.getPositionName()) == true) {
				continue;
			}

			marker = new CustomMarker(mMap, this).setMarkerInfo(getTargetName(pos.getPositionName()), new LatLng(pos.pos.x, pos.pos.y));

			marker.setSnippet(pos.getPositionName());
			// Visibility follows the current zoom at the time of the build.
			if (checkVisiblity(marker, zoom)) {
				marker.setVisible(true);
			} else {
				marker.setVisible(false);
			}

			marker.setFlat(true);
			// Markers are flat and turned to the location bearing so their labels stay aligned
			// with the overlay.
			marker.setRotation(mLocation.getBearing());

			destMarkers.add(marker);
		}
	}

	/**
	 * null, "999" (any case), and names containing "EV", "ES" or "WK" (case-sensitive) get no
	 * marker.
	 */
	private boolean checkExceptNode(String posName) {

		if (posName == null) {
			return true;
		}

		if (posName.equalsIgnoreCase("999")
				|| posName.contains("EV") || posName.contains("ES")
				|| posName.contains("WK")) {
			return true;
		}

		return false;
	}

	private void clearDestinationMarker() {
		for (Marker marker : destMarkers) {
			marker.remove();
		}
		destMarkers.clear();
	}

	private void drawGoToNodeMessage(String nodeName) {
		mTextGoToMessage.setText(nodeName);
		mTextGoToMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the clicked destination's name into the arrival field if that field is focused,
	 * otherwise into the start field.
	 */
	private boolean onDestClick(Marker marker) {
		String nodeName = marker.getSnippet();

		if (nodeName == null) {
			return false;
		}

		// Snippet fields are separated by "__Z". Field 0 is the name written to the input field,
		// and field 2 is a type code.
		String[] names = nodeName.split("__Z");
		String type = null;
		if (names.length > 2) {
			type = names[2];
			if (type != null) {
				if ("ND".equals(type)) {
					Log.v("PnTPresenceMapActivity", "names[2] = " + names[2]);
					// Returning false leaves the click to the map's default handling.
					return false;
				}
			}
		}

		if (destMarkers.contains(marker)) {
			if (editArrivalNode.isFocused()) {
				editArrivalNode.setText(names[0]);
				editArrivalNode.setSelection(editArrivalNode.length());

			} else {
				editStartNode.setText(names[0]);
				editStartNode.setSelection(editStartNode.length());
			}
			// Only markers in destMarkers consume the click.
			return true;
		} else {
			return false;
		}
	}

}
