package com.elravia.beacon.app.v4_3p;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import java.util.HashMap;

/**
 * Map screen that does all of its setup in onMapReady. Navigation, parking and appearance options
 * come from the launching intent, and beacon and floor updates arrive as in-app broadcasts.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback,
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, View.OnClickListener,
		TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

	private presence_config.MAP_PARKING_OPTION parkingOption;

	private TextToSpeech textToSpeech;

	private TextView mEsEvMessage;
	private TextView mTextGoToMessage;
	private TextView mDistance;
	private ImageView mDirection;
	private LinearLayout mNaviInfo;
	private LinearLayout mNodeMessage;

	private TextView txtvTitleBar;
	private TextView mAreaInfomation;

	public GoogleMap mMap;
	double mLat, mLng;
	boolean mRawGps;

	private Spinner mFloorSpinner;
	private SupportMapFragment mapFrag;

	public enum DIRECTION_MODE {
		USE_SENSOR_DIRECTION, USE_SENSOR_DEGREE, USE_LOCATION_DIRECTION
	};

	// Intent Extras input
	private DIRECTION_MODE mUseDirectionMode;
	private String mUUID;
	private HashMap<String, String> mStartNEndMap;
	private String naviStartPoiId;
	private String naviDestPoiId;
	private String mFilePrefix;
	private int navi_floor;
	private float mZoomLevel;
	private boolean mRotateByDegree;
	private boolean mDontReloadGeofenceInfo;

	private String msgConfirmDialogForQuittingMap;

	private boolean isShowNaviPathImmediately;

	private Button mFindPathBtn;
	private Button mShowPathBtn;
	private ImageButton mRotateBtn;
	private ImageButton mWheelChairBtn;
	private ImageButton mLocationBtn;
	private ImageButton mTiltCtrlUpBtn;
	private ImageButton mTiltCtrlDownBtn;
	private ImageButton btnParkingLoad;
	private AutoCompleteTextView editStartNode;
	private AutoCompleteTextView editArrivalNode;
	private LinearLayout mMainTitleBgLayout;
	private ScrollView mSvFloorBtns;
	private LinearLayout mFloorBtnsContainLayout;
	private ImageView mFromToImgView;

	// input args
	private String mCaller;
	private boolean mIsCallFromOtherActivity;
	private Handler mProgressHandler;
	private Bundle mBundle;

	private String mLocationName;

	// Set the direction in which the sensor data is valid value
	private double mLastDegreeBySensor;
	private String mLastDirectionBySensor;

	// Set the direction in which the Location data is valid value
	private float mLastDegreeByLocation;
	private String mLastDirectionByLocation;
	private boolean mFirstAutoZoomFinished;

	float mDefaultZoomLevel;

	private boolean parkingSaved;
	private boolean mParkingSettingFirstEnter;

	private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;

	private int mFloorBtnSelColor = 0;
	private int mFloorBtnStartColor = 0;
	private int mFloorBtnDestColor = 0;
	private int mDialogBtnNorColor = 0;
	private int mNaviPathObjsColor = 0;

	private AdapterView.OnItemSelectedListener mSelectedListener;

	private final BroadcastReceiver mBeaconUpdateReceiver;
	private final BroadcastReceiver mFloorChangeReceiver;

	@Override
	public void onMapReady(GoogleMap ggmap) {
		mMap = ggmap;
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		mMap.setBuildingsEnabled(false);
		mMap.setOnCameraMoveListener(this);
		UiSettings uiSettings = mMap.getUiSettings();

		// 기본 내 위치 버튼과 나침반은 사용하지 않는다.
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setCompassEnabled(false);

		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1) {
			uiSettings.setZoomControlsEnabled(true);

			// 지도 기본 zoom 버튼 위치 잡기
			View zoomControls = mapFrag.getView().findViewById(1);
			if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams zoomControlParams = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();

				zoomControlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				zoomControlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				// k is 10dp in pixels. At density 2.0, k is 20, so the top margin is 300px (150dp)
				// and the right margin is 6px (3dp).
				int k = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());

				zoomControlParams.setMargins(0, 15 * k, (int) (0.30 * k), 0);
			}
		}

		Intent intent = this.getIntent();

		// Missing coordinates default to -1.
		mLat = (double) intent.getDoubleExtra("com.elravia.v4.PRESENCE_X", -1);
		mLng = (double) intent.getDoubleExtra("com.elravia.v4.PRESENCE_Y", -1);
		Log.d("PnTPresenceMapActivity", "Latitude: " + mLat + ", Longitude: " + mLng);

		// 별도의 값을 전달받지 않아도 가시적으로 현재 위치를 확인할 수 있도록 지도의 기본 Zoom Level을 설정해준다.
		mDefaultZoomLevel = mMap.getMaxZoomLevel() - 1;
		mFirstAutoZoomFinished = false;

		String start = null;
		String dest = null;
		String title = null;

		if (intent != null) {
			mBundle = intent.getExtras();

			if (mBundle != null) {
				start = mBundle.getString("navi_start");
				dest = mBundle.getString("navi_dest");
				String tempstr = mBundle.getString("navi_show_path_immediately");

				// mStartNEndMap keeps the raw value, while the text field gets the segment between
				// the first and second colon. For example, "node:Lobby" becomes "Lobby". The check
				// matches "node:" anywhere in the string, not only at the start.
				if (null != start) {
					mStartNEndMap.put("start", start);

					if (start.contains("node:")) {
						start = start.split(":")[1];
					}
				}

				if (null != dest) {
					mStartNEndMap.put("dest", dest);

					if (dest.contains("node:")) {
						dest = dest.split(":")[1];
					}
				}

				// This is only set when a destination is also given and the flag reads "true" in
				// any case. Nothing here resets it to false.
				if (null != tempstr && null != dest) {
					if (tempstr.equalsIgnoreCase("true")) {
						this.isShowNaviPathImmediately = true;
					}
				}

				navi_floor = mBundle.getInt("navi_floor");
				title = mBundle.getString("navi_title");
				mLocationName = mBundle.getString("navi_title");
				naviStartPoiId = mBundle.getString("startPoiId", null);
				naviDestPoiId = mBundle.getString("destPoiId", null);

				processGettingTargetPoiNodes();

				// The load button first reflects whether a spot is stored. MAP_PARKING_SET then
				// overrides this to unavailable and enters parking mode.
				if (ParkingSpot.getInstance(this).isParkingSpotSaved()) {
					btnParkingLoad.setBackgroundResource(R.drawable.btn_parking_load_available);
					parkingSaved = true;
				} else {
					btnParkingLoad.setBackgroundResource(R.drawable.btn_parking_load_unavailable);
					parkingSaved = false;
				}

				// The extra must be a MAP_PARKING_OPTION or absent. When it is absent the value is
				// null and neither branch below runs.
				parkingOption = (presence_config.MAP_PARKING_OPTION) mBundle.get("parking_option");

				if (parkingOption == presence_config.MAP_PARKING_OPTION.MAP_PARKING_SET) {
					btnParkingLoad.setBackgroundResource(R.drawable.btn_parking_load_unavailable);
					parkingSaved = false;
					mParkingSettingFirstEnter = true;
					toggleParkingMode();
				} else if (parkingOption == presence_config.MAP_PARKING_OPTION.MAP_PARKING_LOAD) {
					if (ParkingSpot.getInstance(this).isParkingSpotSaved()) {
						AutoCompleteTextView dest_node_field = (AutoCompleteTextView) findViewById(R.id.editArrivalNode);
						dest_node_field.setText(ParkingSpot.getInstance(this).getNodeName());

						mIsCallFromOtherActivity = true;
					} else {
						AlertDialog.Builder parkingDialog = new AlertDialog.Builder(this);
						parkingDialog.setTitle("주차 위치 안내");
						// OK only dismisses the notice.
						parkingDialog.setMessage("설정하신 주차 위치가 없습니다").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						AlertDialog dialog = parkingDialog.create();
						dialog.show();
					}
				}

				// Either a destination name or a destination POI id counts as being called from
				// another activity.
				if (dest != null || naviDestPoiId != null) {
					mIsCallFromOtherActivity = true;
				}

				// Both file_prefix and uuid are required. A missing one is logged and passed to
				// FATAL_FINISH_MAP.
				mFilePrefix = mBundle.getString("file_prefix");
				if (this.mFilePrefix == null) {
					Log.e("PnTPresenceMapActivity", "ERROR !!! mFilePrefix is null !!! ");
					FATAL_FINISH_MAP();
				}

				mUUID = mBundle.getString("uuid");
				if (this.mUUID == null) {
					Log.e("PnTPresenceMapActivity", "ERROR !!! mUUID is null !!! ");
					FATAL_FINISH_MAP();
				}

				// The current field value is the default, so a missing key leaves the earlier
				// value unchanged. The same holds for rotate_by_degree and use_raw_gps below.
				mZoomLevel = mBundle.getFloat("zoom_level", mZoomLevel);

				// The direction mode is only replaced when the extra is present; it must then be a
				// DIRECTION_MODE.
				if (mBundle.get("direction_mode") != null) {
					mUseDirectionMode = (DIRECTION_MODE) mBundle.get("direction_mode");
				}

				mRotateByDegree = mBundle.getBoolean("rotate_by_degree", mRotateByDegree);

				mRawGps = mBundle.getBoolean("use_raw_gps", mRawGps);

				mDontReloadGeofenceInfo = mBundle.getBoolean("dont_reload_geofence_info", false);
			}
		}

		// These run after every extra above has been stored in its field.
		createLocation();
		loadMapInfo();
		setLocationUI();

		bindPresenceMonService();

		mCaller = intent.getStringExtra("com.elravia.v4.EXTRA_CALLER");

		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapLongClickListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMarkerDragListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(presence_config.INTENT_BEACON_LOAD_END_EX);
		filter.addAction(presence_config.INTENT_MAP_INFO_LOAD_END);

		filter.addAction(presence_config.INTENT_MAP_DATA_LOAD_END);
		filter.addAction(presence_config.INTENT_BEACON_UPLOAD_END);
		filter.addAction(presence_config.INTENT_TEST_BEACON_LOAD_END);
		filter.addAction(presence_config.INTENT_TEST_BEACON_UPLOAD_END);
		filter.addAction(presence_config.INTENT_NODE_LOAD_END_EX);
		filter.addAction(presence_config.INTENT_GEOFENCE_LOAD_END_EX);
		filter.addAction(presence_config.INTENT_WELCOME);
		filter.addAction(presence_config.INTENT_GOODBYE);

		filter.addAction(presence_config.INTENT_IN);
		filter.addAction(presence_config.INTENT_OUT);

		// Not exported, so other apps cannot deliver these actions to this receiver.
		ContextCompat.registerReceiver(this, mBeaconUpdateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		// Floor changes use their own receiver and filter.
		filter = new IntentFilter();
		filter.addAction(presence_config.FLOOR_CHANGED);

		ContextCompat.registerReceiver(this, mFloorChangeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		mMainTitleBgLayout = (LinearLayout) findViewById(R.id.titleBgLayout);
		mSvFloorBtns = (ScrollView) findViewById(R.id.sv_floor_btns);

		if (mFloorSpinner != null) {
			mFloorSpinner = (Spinner) findViewById(R.id.floor_spinner);
			mFloorSpinner.setOnItemSelectedListener(mSelectedListener);
		}

		mFloorBtnsContainLayout = (LinearLayout) findViewById(R.id.floor_btns);

		initFloorButtons();

		if (mFloorSpinner != null) {
			mFloorSpinner.setVisibility(View.GONE);
		}

		if (mFloorBtnsContainLayout != null) {
			mFloorBtnsContainLayout.setVisibility(View.VISIBLE);
		}

		Button sendDir = (Button) findViewById(R.id.loc);
		if (sendDir != null) {
			sendDir.setOnClickListener(this);
		}
		sendDir = (Button) findViewById(R.id.dir);
		if (sendDir != null) {
			sendDir.setOnClickListener(this);
		}

		mFindPathBtn = (Button) findViewById(R.id.btnShowPath);
		mFindPathBtn.setOnClickListener(this);

		Button titleClearBtn = (Button) findViewById(R.id.btnTitleClearPath);
		titleClearBtn.setOnClickListener(this);

		// The white theme has a second clear-path button in the title bar, and it gets the same
		// handler.
		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			titleClearBtn = (Button) findViewById(R.id.btnTitleClearPath2);
			titleClearBtn.setOnClickListener(this);
		}

		mShowPathBtn = (Button) findViewById(R.id.btnClearPath);
		mShowPathBtn.setOnClickListener(this);

		// Set the direction in which the sensor data is invalid value
		mLastDirectionBySensor = "N";
		mLastDirectionByLocation = "N";
		mLastDegreeBySensor = 0;
		mLastDegreeByLocation = 0;

		mProgressHandler = new Handler();

		mNaviInfo = (LinearLayout) findViewById(R.id.navi_info);
		mDirection = (ImageView) findViewById(R.id.direction);
		mDistance = (TextView) findViewById(R.id.distance);
		mTextGoToMessage = (TextView) findViewById(R.id.textGoToMessage);
		mNodeMessage = (LinearLayout) findViewById(R.id.node_message);
		mEsEvMessage = (TextView) findViewById(R.id.es_ev_message);
		// These navigation views stay hidden until there is guidance to show.
		mTextGoToMessage.setVisibility(View.INVISIBLE);
		mDirection.setVisibility(View.INVISIBLE);
		mDistance.setVisibility(View.INVISIBLE);
		mEsEvMessage.setVisibility(View.INVISIBLE);

		mWheelChairBtn = (ImageButton) findViewById(R.id.btnCheckWheelChairPath);
		mWheelChairBtn.setOnClickListener(this);

		mRotateBtn = (ImageButton) findViewById(R.id.rotation_onoff);
		mRotateBtn.setOnClickListener(this);

		mLocationBtn = (ImageButton) findViewById(R.id.currentPosition);
		mLocationBtn.setOnClickListener(this);

		mTiltCtrlUpBtn = (ImageButton) findViewById(R.id.tilt_ctrl_up);
		mTiltCtrlUpBtn.setOnClickListener(this);

		mTiltCtrlDownBtn = (ImageButton) findViewById(R.id.tilt_ctrl_down);
		mTiltCtrlDownBtn.setOnClickListener(this);

		editStartNode = (AutoCompleteTextView) findViewById(R.id.editStartNode);
		editArrivalNode = (AutoCompleteTextView) findViewById(R.id.editArrivalNode);

		// White text is used for the base theme.
		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1) {
			editStartNode.setTextColor(Color.WHITE);
			editArrivalNode.setTextColor(Color.WHITE);
		}

		editStartNode.requestFocus();
		if (start != null) {
			editStartNode.setText(start);
		}
		if (dest != null) {
			editArrivalNode.setText(dest);
		}

		txtvTitleBar = (TextView) findViewById(R.id.titleBar);
		if (txtvTitleBar != null && title != null) {
			txtvTitleBar.setText(title);
		}

		textToSpeech = new TextToSpeech(this, this);
		mAreaInfomation = (TextView) findViewById(R.id.areaInfo);

		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			mFromToImgView = (ImageView) findViewById(R.id.imgFromTo);
		}
		setInitialUIControlsVisible();

		setIconListForCurrentPosition();

		processCustomizedUIArguments();
	}

	/**
	 * Reads optional colour strings and a quit-dialog message from the intent. It runs last in
	 * onMapReady so that the buttons and layouts it restyles are already looked up. A colour that
	 * parses to 0, such as "#00000000", is treated the same as one that was not supplied.
	 */
	private void processCustomizedUIArguments() {

	    Intent intent = this.getIntent();
		String titleBgColorStr = intent.getStringExtra("title_BgColor");

	    String startColorStr = intent.getStringExtra("naviBtn_nor_BgColor");

		String floorBtnStatusStartStr = intent.getStringExtra("floorBtn_sel_BgColor");
		String floorBtnStatusStartColorStr = intent.getStringExtra("floorBtn_start_BgColor");
		String floorBtnStatusDestStr = intent.getStringExtra("floorBtn_dest_BgColor");
		String dialogBtnNorBgColorStr = intent.getStringExtra("dialogBtn_nor_BgColor");
		String naviPathColorStr = intent.getStringExtra("naviPath_Color");

		msgConfirmDialogForQuittingMap = null;
		msgConfirmDialogForQuittingMap = intent.getStringExtra("QuitConfirmDialog_msg");

		int titleBgColor = 0;
		int startColor = 0;
		int floorBtnSStartColor = 0;
		int floorBtnSelColor = 0;
		int floorBtnDestColor = 0;
		int dialogBtnColor = 0;
		int naviPathColor = 0;

		try {
			if (titleBgColorStr != null && titleBgColorStr.length() > 0) {
				titleBgColor = Color.parseColor(titleBgColorStr);
			}

			if (startColorStr != null && startColorStr.length() > 0) {
				startColor = Color.parseColor(startColorStr);
			}

			if (floorBtnStatusStartStr != null && floorBtnStatusStartStr.length() > 0) {
				floorBtnSelColor = Color.parseColor(floorBtnStatusStartStr);
			}

			if (floorBtnStatusStartColorStr != null && floorBtnStatusStartColorStr.length() > 0) {
				floorBtnSStartColor = Color.parseColor(floorBtnStatusStartColorStr);
			}

			if (floorBtnStatusDestStr != null && floorBtnStatusDestStr.length() > 0) {
				floorBtnDestColor = Color.parseColor(floorBtnStatusDestStr);
			}

			if (dialogBtnNorBgColorStr != null && dialogBtnNorBgColorStr.length() > 0) {
				dialogBtnColor = Color.parseColor(dialogBtnNorBgColorStr);
			}

			if (naviPathColorStr != null && naviPathColorStr.length() > 0) {
				naviPathColor = Color.parseColor(naviPathColorStr);
			}
		} catch (IllegalArgumentException e) {
			// An invalid colour string leaves it and the colours after it at 0.
		}

		if (mMainTitleBgLayout != null && titleBgColor != 0) {
			mMainTitleBgLayout.setBackgroundColor(titleBgColor);
		}

		if (startColor != 0) {
			 if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			 	Drawable drawable = mShowPathBtn.getBackground();
			 	// A multiply of 0xFF000000 zeroes every RGB channel, and the add then sets them to
			 	// startColor. The button keeps its shape and alpha but is painted flat in that
			 	// colour.
			 	drawable.setColorFilter(new LightingColorFilter(0xFF000000, startColor));
			 	mShowPathBtn.setBackground(makeStateDrawableSelectorByDrawable(drawable));

				drawable = mFindPathBtn.getBackground();
				drawable.setColorFilter(new LightingColorFilter(0xFF000000, startColor));
				mFindPathBtn.setBackground(makeStateDrawableSelectorByDrawable(drawable));
			 } else {
			 	mShowPathBtn.setBackground(makeStateDrawableSelectorBy(startColor));
				mFindPathBtn.setBackground(makeStateDrawableSelectorBy(startColor));
			 }
		}

		if (floorBtnSelColor != 0) {
			mFloorBtnSelColor = floorBtnSelColor;
		}

		if (floorBtnSStartColor != 0) {
			mFloorBtnStartColor = floorBtnSStartColor;
		}

		if (floorBtnDestColor != 0) {
			mFloorBtnDestColor = floorBtnDestColor;
		}

		if (dialogBtnColor != 0) {
			mDialogBtnNorColor = dialogBtnColor;
		}

		if (naviPathColor != 0) {
			mNaviPathObjsColor = naviPathColor;
		} else {
			if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
				// These are the default path colours for each theme when naviPath_Color is absent
				// or invalid.
				mNaviPathObjsColor = Color.parseColor("#FFB4975A");
			} else {
				mNaviPathObjsColor = Color.parseColor("#FFFF4500");
			}
		}

		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			if (mFromToImgView != null) {
				Drawable drawable = mFromToImgView.getBackground();
				// A white multiply keeps the original pixels, then mNaviPathObjsColor is added
				// with each channel capped at 255. For example, a 0x404040 pixel plus 0xB4975A
				// gives 0xF4D79A.
				drawable.setColorFilter(new LightingColorFilter(Color.parseColor("#FFFFFFFF"), mNaviPathObjsColor));
				mFromToImgView.setBackground(drawable);
			}

			Button titleClearBtn = (Button) findViewById(R.id.btnTitleClearPath);
			Button titleClearBtn2 = (Button) findViewById(R.id.btnTitleClearPath2);

			if (titleClearBtn != null) {
				titleClearBtn.setBackground(makeStateDrawableSelectorByDrawable(titleClearBtn.getBackground()));
			}

			if (titleClearBtn2 != null) {
				titleClearBtn2.setBackground(makeStateDrawableSelectorByDrawable(titleClearBtn2.getBackground()));
			}
		}

		// Floor Select Tab의 모양을 오버라이딩 한다.
		if (mSvFloorBtns != null && currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {

			ViewOutlineProvider roundOutlineProvider = new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// Half the shorter side gives fully rounded ends. For example, a 60×400 view
					// gets a radius of 30.
					int radius = Math.min(view.getWidth(), view.getHeight()) / 2;
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
				}
			};

			mSvFloorBtns.setOutlineProvider(roundOutlineProvider);
			// Without clipping, the outline only shapes the shadow and the children would still
			// draw square corners.
			mSvFloorBtns.setClipToOutline(true);
		}
	}
}
