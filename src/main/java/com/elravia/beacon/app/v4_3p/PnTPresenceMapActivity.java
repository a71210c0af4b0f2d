package com.elravia.beacon.app.v4_3p;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.elravia.BaseUtil.CommonUtil;
import com.elravia.beacon.map.location.Location;
import com.elravia.beacon.util.MapDataNetworkListener;
import com.elravia.beacon.util.MapDownloadInfo;
import com.elravia.common.AreaInfo;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.PathInfo;
import com.elravia.common.Pos;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map screen that binds to the presence monitoring service and redraws position, heading, floor
 * and geofence events from its broadcasts.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener,
        TextToSpeech.OnInitListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraMoveListener {

    private IPnTPresenceMonService iPnTPresenceMonSvc;

    private DIRECTION_MODE mUseDirectionMode = DIRECTION_MODE.USE_SENSOR_DIRECTION;

    private String mDestPoint;
    private float mAdjDegree = 0;
    private String prevUuid = null;
    private boolean mRotateByDegree = true;

    private ArrayList<Circle> mChaosCircle = new ArrayList<Circle>();
    /**
     * -1 means no position received yet, as checked in mAutoMoveRunnable.
     */
    double mLat = -1f, mLng = -1f;
    double mLat2 = -1f, mLng2 = -1f;
    /**
     * -10 means no floor known yet. It matches the default of the FLOOR_CHANGED floor extra.
     */
    int mLastFloor = -10;
    int mCurrentNodeIdx = 0;
    boolean mPositionMarked = false;
    boolean mEnableDebugTriLine = false;
    boolean mChaosTest = false;
    boolean mShowBeacons = false;
    boolean mShowBeaconNumbers = false;
    boolean mShowCoupons = true;
    private Menu mOptionsMenu = null;
    private Spinner mFloorSpinner = null;

    private Handler mAutoMoveHandler = new Handler();
    private final int AUTO_MOVE_TIMER_DELAY = 1500;

    boolean mRawGps = false;
    private ArrayList<Marker> beaconMarkers = new ArrayList<Marker>();
    private ArrayList<Marker> triMarkers = new ArrayList<Marker>();
    private ArrayList<Marker> couponMarkers = new ArrayList<Marker>();
    private HashMap<Integer, String> beaconIdMap = new HashMap<Integer, String>();
    private ArrayList<Marker> destMarkers = new ArrayList<Marker>();
    private ArrayList<Marker> beaconNumberMarkers = new ArrayList<Marker>();
    private final String ZOOM_FILTER = "__Z";

    private Location mLocation = null;

    private final boolean mUsingMarkerAnim = true;

    private int mCurrentFloor = 1;
    private ConcurrentHashMap<String, View> mFloorBtnsMap = new ConcurrentHashMap<String, View>();
    private int mFloorIntStartPoi = 0;
    private int mFloorIntNextEndPoi = 0;

    private boolean mFirstEnter = true;


    private AlertDialog m_navi_arrive_dialog = null;
    private AlertDialog m_eight_pattern_dialog = null;

    private boolean isShowNaviPathImmediately = false;
    private HashMap<String, String> mStartNEndMap = new HashMap<String, String>();
    private ArrayList<Integer> iconList = new ArrayList<Integer>();

    private boolean mIsChangingFloorFinished = false;
    private presence_config.MAP_PARKING_OPTION parkingOption;

    private int navi_floor = -10;
    private float mZoomLevel = 20.0f;
    private int mSigMax = 0;
    private int SIG_MAX_ADJ = 2;
    private boolean mDontReloadGeofenceInfo = false;

    private List<String> mPOINameList = null;
    private String msgConfirmDialogForQuittingMap = null;

    private boolean parkingSetting = false;
    private double cameraCenterLat = 0;
    private double cameraCenterLng = 0;
    private boolean parkingSaved = false;
    private boolean mParkingSettingFirstEnter = false;
    private GeofenceUIDecor mGeofenceUIDecor = new GeofenceUIDecor();

    private List<Pos> copyList = null;

    private boolean mTextToSpeechActed = false;
    private boolean mAutoLocation = true;
    private boolean mAutoRotation = false;
    private boolean mMovingCamera = false;
    private boolean mAutoMoveCenter = true;
    private boolean mFirstAutoZoomFinished = false;
    private boolean mShowNodes = false;
    private boolean mShowGeofences = false;
    private boolean mGeofenceEnable = false;

    private ArrayList<Marker> nodeMarkers = new ArrayList<Marker>();
    private ArrayList<Polyline> mEdgePolyList = new ArrayList<Polyline>();
    private Animator animator = new Animator();
    private final Handler mHandler = new Handler();
    private Marker mMarker = null;
    private Marker mMarker2 = null;
    private boolean isNaviPresenceMarker = false;

    private Polyline mOrgPolyline = null;
    private Polyline mPolyline = null;
    private GroundOverlay mCurrentOverlay = null;
    private String mCaller = null;
    private boolean mWheelChairPathFlag = false;
    private boolean mIsCallFromOtherActivity = false;

    private ArrayList<Marker> mArrowMarker = new ArrayList<Marker>();

    private ArrayList<Polyline> mPathPolyline = new ArrayList<Polyline>();
    private ArrayList<Marker> mChaosMarker = new ArrayList<Marker>();
    private ArrayList<Circle> mCircle = new ArrayList<Circle>();
    private String mLastDirectionBySensor = "N";
    private double mLastDegreeBySensor = 0;
    private float mLastNaviDegree = 0;
    private String mLastDirectionByLocation = "N";
    private long mLastDirectionByLocationTime = 0L;
    private LatLng mLastDirectionByLocationPos = null;
    private float mLastDegreeByLocation = 0;
    private final double LOC_JUMP_DISTANCE = 0.0003;
    private final int ROTATION_DURATION = 500;
    private ArrayList<Pos> mShotestPath = null;


    private float mCurrentDegree;

    // Map configuration values
    private float mTilt = 0.0f;

    private final ServiceConnection mPresenceMonSvcConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.w("PnTPresenceMapActivity", "mPresenceMonSvcConnection onServiceConnected");
            iPnTPresenceMonSvc = IPnTPresenceMonService.Stub.asInterface(service);

            if (iPnTPresenceMonSvc == null) {
                Log.d("PnTPresenceMapActivity", "mPresenceMonSvcConnection is null");
                return;
            }

            // Each service call sits in its own try block so that a RemoteException in one step
            // does not skip the later setup steps.
            try {
                // Set sleep duration
                if (iPnTPresenceMonSvc != null) {
                    iPnTPresenceMonSvc.SetSleepDuration(1000);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }

            try {
                iPnTPresenceMonSvc.setGMMode(true);

                // The return value is not used. Only a RemoteException here would stop
                // initProcessAfterBind from running.
                iPnTPresenceMonSvc.isBLEServiceConnected();
                Log.e("PnTPresenceMapActivity", "tmpiPnTPresenceMonSvc.mPnTBleService is already binded.");
                // initProcessAfterBind can also run from the SETUP_DONE_PRESENCE broadcast, so it
                // may run more than once per bind.
                PnTPresenceMapActivity.this.initProcessAfterBind();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }

            try {
                iPnTPresenceMonSvc.initPreviousPos();
                iPnTPresenceMonSvc.clearShortestPath();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }

            setLocationData();

            try {
                iPnTPresenceMonSvc.locationBroadcastReceive(mAutoLocation);
                // Direction code 1 requests sensor-based direction and code 2 location-based
                // direction. Any other mode requests no direction broadcasts.
                if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION ||
                        mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
                    iPnTPresenceMonSvc.directionBroadcastReceive(1, mAutoRotation);
                } else if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
                    iPnTPresenceMonSvc.directionBroadcastReceive(2, mAutoRotation);
                }
                iPnTPresenceMonSvc.geofenceBroadcastReceive(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // If BLE is not ready, the progress dialog is closed here so it is not left on screen.
            if (!checkBleStatus()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            processGettingTargetPoiNodes();

            setWheelChairModeWithUI(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w("PnTPresenceMapActivity", "mPresenceMonSvcConnection onServiceDisconnected");
            // Clearing the reference makes the receivers return early until the service is bound
            // again.
            iPnTPresenceMonSvc = null;
        }
    };
    private Bundle mBundle = null;
    private SupportMapFragment mapFrag = null;

    private final BroadcastReceiver mBeaconSetupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (debug.BroadCast) {
                Log.e("PnTPresenceMapActivity", "ACTION: " + action);
            }

            if (presence_config.SETUP_DONE_PRESENCE.equals(action)) {
                Log.e("PnTPresenceMapActivity", "if (presence_config.SETUP_DONE_PRESENCE.equals(action))");
                PnTPresenceMapActivity.this.initProcessAfterBind();
            }

        }
    };

    private AdapterView.OnItemSelectedListener mSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
            Log.d("PnTPresenceMapActivity", "OnItemSelectedListener : " + parent.getItemAtPosition(position).toString());

            String strFloor = parent.getItemAtPosition(position).toString();

            int newFloor = strFloorToInt(strFloor);

            // Floor selections are ignored until the service is bound. The false argument marks a
            // user-driven change, in contrast to the service-driven call in the floor receiver.
            if (null != iPnTPresenceMonSvc) {
                PnTPresenceMapActivity.this.changeFloor(newFloor, false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //Do nothing...
        }
    };
    private boolean mProhibitUpdateCam = false;
    private float mLastLocUpdateDegree = 0;
    private float mLastGyroUpdateDegree = 0;
    private float mGyroBase = 0;
    /**
     * Gyro heading changes of up to this many degrees are ignored.
     */
    private final float XYLO_BUFF = 1.0f;
    private long mLastLocUpdateTime = 0;
    private long mLastGyroUpdateTime = 0;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Until the service is bound, direction events are dropped.
            if (iPnTPresenceMonSvc == null) {
                Log.e("PnTPresenceMapActivity", "mReceiver-onReceive:iPnTPresenceMonSvc is null");
                return;
            }

            String action = intent.getAction();
            if (debug.BroadCast) {
                Log.e("PnTPresenceMapActivity", "ACTION: " + action);
            }

            if (presence_config.ACTION_DIRECTION_CHANGE.equals(action)) {
                // With auto-rotation off, direction events are dropped in navigation mode. A
                // RemoteException is only logged, and the rotation check below then skips the
                // event anyway.
                if (!mAutoRotation) {
                    try {
                        if (iPnTPresenceMonSvc.isNaviMode()) return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // The camera is never rotated while it is moving or while auto-rotation is off.
                if (mMovingCamera || !mAutoRotation) {
                    // pass
                } else {
                    if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
                        // If the extra is missing, the event is treated as a gyro event, not a
                        // location anchor.
                        boolean isGeneratedByLoc = intent.getBooleanExtra("com.elravia.v4.EXTRA_TYPE_BY_LOCATION", false);
                        float degree = intent.getFloatExtra("com.elravia.v4.EXTRA_DEGREE", 0);
                        mLastDegreeByLocation = degree;

                        // In this path the converted degree goes to the camera without
                        // normalization and without touching the gyro anchor fields.
                        if (!mRotateByDegree) {
                            degree = getDegreeFromDirection2(degree);
                            updateCamera(degree);
                        } else {
                            // A single add or subtract brings the value into [0, 360) only for
                            // inputs from -360 up to just under 720. For example, -30 becomes 330
                            // and 370 becomes 10.
                            if (degree < 0) {
                                degree += 360;
                            } else if (degree >= 360) {
                                degree -= 360;
                            }

                            if (isGeneratedByLoc) {
                                //Match camera with current loc
                                mProhibitUpdateCam = true;
                                Log.i("gyro", "mProhibitUpdateCam=" + mProhibitUpdateCam);
                                mLastLocUpdateDegree = degree;
                                // mGyroBase must be taken from the last accepted gyro value before
                                // any new gyro event arrives, or the next gyro heading would be
                                // offset by the wrong base.
                                mGyroBase = mLastGyroUpdateDegree;
                                mLastLocUpdateTime = (new Date()).getTime();
                                mCurrentDegree = degree;

                                updateCamera(mCurrentDegree);
                                Log.w("gyro", "mLastLocUpdateDegree=" + mLastLocUpdateDegree);
                            } else if (!mProhibitUpdateCam) {
                                float diffValue = Math.abs(degree - mLastGyroUpdateDegree);

                                //settlement on diff value to adjust gyro sensor sensibility
                                if (diffValue <= XYLO_BUFF) {
                                    Log.d("gyro", "Ignore lesser gyro movement:" + diffValue);
                                    return;
                                }

                                long nowTime = (new Date()).getTime();

                                // Gyro-only heading is the location heading at the last anchor
                                // plus how far the gyro has turned since then. For example, anchor
                                // 90, gyro at anchor 40 and gyro now 55 give 90 - 40 + 55 = 105; a
                                // result of -20 becomes 340.
                                float result_degree = mLastLocUpdateDegree - mGyroBase + degree;
                                if (result_degree < 0) {
                                    result_degree += 360;
                                } else if (result_degree >= 360) {
                                    result_degree -= 360;
                                }

                                Log.i("gyro", "result_degree=" + result_degree + ", mLastGyroUpdateDegree=" + mLastGyroUpdateDegree + ", mGyroBase=" + mGyroBase + ", degree=" + degree);
                                // The last accepted gyro value is stored only after the threshold
                                // check passes. The next diff is measured from here.
                                mLastGyroUpdateDegree = degree;
                                mLastGyroUpdateTime = nowTime;
                                mCurrentDegree = result_degree;

                                //Match camera with gyro only
                                updateCamera(mCurrentDegree);
                            }
                        }
                    } else {
                        String direction = intent.getStringExtra("com.elravia.v4.EXTRA_DIRECTION");
                        float degree = intent.getFloatExtra("com.elravia.v4.EXTRA_DEGREE", 0);

                        String test = intent.getStringExtra("com.elravia.v4.extra.EXTRA_TEST");

                        if (mChaosTest) {
                            ShowToast(test);
                        }

                        // Only the two sensor modes turn the degree into a rotation. For any other
                        // mode the values are still recorded below.
                        if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION) {
                            handleDegree2(degree);
                        } else if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
                            handleDegree3(degree);
                        }

                        mLastDirectionBySensor = direction;
                        mLastDegreeBySensor = degree;
                    }
                }
            }
        }
    };
    private float mLastDegree = 0;

    /**
     * Receivers, callbacks, runnables and camera timing fields are set up here, before onCreate
     * runs.
     */
    public PnTPresenceMapActivity() {
        mBeaconUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (debug.BroadCast) {
                    Log.e("PnTPresenceMapActivity", "ACTION: " + action);
                }

                if (presence_config.INTENT_BEACON_LOAD_END_EX.equals(action)) {
                    // A missing result defaults to 200 and is handled as a failure. Only 100
                    // counts as success.
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

                    // Beacons are cleared before the result is checked, so a failed load leaves no
                    // beacon markers.
                    clearBeacons();

                    if (RESULT == 100) {
                        if (debug.MK_BeaconNode) {
                            Log.e("PnTPresenceMapActivity", "INTENT_BEACON_LOAD_END_EX: RESULT_SUCCESS");
                        }
                        updateBeaconInfo();

                        if (mShowBeacons) {
                            showBeaconMarkers();
                        }

                    } else {
                        if (debug.MK_BeaconNode) {
                            Log.e("PnTPresenceMapActivity", "INTENT_BEACON_LOAD_END_EX: RESULT_FAIL");
                        }
                    }
                    // The refresh item is re-enabled on success and on failure alike, so another
                    // load can be started.
                    if (null != mOptionsMenu) {
                        mOptionsMenu.findItem(R.id.refreshBeacons).setEnabled(true);
                    }
                } else if (presence_config.INTENT_NODE_LOAD_END_EX.equals(action)) {
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

                    if (RESULT == 100) {
                        if (debug.MK_BeaconNode) {
                            Log.e("PnTPresenceMapActivity", "INTENT_NODE_LOAD_END_EX: RESULT_SUCCESS");
                        }
                        updateNodeInfo();

                    } else {
                        if (debug.MK_BeaconNode) {
                            Log.e("PnTPresenceMapActivity", "INTENT_NODE_LOAD_END_EX: RESULT_FAIL");
                        }
                    }

                } else if (presence_config.INTENT_GEOFENCE_LOAD_END_EX.equals(action)) {
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

                    if (RESULT == 100) {
                        if (debug.MK_BeaconNode) {
                            Log.e("PnTPresenceMapActivity", "INTENT_GEOFENCE_LOAD_END_EX: RESULT_SUCCESS");
                        }

                    } else {
                        if (debug.MK_BeaconNode) {
                            Log.e("PnTPresenceMapActivity", "INTENT_GEOFENCE_LOAD_END_EX: RESULT_FAIL");
                        }
                    }

                } else if (presence_config.INTENT_BEACON_UPLOAD_END.equals(action)) {
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

                    if (RESULT != 100) {
                        ShowToast("Fail to update beacon informaion to server.");
                    }

                    // Dragging of beacons is re-enabled only when the options menu exists.
                    if (null != mOptionsMenu) {
                        mOptionsMenu.findItem(R.id.uploadBeacons).setEnabled(true);
                        enableDragAllBeacons(true);
                    }
                } else if (presence_config.INTENT_TEST_BEACON_LOAD_END.equals(action)) {
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

                    // Cleared before the result check, so a failed test load leaves no beacons
                    // shown.
                    clearBeacons();
                    if (RESULT == 100) {
                        updateBeacons();
                    } else {
                        ShowToast("Fail to update test beacon informaion from server.");
                    }
                } else if (presence_config.INTENT_TEST_BEACON_UPLOAD_END.equals(action)) {
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

                    if (RESULT == 100) {
                        Log.d("PnTPresenceMapActivity", "INTENT_TEST_BEACON_UPLOAD_END: RESULT_SUCCESS");
                    } else {
                        ShowToast("Fail to update beacon informaion to server.");
                    }

                    if (null != mOptionsMenu) {
                        enableDragAllBeacons(true);
                    }
                } else if (presence_config.INTENT_WELCOME.equals(action)) {
                    ShowToast("WELCOME to " + mLocation.getName());

                    if (debug.DEBUG_INOUT) {
                        Log.e("INOUT", "WELCOME to " + mLocation.getName());
                    }
                } else if (presence_config.INTENT_GOODBYE.equals(action)) {
                    ShowToast("GOODBYE from " + mLocation.getName());

                    if (debug.DEBUG_INOUT) {
                        Log.e("INOUT", "GOODBYE from " + mLocation.getName());
                    }
                } else if (presence_config.INTENT_IN.equals(action)) {
                    ShowToast("IN to " + mLocation.getName());
                    if (debug.DEBUG_INOUT) {
                        Log.e("INOUT", "Came IN to " + mLocation.getName());
                    }
                } else if (presence_config.INTENT_OUT.equals(action)) {
                    ShowToast("OUT from " + mLocation.getName());

                    if (debug.DEBUG_INOUT) {
                        Log.e("INOUT", "OUT from " + mLocation.getName());
                    }
                }

            }
        };
        mPresenceUpdateReceiver = new BroadcastReceiver() {
            // This time belongs to this receiver instance. It is set each time an alert moves the
            // camera.
            long lastTimehandledForCameraForPreesnceAlert = 0L;

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (debug.BroadCast) {
                    Log.e("PnTPresenceMapActivity", "ACTION: " + action);
                }

                if (iPnTPresenceMonSvc == null) {return;}

                if (presence_config.PRESENCE_ALERT.equals(action)) {
                    long timeCurrent = (new Date()).getTime();
                    // The previous position is saved before the extras overwrite it, so that
                    // movement can be detected below. Missing extras give -1, the same value that
                    // means no position yet.
                    double prevX = mLat;
                    double prevY = mLng;

                    mLat = intent.getDoubleExtra("com.elravia.v4.PRESENCE_X", -1);
                    mLng = intent.getDoubleExtra("com.elravia.v4.PRESENCE_Y", -1);
                    mLat2 = intent.getDoubleExtra("com.elravia.v4.PRESENCE_X2", -1);
                    mLng2 = intent.getDoubleExtra("com.elravia.v4.PRESENCE_Y2", -1);

                    int nodeIdx = intent.getIntExtra("com.elravia.v4.PRESENCE_NODE", 0);
                    // A node index of 0 or below keeps the previously known node.
                    if (nodeIdx > 0 && mCurrentNodeIdx != nodeIdx) {
                        mCurrentNodeIdx = nodeIdx;
                    }

                    int currFloor = intent.getIntExtra("com.elravia.v4.PRESENCE_FLOOR", 0);
                    boolean outOfPath = intent.getBooleanExtra("com.elravia.v4.PRESENCE_OUTOFPATH", false);

                    // Alerts for another floor are dropped before any UI change, and mLastFloor is
                    // not updated for them.
                    boolean isTheCorrectMessageToHandle = checkWithCurrentFloor( currFloor );
                    if ( !isTheCorrectMessageToHandle ) return;

                    // The start field is filled with the current position only when it is empty
                    // and not focused, so text the user is typing is never replaced.
                    if (mCurrentNodeIdx != 0 && editStartNode.length() == 0 && !editStartNode.hasFocus()) {
                        editStartNode.setText(getString(R.string.currPosition));
                        editStartNode.setSelection(editStartNode.length());
                        editArrivalNode.requestFocus();
                        mFirstEnter = false;
                    }

                    // When opened from another activity, any existing path is cleared once, on the
                    // first alert that reaches this point.
                    if (mIsCallFromOtherActivity) {
                        onClickBtnClearPath();
                        mIsCallFromOtherActivity = false;
                    }

                    try {
                        if(iPnTPresenceMonSvc.isNaviMode()) {
                            // While the navigation input layer is showing, the marker is hidden.
                            // The rest of the alert is skipped, including the mLastFloor and area
                            // info updates.
                            if (getIsNaviInputBgLayerShowing() == true) {
                                if (mMarker != null) {
                                    mMarker.setVisible(false);
                                }
                                return;
                            } else {
                                if (mMarker != null) {
                                    mMarker.setVisible(true);
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // Camera and marker work is done only when the coordinates differ exactly from
                    // the previous alert.
                    if (mLat != prevX || mLng != prevY) {

                        // While an auto-move is pending, centering is suppressed.
                        // mAutoMoveRunnable clears the flag and recenters.
                        if (!mIsPendingAutoMove) {
                            moveToCenterCamera(mLat, mLng);
                            // In parking-set mode, auto-centering stops after the first centered
                            // alert.
                            if(parkingOption== presence_config.MAP_PARKING_OPTION.MAP_PARKING_SET &&
                                    mParkingSettingFirstEnter){
                                mParkingSettingFirstEnter = false;
                                mAutoMoveCenter = false;
                            }
                        }

                        try {
                            // Outside navigation mode the marker and on-path position are drawn
                            // here.
                            if(!iPnTPresenceMonSvc.isNaviMode()) {
                                moveToCurrentPosition(mLat, mLng);
                                drawPositionOnPath(mCurrentNodeIdx, outOfPath);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // The my-location button stays off after auto-centering. mCancelCallback
                        // turns it back on when a camera animation ends.
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        lastTimehandledForCameraForPreesnceAlert = timeCurrent;
                    }

                    // Recorded for every alert on the current floor, even when the position did
                    // not change.
                    mLastFloor = currFloor;

                    String areaInfo = getAreaInformationStr( mCurrentNodeIdx );
                    if ( areaInfo != null ) {
                        mAreaInfomation.setText( areaInfo );
                        mAreaInfomation.setVisibility(View.VISIBLE);
                    } else {
                        mAreaInfomation.setVisibility(View.GONE);
                    }

                } else if (presence_config.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED.equals(action)) {
                    int geofenceEventState = intent.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_EVENT_STATE", -1);

                    // -1 means the state extra was missing. States 1, 2 and 3 are enter, leave and
                    // stay. Any other value still shows a toast, but with empty event labels.
                    if (geofenceEventState == -1) return;

                    String stayInfo_Ent = "";
                    String stayInfo_Sta = "";
                    String EventGcodeInfoEx = "";

                    if (geofenceEventState == 1) {
                        stayInfo_Ent = "GEOFENCE_ENTER !!!! \n";
                        stayInfo_Sta = "GEOFENCE_ENTER\n";
                        EventGcodeInfoEx += "GEOFENCE_ENTER";
                    } else if (geofenceEventState == 2) {
                        stayInfo_Ent = "GEOFENCE_LEAVE !!!! \n";
                        stayInfo_Sta = "GEOFENCE_LEAVE\n";
                        EventGcodeInfoEx += "GEOFENCE_LEAVE";
                    } else if (geofenceEventState == 3) {
                        stayInfo_Ent = "GEOFENCE_STAY !!!! \n";
                        stayInfo_Sta = "GEOFENCE_STAY\n";
                        EventGcodeInfoEx += "GEOFENCE_STAY";
                    }

                    long stayTime = intent.getLongExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAYED_SECONDS", -1);

                    // The extra is read as an int and widened to long. Its default of -1 means the
                    // extra was missing.
                    long fcNum = intent.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNUM", -1);
                    int comNum = intent.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_COMNUM", -1);
                    String zoneType = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_ZONETYPE");
                    String fcName = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME");

                    stayInfo_Ent += "[fcName :" + fcName + ", fcNum : " + fcNum + ", comNum : " + comNum + ", zoneType : " + zoneType + "\n";
                    stayInfo_Sta += "fcName :" + fcName + "\nfcNum :" + fcNum + "\n";

                    if (stayTime > -1) {
                        stayInfo_Ent += "[stayed : " + stayTime + " sec]\n";
                    }

                    String code = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODE");
                    int codeNum = intent.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_COMNUM", -1);//codeNum : same with comNum
                    // These reuse the zone-type and name keys above, so codeName equals zoneType
                    // and codeType equals fcName.
                    String codeName = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_ZONETYPE");
                    String codeType = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME");
                    stayInfo_Ent += ", code :" + code + ", codeNum : " + codeNum + ", codeName : " + codeName + ", codeType : " + codeType + "\n";

                    int ConNum = intent.getIntExtra("hanwhaeagles_2014.CONNUM", -1);
                    int EventNum = intent.getIntExtra("hanwhaeagles_2014.EVTNUM", -1);
                    String ConType = intent.getStringExtra("hanwhaeagles_2014.CONTYPE");
                    String ConName = intent.getStringExtra("hanwhaeagles_2014.CONNAME");
                    long SDate = intent.getLongExtra("hanwhaeagles_2014.SDATE", -1);
                    long EDate = intent.getLongExtra("hanwhaeagles_2014.EDATE", -1);
                    String ImgURL1 = intent.getStringExtra("hanwhaeagles_2014.IMGURL1");
                    String ImgURL2 = intent.getStringExtra("hanwhaeagles_2014.IMGURL2");
                    String ImgURL3 = intent.getStringExtra("hanwhaeagles_2014.IMGURL3");
                    String ImgURL4 = intent.getStringExtra("hanwhaeagles_2014.IMGURL4");
                    String ImgURL5 = intent.getStringExtra("hanwhaeagles_2014.IMGURL5");
                    String SndURL1 = intent.getStringExtra("hanwhaeagles_2014.SNDURL1");
                    String SndURL2 = intent.getStringExtra("hanwhaeagles_2014.SNDURL2");
                    String SndURL3 = intent.getStringExtra("hanwhaeagles_2014.SNDURL3");
                    String URL1 = intent.getStringExtra("hanwhaeagles_2014.URL1");
                    String URL2 = intent.getStringExtra("hanwhaeagles_2014.URL2");
                    String URL3 = intent.getStringExtra("hanwhaeagles_2014.URL3");
                    String Text1 = intent.getStringExtra("hanwhaeagles_2014.TEXT1");
                    String Text2 = intent.getStringExtra("hanwhaeagles_2014.TEXT2");
                    String Text3 = intent.getStringExtra("hanwhaeagles_2014.TEXT3");
                    String ConDesc = intent.getStringExtra("hanwhaeagles_2014.CONDESC");


                    stayInfo_Ent += ", ConNum :" + ConNum + ", EventNum : " + EventNum + ", ConType : " + ConType
                            + ", ConName : " + ConName + ", SDate : " + SDate + ", EDate : " + EDate +"\n";
                    Log.i("PnTPresenceMapActivity", stayInfo_Ent );
                    stayInfo_Sta += ConName + " \n";
                    ShowToast(stayInfo_Sta);

                    String title_bt_dialog = "GEOFENCE_EVENT";
                    String msg_bt_dialog = new SimpleDateFormat("[HH:mm:ss]").format(new Date()) + "\n" + EventGcodeInfoEx + ": [" + fcName + "] ";
                    if (presence_config.TEST_SHOW_GEOFENCE_EVENT_DIALOG_ON_MAP) {
                        ShowImgDialog(title_bt_dialog, msg_bt_dialog);
                    }
                    if (presence_config.TEST_SHOW_GEOFENCE_EVENT_LOCAL_NOTI_ON_MAP) {
                        CommonUtil.showLocalNotification(getApplicationContext(), title_bt_dialog, msg_bt_dialog);
                    }

                } else if (presence_config.ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED.equals(action)) {
                    Log.i("PnTPresenceMapActivity", "ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED received!!");

                    long stayTime = intent.getLongExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAYED_SECONDS", -1);

                    long fcNum = intent.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNUM", -1);
                    int comNum = intent.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_COMNUM", -1);
                    String zoneType = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_ZONETYPE");
                    String fcName = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME");

                    String stayInfo_Ent = "ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED !!!! \n[fcName :" + fcName + ", fcNum : " + fcNum + ", comNum : " + comNum + ", zoneType : " + zoneType + "]\n";

                    if (stayTime > -1) {
                        stayInfo_Ent += "[stayed : " + stayTime + " sec]";
                    }
                    Log.i("PnTPresenceMapActivity", stayInfo_Ent);
                } else if ( presence_config.ACTION_AREA_CHANGED.equals( action ) ) {
                    AreaInfo oldInfo = intent.getParcelableExtra( "com.elravia.v4.EXTRA_PREV_AREA_INFO" );
                    AreaInfo newInfo = intent.getParcelableExtra( "com.elravia.v4.EXTRA_CURRENT_AREA_INFO" );

                    String t = "ACTION_AREA_CHANGED : prev [ "
                            + ( oldInfo == null ? null : "[ id: " + oldInfo.getAreaId() + ", name: " + oldInfo.getAreaName() + " ]" )
                            + "]  -> current [ "
                            + ( newInfo == null ? null : "[ id: " + newInfo.getAreaId() + ", name: " + newInfo.getAreaName() + " ]" )
                            + "]"
                            ;
                    if (debug.MK_Map) {
                        Log.e("PnTPresenceMapActivity", t);
                    }

                    if ( presence_config.TEST_SHOW_AREA_EVENT_DIALOG_ON_MAP
                            || presence_config.TEST_SHOW_AREA_EVENT_LOCAL_NOTI_ON_MAP ) {
                        String areaName = newInfo.getAreaName();
                        if ( areaName != null ) {
                            String msg = new SimpleDateFormat("[HH:mm:ss]").format(new Date())
                                    + ": [" + areaName +"]";
                            if ( presence_config.TEST_SHOW_AREA_EVENT_DIALOG_ON_MAP ) {
                                ShowImgDialog("GEOFENCE_EVENT", msg);
                            }

                            if ( presence_config.TEST_SHOW_AREA_EVENT_LOCAL_NOTI_ON_MAP ) {
                                CommonUtil.showLocalNotification(getApplicationContext(), "[AREA_CHANGED]", msg);
                            }
                        }
                    }
                }
            }
        };
        // Both outcomes re-enable gestures and the my-location button, so an interrupted camera
        // animation never leaves the map locked.
        mCancelCallback = new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            }

            @Override
            public void onFinish() {
                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
        };

        mMarkerTime = 0;
        lastNum = 0;
        MARKER_TERM = 1000;
        mDestMarkerPrevZoomLevel = 0;
        mLastBearing = -0.0001f;
        mCameraBearing = 0;

        mLastAnimateCam = 0;
        MOVECENTER_TERM = 500;

        mLastRefreshCamTime = 0;
        mZoomCount = 0;
        ZOOM_COUNT = 5;
        DEFAULT_REFRESH_CAM_TERM = 0;
        REFRESH_CAM_TERM = 0;
        mPrevLatLng = null;
        mPrevBearing = 0;
        mSwitchCount = 0;

        mDialog = null;

        // The progress dialog is dismissed only after a path is drawn. A RemoteException or a null
        // path list returns first.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                List<String> idList = new ArrayList<String>();
                ArrayList<PathInfo> pathInfos = null;

                try {
                    idList.add(mDestPoint);
                    pathInfos = (ArrayList<PathInfo>) iPnTPresenceMonSvc.getPathInfoOnCurrentFloor();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if(pathInfos == null){
                    return;
                }

                drawNaviPathLine(pathInfos);
                mProgressDialog.dismiss();
            }
        };

        // Floor change receiver
        mFloorChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (debug.BroadCast) {
                    Log.e("PnTPresenceMapActivity", "ACTION: " + action);
                }

                if (presence_config.FLOOR_CHANGED.equals(action)) {
                    // A missing floor extra gives -10, the same value used for no floor known yet.
                    int floor = intent.getIntExtra("com.elravia.v4.EXTRA_FLOOR", -10);
                    Log.e("PnTPresenceMapActivity", "  .....  FLOOR_CHANGED   ......" + floor);
                    Log.e("PnTPresenceMapActivity", "...............................");
                    // The floor is changed only on an actual difference. The true argument marks a
                    // change driven by the service.
                    if (mCurrentFloor != floor) {
                        changeFloor(floor, true);
                    }
                }
            }
        };

        // Runs after AUTO_MOVE_TIMER_DELAY when auto-centering was paused. It resumes centering on
        // the last known position.
        mAutoMoveRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is cleared first so that presence alerts can center the camera again.
                mIsPendingAutoMove = false;
                // -1 means no position has been received yet. In that case the camera is not
                // moved.
                if (mLat != -1 && mLng != -1) {
                    moveToCenterCamera(mLat, mLng);
                }
                REFRESH_CAM_TERM = 0;
            }
        };

        mMapDownloadLisner = new MapDataNetworkListener() {
            @Override
            public void downloadComplete(ArrayList<MapDownloadInfo> downloadInfoList) {
                Log.e("PnTPresenceMapActivity", "mMapDownloadLisner.downloadComplete(1)");
            }

            @Override
            public void uploadComplete(String message) {
                Log.e("PnTPresenceMapActivity", "mMapDownloadLisner.uploadComplete()" + message);
            }

            @Override
            public void downloadComplete(boolean result) {
                Log.e("PnTPresenceMapActivity", "mMapDownloadLisner.downloadComplete( result = " + result + " )");
            }

        };
    }

    private boolean mDisableTracking = false;

    private ProgressDialog mProgressDialog = null;

    private boolean mIsScreenDrag = false;
    private boolean mIsPendingAutoMove = false;
    public GoogleMap mMap;
    private final boolean mUseSpinnerUI = false;
    private AutoCompleteTextView editStartNode;
    private AutoCompleteTextView editArrivalNode;
    private TextView mAreaInfomation;

}
