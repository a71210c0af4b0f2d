package com.elravia.beacon.app.v4_3p;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.elravia.BaseUtil.CommonUtil;
import com.elravia.beacon.map.location.Location;
import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.common.GeofenceData;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.GeofencePolygon;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.Pos;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PnTPresenceMapActivity extends FragmentActivity implements
		OnMapReadyCallback, GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMarkerDragListener, View.OnClickListener, TextToSpeech.OnInitListener,
		GoogleMap.OnCameraMoveListener {

	public static Activity GoogleMapActivity;

	private Node naviStartNode;
	private Node naviDestNode;
	private String naviStartPoiId;
	private String naviDestPoiId;
	private AutoCompleteTextView editStartNode, editArrivalNode;

	private Location mLocation;
	private int mCurrentFloor;

	private final Handler mHandler;

	private Animator animator;

	private IPnTPresenceMonService iPnTPresenceMonSvc = null;

	private Marker mMarker;

	public enum DIRECTION_MODE {
		USE_SENSOR_DIRECTION, USE_SENSOR_DEGREE, USE_LOCATION_DIRECTION
	}

	private ProgressDialog mProgressDialog;

	/** 층별 본이동 버튼 **/
	private ConcurrentHashMap<String, View> mFloorBtnsMap = null;
	private LinearLayout mFloorBtnsContainLayout = null;
	public GoogleMap mMap;

	/** 현재 맵테마 **/
	private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;

	public StateListDrawable makeStateDrawableSelectorBy(int backgroudColor) {

		StateListDrawable drawable = new StateListDrawable();
		drawable.setExitFadeDuration(400);
		drawable.setAlpha(255);

		// The pressed color keeps the RGB and halves the alpha, for example 255 becomes 128 after
		// rounding 127.5.
		int pressedSelectColor = Color.argb(
				Math.round(Color.alpha(backgroudColor) * 0.5f),
				Color.red(backgroudColor), Color.green(backgroudColor),
				Color.blue(backgroudColor));

		drawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(pressedSelectColor));
		// The empty state set matches any state, so it has to be added after the pressed state or
		// the pressed entry would never be chosen.
		drawable.addState(new int[] {}, new ColorDrawable(backgroudColor));

		return drawable;
	}

	public StateListDrawable makeStateDrawableSelectorByDrawable(
			Drawable backgroudDrawable) {

		StateListDrawable drawable = new StateListDrawable();
		// The copy is mutated so that the color filter applies only to the pressed copy and not to
		// other drawables sharing the same constant state.
		Drawable newDrawable = backgroudDrawable
				.getConstantState().newDrawable().mutate();
		// MULTIPLY scales every channel, alpha included, by the filter color, so the pressed image
		// keeps its hues but draws at about a third of its opacity.
		newDrawable.setColorFilter(0x55FFFFFF,
				PorterDuff.Mode.MULTIPLY);

		drawable.addState(new int[] { android.R.attr.state_pressed },
				newDrawable);
		drawable.addState(new int[] {}, backgroudDrawable);

		return drawable;
	}

	private class LoadWaitTask extends AsyncTask<Void, Integer, Void> {

		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(PnTPresenceMapActivity.this);
			mProgressDialog = ProgressDialog.show(
					PnTPresenceMapActivity.this, "Waiting...",
					"Connecting to PnT BLE Service, please wait...", false,
					false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}

		protected void onPostExecute(Void ret) {
		};

		protected void onProgressUpdate(Integer... progress) {
		}

	}

	private boolean parkingSetting; // parking setting mode start/end flag

	private boolean parkingSaved;
	private boolean mParkingSettingFirstEnter;
	private boolean mAutoMoveCenter; // indicate whether to move parking spot
										// center, in toggleParking mode
	private double cameraCenterLat; // center position of map camera for parking
									// setting
	private double cameraCenterLng; // center position of map camera for parking
									// setting

	private presence_config.MAP_PARKING_OPTION parkingOption;

	public void setParkingOption(presence_config.MAP_PARKING_OPTION mode) {
		parkingOption = mode;
	}

	/**
	 * 주차 값이 저장되었는지 여부에 따라 버튼 바뀌게 하기
	 * 
	 * @param set
	 */
	public void setParkingButton(boolean set) {
		// The load button shows as available only after a parking spot has been saved.
		if (set) {
			btnParkingLoad.setBackgroundResource(R.drawable.btn_parking_load_available);
		} else {
			btnParkingLoad.setBackgroundResource(R.drawable.btn_parking_load_unavailable);
		}
		
	}

	@Override
	public void onBackPressed() {
		pressBackKey();
	}

	// 지도 스크롤시 호출
	@Override
	public void onCameraMove() {

		// 주차장 설정중일때만 불러오기
		if (parkingSetting) {
			setCameraCenterLatLng();
		}
	}

	
	private ImageButton btnParkingLoad;
	
	private void setCameraCenterLatLng() {
		cameraCenterLat = mMap.getCameraPosition().target.latitude;
		cameraCenterLng = mMap.getCameraPosition().target.longitude;

		// 문자열 포맷을 거쳐 소수점 자리수를 정리
		cameraCenterLat = Double.parseDouble((String.format("%5f",
				cameraCenterLat)));
		cameraCenterLng = Double.parseDouble((String.format("%5f",
				cameraCenterLng)));
	}

	/** 지도 중앙에서 가장 가까운 주차 노드를 주차위치로 저장 **/
	public void saveParkingSpot() {

		Log.d("PnTPresenceMapActivity", "::saveParkingSpot()");
		try {
			Graph graph = iPnTPresenceMonSvc.getGraph();
			setCameraCenterLatLng();

			Node parkingNode = graph.getNearestParkingNode(cameraCenterLat,
					cameraCenterLng, mCurrentFloor, "-주차장-");
			if (parkingNode != null) {
				ParkingSpot.getInstance(this).save(parkingNode);
			} else {
				Log.e("PnTPresenceMapActivity", "parking node is null");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void toggleParkingMode() {

		// 주차장 설정 모드 시작
		if (!parkingSetting) {
			parkingSetting = true;
			ImageView marker = ((ImageView) findViewById(R.id.marker));
			marker.setVisibility(ImageView.VISIBLE);
			// mAutoMoveCenter is cleared on every entry except the first, and set again when the
			// mode ends.
			if (!mParkingSettingFirstEnter) {

				mAutoMoveCenter = false;
			}

		}
		// 주차장 설정모드 종료
		else {
			parkingSetting = false;
			ImageView marker = ((ImageView) findViewById(R.id.marker));
			marker.setVisibility(ImageView.GONE);

			// 현재 중심점에서 가장 가까운 주차위치 저장 여부 확인
			try {
				setCameraCenterLatLng();
				Node nearestNode = null;

				if (iPnTPresenceMonSvc.getGraph() != null) {
					nearestNode = iPnTPresenceMonSvc.getGraph()
							.getNearestParkingNode(cameraCenterLat,
									cameraCenterLng, mCurrentFloor,
									"-주차장-");
				}

				if (nearestNode != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("주차 위치 안내");
					builder.setMessage(
							nearestNode.getPositionName().replace("__Z23", "")
									+ "\n설정하신 위치로 주차위치를 기록 하시겠습니까?")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// saveParkingSpot reads the camera center again when
											// OK is clicked, rather than reusing the position
											// computed when the dialog opened.
											saveParkingSpot();
											setParkingButton(true);
											parkingSaved = true;
											Toast.makeText(GoogleMapActivity,
													"주차위치가 저장되었습니다", Toast.LENGTH_SHORT).show();
											dialog.cancel();
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Toast.makeText(GoogleMapActivity, "가까운 주차위치가 없습니다",
							Toast.LENGTH_SHORT).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// This runs as soon as the dialog is shown, not after the user answers, since the
			// dialog does not block.
			mAutoMoveCenter = true;
		}
	}

	public boolean checkBleStatus() {

		return true;
	}

	private boolean checkBeaconsInfoUploading() {
		return false;
	}

	// 출발/도착지 POI ID로 노드를 조회하여 입력창에 표시
	private void processGettingTargetPoiNodes() {
		if (iPnTPresenceMonSvc == null) {
			return;
		}

		// A null or empty POI id, or a RemoteException, leaves the previously resolved node
		// unchanged, so its name may still be shown below.
		if (naviStartPoiId != null && naviStartPoiId.length() > 0) {
			try {
				naviStartNode = iPnTPresenceMonSvc
						.getTargetNodeWithPoiId(naviStartPoiId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (naviDestPoiId != null && naviDestPoiId.length() > 0) {
			try {
				naviDestNode = iPnTPresenceMonSvc
						.getTargetNodeWithPoiId(naviDestPoiId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (naviStartNode != null) {
			String targetName = getTargetName(naviStartNode.getPositionName());
			editStartNode.setText(targetName);
		}

		if (naviDestNode != null) {
			String targetName = getTargetName(naviDestNode.getPositionName());
			editArrivalNode.setText(targetName);
		}
	}

	private void initFloorButtons() {
		if (mFloorBtnsMap == null) {
			return;
		}

		if (mFloorBtnsContainLayout == null) {
			return;
		}

		// Old buttons are dropped from both the layout and the map before rebuilding, which keeps
		// the two in step.
		if (mFloorBtnsMap.size() > 0) {
			mFloorBtnsContainLayout.removeAllViews();
			mFloorBtnsMap.clear();

		}

		// 층 목록에 따라 층 버튼을 생성
		for (String floor : mLocation.getFloorList()) {
			View floorButton = null;
			if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
				floorButton = getLayoutInflater().inflate(
						R.layout.floor_button_layout_white, null);
			} else {
				floorButton = getLayoutInflater().inflate(
						R.layout.floor_button_layout, null);
			}
			// Basement floors such as "B1" become "-1"; that form is used as the tag, as the map
			// key, and as the integer -1 passed to parseInt, so any other non-numeric floor name
			// throws NumberFormatException.
			String floor1 = floor.replace("B", "-");
			floorButton.setTag(floor1);
			int fn = Integer.parseInt(floor1);

			String strCurrentFloor = CommonUtil.buildFloorNameByFloorInt(fn);
			TextView txtv_floorName = (TextView) floorButton
					.findViewById(R.id.txtv_floor_name);
			if (txtv_floorName != null) {
				txtv_floorName.setText(strCurrentFloor);
			}
			setFloorButton(floorButton, fn);
			mFloorBtnsContainLayout.addView(floorButton);
			mFloorBtnsMap.put(floor1, floorButton);
		}
		
		
	}
	
	public class Animator implements Runnable {
		private static final int ANIMATE_SPEEED = 300;
		private final Interpolator interpolator = new LinearInterpolator();

		long start = SystemClock.uptimeMillis();
		LatLng endLatLng = null;
		LatLng beginLatLng = null;

		public void reset() {
			start = SystemClock.uptimeMillis();
			beginLatLng = getBeginLatLng();
		}

		public void stop() {
			mHandler.removeCallbacks(animator);
		}

		public void initialize() {
			reset();
			Handler handler = new Handler();
			handler.post(animator);
		}

		public void stopAnimation() {
			animator.stop();
		}

		public void startAnimation(LatLng endLatLng) {
			this.endLatLng = endLatLng;
			animator.initialize();
		}

		@Override
		public void run() {
			// The move lasts ANIMATE_SPEEED milliseconds, and the linear interpolator returns t
			// unchanged, so 150 ms after start v is 0.5 and the marker sits halfway between begin
			// and end.
			long elapsed = SystemClock.uptimeMillis() - start;
			float t = elapsed / (float) ANIMATE_SPEEED;
			double v = interpolator.getInterpolation(t);

			double lat = v * endLatLng.latitude + (1.0 - v)
					* beginLatLng.latitude;
			double lng = v * endLatLng.longitude + (1.0 - v)
					* beginLatLng.longitude;
			LatLng newPosition = new LatLng(lat, lng);

			if (mMarker == null) {
				return;
			}
			mMarker.setPosition(newPosition);

			// The animation reposts itself every 16 ms until v reaches 1.0, about 19 frames for
			// 300 ms; a null marker ends it without reposting.
			if (v < 1.0) {
				// Post again 16ms later.
				mHandler.postDelayed(this, 16);
			}
		}

		private LatLng getBeginLatLng() {
			return mMarker.getPosition();
		}
	}

	@Override
	public void onMarkerDrag(Marker arg0) {
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
	}

	@Override
	public void onMapLoaded() {
	}

	void setInitialUIControlsVisible() {
	}

	/**
	 * Keeps the options built from geofence data apart from the shapes actually added to a map, so
	 * the same options can be added again after the shapes are removed.
	 */
	class GeofenceUIDecor {

		protected ArrayList<PolygonOptions> polygonOptionsArray = new ArrayList<PolygonOptions>();
		protected ArrayList<PolygonOptions> boundaryPolygonOptionsArray = new ArrayList<PolygonOptions>();
		protected ArrayList<Polygon> polygonArray = new ArrayList<Polygon>();
		protected ArrayList<Polygon> boundaryPolygonArray = new ArrayList<Polygon>();

		protected ArrayList<MarkerOptions> markerOptionsArray = new ArrayList<MarkerOptions>();
		protected ArrayList<Marker> markerArray = new ArrayList<Marker>();

		protected void clearAll() {
			polygonOptionsArray.clear();
			polygonArray.clear();
			boundaryPolygonOptionsArray.clear();
			boundaryPolygonArray.clear();
			markerOptionsArray.clear();
			markerArray.clear();
		}

		protected void clearComponentsArray() {
			polygonArray.clear();
			boundaryPolygonArray.clear();
			markerArray.clear();
		}

		protected void clearOptionsArray() {
			polygonOptionsArray.clear();
			boundaryPolygonOptionsArray.clear();
			markerOptionsArray.clear();
		}

		protected int getOptionsArraySize() {
			return polygonOptionsArray.size();
		}

		protected int getUIComponentsArraysize() {
			return polygonArray.size();
		}

		protected void prepareUIOptionsForGeofenceData(
				GeofenceData geofenceData) {
			if (geofenceData == null) {
				return;
			}

			// Each call replaces the previous options; a null GeofenceData returns before this
			// point and keeps the old ones.
			clearAll();

			GeofenceInfo[] geofenceInfoArrayList = geofenceData
					.getGeofenceInfoArrayList();

			if (geofenceInfoArrayList == null
					|| geofenceInfoArrayList.length <= 0) {
				return;
			}

			for (GeofenceInfo geofenceInfo : geofenceInfoArrayList) {

				PolygonOptions polygonOptions = new PolygonOptions();
				// The 0xAA alpha makes the fence about two thirds opaque, while the boundary below
				// uses 0x33, about one fifth.
				polygonOptions.strokeColor(0xAA47721E);
				polygonOptions.fillColor(0xAA84BF4C);

				GeofencePolygon geofencePolygon = geofenceInfo.getPolygon();

				Pos[] posArray = geofencePolygon.getPoints();
				// A polygon needs at least three points; shorter geofences are skipped entirely,
				// with no boundary polygon and no title marker.
				if (posArray.length < 3) {
					continue;
				}

				for (Pos pos : posArray) {
					// Pos.x is used as latitude and Pos.y as longitude.
					polygonOptions.add(new LatLng(pos.x, pos.y));
				}

				polygonOptionsArray.add(polygonOptions);

				PolygonOptions brdPolygonOptions = new PolygonOptions();
				brdPolygonOptions.strokeColor(0x3347721E);
				brdPolygonOptions.fillColor(0x3384BF4C);

				Pos[] brdPosArray = geofencePolygon.getBoundaryPoints();

				for (Pos pos : brdPosArray) {
					brdPolygonOptions.add(new LatLng(pos.x, pos.y));
				}

				boundaryPolygonOptionsArray.add(brdPolygonOptions);

				// Geofences without a center get no title marker, so markerOptionsArray can be
				// shorter than the polygon lists.
				MarkerOptions gfTitleMarker = createGeofenceTitleMarker(
						geofenceInfo.fcName, geofencePolygon.getCenterOfPolygon());
				if (gfTitleMarker != null) {
					// A hue of 120 gives a green default marker, matching the fence colors.
					gfTitleMarker.icon(BitmapDescriptorFactory
							.defaultMarker(120f));
					markerOptionsArray.add(gfTitleMarker);
				}
			}
		}

		protected void activateUIComponents(GoogleMap googleMap) {

			if (googleMap == null) {
				return;
			}

			// Nothing is drawn until prepareUIOptionsForGeofenceData has produced at least one
			// polygon option.
			if (getOptionsArraySize() <= 0) {
				return;
			}

			// clearComponentsArray only forgets the handles; removing shapes from the map is done
			// by removeUIComponentsAtMap.
			if (getUIComponentsArraysize() > 0) {
				clearComponentsArray();
			}

			for (PolygonOptions polygonOption : polygonOptionsArray) {
				Polygon polygon = googleMap.addPolygon(polygonOption);
				if (polygon != null) {
					polygonArray.add(polygon);
				}
			}

			for (PolygonOptions brdPolygonOption : boundaryPolygonOptionsArray) {
				Polygon polygon = googleMap.addPolygon(brdPolygonOption);
				if (polygon != null) {
					boundaryPolygonArray.add(polygon);
				}
			}

			for (MarkerOptions markerOptions : markerOptionsArray) {
				Marker marker = googleMap.addMarker(markerOptions);
				if (marker != null) {
					markerArray.add(marker);
				}
			}
		}

		protected void removeUIComponentsAtMap() {
			if (getOptionsArraySize() <= 0 || getUIComponentsArraysize() <= 0) {
				return;
			}

			for (Polygon brdFgnPolygon : boundaryPolygonArray) {
				brdFgnPolygon.remove();
			}

			for (Polygon fenceNPoly : polygonArray) {
				fenceNPoly.remove();
			}

			for (Marker gfTitleMarker : markerArray) {
				gfTitleMarker.remove();
			}

			// The options lists are kept, so activateUIComponents can redraw the same geofences
			// later.
			clearComponentsArray();
		}

		protected MarkerOptions createGeofenceTitleMarker(String title,
				Pos center) {
			if (center == null) {
				return null;
			}

			final LatLng position = new LatLng(center.x, center.y);
			MarkerOptions options = new MarkerOptions().position(position);
			options.title(title);
			return options;
		}
	}
}
