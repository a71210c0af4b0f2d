package com.elravia.beacon.app.v4_3p;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.elravia.BaseUtil.CommonUtil;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.beacon.map.CustomMarker;
import com.elravia.beacon.map.location.Location;
import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.beacon.map.util.AutoCompleteAdapter;
import com.elravia.beacon.util.MapDataNetworkListener;
import com.elravia.beacon.util.MapDownloadInfo;
import com.elravia.beacon.util.MapInfoLoader;
import com.elravia.common.AreaInfo;
import com.elravia.common.Edge;
import com.elravia.common.GeofenceData;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.GeofencePolygon;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.Pos;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.chaosNodeInfo;
import com.elravia.common.debug;
import com.elravia.common.naviDirectionInfo;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * onMapReady registers the activity as the map's camera-change, long-click, marker-click, drag and
 * camera-move listener, and onCreate passes it to getMapAsync; it also serves as the click
 * listener for the on-screen buttons and as the text-to-speech init listener.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener,
        TextToSpeech.OnInitListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraMoveListener {

    /**
     * Remote proxy to the presence service. It is null until onServiceConnected and is set back to
     * null on disconnect. Methods that call it without a null check depend on the connection
     * having been made first.
     */
    private IPnTPresenceMonService iPnTPresenceMonSvc;

    /**
     * Chooses how heading broadcasts become camera bearings. The launch extra "direction_mode" can
     * set it, and setLocationData then overwrites it with the Location's setting. Both sensor
     * modes subscribe with code 1 and the location mode with code 2.
     */
    private DIRECTION_MODE mUseDirectionMode = DIRECTION_MODE.USE_SENSOR_DIRECTION;

    /**
     * Destination text for navigation. startNavigation and the destination spinner set it, and
     * mRunnable adds it to its id list.
     */
    private String mDestPoint;
    /**
     * Offset taken off sensor degrees before they are wrapped or snapped. Nothing in this class
     * changes it from 0.
     */
    private float mAdjDegree = 0;
    /**
     * Passed to Location.setLocationConfig and then replaced by the Location's own UUID, so each
     * later call sees the UUID that was used before.
     */
    private String prevUuid = null;
    /**
     * When true, headings are used as continuous degrees. When false, getDegreeFromDirection2
     * snaps them to the nearest quarter turn first.
     */
    private boolean mRotateByDegree = true;

    /**
     * Circles added by drawMarkerWithCircle. clearChaosMarker and hideChaosMarker act on the
     * circles on the map and keep the references in the list.
     */
    private ArrayList<Circle> mChaosCircle = new ArrayList<Circle>();
    /**
     * Latest position, from the launch extras or a PRESENCE_ALERT. -1 means unknown:
     * moveToCurrentPosition and mAutoMoveRunnable check for it, and changeFloor resets both values
     * to -1.
     */
    double mLat = -1f, mLng = -1f;
    /**
     * Second coordinate pair, read from the same alert extras as mLat/mLng.
     */
    double mLat2 = -1f, mLng2 = -1f;
    /**
     * Floor of the last position alert, or -10 before any has arrived. setUnblock and the floor
     * buttons compare it with the floor being shown.
     */
    int mLastFloor = -10;
    /**
     * Graph node index from the last alert. 0 means no node is known, so the start field stays
     * empty and navigation falls back to the typed start.
     */
    int mCurrentNodeIdx = 0;
    boolean mPositionMarked = false;
    boolean mEnableDebugTriLine = false;
    /**
     * Set from the options menu. While true, heading broadcasts in the sensor modes toast their
     * test extra.
     */
    boolean mChaosTest = false;
    /**
     * onCreate presets these debug display flags from the build mode in presence_config.
     */
    boolean mShowBeacons = false;
    boolean mShowBeaconNumbers = false;
    boolean mShowCoupons = true;
    private Menu mOptionsMenu = null;
    private Spinner mFloorSpinner = null;

    /**
     * Posts mAutoMoveRunnable after a drag so the camera returns to the user.
     * AUTO_MOVE_TIMER_DELAY is the delay in milliseconds.
     */
    private Handler mAutoMoveHandler = new Handler();
    private final int AUTO_MOVE_TIMER_DELAY = 1500;

    /**
     * When true, the service is told to use raw positions (useRawGPS). The launch extra, the
     * Location and the menu can each change it.
     */
    boolean mRawGps = false;
    private ArrayList<Marker> beaconMarkers = new ArrayList<Marker>();
    private ArrayList<Marker> triMarkers = new ArrayList<Marker>();
    private ArrayList<Marker> couponMarkers = new ArrayList<Marker>();
    /**
     * Maps a marker's hashCode to its beacon id. Marker clicks, drags and removal use it to find
     * which beacon a marker stands for.
     */
    private HashMap<Integer, String> beaconIdMap = new HashMap<Integer, String>();
    private ArrayList<Marker> destMarkers = new ArrayList<Marker>();
    private ArrayList<Marker> beaconNumberMarkers = new ArrayList<Marker>();
    /**
     * Separator between a node name and its minimum zoom level, as in "Gate__Z18". The code splits
     * on the literal "__Z" instead of using this field.
     */
    private final String ZOOM_FILTER = "__Z";

    /**
     * Site model that owns the floor overlays, floor list, zoom levels and local file prefix.
     * createLocation builds it in onMapReady, and most methods expect it to be non-null.
     */
    private Location mLocation = null;

    private final boolean mUsingMarkerAnim = true;

    /**
     * Floor whose overlay is on screen. Only changeFloor assigns it, and position alerts for any
     * other floor are dropped.
     */
    private int mCurrentFloor = 1;
    /**
     * Maps a floor key such as "-2" or "3" to its button view. initFloorButtons fills it, and
     * changeFloor and setChangedButtonStyle look buttons up by String.format("%d", floor).
     */
    private ConcurrentHashMap<String, View> mFloorBtnsMap = new ConcurrentHashMap<String, View>();
    /**
     * Floors of the route's start and end node. 0 means no route, and setFloorButtonImages skips
     * the matching colour.
     */
    private int mFloorIntStartPoi = 0;
    private int mFloorIntNextEndPoi = 0;

    private boolean mFirstEnter = true;


    private AlertDialog m_navi_arrive_dialog = null;
    private AlertDialog m_eight_pattern_dialog = null;

    /**
     * Set from the "navi_show_path_immediately" extra, and only when a destination was also
     * passed. startNavigation uses it once to switch straight to the navigation panel.
     */
    private boolean isShowNaviPathImmediately = false;
    /**
     * Launch-time route with the keys "start" and "dest0". Values may carry a "node:" prefix.
     * startNavigation matches them against the typed text and then empties the map.
     */
    private HashMap<String, String> mStartNEndMap = new HashMap<String, String>();
    /**
     * Two drawables that the navigation-mode position marker alternates between (see
     * getCurrentPositionMarker).
     */
    private ArrayList<Integer> iconList = new ArrayList<Integer>();

    /**
     * Set to false by changeFloor and back to true by the next onCameraChange. Floor button clicks
     * are ignored in between, so a second floor change cannot start before the first camera move
     * lands.
     */
    private boolean mIsChangingFloorFinished = false;
    /**
     * Parking behaviour from the "parking_option" extra. It is null when the extra is absent,
     * which turns off both parking branches.
     */
    private presence_config.MAP_PARKING_OPTION parkingOption;

    /**
     * Floor requested in the launch extras. -10 means none, and setLocationData then uses the
     * Location's default floor.
     */
    private int navi_floor = -10;
    private float mZoomLevel = 20.0f;
    /**
     * Value read from getSigMaxNum when the service binds. Starting a path lowers the service
     * value by SIG_MAX_ADJ (for example 6 becomes 4), and clearing navigation or destroying the
     * activity restores it.
     */
    private int mSigMax = 0;
    private int SIG_MAX_ADJ = 2;
    private boolean mDontReloadGeofenceInfo = false;

    /**
     * Cache for getPOINameList. Once it holds at least one name, the service is not asked again.
     */
    private List<String> mPOINameList = null;
    private String msgConfirmDialogForQuittingMap = null;

    /**
     * True while parking-spot selection is active. onCameraMove then tracks the camera centre, and
     * the centre pin image is visible.
     */
    private boolean parkingSetting = false;
    private double cameraCenterLat = 0;
    private double cameraCenterLng = 0;
    private boolean parkingSaved = false;
    private boolean mParkingSettingFirstEnter = false;
    private GeofenceUIDecor mGeofenceUIDecor = new GeofenceUIDecor();

    private List<Pos> copyList = null;

    /**
     * Set after a spoken cue and cleared when the cross-node description changes, so each
     * description is normally spoken only once.
     */
    private boolean mTextToSpeechActed = false;
    private boolean mAutoLocation = true;
    private boolean mAutoRotation = false;
    /**
     * Set around the programmatic camera move in setLocationUI. While it is set,
     * moveToCenterCamera returns at once and heading broadcasts are ignored.
     */
    private boolean mMovingCamera = false;
    /**
     * When false, position alerts move the marker but do not re-centre the camera. Parking mode
     * and the options menu turn it off.
     */
    private boolean mAutoMoveCenter = true;
    /**
     * Set to false in onMapReady and to true by a floor change, a path start or the rotation
     * button. While false, moveToCenterCamera keeps refreshing the camera, and
     * updateCameraForsensor ignores headings unless navigation is running.
     */
    private boolean mFirstAutoZoomFinished = false;
    private boolean mShowNodes = false;
    private boolean mShowGeofences = false;
    private boolean mGeofenceEnable = false;

    private ArrayList<Marker> nodeMarkers = new ArrayList<Marker>();
    private ArrayList<Polyline> mEdgePolyList = new ArrayList<Polyline>();
    /**
     * The single marker animator shared by every position update; stopAnimation must come before
     * each new start.
     */
    private Animator animator = new Animator();
    /**
     * Handler on which the Animator posts its frames and from which stop() removes them.
     */
    private final Handler mHandler = new Handler();
    /**
     * Marker for the fused position, re-created on every accepted move. mMarker2 is the secondary
     * marker drawn by moveToCurrentPosition2.
     */
    private Marker mMarker = null;
    private Marker mMarker2 = null;
    /**
     * Becomes true once the marker has been drawn with a navigation icon. It lets
     * moveToCurrentPosition reuse and animate the marker in navigation mode; setCurrentMaker
     * resets it.
     */
    private boolean isNaviPresenceMarker = false;

    private Polyline mOrgPolyline = null;
    private Polyline mPolyline = null;
    /**
     * Ground overlay of the floor on screen. Location.changeFloor and addOverlay return it, and it
     * can be null when a floor has no image.
     */
    private GroundOverlay mCurrentOverlay = null;
    private String mCaller = null;
    private boolean mWheelChairPathFlag = false;
    /**
     * Set when the map is opened with a destination. The first position alert then runs
     * onClickBtnClearPath, which starts navigation, and clears the flag so this happens only once.
     */
    private boolean mIsCallFromOtherActivity = false;

    /**
     * Arrow, start and destination markers drawn along the route. clearArrowMarker removes them
     * together.
     */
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
    /**
     * The same 0.0003-degree jump threshold appears as a literal in moveToCurrentPosition.
     */
    private final double LOC_JUMP_DISTANCE = 0.0003;
    private final int ROTATION_DURATION = 500;
    private ArrayList<Pos> mShortestPath = null;


    /**
     * Heading, in degrees, last applied to the camera in location-direction mode. It comes from
     * either the location heading or the gyro-fused heading, whichever arrived last.
     */
    private float mCurrentDegree;

    // Map configuration values
    private float mTilt = 0.0f;

    /**
     * Connection steps run in order: get the proxy, set sleep duration and map mode, run the
     * post-bind setup, clear any earlier path state, load site data, subscribe to broadcasts,
     * resolve POI ids and reset wheelchair routing.
     */
    private final ServiceConnection mPresenceMonSvcConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.w("PnTPresenceMapActivity", "mPresenceMonSvcConnection onServiceConnected");
            // asInterface returns null for a null binder, and the method then stops before any
            // remote call.
            iPnTPresenceMonSvc = IPnTPresenceMonService.Stub.asInterface(service);

            if (iPnTPresenceMonSvc == null) {
                Log.d("PnTPresenceMapActivity", "mPresenceMonSvcConnection is null");
                return;
            }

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

                // The return value is not checked; any RemoteException from these calls skips
                // initProcessAfterBind.
                iPnTPresenceMonSvc.isBLEServiceConnected();
                Log.e("PnTPresenceMapActivity", "tmpiPnTPresenceMonSvc.mPnTBleService is already binded.");
                // initProcessAfterBind already calls setLocationData, and the call below repeats
                // it, so one connect loads the data files and changes floor twice.
                PnTPresenceMapActivity.this.initProcessAfterBind();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }

            try {
                // Clears the previous position and any stored shortest path in the service, so a
                // route from an earlier session is not drawn on this map.
                iPnTPresenceMonSvc.initPreviousPos();
                iPnTPresenceMonSvc.clearShortestPath();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }

            setLocationData();

            try {
                // Tells the service which broadcasts to send: locations when auto-location is on,
                // headings in the mode's code with the current rotation flag, and geofence events.
                iPnTPresenceMonSvc.locationBroadcastReceive(mAutoLocation);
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

            // checkBleStatus always returns true, so this dismiss branch does not run.
            if (!checkBleStatus()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            // The POI lookup needs the proxy. The call in onMapReady runs before the bind and
            // returns early, so this is where start and destination nodes are resolved.
            processGettingTargetPoiNodes();

            // Each connect begins with wheelchair routing off, both in the service and on the
            // button.
            setWheelChairModeWithUI(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w("PnTPresenceMapActivity", "mPresenceMonSvcConnection onServiceDisconnected");
            // Only the proxy is dropped. Receivers stay registered, and most of them return early
            // while it is null.
            iPnTPresenceMonSvc = null;
        }
    };
    private Bundle mBundle = null;
    private SupportMapFragment mapFrag = null;

    /**
     * Registered in onCreate (exported on API 33 and later) and unregistered in onDestroy. It
     * re-runs the post-bind setup when the service announces that setup is done.
     */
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

    /**
     * Floor spinner listener that turns a label like "B2" into -2 and changes floor. onMapReady
     * hides the spinner and uses floor buttons instead.
     */
    private AdapterView.OnItemSelectedListener mSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
            Log.d("PnTPresenceMapActivity", "OnItemSelectedListener : " + parent.getItemAtPosition(position).toString());

            String strFloor = parent.getItemAtPosition(position).toString();

            int newFloor = strFloorToInt(strFloor);

            if (null != iPnTPresenceMonSvc) {
                PnTPresenceMapActivity.this.changeFloor(newFloor, false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //Do nothing...
        }
    };
    /**
     * Set just before a location-driven camera update and cleared again by updateCamera. Gyro-only
     * updates are skipped only while it is set.
     */
    private boolean mProhibitUpdateCam = false;
    private float mLastLocUpdateDegree = 0;
    private float mLastGyroUpdateDegree = 0;
    private float mGyroBase = 0;
    /**
     * Minimum gyro change, in degrees, that moves the camera in location-direction mode.
     */
    private final float XYLO_BUFF = 1.0f;
    private long mLastLocUpdateTime = 0;
    private long mLastGyroUpdateTime = 0;

    /**
     * Handles ACTION_DIRECTION_CHANGE. onResume registers it through registerReceiver() and
     * onPause unregisters it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (iPnTPresenceMonSvc == null) {
                Log.e("PnTPresenceMapActivity", "mReceiver-onReceive:iPnTPresenceMonSvc is null");
                return;
            }

            String action = intent.getAction();
            if (debug.BroadCast) {
                Log.e("PnTPresenceMapActivity", "ACTION: " + action);
            }

            if (presence_config.ACTION_DIRECTION_CHANGE.equals(action)) {
                // With rotation off, headings are dropped during navigation, because navigation
                // sets the bearing from its own path degree.
                if (!mAutoRotation) {
                    try {
                        if (iPnTPresenceMonSvc.isNaviMode()) return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Headings are ignored during a programmatic move or when rotation is off.
                if (mMovingCamera || !mAutoRotation) {
                    // pass
                } else {
                    if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
                        boolean isGeneratedByLoc = intent.getBooleanExtra("com.elravia.v4.EXTRA_TYPE_BY_LOCATION", false);
                        float degree = intent.getFloatExtra("com.elravia.v4.EXTRA_DEGREE", 0);
                        mLastDegreeByLocation = degree;

                        // Snapped path: the degree becomes one of four quarter-turn bearings
                        // offset by the overlay bearing before it is applied.
                        if (!mRotateByDegree) {
                            degree = getDegreeFromDirection2(degree);
                            updateCamera(degree);
                        } else {
                            // One add or subtract brings the degree into [0, 360) only when it
                            // lies within one turn of that range; for example -30 becomes 330.
                            if (degree < 0) {
                                degree += 360;
                            } else if (degree >= 360) {
                                degree -= 360;
                            }

                            // A location-derived heading resets the fusion base: it stores this
                            // degree and takes the current gyro reading as the zero point, so
                            // later gyro readings are added relative to it.
                            if (isGeneratedByLoc) {
                                //Match camera with current loc
                                mProhibitUpdateCam = true;
                                Log.i("gyro", "mProhibitUpdateCam=" + mProhibitUpdateCam);
                                mLastLocUpdateDegree = degree;
                                mGyroBase = mLastGyroUpdateDegree;
                                mLastLocUpdateTime = (new Date()).getTime();
                                mCurrentDegree = degree;

                                updateCamera(mCurrentDegree);
                                Log.w("gyro", "mLastLocUpdateDegree=" + mLastLocUpdateDegree);
                            } else if (!mProhibitUpdateCam) {
                                // Gyro changes of XYLO_BUFF (1 degree) or less are ignored. For
                                // example, a last reading of 40.5 and a new one of 41.2 differ by
                                // 0.7, so the camera stays put.
                                float diffValue = Math.abs(degree - mLastGyroUpdateDegree);

                                //settlement on diff value to adjust gyro sensor sensibility
                                if (diffValue <= XYLO_BUFF) {
                                    Log.d("gyro", "Ignore lesser gyro movement:" + diffValue);
                                    return;
                                }

                                long nowTime = (new Date()).getTime();

                                // Fused heading = last location heading + (gyro reading − gyro
                                // base). With location 90, base 10 and reading 30 the result is
                                // 110; with location 350, base 0 and reading 20 the sum 370 wraps
                                // to 10.
                                float result_degree = mLastLocUpdateDegree - mGyroBase + degree;
                                if (result_degree < 0) {
                                    result_degree += 360;
                                } else if (result_degree >= 360) {
                                    result_degree -= 360;
                                }

                                Log.i("gyro", "result_degree=" + result_degree + ", mLastGyroUpdateDegree=" + mLastGyroUpdateDegree + ", mGyroBase=" + mGyroBase + ", degree=" + degree);
                                mLastGyroUpdateDegree = degree;
                                mLastGyroUpdateTime = nowTime;
                                mCurrentDegree = result_degree;

                                //Match camera with gyro only
                                updateCamera(mCurrentDegree);
                            }
                        }
                    } else {
                        // Sensor modes: USE_SENSOR_DIRECTION snaps the degree to quarter turns
                        // through handleDegree2, and USE_SENSOR_DEGREE uses it directly through
                        // handleDegree3.
                        String direction = intent.getStringExtra("com.elravia.v4.EXTRA_DIRECTION");
                        float degree = intent.getFloatExtra("com.elravia.v4.EXTRA_DEGREE", 0);

                        String test = intent.getStringExtra("com.elravia.v4.extra.EXTRA_TEST");

                        if (mChaosTest) {
                            ShowToast(test);
                        }

                        if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION) {
                            handleDegree2(degree);
                        } else if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
                            handleDegree3(degree);
                        }

                        // Stored so that moveToCenterCamera and floor changes can reuse the last
                        // sensor heading.
                        mLastDirectionBySensor = direction;
                        mLastDegreeBySensor = degree;
                    }
                }
            }
        }
    };
    private float mLastDegree = 0;
    /**
     * Re-enables every gesture and the location button when a camera animation finishes or is
     * cancelled.
     */
    private GoogleMap.CancelableCallback mCancelCallback;
    private MapDataNetworkListener mMapDownloadLisner;
    /**
     * These blank finals get their values in the constructor below, since Java requires each to be
     * assigned exactly once there.
     */
    private final int MARKER_TERM;
    private final int MOVECENTER_TERM;
    private final int ZOOM_COUNT;
    private final int DEFAULT_REFRESH_CAM_TERM;
    private float mCameraBearing;

    /**
     * Creates the receivers, callbacks and runnables as inner classes, so each one reads and
     * writes this activity's fields. It also sets the initial camera-throttle state.
     */
    public PnTPresenceMapActivity() {
        // Handles data-load, upload and site enter/leave broadcasts. onMapReady registers it after
        // createLocation, so mLocation is already set when the WELCOME, GOODBYE, IN and OUT
        // branches read its name.
        mBeaconUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (debug.BroadCast) {
                    Log.e("PnTPresenceMapActivity", "ACTION: " + action);
                }

                if (presence_config.INTENT_BEACON_LOAD_END_EX.equals(action)) {
                    // A missing RESULT extra defaults to 200. Only 100 takes the success path, so
                    // a missing value counts as failure.
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

                    // Old beacon markers are cleared before the result is checked, so a failed
                    // load leaves no beacons on screen.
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
                    // Re-enables the refresh item that refreshBeacons disabled while the download
                    // ran.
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

                    if (null != mOptionsMenu) {
                        mOptionsMenu.findItem(R.id.uploadBeacons).setEnabled(true);
                        // Beacon dragging, disabled in uploadBeacons during the upload, is allowed
                        // again whether the upload worked or not.
                        enableDragAllBeacons(true);
                    }
                } else if (presence_config.INTENT_TEST_BEACON_LOAD_END.equals(action)) {
                    int RESULT = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);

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
                } else if (presence_config.INTENT_MAP_INFO_LOAD_END.equals(action) || presence_config.INTENT_MAP_DATA_LOAD_END.equals(action)) {
                    // A newly loaded map file is parsed again, the floor buttons are rebuilt from
                    // its floor list, and the overlay of the current floor is re-added.
                    if (intent.getIntExtra("com.elravia.v4.extra.RESULT", 200) == 100) {
                        loadMapInfo();
                        initFloorButtons();
                        mCurrentOverlay = mLocation.changeFloor(mCurrentFloor);
                    }
                }

            }
        };
        // Handles position alerts, geofence events, seat detection and area changes. onResume
        // registers it as not exported and onPause unregisters it.
        mPresenceUpdateReceiver = new BroadcastReceiver() {
            // Time of the last alert that moved the camera. It is stored here and nothing else
            // reads it.
            long lastTimeHandledForCameraForPresenceAlert = 0L;

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (debug.BroadCast) {
                    Log.e("PnTPresenceMapActivity", "ACTION: " + action);
                }

                if (iPnTPresenceMonSvc == null) {return;}

                if (presence_config.PRESENCE_ALERT.equals(action)) {
                    long timeCurrent = (new Date()).getTime();
                    // The previous position is kept so that an unchanged alert does not redraw the
                    // marker or move the camera.
                    double prevX = mLat;
                    double prevY = mLng;

                    mLat = intent.getDoubleExtra("com.elravia.v4.PRESENCE_X", -1);
                    mLng = intent.getDoubleExtra("com.elravia.v4.PRESENCE_Y", -1);
                    mLat2 = intent.getDoubleExtra("com.elravia.v4.PRESENCE_X2", -1);
                    mLng2 = intent.getDoubleExtra("com.elravia.v4.PRESENCE_Y2", -1);

                    int nodeIdx = intent.getIntExtra("com.elravia.v4.PRESENCE_NODE", 0);
                    // A node index of 0 or less keeps the last known node, so a single alert
                    // without a node does not clear it.
                    if (nodeIdx > 0 && mCurrentNodeIdx != nodeIdx) {
                        mCurrentNodeIdx = nodeIdx;
                    }

                    int currFloor = intent.getIntExtra("com.elravia.v4.PRESENCE_FLOOR", 0);
                    boolean outOfPath = intent.getBooleanExtra("com.elravia.v4.PRESENCE_OUTOFPATH", false);

                    // Alerts for another floor are dropped, for example an alert for floor 3 while
                    // floor 2 is shown. By this point mLat/mLng already hold the alert's values.
                    boolean isTheCorrectMessageToHandle = checkWithCurrentFloor( currFloor );
                    if ( !isTheCorrectMessageToHandle ) return;

                    // Once a node is known, an empty, unfocused start field is filled with the
                    // current-position label and focus moves to the destination.
                    if (mCurrentNodeIdx != 0 && editStartNode.length() == 0 && !editStartNode.hasFocus()) {
                        editStartNode.setText(getString(R.string.currPosition));
                        editStartNode.setSelection(editStartNode.length());
                        editArrivalNode.requestFocus();
                        mFirstEnter = false;
                    }

                    // Starting navigation here, and not in onMapReady, means the route is computed
                    // only after a real position has arrived.
                    if (mIsCallFromOtherActivity) {
                        onClickBtnClearPath();
                        mIsCallFromOtherActivity = false;
                    }

                    try {
                        // While the navigation input panel covers the map during navigation, the
                        // marker is hidden and the alert handling stops here.
                        if(iPnTPresenceMonSvc.isNaviMode()) {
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

                    if (mLat != prevX || mLng != prevY) {

                        // While a drag is waiting for its delayed re-centre, alerts move the
                        // marker but leave the camera alone.
                        if (!mIsPendingAutoMove) {
                            moveToCenterCamera(mLat, mLng);
                            // In parking-set mode the first position re-centres the camera once;
                            // auto-centring then turns off so the user can pan to the parking
                            // spot.
                            if(parkingOption== presence_config.MAP_PARKING_OPTION.MAP_PARKING_SET &&
                                    mParkingSettingFirstEnter){
                                mParkingSettingFirstEnter = false;
                                mAutoMoveCenter = false;
                            }
                        }

                        // The marker is drawn in both modes; the on-path position only in
                        // navigation mode.
                        moveToCurrentPosition(mLat, mLng);
                        drawPositionOnPath(mCurrentNodeIdx, outOfPath);

                        // The map's own location button stays off once beacon positions are being
                        // drawn.
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        lastTimeHandledForCameraForPresenceAlert = timeCurrent;
                    }

                    mLastFloor = currFloor;

                    // The area label comes from the current node's area name and floor. It is
                    // hidden when the node has no area.
                    String areaInfo = getAreaInformationStr( mCurrentNodeIdx );
                    if ( areaInfo != null ) {
                        mAreaInfomation.setText( areaInfo );
                        mAreaInfomation.setVisibility(View.VISIBLE);
                    } else {
                        mAreaInfomation.setVisibility(View.GONE);
                    }

                } else if (presence_config.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED.equals(action)) {
                    int geofenceEventState = intent.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_EVENT_STATE", -1);

                    // -1 means the state extra was missing. States EXTRA_PRESENCE_GEOFENCE_STATE_ENTER,
                    // _LEAVE and _STAY are enter, leave and stay. Any other value still shows a toast,
                    // but with empty event labels.
                    if (geofenceEventState == -1) return;

                    String stayInfo_Ent = "";
                    String stayInfo_Sta = "";
                    String EventGcodeInfoEx = "";

                    if (geofenceEventState == presence_config.EXTRA_PRESENCE_GEOFENCE_STATE_ENTER) {
                        stayInfo_Ent = "GEOFENCE_ENTER !!!! \n";
                        stayInfo_Sta = "GEOFENCE_ENTER\n";
                        EventGcodeInfoEx += "GEOFENCE_ENTER";
                    } else if (geofenceEventState == presence_config.EXTRA_PRESENCE_GEOFENCE_STATE_LEAVE) {
                        stayInfo_Ent = "GEOFENCE_LEAVE !!!! \n";
                        stayInfo_Sta = "GEOFENCE_LEAVE\n";
                        EventGcodeInfoEx += "GEOFENCE_LEAVE";
                    } else if (geofenceEventState == presence_config.EXTRA_PRESENCE_GEOFENCE_STATE_STAY) {
                        stayInfo_Ent = "GEOFENCE_STAY !!!! \n";
                        stayInfo_Sta = "GEOFENCE_STAY\n";
                        EventGcodeInfoEx += "GEOFENCE_STAY";
                    }

                    // Stay time is -1 when the extra is absent, and the stay line is then left out
                    // of the log.
                    long stayTime = intent.getLongExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAYED_SECONDS", -1);

                    // The facility number is read as an int and widened to long, so a missing
                    // value shows as -1.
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
                    String codeName = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_ZONETYPE");
                    String codeType = intent.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME");
                    stayInfo_Ent += ", code :" + code + ", codeNum : " + codeNum + ", codeName : " + codeName + ", codeType : " + codeType + "\n";

                    // The remaining extras use their own key prefix. Only ConNum through EDate
                    // reach the log, and only ConName reaches the toast.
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
                    // The dialog and notification text is a clock time, the event label and the
                    // facility name, for example "[14:05:09]\nGEOFENCE_ENTER: [Hall] ".
                    String msg_bt_dialog = new SimpleDateFormat("[HH:mm:ss]").format(new Date()) + "\n" + EventGcodeInfoEx + ": [" + fcName + "] ";
                    if (presence_config.TEST_SHOW_GEOFENCE_EVENT_DIALOG_ON_MAP) {
                        ShowImgDialog(title_bt_dialog, msg_bt_dialog);
                    }
                    if (presence_config.TEST_SHOW_GEOFENCE_EVENT_LOCAL_NOTI_ON_MAP) {
                        CommonUtil.showLocalNotification(getApplicationContext(), title_bt_dialog, msg_bt_dialog);
                    }

                } else if (presence_config.ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED.equals(action)) {
                    Log.i("PnTPresenceMapActivity", "ACTION_PRESENCE_GEOFENCE_SEAT_DETECTED received!!");

                    // Seat detection is only logged; it changes nothing on the map.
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
                    // Either area may be null. The log line prints null for a missing side.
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
                        // When either test flag is on, newInfo is dereferenced without a null
                        // check.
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
        // Re-enables gestures and the location button at the end of a camera animation, whether it
        // finished or was cancelled.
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
        // -0.0001 is a sentinel meaning "no bearing yet". RefreshCamera replaces it with the
        // camera's own bearing the first time it runs.
        mLastBearing = -0.0001f;
        mCameraBearing = 0;

        mLastAnimateCam = 0;
        MOVECENTER_TERM = 500;

        mLastRefreshCamTime = 0;
        mZoomCount = 0;
        // moveToCenterCamera compares with the literal 5, which matches this value.
        ZOOM_COUNT = 5;
        DEFAULT_REFRESH_CAM_TERM = 0;
        REFRESH_CAM_TERM = 0;
        mPrevLatLng = null;
        mPrevBearing = 0;
        mSwitchCount = 0;

        mDialog = null;

        // Posted by progressDialog 700 ms after the dialog appears. It draws the current floor's
        // route and closes the dialog; with no route it returns and leaves the dialog open.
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

                if (iPnTPresenceMonSvc == null) {
                    return;
                }

                if (presence_config.FLOOR_CHANGED.equals(action)) {
                    int floor = intent.getIntExtra("com.elravia.v4.EXTRA_FLOOR", -10);
                    Log.e("PnTPresenceMapActivity", "  .....  FLOOR_CHANGED   ......" + floor);
                    Log.e("PnTPresenceMapActivity", "...............................");
                    if (mCurrentFloor != floor) {
                        changeFloor(floor, true);
                    }
                }
            }
        };

        // Runs AUTO_MOVE_TIMER_DELAY after a drag. It clears the pending flag first, because
        // RefreshCamera returns at once while the flag is set. It then re-centres on a known
        // position and resets the 1500 ms throttle set by dispatchTouchEvent.
        mAutoMoveRunnable = new Runnable() {
            @Override
            public void run() {
                mIsPendingAutoMove = false;
                if (mLat != -1 && mLng != -1) {
                    moveToCenterCamera(mLat, mLng);
                }
                REFRESH_CAM_TERM = 0;
            }
        };

        // Download and upload callbacks only log their results.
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

    /**
     * Set from the options menu. While true, both position markers are hidden, although they are
     * still updated.
     */
    private boolean mDisableTracking = false;

    /**
     * Shared by the connect-wait dialog from LoadWaitTask and the path-search dialog from
     * progressDialog; each replaces the reference.
     */
    private ProgressDialog mProgressDialog = null;

    private boolean mIsScreenDrag = false;
    /**
     * True from the end of a drag until mAutoMoveRunnable, setUnblock or startNavigation clears
     * it. While true, RefreshCamera does nothing and alerts do not re-centre.
     */
    private boolean mIsPendingAutoMove = false;
    /**
     * Null until onMapReady. Receivers and handlers that touch the map assume it has been set.
     */
    public GoogleMap mMap;
    private final boolean mUseSpinnerUI = false;
    private AutoCompleteTextView editStartNode;
    private AutoCompleteTextView editArrivalNode;
    private TextView mAreaInfomation;

	private ImageButton btnParkingSet;
	private ImageButton btnParkingLoad;
	/**
	 * Overridden by the "map_theme" extra. MAP_THEME_WHITE_1 switches layouts, icons and colours
	 * throughout.
	 */
	private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;
	private boolean mUseOptionMenu = true;
	/**
	 * Target that RefreshCamera animates to. It is null until the first position or camera read.
	 */
	private LatLng mCurrentLatLng;
	private String mFilePrefix;
	private String mLocationName;
	private String mUUID;

	private Button mFindPathBtn;
	private ImageButton mRotateBtn;
	private ImageButton mLocationBtn;
	/**
	 * Bearing applied by RefreshCamera. Heading handlers, navigation and moveToCenterCamera write
	 * it.
	 */
	private float mLastBearing;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy. The parking
	 * dialogs use it as their toast context.
	 */
	public static Activity GoogleMapActivity;

	/**
	 * Steps run in order: presets from the build mode, theme extra, layout, setup-done receiver,
	 * the wait dialog, the asynchronous map request, then the parking buttons. Everything that
	 * needs the map waits for onMapReady.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Customer test mode shows every debug layer without the menu, release mode hides them,
		// and any other build shows beacons and the triangle line with the menu enabled.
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

		Object theme = getIntent().getSerializableExtra("map_theme");
		if (theme instanceof PnTEasyMode.LBS_MAP_THEME) {
			currentMapTheme = (PnTEasyMode.LBS_MAP_THEME) theme;
		}

		setContentView(R.layout.activity_presence_map);

		IntentFilter objFilter = new IntentFilter();
		objFilter.addAction(presence_config.SETUP_DONE_PRESENCE);

		// On API 33 and later a receiver for broadcasts from outside the app must be registered
		// with an explicit export flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBeaconSetupReceiver, objFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mBeaconSetupReceiver, objFilter);
		}

		// The task's onPreExecute shows the "Connecting" dialog on the UI thread. CloseWait in
		// initProcessAfterBind dismisses it.
		new LoadWaitTask().execute();

		mapFrag = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));

		// onMapReady runs later on the main thread, and most setup happens there.
		mapFrag.getMapAsync(this);

		btnParkingSet = (ImageButton) findViewById(R.id.btnParkingSet);
		btnParkingSet.setVisibility(View.VISIBLE);
		btnParkingSet.setOnClickListener(this);
		btnParkingLoad = (ImageButton) findViewById(R.id.btnParkingLoad);
		btnParkingLoad.setVisibility(View.VISIBLE);
		btnParkingLoad.setOnClickListener(this);
		// The button is invisible, but the parking-load dialog still triggers it through
		// performClick.
		findViewById(R.id.btnShowPath).setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume-up opens the options menu when menus are enabled and is consumed, so the volume
		// does not change.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP &&
				mUseOptionMenu) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Index 0 and 1 of this list are what getCurrentPositionMarker alternates between; onMapReady
	 * calls this once.
	 */
	private void setIconListForCurrentPosition() {
		iconList.add(R.drawable.go_common_01);
		iconList.add(R.drawable.go_common_02);
	}

	/**
	 * Needs mMap and the launch extras already read: the Location gets the site UUID, file prefix,
	 * name, direction settings and zoom.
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
	 * Adds the current floor's overlay and jumps the camera to its centre, or to the Location's
	 * default point if the floor has no overlay. mMovingCamera brackets the move so heading
	 * updates do not fight it.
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

		mMovingCamera = true;
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		mMovingCamera = false;

		UiSettings settings = mMap.getUiSettings();
		settings.setMyLocationButtonEnabled(true);
	}

	/**
	 * With bInputZoom, the camera jumps to the overlay centre at the given zoom with the last
	 * sensor bearing. Otherwise it asks the service for the position, uses the navigation degree
	 * during navigation, and lets RefreshCamera animate. Nothing happens without an overlay.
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
				if (iPnTPresenceMonSvc.isNaviMode() == true) {
					mLastBearing = mLastNaviDegree;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (newLoc != null) {
				mCurrentLatLng = new LatLng(newLoc.x, newLoc.y);

				// inputZoom is only logged in this branch; RefreshCamera takes the zoom from the
				// camera.
				Log.d("navi degree", "zoomlevel =" + inputZoom);
				RefreshCamera();
			}
		}
	}


	/**
	 * Needs the proxy and mLocation. Steps: configure the Location from the service, copy its
	 * direction and raw-position settings back, re-subscribe to headings, choose local or server
	 * data, load the four data files, pick a floor, and reset the gyro.
	 */
	private void setLocationData() {
		if (mLocation == null) {
			return;
		}

		mLocation.setLocationConfig(iPnTPresenceMonSvc, prevUuid);
		prevUuid = mLocation.getUUID();

		// The returned floor list is not used here; floors are read again below.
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
			if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION || mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
				iPnTPresenceMonSvc.directionBroadcastReceive(1, mAutoRotation);
			} else if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
				iPnTPresenceMonSvc.directionBroadcastReceive(2, mAutoRotation);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Both branches load the same graph, parameter, beacon and geofence files with the site's
		// prefix. They differ only in telling the service not to use the server or to use it.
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

		// The requested floor is used only if the site has floors and the Location accepts it. For
		// example, navi_floor 3 on a site listing 3 becomes changeFloor(3), and anything else
		// falls back to the default floor.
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

		try {
			// The gyro is reset after the floor change so fused headings start fresh on the new
			// floor.
			iPnTPresenceMonSvc.resetFusedGyrosensor();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void CloseWait() {
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Clears the route panel and its markers, removes the overlay and clears the graph along with
	 * its node and edge drawings.
	 */
	private void initialize() {
		mCurrentLatLng = null;
		clearNaviPathInfo();
		setNaviDisplayInfo(true);
		clearPreviousOverlay();
		clearPath();
	}

	/**
	 * Switches the service to server mode before asking it to compare the stored modification time
	 * for this site's data type.
	 */
	private void checkServerLastModified(int downloadType) {
		if(iPnTPresenceMonSvc != null) {

			try {
				iPnTPresenceMonSvc.useServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				iPnTPresenceMonSvc.checkServerLastModified(downloadType, mLocation.getUUID());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadDataForPresence() {
		if(iPnTPresenceMonSvc == null) return;

		downloadNodes();
	}

	/**
	 * Marks scanning as switched on, then lets handleScanSwitch start the broadcast if scanning is
	 * not already running.
	 */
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
	 * Reached from onServiceConnected and from the setup-done broadcast. It closes the wait
	 * dialog, starts scanning, records the signal maximum, clears any stored path, reloads the
	 * site data and re-subscribes to the broadcasts.
	 */
	private void initProcessAfterBind() {
		CloseWait();

		if (iPnTPresenceMonSvc == null) {
			Log.e("PnTPresenceMapActivity", "initProcessAfterBind:iPnTPresenceMonSvc is null");
			return;
		}

		init();

		try {
			// The unadjusted value is kept so that lowering it for navigation can later be undone.
			mSigMax = iPnTPresenceMonSvc.getSigMaxNum();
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
	 * Reads the current proxy once into a local. init has just set the switch on, so the usual
	 * path starts the broadcast when scanning is idle; the off branch stops signal managers for
	 * this package.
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

	/**
	 * One listener for every button; the view id picks the action.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.loc) {
			try {
				// The location button moves the marker to the service's current position; it does
				// not re-centre the camera.
				Pos newLoc = iPnTPresenceMonSvc.getCurrentLocation();

				if (newLoc != null) {
					moveToCurrentPosition(newLoc.x, newLoc.y);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.dir) {
			try {
				// In direction mode the compass letter is used, and in degree mode the raw degree;
				// location mode ignores this button.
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

			if (dest_name.trim().length() == 0) {
				return;
			}

			setInitialMap(true, mLocation.getNaviMaxZoomLevel());

			if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
				mRotateBtn.setBackgroundResource(R.drawable.rotate_white_nor);
			} else {
				mRotateBtn.setBackgroundResource(R.drawable.rotation_off);
			}

			mAutoRotation = false;
			mFirstAutoZoomFinished = true;

			startNavigation();
			showNaviPath();

			try {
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
				// Lowers the service setting by SIG_MAX_ADJ; for example, a stored 6 is sent as 4.
				iPnTPresenceMonSvc.setSigMaxNum(mSigMax - SIG_MAX_ADJ);
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
		} else if (id == R.id.btnClearPath) {
			// onClickBtnClearPath validates both fields and then starts navigation.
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

				setUnblock();

				eightPattarnDialog();
			}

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
			// Only outside navigation: it re-centres, and fills the start field when a beacon is
			// in range or hides the marker and toasts when none is. It then restores the original
			// signal maximum.
			try {
				if (iPnTPresenceMonSvc.isNaviMode() == false) {

					setUnblock();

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

				// OK replays the user's steps: it presses the location button, puts the saved
				// parking node's name into the destination and presses the path button.
				b.setTitle("주차 위치 안내");
				b.setMessage("설정하신 주차 위치로 길안내를 시작하시겠습니까")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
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
	 * Source of the camera heading: compass letters, raw sensor degrees, or movement between
	 * positions fused with the gyro.
	 */
	public enum DIRECTION_MODE {
		USE_SENSOR_DIRECTION,
		USE_SENSOR_DEGREE,
		USE_LOCATION_DIRECTION;
	}

	/**
	 * The background step does nothing. The task exists so that onPreExecute shows the wait
	 * dialog.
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
			// The ProgressDialog created on the line above is replaced at once by the one that
			// show() returns.
			mProgressDialog = ProgressDialog.show(PnTPresenceMapActivity.this, "Waiting...", "Connecting to PnT BLE Service, please wait...", false, false);
		}
	}

	private ScrollView mSvFloorBtns;


	/**
	 * Last position accepted by moveToCurrentPosition, used for the minimum-move filter.
	 * changeFloor and onPause clear it so the next position is always drawn.
	 */
	LatLng LastPosition;
	
	private int mDialogBtnNorColor = 0;

	/**
	 * Validates the fields before routing: the destination must be a known node name, the start
	 * must be a node name or the current-position label, and the two must differ. Each failure
	 * toasts and returns.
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

		// The localised current-position label is accepted as a start even though it is not a node
		// name.
		if (!strFromNodeName.equals(this.getString(R.string.currPosition)) && !nameList.contains(strFromNodeName)) {
			Toast.makeText(PnTPresenceMapActivity.this, R.string.invalid_start_location,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (strFromNodeName.trim().equals(toNodeName)) {
			Toast.makeText(PnTPresenceMapActivity.this, R.string.invalid_start_location_and_destination,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Navigation starts at the low navigation zoom, unlike btnShowPath, which uses the high
		// one.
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

		// When the service reports a floor order, a dialog lists it, the view moves to the start
		// node's floor, and blocking mode is set if the service's floor differs from the floor of
		// the last alert.
		try {
			String floorOrder = iPnTPresenceMonSvc.getFloorOrder();
			if(floorOrder!=null){
				setNaviDisplayInfo(false);
				final AlertDialog pathInfoDialog = new AlertDialog.Builder(PnTPresenceMapActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
				pathInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View inflate = LayoutInflater.from(this).inflate(R.layout.path_info_dialog,null);
				Button button = (Button)inflate.findViewById(R.id.btn_ok);
				if(button != null) {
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
				// The dialog text is built in Korean for a "ko" locale and in English otherwise.
				String values=Locale.getDefault().getLanguage ();
				if(values.startsWith("ko")){
					pathInfoText.setText(floorOrder+"\uc744 \ud1b5\ud55c \uc774\ub3d9\uacbd\ub85c\uc785\ub2c8\ub2e4.");
				}else{
					pathInfoText.setText("This is the path to travel through "+ floorOrder);
				}

				pathInfoDialog.setCancelable(false);
				pathInfoDialog.setView(inflate);
				pathInfoDialog.show();

				changeFloor(iPnTPresenceMonSvc.getStartNodeInfo().getFloor(), false);
				if(iPnTPresenceMonSvc.getCurrentFloor()!= mLastFloor){
					iPnTPresenceMonSvc.setBlockingMode();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}


		// The rotate and location buttons stay hidden during navigation; the confirm branch of
		// pressBackKey shows them again.
		mRotateBtn.setVisibility(View.GONE);
		mLocationBtn.setVisibility(View.GONE);

	}
	/**
	 * During navigation, back asks for confirmation and then tears down the route. In parking-load
	 * mode isParkingLoad stays false, so back closes the screen at once.
	 */
	private void pressBackKey(){
		boolean isParkingLoad = false;
		boolean isNavimode = false;
		try {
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
							// Confirming clears the route, resets floor colours and the input
							// panel, redraws a plain marker, returns to the user's floor and
							// restores the signal maximum.
							clearNaviPathInfo();
							setFloorButtonImages();
							setNaviDisplayInfo(true);
							setCurrentMaker();
							setUnblock();
							try {
								if(!iPnTPresenceMonSvc.isThereBeacon()){
									Toast.makeText(PnTPresenceMapActivity.this, R.string.finding_current_location, Toast.LENGTH_SHORT).show();
									if (mMarker != null)
										mMarker.setVisible(false);
								}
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

	/**
	 * Only during navigation: it re-centres with the navigation heading and switches to the
	 * navigation info panel.
	 */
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

	/**
	 * Switches the whole view to a floor. Floors the Location rejects are ignored. Markers and
	 * overlays of the old floor are removed, the overlay, nodes, beacons, geofences and
	 * destination markers of the new floor are drawn, the camera jumps, and the route for this
	 * floor is redrawn.
	 */
	private void changeFloor(int floor, boolean shouldInformServer) {
		if(checkFloorException(floor)) return;
		mFirstAutoZoomFinished = true;
		try {
			iPnTPresenceMonSvc.resetFusedGyrosensor();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mIsChangingFloorFinished = false;
		mCurrentFloor = floor;

		// The position markers belong to the old floor, so any running animation is stopped and
		// both markers are removed.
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
		// clearOnly drops the cached geofence options too, so showing geofences again fetches the
		// new floor's data.
		showGeofences(false, true);
		setFloorButtonImages();

		LatLng moveToPos = null;

		String floorName = String.format("%d", floor);
		View v = mFloorBtnsMap.get(floorName);
		// Scrolls the floor list so the new floor's button is visible.
		if (v != null) {
			mSvFloorBtns.requestChildFocus(v, v);
		}
		if (mLocation != null)
			mCurrentOverlay = mLocation.changeFloor(floor);

		if (iPnTPresenceMonSvc != null) {
			// The floor is sent to the service only when the change did not come from the service;
			// FLOOR_CHANGED passes true.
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

		// Camera target: the Location's default point when there is no overlay, otherwise the
		// first route point on this floor during navigation, otherwise the overlay's centre.
		if(mCurrentOverlay == null) {
		    moveToPos = new LatLng(mLocation.getDefaultLat(), mLocation.getDefaultLng());
		} else {
		    try {
                if (iPnTPresenceMonSvc.isNaviMode()) {
                    ArrayList<PathInfo> pathInfos = (ArrayList<PathInfo>) iPnTPresenceMonSvc.getPathInfoOnCurrentFloor();
                    if (pathInfos != null) {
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


		final CameraPosition mCameraPosition = new CameraPosition.Builder().target(moveToPos)
				.bearing(bearing).zoom(mLocation.getZoomLevel()).tilt(mTilt).build();
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

		// Redraws the route for the new floor; it returns quietly when no path exists.
		drawShortestPath();
		clearChaosMarker();
	}

	/**
	 * Registers the heading receiver; on API 33 and later it is exported.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(presence_config.ACTION_DIRECTION_CHANGE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
		}else{
			registerReceiver(mReceiver, filter);
		}


	}

	private void unregisterReceiver() {
		unregisterReceiver(mReceiver);
	}



	/**
	 * Rebuilds one marker per beacon in the service's presence map. Visibility follows
	 * mShowBeacons through addBeaconMarkerToList, and the number labels are redrawn when they are
	 * enabled.
	 */
	private void updateBeacons() {
		if( iPnTPresenceMonSvc == null) {
			Log.e( "PnTPresenceMapActivity", "updateBeacons() : (iPnTPresenceMonSvc == null)" );
			return;
		}

		// Only the list is emptied here; callers hide the old markers first through clearBeacons.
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

		if(mShowBeaconNumbers) {
			for (Marker marker : beaconNumberMarkers) {
				marker.remove();
			}
			beaconNumberMarkers.clear();
			showBeaconNumbers_2();
		}
	}

	/**
	 * Labels each beacon with the third "_" field of its id. An id with fewer than three fields
	 * throws ArrayIndexOutOfBoundsException. The markers made here are not kept in any list.
	 */
	private void showBeaconNumbers() {
		try {
			ConcurrentHashMap<String, PresenceBeacon> presenceMap = (ConcurrentHashMap<String, PresenceBeacon>) iPnTPresenceMonSvc.getPresenceMap();
			Log.i("PnTPresenceMapActivity", "showBeaconNumbers="+presenceMap.size());
			for (Map.Entry<String, PresenceBeacon> e : presenceMap.entrySet()) {
				PresenceBeacon p = e.getValue();
				String presenceID = p.id;

				CustomMarker customMarker = new CustomMarker(mMap, this);

				String[] tokens = presenceID.split("_");
				String markerName = getTargetName(tokens[2]);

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

	/**
	 * Draws each beacon's number as black text, size 40 with its baseline at y 35, on a white
	 * 110×43 bitmap. An anchor v of −0.1 puts the label just below the beacon's point. The markers
	 * are kept in beaconNumberMarkers so they can be removed.
	 */
	private void showBeaconNumbers_2() {
		try {
			ConcurrentHashMap<String, PresenceBeacon> presenceMap = (ConcurrentHashMap<String, PresenceBeacon>) iPnTPresenceMonSvc.getPresenceMap();
			Log.i("PnTPresenceMapActivity", "showBeaconNumbers=" + presenceMap.size());
			for (Map.Entry<String, PresenceBeacon> e : presenceMap.entrySet()) {
				PresenceBeacon p = e.getValue();
				String presenceID = p.id;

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

				MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(b)).anchor(0.4f, -0.1f);
				Marker marker = mMap.addMarker(options);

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

	/**
	 * Hides and forgets the current beacon markers, then rebuilds them from the service.
	 */
	private void updateBeaconInfo() {
		if(debug.MK_BeaconNode) Log.e("[MK_BeaconNode", "updateBeaconInfo()");
		clearBeacons();
		updateBeacons();
	}

	/**
	 * Redraws node markers, edges and destination markers and resets the name suggestions once a
	 * node download ends.
	 */
	private void updateNodeInfo() {
		if(debug.MK_BeaconNode) Log.e("[MK_BeaconNode", "updateNodeInfo()");
		if( iPnTPresenceMonSvc == null) {
			Log.e( "PnTPresenceMapActivity", "addNodeMarkers() : (iPnTPresenceMonSvc == null)" );
			return;
		}

		clearNodeMarkers();
		addNodeMarkers();
		showEdges(mShowNodes);
		updateDestinationMarker();
		setAdapterForNavigation();
	}

	/**
	 * No menu when options are disabled by the build mode. The menu is stored so that broadcast
	 * handlers and toggles can retitle or enable items later.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (false == mUseOptionMenu) {
			return false;
		}

		getMenuInflater().inflate(R.menu.presence_map, menu);
		mOptionsMenu = menu;
		return true;
	}

	/**
	 * Retitles each toggle to the action it would do next; for example, "hide beacon" appears
	 * while beacons are shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.e("PnTPresenceMapActivity", "    ........ onPrepareOptionsMenu() .......");
		if (false == mUseOptionMenu) {
			return false;
		}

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
	 * Dispatches menu items. Most are debug toggles that flip a flag, retitle the item and tell
	 * the service or redraw layers. Every item is reported as handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.disableTracking) {
			mDisableTracking = true;
			mOptionsMenu.findItem(R.id.disableTracking).setVisible(false);
			mOptionsMenu.findItem(R.id.enableTracking).setVisible(true);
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
			// This writes a static setting that the presence code shares. The secondary marker is
			// visible only in dual mode, value 2.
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
			// Chaos areas need the service; they are drawn as circles and hidden again by
			// toggling.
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
			// Clears the beacon markers, all beacons in the service and the local beacon file with
			// its stored modification date.
			clearBeacons();
			try {
				iPnTPresenceMonSvc.ClearAllBeacons();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deleteLocalDataFile(presence_config.LOCAL_FILE_BEACON);
		} else if (itemId == R.id.refreshBeacons) {
			// Deletes the local beacon file before refreshing. The result arrives as
			// INTENT_BEACON_LOAD_END_EX, which re-enables the refresh item.
			deleteLocalDataFile(presence_config.LOCAL_FILE_BEACON);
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
			// While adding beacons the service scan list is suspended; long-presses on the map
			// then register new beacons.
			try {
				if (null == iPnTPresenceMonSvc) {
					return true;
				}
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
			// Clears the service graph and its drawings, then deletes the local route file so the
			// next load does not reuse it.
			clearPath();
			deleteLocalDataFile(presence_config.LOCAL_FILE_NODE);
		} else if (itemId == R.id.loadPath) {
			// The markers drawn here come from whatever graph the service holds at this moment.
			// INTENT_NODE_LOAD_END_EX later triggers updateNodeInfo to redraw.
			downloadNodes();
			addNodeMarkers();
			showEdges(mShowNodes);
		} else if (itemId == R.id.downloadGeofenceDatas) {
			// Any geofences on screen are hidden and the cached options dropped, so the next show
			// uses the new data.
			downloadGeofenceDatas();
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

    private void clearPreviousOverlay() {
        if (mCurrentOverlay != null)
            mCurrentOverlay.remove();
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
	 *            : presence_config.LOCAL_FILE_NODE, LOCAL_FILE_BEACON or LOCAL_FILE_MAP
	 */
	private void deleteLocalDataFile(final int type) {
		// Paths follow the pattern files/<prefix>_route_info.txt, _presence_info.txt or
		// _map_info.txt; with prefix "P" and LOCAL_FILE_NODE the file is files/P_route_info.txt.
		// An unknown type, a missing files directory or a missing file returns without touching
		// preferences.
		File filesDir = this.getApplicationContext().getFilesDir();
		if (!filesDir.exists()) {
			return;
		}
		String filePath = null;
		if (type == presence_config.LOCAL_FILE_NODE) {
			filePath = filesDir.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_route_info.txt";
		} else if (type == presence_config.LOCAL_FILE_BEACON) {
			filePath = filesDir.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_presence_info.txt";
		} else if (type == presence_config.LOCAL_FILE_MAP) {
			filePath = filesDir.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_map_info.txt";
		}
		if (filePath == null) {
			return;
		}
		if (debug.MK_BeaconNode) {
			Log.e("PnTPresenceMapActivity", "filePath=" + filePath);
		}
		File f = new File(filePath);
		if (!f.exists()) {
			return;
		}

		f.delete();
		// The key is the kind plus the prefix, so prefix "P" with type LOCAL_FILE_BEACON gives "modDate_BeaconP",
		// set to 0. commit writes it synchronously.
		SharedPreferences preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if (type == presence_config.LOCAL_FILE_NODE) {
			editor.putLong("modDate_Node" + mLocation.getLocalFilePrefix(), 0L);
		} else if (type == presence_config.LOCAL_FILE_BEACON) {
			editor.putLong("modDate_Beacon" + mLocation.getLocalFilePrefix(), 0L);
		} else if (type == presence_config.LOCAL_FILE_MAP) {
			editor.putLong("modDate_Map" + mLocation.getLocalFilePrefix(), 0L);
		}
		editor.commit();
	}

	/**
	 * Showing nodes rebuilds their markers first; hiding only makes markers and edges invisible.
	 */
	private void toggleNodeVisiblity() {
		if (mShowNodes) {
			mShowNodes = false;
			mOptionsMenu.findItem(R.id.nodesVisiblity).setTitle(getResources().getString(R.string.menu_show_node));
			showNodes(false);
		} else {
			mShowNodes = true;
			mOptionsMenu.findItem(R.id.nodesVisiblity).setTitle(getResources().getString(R.string.menu_hide_node));
			addNodeMarkers();
			showNodes(true);
		}
	}

	/**
	 * The flag and title change only when showGeofences succeeds, which needs both the service and
	 * the map.
	 */
	private void toggleGeofencesVisiblity() {
		if (mShowGeofences) {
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

	/**
	 * Switches geofence event broadcasts on or off in the service and retitles the item.
	 */
	private void toggleGeofencesEnable() {
		if (null == iPnTPresenceMonSvc) {
			return;
		}
		if (mGeofenceEnable) {
			try {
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

	private void toggleAutoMoveCenter() {
		if (mAutoMoveCenter) {
			mAutoMoveCenter = false;
			mOptionsMenu.findItem(R.id.autoMoveCenter).setTitle(getResources().getString(R.string.menu_auto_move_center_on));
		} else {
			mAutoMoveCenter = true;
			mOptionsMenu.findItem(R.id.autoMoveCenter).setTitle(getResources().getString(R.string.menu_auto_move_center_off));
		}
	}

	/**
	 * Re-subscribes with the new rotation flag so the service starts or stops sending headings.
	 */
	private void toggleAutoRotation() {
		if (mAutoRotation) {
			mAutoRotation = false;
		} else {
			mAutoRotation = true;
		}
		try {
			if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION || mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
				iPnTPresenceMonSvc.directionBroadcastReceive(1, mAutoRotation); // USE_SENSOR_DIRECTION
			} else if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
				iPnTPresenceMonSvc.directionBroadcastReceive(2, mAutoRotation); // USE_LOCATION_DIRECTION
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turning the debug line off also removes the line drawn last.
	 */
	private void toggleEnableDebugTriLine() {
		if (mEnableDebugTriLine) {
			mEnableDebugTriLine = false;
			mOptionsMenu.findItem(R.id.enableTriLine).setTitle(getResources().getString(R.string.tri_line_on));
			clearDebugTriPolyline();
		} else {
			mEnableDebugTriLine = true;
			mOptionsMenu.findItem(R.id.enableTriLine).setTitle(getResources().getString(R.string.tri_line_off));
		}
	}

	private void showBeaconMarkers() {
		visibleAllBeacons(beaconMarkers, true);
	}

	private void hideBeaconMarkers() {
		visibleAllBeacons(beaconMarkers, false);
	}

	/**
	 * After confirmation, the upload item and beacon dragging are disabled until
	 * INTENT_BEACON_UPLOAD_END arrives.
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

	/**
	 * Markers are hidden, not removed from the map, and then the lists and the id map are emptied.
	 */
	private void clearBeacons() {
		visibleAllBeacons(beaconMarkers, false);
		visibleAllBeacons(triMarkers, false);
		beaconMarkers.clear();
		triMarkers.clear();
		beaconIdMap.clear();
	}

	/**
	 * The package name identifies this client to switchOn, switchOff and stopAllSignalManager.
	 */
	private String GetName() {
		return getApplicationContext().getPackageName();
	}

    /**
     * mSwitchCount counts successful switchOn calls so that SwOff never sends more switchOff calls
     * than there were switchOn calls.
     */
    private void SwOn()
    {

        try {
            iPnTPresenceMonSvc.switchOn(GetName());
            mSwitchCount++;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void SwOff()
    {
        try {
            if (mSwitchCount>0) {
                iPnTPresenceMonSvc.switchOff(GetName());
                mSwitchCount--;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns scanning and broadcasts on only when the service reports the switch off, and counts
     * the switch-on.
     */
    private void scanOn() {
        try {
            if(iPnTPresenceMonSvc == null)
            {
                return;
            }

            if(!iPnTPresenceMonSvc.getIsSwitchOn()) {
                iPnTPresenceMonSvc.setIsSwitchOn(true);
                iPnTPresenceMonSvc.broadcastReceive(true);
                SwOn();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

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

	/**
	 * Each new beacon marker follows the current visibility flag, and its id is recorded under the
	 * marker's hashCode.
	 */
	private void addBeaconMarkerToList(ArrayList<Marker> markers, Marker m, String beaconId) {
		m.setVisible(mShowBeacons);
		markers.add(m);
		beaconIdMap.put(m.hashCode(), beaconId);
	}

	private void removeBeaconMarkerToList(ArrayList<Marker> markers, Marker m) {
		markers.remove(m);
		beaconIdMap.remove(m.hashCode());
	}
	/**
	 * Set when a bind is attempted, even if bindService returns false, and cleared after
	 * unbinding.
	 */
	private boolean mPresenceMonSvcBinded;
	private Toast mToast;
	private TextToSpeech textToSpeech;
	private int mNaviPathObjsColor = 0;
	private final BroadcastReceiver mBeaconUpdateReceiver;
	private final BroadcastReceiver mPresenceUpdateReceiver;
	private long mMarkerTime;
	private int lastNum;
	private final BroadcastReceiver mFloorChangeReceiver;

	/**
	 * Restarts scanning broadcasts and sleep duration if already bound, redraws the last known
	 * position, re-registers the two receivers that onPause removes, and refreshes the
	 * parking-load button.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			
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
		// Redraws the marker at the last known position; with mLat/mLng still -1 nothing happens.
		initializeLocation(); 
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mPresenceUpdateReceiver, makePresenceIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPresenceUpdateReceiver, makePresenceIntentFilter());
		}
		
		registerReceiver();
		
		if(parkingOption == presence_config.MAP_PARKING_OPTION.MAP_PARKING_LOAD) {
			if (ParkingSpot.getInstance(this).isParkingSpotSaved()) {
				setParkingButton(true);
				parkingSaved = true;
			}
		}
	}
			
	/**
	 * Subtracts the offset and wraps once; for example 365 becomes 5.
	 */
	public void handleDegree(float degree) {
		float degree2 = degree - mAdjDegree;
		if (degree2 >= 360) {
			degree2 -= 360;
		} else if (degree2 < 0) {
			degree2 += 360;
		}
		updateCamera(degree2);
	}

	/**
	 * Snaps to a quarter turn. A -1 from the snap means no sector matched and the heading is
	 * ignored.
	 */
	public void handleDegree2(float degree) {
		float degree2 = getDegreeFromDirection2(degree);
		if(degree2 < 0)
			return;
		
		updateCamera(degree2);
	}

	/**
	 * Uses the raw degree when rotating by degree, otherwise the snapped quarter turn, and passes
	 * it through the 1-degree change filter in updateCameraForsensor.
	 */
	public void handleDegree3(float degree) {
		float degree2 = 0;
		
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

	/**
	 * Turns a compass letter into a bearing relative to the overlay; with an overlay bearing of
	 * 10, "SE" gives 190. NE counts as E and NW as N, an unknown letter gives the overlay bearing,
	 * and the sum is not wrapped to [0, 360).
	 */
	public float getDegreeFromDirection(String direction) {
		if (direction == null) {
			Log.i("PnTPresenceMapActivity", "getDegreeFromDirection:direction is null");
			return 0;
		}
		float defaultDegree = 0;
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
		// Works in overlay-relative degrees so the snap lines up with the building's axes.
		float tmpDegree = degree-  getCurrentOverlayBearing();
		Log.i("DEV5", "getDegreeFromDirection2:degrees=" + tmpDegree);		
		
		float adjDegree = tmpDegree - mAdjDegree;		
		if (adjDegree >= 360) {
			adjDegree -= 360;
		} else if (adjDegree < 0) {
			adjDegree += 360;
		}
		
		// snap to the nearest quarter; -1 when the heading falls in no sector
		float defaultDegree = 0;
		// Example: degree 100 with overlay bearing 30 gives 70, which falls in the 45–135 sector,
		// becomes 90, and returns 120 after the bearing is added back.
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
	
	/**
	 * Snaps a degree in the −180..180 style to a quarter turn and adds the overlay bearing; for
	 * example −100 gives 270 plus the bearing. The result is not wrapped.
	 */
	public float getAdjustDegree(float degree) 
	{
		float defaultDegree = 0;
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

    // Rotates the camera by the direction between the last stored position and the given one
    private void rotationByLocation(LatLng pos) {
        // Measures from the last stored position, seeded with the marker position on the first
        // call. It rotates only when at least one second has passed and the move reaches the
        // service's direction distance; the service computes the distance, orientation and degree.
        if (mMarker != null) {
            LatLng markerPos = mMarker.getPosition();
            long currTime = new Date().getTime();
            if (mLastDirectionByLocationPos == null) {
                mLastDirectionByLocationPos = markerPos;
            }
            double directionMeter = 0.0;
            double distance = 0.0;
            try {
                distance = iPnTPresenceMonSvc.calcDistance(mLastDirectionByLocationPos.latitude,
                        mLastDirectionByLocationPos.longitude, pos.latitude, pos.longitude);
                directionMeter = iPnTPresenceMonSvc.getDirectionMeter();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Both checks must hold, so quick or tiny moves keep the previous rotation.
            if (currTime - mLastDirectionByLocationTime >= 1000L && distance >= directionMeter) {
                String direction = "";
                float degree;
                try {
                    direction = iPnTPresenceMonSvc.getOrientation(mLastDirectionByLocationPos.latitude,
                            mLastDirectionByLocationPos.longitude, pos.latitude, pos.longitude);
                    degree = iPnTPresenceMonSvc.getDegree(mLastDirectionByLocationPos.latitude,
                            mLastDirectionByLocationPos.longitude, pos.latitude, pos.longitude);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    degree = 0.0f;
                }
                if (direction != null) {
                    Log.i("rotationByLocation", "calculatedDistance=" + distance + ", diff="
                            + (currTime - mLastDirectionByLocationTime));
                    mLastDirectionByLocation = direction;
                    mLastDirectionByLocationTime = new Date().getTime();
                    mLastDirectionByLocationPos = pos;
                    Log.i("rotationByLocation", "rotationByLocation:directon=" + direction + ", degree=" + degree);
                    mLastDegreeByLocation = degree;
                    updateCamera(getAdjustDegree(degree));
                }
            }
        }
    }

	/**
	 * Unbinds only if a bind was attempted, so a second call is harmless.
	 */
	private void unbindPresenceMonService() {
		if (mPresenceMonSvcBinded) {
			unbindService(mPresenceMonSvcConnection);
			mPresenceMonSvcBinded = false;
		}
	}

	private void bindPresenceMonService() {
		// The explicit package keeps the bind inside this app.
		Intent intent = new Intent(this, PnTPresenceMonService.class);
		intent.setPackage(getApplicationContext().getPackageName());
		boolean bound = bindService(intent, mPresenceMonSvcConnection, Context.BIND_AUTO_CREATE);
		mPresenceMonSvcBinded = true;
		Log.w("PnTPresenceMapActivity", "Bind Service: PnTMiaService=" + bound);
	}

	/**
	 * Parses the local map-info file into mLocation. A missing or unparsable file is deleted so a
	 * later load fetches it again.
	 */
	private void loadMapInfo() {
		MapInfoLoader mapInfoLoader = new MapInfoLoader(getApplicationContext(), mLocation, null);
		if (!mapInfoLoader.checkMapInfoFile()) {
			Log.e("PnTPresenceMapActivity", "Error !!! MapInfoLoader.checkMapInfoFile() failed !!! ");
		} else {
			if (mapInfoLoader.parseMapInfoFile(false, true)) {
				return;
			}
			Log.e("PnTPresenceMapActivity", "Error !!! MapInfoLoader.parseMapInfoFile() failed !!! ");
		}
		// map info could not be used, drop the local copy
		deleteLocalDataFile(presence_config.LOCAL_FILE_MAP);
	}

	private boolean checkWithCurrentFloor(int floor) {
		// -10 means no current floor is known
		return mCurrentFloor != -10 && mCurrentFloor == floor;
	}

	// "B2" -> -2, "3" -> 3
	private int strFloorToInt(String floor) {
		// A label containing "B" anywhere is read as a basement from its second character; a
		// non-numeric label throws NumberFormatException.
		return floor.contains("B") ? Integer.parseInt(floor.substring(1)) * -1 : Integer.parseInt(floor);
	}

	// -2 -> "B2", 3 -> "3"
	private String intFloorToStr(int floor) {
		String floorStr = Integer.toString(Math.abs(floor));
		return floor < 0 ? "B" + floorStr : floorStr;
	}

	/**
	 * Filter for mPresenceUpdateReceiver: positions, geofence events, seat detections and area
	 * changes.
	 */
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

	/**
	 * Removes the receivers added in onResume, lifts blocking mode in the service, and forgets the
	 * last position so the first position after resume is not filtered.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(mPresenceUpdateReceiver);
		unregisterReceiver();
		
		
		try {		
			if(iPnTPresenceMonSvc != null)
				iPnTPresenceMonSvc.setUnblockingMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if (LastPosition != null)
			LastPosition = null;
	}

	/**
	 * Restores the service's signal maximum, uploads the battery level, lifts blocking mode, tears
	 * down the route, stops speech, unregisters the three receivers from onCreate and onMapReady,
	 * unbinds and clears the map.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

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

		// textToSpeech and mMap are created in onMapReady; the calls here assume the map became
		// ready.
		textToSpeech.shutdown();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		GoogleMapActivity = null;
		
		unregisterReceiver(mBeaconUpdateReceiver);
		unregisterReceiver(mBeaconSetupReceiver);
		unregisterReceiver(mFloorChangeReceiver);
		
		unbindPresenceMonService();
		mMap.clear();                       
        System.gc(); 
	}

	// alternates between the first two icons at most once per second
	private int getCurrentPositionMarker() {
		// Returns the current icon before advancing, so each icon is used for about a second: the
		// first call returns icon 0 and moves to 1, and calls within the next second return icon
		// 1.
		int ret = iconList.get(lastNum);
		long nowtime = (new Date()).getTime();
		if (nowtime - mMarkerTime >= 1000) {
			ret = iconList.get(lastNum);
			lastNum++;
			if (lastNum > 1) {
				lastNum = 0;
			}
			mMarkerTime = nowtime;
		}
		return ret;
	}

	/**
	 * Checks whether the route input panel of the active theme is showing. A missing layout counts
	 * as not showing.
	 */
	private boolean getIsNaviInputBgLayerShowing() {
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
	
	private void moveToCurrentPosition(double lat, double lng) {
		// -1 in either coordinate means the position is unknown, so nothing is drawn.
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

		// In navigation mode every position is drawn; outside it, a move shorter than
		// presence_config.MIN_MOVE, measured as Euclidean distance in degrees from LastPosition,
		// is dropped.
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
		// Reuse path: when a marker exists and is not switching from a plain marker to the
		// navigation one, a new marker is made at the old spot with the icon for the mode, the old
		// one is removed, and the new one jumps or slides to the position.
		if (mMarker != null && (!isNaviMode || isNaviPresenceMarker)) {
			// re-create the marker at its previous position, then move it to the new one
			Marker lastMarker = mMarker;
			// Starting the new marker at the old position lets the slide begin where the user last
			// saw it.
			LatLng lastPos = lastMarker.getPosition();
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
					// The white theme builds the icon from a tinted 150×150 outer ring at opacity
					// 50 of 255 with the tinted inner dot centred on it.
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
				// Example: an old latitude of 37.50000 and a new one of 37.50040 differ by 0.0004,
				// which is over 0.0003, so the marker jumps; only the latitude difference is
				// tested.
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
			// First drawing, or a switch into the navigation icon: a marker is created directly at
			// the new position and the old one removed.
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

		// When enabled, each accepted position redraws the debug outline of the selected
		// positions.
		if(mEnableDebugTriLine)
			drawDebugTriPolyline();

	}
	
	/**
	 * Same as moveToCurrentPosition for the secondary marker. In navigation it filters with
	 * MIN_MOVE_NAVI, and it moves an existing marker without animating. It shares LastPosition
	 * with the main marker.
	 */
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

    /**
     * Replaces both markers with a single plain marker at the service's current position and ends
     * the navigation icon mode.
     */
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
        if (pos == null)
            return;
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

        isNaviPresenceMarker = false;
    }

    private Marker mSelMarker;

    /**
     * Zoom at which destination-marker visibility was last computed, so the markers are only
     * rechecked when the zoom changes.
     */
    private float mDestMarkerPrevZoomLevel;
    /**
     * This stays 0 in this class, so the 500 ms check in moveToCenterCamera always passes.
     */
    private long mLastAnimateCam = 0L;


    private int mZoomCount = 0;
    private long mLastRefreshCamTime = 0L;

    /**
     * Minimum milliseconds between RefreshCamera animations. 0 means no limit; it is 1500 after a
     * drag until the re-centre or the next refresh resets it.
     */
    private int REFRESH_CAM_TERM = 0;

    private LatLng mPrevLatLng = null;

    private float mPrevBearing;
    LatLng mClickPoint;


    // //////////////////////////////////////////////////////////////////
    // Debugging Triangle : Convex Hull

    private void drawDebugTriPolyline() {
        // Draws a red closed outline through the service's selected positions: P (the first
        // point), points on one side of the P–Q axis, Q (the point farthest from P), points on the
        // other side, then back to P.
        clearDebugTriPolyline();

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(5);
        polylineOptions.color(Color.RED);

        List<Pos> plist = null;
        try {
            plist = iPnTPresenceMonSvc.getSelectedList();
            if (plist == null) {
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        int nv = plist.size();
        int mv = 0;

        for (int i = 0; i < nv; i++) {
            Pos p = plist.get(i);
            Pos q = plist.get(0);
        }

        if (nv > 0) {
            List<Integer> upperList = new ArrayList<Integer>();
            List<Integer> bottomList = new ArrayList<Integer>();

            int min = 0;
            Pos P = plist.get(min);
            // 최대 거리
            int idx2 = GetFarthest(plist);
            Pos Q = plist.get(idx2);

            // Rotating every point about P by this angle lines the P–Q axis up with the x-axis, so
            // the sign of y relative to the rotated Q sorts points into the upper and lower sides.
            double angle = (Math.PI * 2) - GetAngle(P, Q);
            Pos q = GetTransposition(P, Q, angle);

            for (int i = 0; i < nv; i++) {
                Pos T = plist.get(0);
                Pos pp = GetTransposition(P, plist.get(i), angle);
            }

            double ymax = P.y;
            double ymin = q.y;

            // 수직축을 기준으로 삼각형 좌표등록
            for (int i = 1; i < nv; i++) {
                // Upper points are placed by their distance from P, lower points by their distance
                // from Q; Q itself is skipped.
                Pos pp = GetTransposition(P, plist.get(i), angle);
                boolean isDropped = false;
                if (i != idx2) {
                    // 상단 삼각형
                    if (pp.y > q.y) {
                        if (upperList.size() > 0) {
                            Pos min_temp = plist.get(upperList.get(0));
                            Pos cur_temp = plist.get(i);
                            double min_dis = GetDistance(P, min_temp);
                            double cur_dis = GetDistance(P, cur_temp);

                            if (min_dis > cur_dis) {
                                upperList.add(0, i);
                            } else if (upperList.size() > 1) {
                                for (int j = 1; j < upperList.size(); j++) {
                                    if (GetDistance(P, plist.get(upperList.get(j))) > cur_dis) {
                                        upperList.add(j, i);
                                        isDropped = true;
                                        break;
                                    }
                                }
                                if (!isDropped) {
                                    upperList.add(i);
                                }
                            }
                        } else {
                            upperList.add(i);
                        }
                    }
                    // 하단 삼각형
                    else {
                        if (bottomList.size() > 0) {
                            Pos min_temp = plist.get(bottomList.get(0));
                            Pos cur_temp = plist.get(i);
                            double min_dis = GetDistance(Q, min_temp);
                            double cur_dis = GetDistance(Q, cur_temp);

                            if (min_dis > cur_dis) {
                                bottomList.add(0, i);
                            } else if (bottomList.size() > 1) {
                                for (int j = 1; j < bottomList.size(); j++) {
                                    if (GetDistance(Q, plist.get(bottomList.get(j))) > cur_dis) {
                                        bottomList.add(j, i);
                                        isDropped = true;
                                        break;
                                    }
                                }
                                if (!isDropped) {
                                    bottomList.add(i);
                                }
                            }
                        } else {
                            bottomList.add(0, i);
                        }
                    }
                }
            }

            // The outline order is P, the upper points, Q, the lower points, and P again to close
            // it.
            polylineOptions.add(new LatLng(P.x, P.y));
            int nupper = upperList.size();
            if (nupper > 0) {
                for (int i = 0; i < nupper; i++) {
                    Pos pp = plist.get(upperList.get(i));
                    polylineOptions.add(new LatLng(pp.x, pp.y));
                }
            }
            polylineOptions.add(new LatLng(Q.x, Q.y));

            int nbottom = bottomList.size();
            if (nbottom > 0) {
                for (int i = 0; i < nbottom; i++) {
                    Pos pp = plist.get(bottomList.get(i));
                    polylineOptions.add(new LatLng(pp.x, pp.y));
                }
            }

            polylineOptions.add(new LatLng(P.x, P.y));
            mPolyline = mMap.addPolyline(polylineOptions);
            // A very high z-index keeps the debug outline above the route lines and overlays.
            mPolyline.setZIndex(9999);
        }
    }

    private void clearDebugTriPolyline() {
        if (mPolyline != null) {
            mPolyline.remove();
        }
        if (mOrgPolyline != null) {
            mOrgPolyline.remove();
        }
    }

    // 거리가 가장 큰 점 찾기
    private int GetFarthest(List<Pos> plist) {
        // Distance is measured from the first point, so index 0 is returned for a single point or
        // when all points coincide.
        int idx = 0;

        Pos max_temp = plist.get(0);
        double cur_dis;
        double max_dis = 0;

        for (int i = 1; i < plist.size(); i++) {
            Pos cur_temp = plist.get(i);
            cur_dis = Math.sqrt(Math.pow(cur_temp.x - max_temp.x, 2)
                    + Math.pow(cur_temp.y - max_temp.y, 2));

            if (cur_dis > max_dis) {
                max_dis = cur_dis;
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Angle of the vector from org to set, shifted into the range the caller expects. For org
     * (0,0) and set (1,1), atan(−1) is −π/4 and adding 2π gives 7π/4, so the caller rotates by 2π
     * − 7π/4 = π/4.
     */
    private double GetAngle(Pos org, Pos set) {
        double x = set.x - org.x;
        double y = set.y - org.y;
        if (x == 0) {
            // A zero x is replaced by a tiny value to avoid dividing by zero; the vector is then
            // treated as pointing slightly right.
            x = 0.000001;
        }

        double angle = Math.atan(-y / x);

        if (x < 0) {
            angle += Math.PI;
        }

        if (set.x >= org.x && set.y >= org.y) {
            angle += Math.PI * 2;
        }
        return angle;
    }

    private double GetDistance(Pos org, Pos set) {
        return Math.sqrt(Math.pow(org.x - set.x, 2)
                + Math.pow(org.y - set.y, 2));
    }

    /**
     * Rotates set about org by angle radians, x' = x·cos − y·sin and y' = x·sin + y·cos, then
     * shifts it back. For org (0,0), set (1,0) and angle π/2 the result is (0,1). The ×1e6 and
     * ÷1e6 steps cancel.
     */
    private Pos GetTransposition(Pos org, Pos set, double angle) {
        Pos point = new Pos();

        double x = (set.x - org.x);
        double y = (set.y - org.y);
        x = x * 1000000;
        y = y * 1000000;

        double cosVal = Math.cos(angle);
        double sinVal = Math.sin(angle);

        double xVal = x * cosVal - y * sinVal;
        double yVal = x * sinVal + y * cosVal;

        xVal = xVal / 1000000;
        yVal = yVal / 1000000;

        point.x = xVal + org.x;
        point.y = yVal + org.y;

        return point;
    }




    // //////////////////////////////////////////////////////////////////

    @Override
    public void onCameraChange(CameraPosition cp) {
        // Each camera change rechecks destination-marker visibility and marks any floor change as
        // finished, which lets floor buttons respond again.
        setMarkerVisiblity(cp.zoom);
        if (!mIsChangingFloorFinished) {
            mIsChangingFloorFinished = true;
        }

    }

    /**
     * Recomputes visibility only when the zoom differs from the last check, so pans and rotations
     * cost nothing.
     */
    private void setMarkerVisiblity(float level) {
        if (mDestMarkerPrevZoomLevel != level) {
                mDestMarkerPrevZoomLevel = level;
                for (Marker m : destMarkers) {
                    if (checkVisiblity(m, level)) {
                        m.setVisible(true);
                    } else {
                        m.setVisible(false);
                    }
                }
        }
    }

    /**
     * Nothing shows at zoom 17.5 or below. Above that, a name with no "__Z" level shows at once,
     * and "Shop__Z19" shows only once the zoom passes 19.
     */
    private boolean checkVisiblity(Marker marker, float zoom) {
        if (zoom <= 17.5) {
            return false;
        }
        int zoomLevel = getZoomLevel(marker.getSnippet());
        if (zoomLevel == -1 || zoomLevel < zoom) {
            return true;
        }
        return false;
    }

    /**
     * Returns the number after "__Z", for example 19 from "Shop__Z19", or -1 without one; a
     * non-numeric suffix throws NumberFormatException.
     */
    private int getZoomLevel(String id) {
        String[] idlist = id.split("__Z");
        if (idlist.length > 1) {
            return Integer.parseInt(idlist[1].trim());
        } else {
            return -1;
        }
    }

    /**
     * Before the first auto-zoom, headings are ignored outside navigation. Changes under 1 degree
     * are dropped too, for example 45.3 to 45.9.
     */
    private void updateCameraForsensor(float bearing) {
        CameraPosition cp = mMap.getCameraPosition();
        if (debug.DEBUG_SENSOR) {
            Log.e("PnTPresenceMapActivity", "      updateCameraForsensor() bearing = " + bearing
                    + " : cp.zoom = " + cp.zoom + " : mFirstAutoZoomFinished=" + mFirstAutoZoomFinished);
        }
        try {
            if (!mFirstAutoZoomFinished && !iPnTPresenceMonSvc.isNaviMode()) {
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        float diff = Math.abs(mLastBearing - bearing);
        if (diff < 1.0f) {
            return;
        }
        mLastBearing = bearing;

        RefreshCamera();

    }

    /**
     * Keeps the target and changes only the zoom, with no animation.
     */
    private void updateZoomByForce(float zoomLevel){
        CameraPosition cp = mMap.getCameraPosition();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cp.target, zoomLevel));
    }

    /**
     * Stores the bearing only when rotating or outside navigation, so during navigation without
     * rotation the navigation heading stays; then it refreshes and ends the location-update hold.
     */
    private void updateCamera(float bearing) {
        CameraPosition cp = mMap.getCameraPosition();
        try {
            if (mAutoRotation || !iPnTPresenceMonSvc.isNaviMode()) {
                mLastBearing = bearing;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        RefreshCamera();
        mProhibitUpdateCam = false;
    }

    /*
     * Core Function to Move Camera Direction
     */
    private void moveToCenterCamera(double latitude, double longitude) {
        // Skipped during a programmatic move or when auto-centring is off.
        if (mMovingCamera) {
            return;
        }
        if (!mAutoMoveCenter) {
            return;
        }

        CameraPosition cp = mMap.getCameraPosition();
        // The first five calls, and every call before the first auto-zoom, refresh the camera at
        // once.
        if (mZoomCount < 5 || !mFirstAutoZoomFinished) {
            mZoomCount++;
            RefreshCamera();
        }
        // Before the first auto-zoom, a move under 0.00002 degrees in both latitude and longitude
        // is ignored.
        if (mCurrentLatLng != null && !mFirstAutoZoomFinished) {
            double latDiff = Math.abs(mCurrentLatLng.latitude - latitude);
            double lngDiff = Math.abs(mCurrentLatLng.longitude - longitude);
            if (latDiff < 0.00002 && lngDiff < 0.00002) {
                return;
            }
        }

        if (mFirstAutoZoomFinished || mZoomCount == 4) {
            mCurrentLatLng = new LatLng(latitude, longitude);
        }
        float bearing = 0f;
        // Location mode uses whichever heading arrived last, location or gyro, and updates the
        // camera through updateCamera.
        if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
            long currTime = new Date().getTime();
            if (mLastLocUpdateTime > mLastGyroUpdateTime) {
                mCurrentDegree = mLastLocUpdateDegree;
            } else {
                mCurrentDegree = mLastGyroUpdateDegree;
            }
            if (currTime - mLastAnimateCam > 500) {
                updateCamera(mCurrentDegree);
            }
        } else {
            LatLng destLatLng = new LatLng(latitude, longitude);

            if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DIRECTION) {
                bearing = getDegreeFromDirection(mLastDirectionBySensor);
            } else if (mUseDirectionMode == DIRECTION_MODE.USE_SENSOR_DEGREE) {
                bearing = (float) mLastDegreeBySensor;
            } else {
                bearing = getAdjustDegree(mLastDegreeByLocation);
            }
            // With rotation off, the bearing falls back to the last compass letter, or to the
            // navigation degree during navigation.
            if (!mAutoRotation) {
                bearing = getDegreeFromDirection(mLastDirectionBySensor);
                try {
                    if (iPnTPresenceMonSvc.isNaviMode()) {
                        bearing = mLastNaviDegree;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (!mRotateByDegree) {
                bearing = getDegreeFromDirection2(bearing);
            }
            mLastBearing = bearing;
            mCurrentLatLng = destLatLng;
        }
        RefreshCamera();
    }

    /**
     * Animates the camera to mCurrentLatLng with mLastBearing and the current tilt over 500 ms. It
     * is skipped while a re-centre is pending, within REFRESH_CAM_TERM of the last animation, or
     * when target and bearing are unchanged after the first auto-zoom.
     */
    public void RefreshCamera() {
        if (mIsPendingAutoMove) {
            return;
        }
        long currentTime = new Date().getTime();
        if ((currentTime - mLastRefreshCamTime) >= REFRESH_CAM_TERM) {
            CameraPosition cp = mMap.getCameraPosition();
            float mZoomLevel = cp.zoom;
            Log.d("navi degree", " zoom=" + mZoomLevel + " mFirstAutoZoomFinished=" + mFirstAutoZoomFinished + " mZoomCount=" + mZoomCount);
            try {
                // During navigation, while the input panel is showing, the low navigation zoom is
                // used in place of the current zoom.
                if (iPnTPresenceMonSvc.isNaviMode() && getIsNaviInputBgLayerShowing()) {
                    mZoomLevel = mLocation.getNaviLowZoomLevel();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mCurrentLatLng == null) {
                mCurrentLatLng = cp.target;
            }
            try {
                // The sentinel, or no rotation outside navigation, makes the camera keep its own
                // bearing.
                if (mLastBearing == -0.0001f
                        || (!mAutoRotation && !iPnTPresenceMonSvc.isNaviMode())) {
                    mLastBearing = cp.bearing;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (cp.target.latitude == mCurrentLatLng.latitude
                    && cp.target.longitude == mCurrentLatLng.longitude
                    && mLastBearing == mPrevBearing) {
                // Before the first auto-zoom an unchanged target still animates, so the initial
                // zoom gets applied.
                if (mFirstAutoZoomFinished) {
                    Log.d("REFRESH", "RefreshCamera: same bearing and latlng");
                    return;
                }
            }
            CameraPosition camPosition = new CameraPosition.Builder()
                    .target(mCurrentLatLng).bearing(mLastBearing).tilt(mTilt)
                    .zoom(mZoomLevel).build();
            Log.d("navi degree", " mLastBearing = " + mLastBearing + " zoom=" + mZoomLevel);

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null);
            mPrevLatLng = mCurrentLatLng;
            mPrevBearing = mLastBearing;
            mLastRefreshCamTime = currentTime;
            REFRESH_CAM_TERM = 0;
            if (debug.DEBUG_SENSOR) {
                Log.d("REFRESH", "RefreshCamera: mLastBearing=" + mLastBearing);
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng p) {
        // checkBeaconsInfoUploading always returns false, so this toast branch does not run.
        if (checkBeaconsInfoUploading()) {
            ShowToast(getString(R.string.beacons_uploading));
            return;
        }

        mClickPoint = p;
        Log.i("PnTPresenceMapActivity", "Beacon Setted: "
                + p.latitude + ", " + p.longitude);

        try {
            // Only in add-beacon mode: the service registers a beacon at the pressed point and
            // returns its id, or null, in which case no marker is added.
            if (iPnTPresenceMonSvc.isAddBeaconMode()) {
                String beaconid_latlng = iPnTPresenceMonSvc
                        .setLocation(mClickPoint.latitude, mClickPoint.longitude);
                if (beaconid_latlng != null) {
                    ShowToast("id="
                            + beaconid_latlng
                            + "\r\n"
                            + getString(R.string.map_mark_latt)
                            + ": "
                            + String.valueOf(p.latitude)
                            + "\r\n"
                            + getString(R.string.map_mark_long)
                            + ": "
                            + String.valueOf(p.longitude));

                    addBeaconMarker(beaconMarkers, beaconid_latlng,
                            mClickPoint.latitude, mClickPoint.longitude);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a draggable red-dot marker. Its title is the third "_" field of the id, so "a_b_c"
     * gets "c" and an id with fewer fields throws; an empty id leaves the marker untitled.
     */
    private void addBeaconMarker(ArrayList<Marker> markers, String beaconid,
                                 double latt, double longt) {

        LatLng latlng = new LatLng(latt, longt);
        MarkerOptions markerOptions = new MarkerOptions().position(latlng);
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.reddot));
        markerOptions.draggable(true);
        Marker marker = mMap.addMarker(markerOptions);

        String title = beaconid;
        if (title.length() != 0) {
            String[] beaconList = title.split("_");
            title = beaconList != null ? beaconList[2] : null;
            if (title != null) {
                marker.setTitle(title);
            }
        }

        addBeaconMarkerToList(markers, marker, beaconid);
    }

    // beacon removal
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Checks in order: coupons, destination markers, geofence title markers, then beacons.
        // Returning true in every case stops the map's default centring and info window, so the
        // geofence branch opens the window itself.
        mSelMarker = marker;

        if (checkBeaconsInfoUploading()) {
            ShowToast(getString(R.string.beacons_uploading));
            return true;
        }

        // onCouponClick always returns false, so destination markers are checked next.
        if (onCouponClick(marker)) return true;
        if (onDestClick(marker)) return true;

        for (Marker geofenceMarker : mGeofenceUIDecor.markerArray) {
            if (mSelMarker.equals(geofenceMarker)) {
                mSelMarker.showInfoWindow();
                return true;
            }
        }

        // Markers that are not beacons have no id here and are ignored.
        String id = beaconIdMap.get(mSelMarker.hashCode());
        if ( id == null)
            return true;

        new AlertDialog.Builder(this).setTitle(String.format("%s", getResources().getString(R.string.beacon_remove)))
                .setMessage(String.format("%s", beaconIdMap.get(mSelMarker.hashCode())))
                .setPositiveButton(R.string.alert_dialog_ok, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // mSelMarker is read when OK is pressed, so it refers to the most
                            // recently clicked marker.
                            String id = beaconIdMap.get(mSelMarker.hashCode());
                            iPnTPresenceMonSvc.removeLocation(id);
                            ShowToast("id=" + id + " is removed");

                            mSelMarker.setVisible(false);
                            LatLng latlng = mSelMarker.getPosition();

                            removeBeaconMarkerToList(beaconMarkers, mSelMarker);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        /* User clicked Cancel */
                    }
                }).create().show();
        return true;
    }
    Dialog				mDialog;
    private int	mSwitchCount;

    private ImageView			mDirection;
    private TextView			mDistance;

    private LinearLayout		mNodeMessage;
    private LinearLayout		mNaviInfo;
    private TextView			mTextGoToMessage;
    private TextView 			mEsEvMessage;

    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng position = marker.getPosition();
        String title = marker.getTitle();
        String beaconId = beaconIdMap.get(marker.hashCode());
        try {
            iPnTPresenceMonSvc.updateLocation(beaconId, position.latitude, position.longitude);
            ShowToast("id=" + beaconId + "\r\n" +
                    getString(R.string.map_mark_latt) + ": " + String.valueOf(position.latitude) + "\r\n" +
                    getString(R.string.map_mark_long) + ": " + String.valueOf(position.longitude));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false, so coupon markers never consume a click.
     */
    private boolean onCouponClick(Marker marker) {
        String title = marker.getTitle();
        return false;
    }

    private void showCouponMarkers(boolean show) {
        for (Marker marker : couponMarkers) {
            marker.setVisible(show);
        }
    }

	public void Toast(String string) {
		mToast = Toast.makeText(PnTPresenceMapActivity.this, string, Toast.LENGTH_SHORT);
		mToast.show();
	}

    /**
     * Toasts only outside release mode, or in customer test mode, and cancels the previous toast
     * so messages do not queue up.
     */
    public void ShowToast(String msg)
    {
        if(!presence_config.RELEASE_MODE || presence_config.CUSTOMER_TEST_MODE) {
            if(mToast != null) mToast.cancel();
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Only one event dialog is open at a time; a new one replaces the last.
     */
    private void ShowImgDialog(String msg, String desc)
    {
        if(mDialog != null) {
            mDialog.cancel();
        }
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.image_dialog);
        mDialog.setTitle(msg);

        TextView descText = (TextView) mDialog.findViewById(R.id.text);
        if(descText != null) {
            descText.setText(desc);
        }

        ImageView image = (ImageView) mDialog.findViewById(R.id.image);
        if(image != null) {
            image.setImageResource(R.drawable.b_navi_btn_here_p);
        }

        mDialog.show();
    }

    /**
     * Adds one marker per graph node. Named nodes use the beacon icon and unnamed ones the node
     * icon, and visibility follows mShowNodes. Without a graph or node map nothing is added.
     */
    private void addNodeMarkers() {
        Graph graph = null;
        HashMap hmNodes = null;
        try {
            graph = iPnTPresenceMonSvc.getGraph();
            if (graph == null) return;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            hmNodes = (HashMap)iPnTPresenceMonSvc.getNode();
            if(hmNodes == null) return;
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }

        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.node_marker));
        options.anchor(0.5f, 0.5f);

        Set<Map.Entry<Integer, Node>> entries = hmNodes.entrySet();
        for (Map.Entry<Integer, Node> entry : entries) {
            Node node = entry.getValue();
            double lattitude = node.pos.x;
            double longitude = node.pos.y;
            options.position(new LatLng(lattitude, longitude));
            Marker marker = mMap.addMarker(options);

            if(node.getPositionName() != null && !node.getPositionName().isEmpty()) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.beacon_marker));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.node_marker));
            }

            marker.setVisible(mShowNodes);
            nodeMarkers.add(marker);
        }
    }

    private void clearEdges () {
        Iterator<Polyline>itrPath = mEdgePolyList.iterator();
        while(itrPath.hasNext()) {
            Polyline path = itrPath.next();
            path.remove();
        }
        mEdgePolyList.clear();

    }

    /**
     * Always clears first, so showing twice does not draw edges twice.
     */
    private void showEdges(boolean show) {
        if (show) {
            clearEdges();
            drawEdges();
        } else {
            clearEdges();
        }
    }

    /**
     * Draws each edge as a blue two-point line. An edge is drawn only from the node whose id
     * matches the edge's from-node, so an edge listed under both of its nodes appears once.
     */
    private void drawEdges() {
        Graph graph = null;
        HashMap hmNodes = null;

        try {
            graph = iPnTPresenceMonSvc.getGraph();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            hmNodes = (HashMap)iPnTPresenceMonSvc.getNode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (graph != null && hmNodes != null ) {
            Set<Map.Entry<Integer, Node>> entries = hmNodes.entrySet();
            for (Map.Entry<Integer, Node> entry : entries) {
                Node from = entry.getValue();
                ArrayList<Edge> edges = from.getEdges();
                PolylineOptions options = new PolylineOptions();
                options.width(3);
                options.color(Color.BLUE);
                Iterator<Edge>itrEdge = edges.iterator();
                while (itrEdge.hasNext()) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    Edge edge = itrEdge.next();
                    Node fromNode = graph.getNode(edge.getFromNodeIndex());
                    Node toNode = graph.getNode(edge.getToNodeIndex());
                    if (fromNode.getNodeId() == from.getNodeId()) {
                        points.add(new LatLng(fromNode.pos.x, fromNode.pos.y));
                        points.add(new LatLng(toNode.pos.x, toNode.pos.y));
                        options.addAll(points);
                        mEdgePolyList.add(mMap.addPolyline(options));
                        options.getPoints().clear();
                    }
                }
            }
        }
    }

    private void showNodes(boolean show) {
        for (Marker marker : nodeMarkers) {
            marker.setVisible(show);
        }

        showEdges(show);
    }

    /**
     * clearOnly removes the shapes and drops the cached options. Showing builds options from the
     * current floor's data the first time and reuses them after that, and hiding removes the
     * shapes but keeps the options. It returns false without the service or map, or when the floor
     * has no data.
     */
    private boolean showGeofences(boolean want2ShowGeofences, boolean clearOnly) {
        if(iPnTPresenceMonSvc == null) return false;
        if(mMap == null) return false;

        if (clearOnly) {
            // remove all geofence components from the map including all options
            mGeofenceUIDecor.removeUIComponentsAtMap();
            mGeofenceUIDecor.clearAll();

            return true;
        }

        if (want2ShowGeofences) {
            // prepare option arrays and construct UI components then add them to the map
            if (mGeofenceUIDecor.getOptionsArraySize() <= 0) {
                GeofenceData geofenceDataCurrentFloor = null;
                try {
                    geofenceDataCurrentFloor = iPnTPresenceMonSvc.getCurrentFloorGeofenceData();
                    if (geofenceDataCurrentFloor == null)
                        return false;
                    Log.i("PnTPresenceMapActivity", "geofenceDataCurrentFloor : "+geofenceDataCurrentFloor);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mGeofenceUIDecor.prepareUIOptionsForGeofenceData(geofenceDataCurrentFloor);
                mGeofenceUIDecor.activateUIComponents(mMap);

            } else { // empty components array
                mGeofenceUIDecor.clearComponentsArray();
                mGeofenceUIDecor.activateUIComponents(mMap);
            }
        } else { // remove all geofence components from the map
            mGeofenceUIDecor.removeUIComponentsAtMap();
        }

        return true;
    }

    /**
     * The target file is files/<prefix>_presence_info.txt; the directory is created first if it is
     * missing.
     */
    private void downloadAllBeacons() {
        Log.e("PnTPresenceMapActivity", "downloadAllBeacons()");
        File file = getApplicationContext().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        String targetFile = file.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_presence_info.txt";
        Log.e("PnTPresenceMapActivity", "file="+targetFile);

        try {
            iPnTPresenceMonSvc.loadAllBeacons(targetFile);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The target is files/<prefix>_map_info.txt; INTENT_MAP_INFO_LOAD_END later makes the beacon
     * receiver reload it.
     */
    private void downloadMapInfo() {
        if(debug.MK_Map) Log.e("PnTPresenceMapActivity", "downloadMapInfo()");
        if (iPnTPresenceMonSvc == null) {
            if(debug.MK_Map)  Log.e("PnTPresenceMapActivity", "downloadMapInfo(), (iPnTPresenceMonSvc == null)");
            return;
        }
        File file = getApplicationContext().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        String targetFile = file.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_map_info.txt";
        if(debug.MK_Map) Log.e("PnTPresenceMapActivity", "file="+targetFile);
        try {
            iPnTPresenceMonSvc.downloadMapInfo(targetFile);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The target is files/<prefix>_route_info.txt, the same file that deleteLocalDataFile removes
     * for LOCAL_FILE_NODE.
     */
    private void downloadNodes() {
        if(debug.MK_BeaconNode) Log.e("PnTPresenceMapActivity", "downloadNodes()");
        File file = getApplicationContext().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        String targetFile = file.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_route_info.txt";
        if(debug.MK_BeaconNode)   Log.e("PnTPresenceMapActivity", "file="+targetFile);
        try {
            iPnTPresenceMonSvc.loadNodeInfo(targetFile);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The target is files/<prefix>_geofence_info.txt.
     */
    private void downloadGeofenceDatas() {
        File file = getApplicationContext().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        String downloadTarget = file.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_geofence_info.txt";
        if(debug.MK_BeaconNode)   Log.e("PnTPresenceMapActivity", "file="+downloadTarget);
        try {
            iPnTPresenceMonSvc.loadGeofenceInfo(downloadTarget);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    private void clearNodeMarkers() {
        for (Marker marker: nodeMarkers) {
            marker.remove();
        }
        nodeMarkers.clear();
    }

    /*
        S : 南
        N : 北
        E : 東
        W : 西

        SW : 南西
        SE : 南東
        NW : 北西
        NE : 北東
    */
    private int getDirectionIconId(String firstDirec, String secondDirec) {

        // Maps a heading pair to a turn icon. Null headings give the straight icon, and a pair the
        // table lacks, such as "N" to "N", gives 0, which the callers treat as an error. In the
        // table, _01 pairs are quarter turns (N→E), _02 eighth turns (N→NE) and _03 three-eighth
        // turns (N→SE).
        if((firstDirec == null) || (secondDirec == null)) {
            return R.drawable.navi_s03_straight;
        }

        int resId = 0;
        if(firstDirec.equalsIgnoreCase("S")) {
            if(secondDirec.equalsIgnoreCase("w")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("E")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("SW")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("SE")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("NW")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("NE")) resId = R.drawable.navi_s03_left_03;

        } else if(firstDirec.equalsIgnoreCase("N")) {
            if(secondDirec.equalsIgnoreCase("E")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("W")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("NE")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("NW")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("SE")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("SW")) resId = R.drawable.navi_s03_left_03;

        } else if(firstDirec.equalsIgnoreCase("E")) {
            if(secondDirec.equalsIgnoreCase("S")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("N")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("SE")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("NE")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("SW")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("NW")) resId = R.drawable.navi_s03_left_03;

        } else if(firstDirec.equalsIgnoreCase("W")) {
            if(secondDirec.equalsIgnoreCase("N")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("S")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("NW")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("SW")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("NE")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("SE")) resId = R.drawable.navi_s03_left_03;

        } else if(firstDirec.equalsIgnoreCase("SE")) {
            if(secondDirec.equalsIgnoreCase("SW")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("NE")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("S")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("E")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("W")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("N")) resId = R.drawable.navi_s03_left_03;

        } else if(firstDirec.equalsIgnoreCase("NE")) {
            if(secondDirec.equalsIgnoreCase("SE")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("NW")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("E")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("N")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("S")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("W")) resId = R.drawable.navi_s03_left_03;

        } else if(firstDirec.equalsIgnoreCase("SW")) {
            if(secondDirec.equalsIgnoreCase("NW")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("SE")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("W")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("S")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("N")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("E")) resId = R.drawable.navi_s03_left_03;

        } else if(firstDirec.equalsIgnoreCase("NW")) {
            if(secondDirec.equalsIgnoreCase("NE")) resId = R.drawable.navi_s03_right_01;
            else if(secondDirec.equalsIgnoreCase("SW")) resId = R.drawable.navi_s03_left_01;
            else if(secondDirec.equalsIgnoreCase("N")) resId = R.drawable.navi_s03_right_02;
            else if(secondDirec.equalsIgnoreCase("W")) resId = R.drawable.navi_s03_left_02;
            else if(secondDirec.equalsIgnoreCase("E")) resId = R.drawable.navi_s03_right_03;
            else if(secondDirec.equalsIgnoreCase("S")) resId = R.drawable.navi_s03_left_03;
        }

        return resId;
    }

    /*
     * Common Navigation Info View update process
     */
    private void drawDistanceNDirection(ArrayList<PathInfo> pathInfo) {
        // Fills the distance and direction panel from the service's next-direction info for the
        // first route point, and records the navigation degree.
        try {
            naviDirectionInfo naviInfo = iPnTPresenceMonSvc.getNextDirec(pathInfo.get(0).getNodeIndex());

            if (naviInfo == null)
                return;

            String firstDirec = naviInfo.getCurrentDirection();
            String secondDirec = naviInfo.getNextDirection();

            float currentDegree = naviInfo.getCurrentDegree();
            float nextDegree = naviInfo.getNextDegree();
            double source2dest = naviInfo.getDistance();
            String description = naviInfo.getCrossNodeDescription();

            // An unlisted heading pair gives 0; the panel is left unchanged and the degree is not
            // stored.
            int resId = getDirectionIconId(firstDirec, secondDirec);
            if(resId == 0) {
                Log.e("PnTPresenceMapActivity", " firstDirec =" + firstDirec + " secondDirec =" + secondDirec);
                return;
            }

            String directionText = getDirectionText(resId, description);
            long distance = Math.round(source2dest);
            DecimalFormat dff = new DecimalFormat("");
            if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
                Bitmap icon = buildColorFilteredBitmap(resId, mNaviPathObjsColor,0 , 0);
                mDirection.setBackground(new BitmapDrawable(getResources(), icon));

            }else {
                Bitmap icon = buildColorFilteredBitmap(resId,Color.parseColor("#FFFF501A"),0 , 0);
                mDirection.setBackground(new BitmapDrawable(getResources(), icon));
            }
            mDistance.setText(dff.format(distance) + "M " + directionText);
            mNaviInfo.setVisibility(View.GONE);
            float dpWidth = 20;
            // Converts 20 dp to pixels; at density 2.0 this is 40 px of padding above and below
            // the message.
            int dpAsPixels = Math.round(dpWidth * getResources().getDisplayMetrics().density);
            mTextGoToMessage.setPadding(0, dpAsPixels, 0, dpAsPixels);
            mNodeMessage.setVisibility(View.GONE);
            mEsEvMessage.setVisibility(View.GONE);
            mLastNaviDegree = currentDegree;


        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the spoken and displayed text: the description followed by the left or right phrase,
     * or only the straight phrase. Any other icon gives null.
     */
    private String getDirectionText(int resId, String description) {

        if(description == null) {
            description = "";
        }
        String directionText = null;

        if (resId == R.drawable.navi_s03_left_01 || resId == R.drawable.navi_s03_left_02 || resId == R.drawable.navi_s03_left_03 ) {

            directionText = description + getString(R.string.goLeft);
        } else if (resId == R.drawable.navi_s03_right_01 || resId == R.drawable.navi_s03_right_02 || resId == R.drawable.navi_s03_right_03) {
            directionText = description + getString(R.string.goRight);
        } else if (resId == R.drawable.navi_s03_straight) {
            directionText = getString(R.string.goStraight);
        }

        return directionText;
    }
	private String mLastTextDescription;

	/**
	 * Only during navigation. A distance of 0 means the user is at a cross node: its description
	 * is shown and spoken once. Otherwise the turn icon and distance are shown and spoken, and
	 * without rotation the navigation degree turns the camera.
	 */
	private void drawDirectionForCurrentPostion(int curNodeIdx) {
		// 현재 node의 다음 방향 정보 조회
		Graph graph;
		try {
			if(!iPnTPresenceMonSvc.isNaviMode())
				return;

			graph = iPnTPresenceMonSvc.getGraph();
			if (graph == null) {
				return;
			} else {
				Node currentNode = graph.getNode(curNodeIdx);
				if(currentNode == null){
					return;
				}
				naviDirectionInfo naviDirec = iPnTPresenceMonSvc.getNextDirec(curNodeIdx);
				if (naviDirec == null) {
					return;
				}
				String firstDirec = naviDirec.getCurrentDirection();
				String secondDirec = naviDirec.getNextDirection();
				float currentDegree = naviDirec.getCurrentDegree();
				float nextDegree = naviDirec.getNextDegree();
				double distance = naviDirec.getDistance();
				String crossNodeDescription = naviDirec.getCrossNodeDescription();

				// The exact 0.0 check selects the at-node case; any positive distance falls to the
				// turn display.
				if(distance == 0.0){
					int iconId = getDirectionIconId(null, null);
					long roundDistance = Math.round(distance);
					String directionText = getDirectionText(iconId, crossNodeDescription);
					DecimalFormat df = new DecimalFormat("");
					mDistance.setText(currentNode.getCrossNodeDescription());

					if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
						Bitmap bitmap = buildColorFilteredBitmap(iconId, mNaviPathObjsColor, 0, 0);
						mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
					} else {
						Bitmap bitmap = buildColorFilteredBitmap(iconId, Color.parseColor("#FFFF501A"), 0, 0);
						mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
					}

					mEsEvMessage.setText(currentNode.getCrossNodeDescription());

					mNaviInfo.setVisibility(View.GONE);
					mDirection.setVisibility(View.GONE);
					mDistance.setVisibility(View.GONE);
					mNodeMessage.setVisibility(View.VISIBLE);
					mEsEvMessage.setVisibility(View.VISIBLE);
					if (mLastTextDescription != null && currentNode.getCrossNodeDescription() != null && !mLastTextDescription.equalsIgnoreCase(currentNode.getCrossNodeDescription())) {
						mTextToSpeechActed = false;
					}

					Log.e("SPEECH", "mLastTextDescription"+mLastTextDescription + " curNode "+currentNode .getCrossNodeDescription());
					// Speech needs a previous description, so the first call only records it;
					// after that a description is spoken once until it changes.
					if(!textToSpeech.isSpeaking() && mLastTextDescription != null && currentNode.getCrossNodeDescription() != null
							&& !mTextToSpeechActed){
						textToSpeech.speak(currentNode .getCrossNodeDescription(), TextToSpeech.QUEUE_FLUSH, null);
						mTextToSpeechActed = true;
					}
					mLastTextDescription = currentNode .getCrossNodeDescription();

					return;
				}

				if(firstDirec == null && secondDirec == null){
					return;
				} else {
					int iconId = 0;
					if(firstDirec != null) {
						iconId = getDirectionIconId(firstDirec, secondDirec);
						if(iconId == 0) {
							Log.e("PnTPresenceMapActivity", " firstDirec =" + firstDirec + " secondDirec =" + secondDirec);
							return;
						}

						if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
							Bitmap bitmap = buildColorFilteredBitmap(iconId, mNaviPathObjsColor, 0, 0);
							mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
						} else {
							Bitmap bitmap = buildColorFilteredBitmap(iconId, Color.parseColor("#FFFF501A"), 0, 0);
							mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
						}

					}
					String directionText = getDirectionText(iconId, crossNodeDescription);
					long roundDistance = Math.round(distance);
					DecimalFormat df = new DecimalFormat("");
					mDistance.setText(df.format(roundDistance) + "M" + " " + directionText);

					mNaviInfo.setVisibility(View.VISIBLE);
					mDirection.setVisibility(View.VISIBLE);
					mDistance.setVisibility(View.VISIBLE);
					mNodeMessage.setVisibility(View.GONE);
					mEsEvMessage.setVisibility(View.GONE);

					if(mLastTextDescription != null && crossNodeDescription != null && !mLastTextDescription.equalsIgnoreCase(crossNodeDescription)) {
						mTextToSpeechActed = false;
					}

					if(!textToSpeech.isSpeaking() && crossNodeDescription != null &&
							mLastTextDescription != null && crossNodeDescription != null && (!mTextToSpeechActed || roundDistance < 3)){
						textToSpeech.speak(df.format(roundDistance)+"미터 "+directionText, TextToSpeech.QUEUE_FLUSH, null);
						mTextToSpeechActed = true;
					}
					mLastTextDescription = crossNodeDescription;

					if(!mAutoRotation) {
						handleDegree3(currentDegree);
					}

					mLastNaviDegree = currentDegree;
				}

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every route line from the map and empties the list.
	 */
	private void clearPolyLineForNavi() {
		if(mPathPolyline.size() != 0) {
			for(Polyline polyline : mPathPolyline) {
				polyline.remove();
			}

			mPathPolyline.clear();
		}
	}

	private void clearArrowMarker() {
		if(mArrowMarker.size() != 0) {
			for(Marker marker : mArrowMarker) {
				marker.remove();
			}

			mArrowMarker.clear();
		}

	}

	private void setVisiblityFroDistanceNDirection(boolean visible) {
		if(visible) {
			mNaviInfo.setVisibility(View.VISIBLE);
			mDirection.setVisibility(View.VISIBLE);
			mDistance.setVisibility(View.VISIBLE);
			mTextGoToMessage.setVisibility(View.VISIBLE);
		} else {
			mNaviInfo.setVisibility(View.INVISIBLE);
			mDirection.setVisibility(View.INVISIBLE);
			mDistance.setVisibility(View.INVISIBLE);
			mTextGoToMessage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Draws the remaining route from the first point of this floor. The service returns segments
	 * keyed 0..n−1, each drawn as a line in the path colour with its arrows; then the direction
	 * panel and floor-order text are updated. It assumes the list passed in is not empty.
	 */
	private void drawNaviPathLine(ArrayList<PathInfo> curFloorPathInfoResultList) {

		List<LatLng> latLngList = new ArrayList<LatLng>();
		HashMap<Integer, ArrayList<PathInfo>> resultPath = null;
		Node startNode;
		try {
			startNode = iPnTPresenceMonSvc.getStartNodeInfo();
			resultPath =(HashMap<Integer, ArrayList<PathInfo>>) iPnTPresenceMonSvc.getRemainPath(curFloorPathInfoResultList.get(0).getNodeIndex());
			if (resultPath == null) {
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(resultPath == null || resultPath.size() == 0) {
			return;
		}

		clearPolyLineForNavi();
		clearArrowMarker();

		// Keys are read as 0 to size−1, so the service's segment keys must be consecutive from 0.
		for (int i = 0; i < resultPath.size(); i++) {

			ArrayList<PathInfo> pathList = resultPath.get(i);
			Iterator<PathInfo> iterator = pathList.iterator();
			while (iterator.hasNext()) {
				PathInfo pathInfo = iterator.next();
				latLngList.add(new LatLng(pathInfo.getLagitude(), pathInfo
						.getLongitude()));
			}// end while

			// 경로선 그리기(네이비게이션 경로)
			drawPathLine(mNaviPathObjsColor, latLngList);

			//네이비게이션 경로의 화살표 그리기
			drawArrowOnPath(pathList);

			latLngList.clear();
		}
		drawDistanceNDirection(curFloorPathInfoResultList);

		Node destiNode = null;

		try {
			destiNode = iPnTPresenceMonSvc.getDestinationNodeInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		drawNaviFloorInfo();

	}

	/**
	 * Shows the floor-order text under the moving-path label; a null order appears as the text
	 * "null".
	 */
	private void drawNaviFloorInfo() {

		String floorOrder = null;
		try {
			floorOrder = iPnTPresenceMonSvc.getFloorOrder();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		String floorOrderDescription = getString(R.string.movingPath);
		drawGoToNodeMessage(floorOrderDescription+" "+floorOrder);

	}

	/**
	 * Only during navigation. The service checks the node: 2 ends the route with the arrival
	 * dialog, 1 clears the lines and draws the next leg, and otherwise an off-path position
	 * re-routes from the current node while an on-path one redraws passed and remaining lines and
	 * the direction panel.
	 */
	private void drawPositionOnPath(int nodeIdx, boolean isOutOfPath) {

		if(iPnTPresenceMonSvc == null)
			return;

		try {
			if(!iPnTPresenceMonSvc.isNaviMode())
				return;

			int result = iPnTPresenceMonSvc.checkArriveDestination(nodeIdx);

			// 2: 목적지 도착, 1: 환승 지점 도착
			if (result == 2) {
				clearNaviPathInfo();
				pathArriveDialog();
				setCurrentMaker();
			} else if(result == 1){
				clearTranferNaviPathInfo();
				drawShortestPath();
			} else {
				if(isOutOfPath)
				{
					Log.e("PnTPresenceMapActivity", " outOfpath="+isOutOfPath);
					editStartNode.setText(getString(R.string.currPosition));
					Toast.makeText(getApplicationContext(), "경로를 재탐색합니다", Toast.LENGTH_SHORT).show();
					reStartNavigation();
				}
				else if(iPnTPresenceMonSvc.isNaviMode())
				{
					drawPolyLineForCurrentPath((ArrayList<PathInfo>) iPnTPresenceMonSvc.getPathInfoOnCurrentFloor(), mCurrentNodeIdx);

					drawDirectionForCurrentPostion(mCurrentNodeIdx);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * true shows the route input panel and hides the navigation info; false does the opposite. The
	 * theme decides which input layout id is used.
	 */
	private void setNaviDisplayInfo(boolean insertData) {
		if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			if(insertData) {
				RelativeLayout mNaviInput = (RelativeLayout)findViewById(R.id.navi_input_bg);
				mNaviInput.setVisibility(View.VISIBLE);
				LinearLayout mNaviInfo2 = (LinearLayout)findViewById(R.id.displayNaviInfo);
				mNaviInfo2.setVisibility(View.GONE);
			}

			else {
				RelativeLayout mNaviInput = (RelativeLayout)findViewById(R.id.navi_input_bg);
				mNaviInput.setVisibility(View.GONE);
				LinearLayout mNaviInfo2 = (LinearLayout)findViewById(R.id.displayNaviInfo);
				mNaviInfo2.setVisibility(View.VISIBLE);
			}
		} else {
			if(insertData) {
				LinearLayout findDest = (LinearLayout)findViewById(R.id.findDest);
				findDest.setVisibility(View.VISIBLE);
				LinearLayout displayNaviInfo = (LinearLayout)findViewById(R.id.displayNaviInfo);
				displayNaviInfo.setVisibility(View.GONE);
			}

			else {
				LinearLayout findDest = (LinearLayout)findViewById(R.id.findDest);
				findDest.setVisibility(View.GONE);
				LinearLayout displayNaviInfo = (LinearLayout)findViewById(R.id.displayNaviInfo);
				displayNaviInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Draws segments already passed in gray, with their arrows hidden, and the remaining segments
	 * in the path colour. It returns when the service has no passed or remaining path.
	 */
	private void drawPolyLineForCurrentPath(ArrayList<PathInfo> pathInfos, int currentNodeIndex) {


		List<LatLng> latLngList = new ArrayList<LatLng>();
		List<LatLng> currentOrRemainPathLatLngList = new ArrayList<LatLng>();

		HashMap<Integer, ArrayList<PathInfo>> returnedPassResultPath = null;
		HashMap<Integer, ArrayList<PathInfo>> returnedRemainResultPath = null;

		try {
			returnedPassResultPath = (HashMap<Integer, ArrayList<PathInfo>>)iPnTPresenceMonSvc.getPassPath(currentNodeIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			returnedRemainResultPath = (HashMap<Integer, ArrayList<PathInfo>>)iPnTPresenceMonSvc.getRemainPath(currentNodeIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (returnedPassResultPath == null && returnedRemainResultPath == null) {
			return;
		}
		
		if ((returnedPassResultPath == null || returnedPassResultPath.size() == 0)
				&& (returnedRemainResultPath == null || returnedRemainResultPath.size() == 0)) {
			Log.e("navi", "path data is zeor");
			return;
		}

		clearPolyLineForNavi();
		// All arrows are made visible first, so only those on segments passed in this call end up
		// hidden.
		setArrowMarkerVisibility();

		if (returnedPassResultPath != null) {
			for (int i = 0; i < returnedPassResultPath.size(); i++) {

				ArrayList<PathInfo> pathList = returnedPassResultPath.get(i);
				Iterator<PathInfo> iterator = pathList.iterator();
				while (iterator.hasNext()) {
					PathInfo pathInfo = iterator.next();
					latLngList.add(new LatLng(pathInfo.getLagitude(), pathInfo
							.getLongitude()));
				}// end while

				drawPathLine(Color.GRAY, latLngList);
				drawArrowMarkerForCurrentPath(pathList);
				latLngList.clear();
				pathList.clear();
			}
		}

		if (returnedRemainResultPath != null) {
			for (int i = 0; i < returnedRemainResultPath.size(); i++) {

				ArrayList<PathInfo> pathList = returnedRemainResultPath.get(i);
				Iterator<PathInfo> iterator = pathList.iterator();
				while (iterator.hasNext()) {
					PathInfo pathInfo = iterator.next();
					currentOrRemainPathLatLngList.add(new LatLng(pathInfo.getLagitude(), pathInfo
							.getLongitude()));
				}// end while

				drawPathLine(mNaviPathObjsColor, currentOrRemainPathLatLngList);

				pathList.clear();
				currentOrRemainPathLatLngList.clear();
			} 
		}

	}


	/**
	 * Hides arrow markers whose position exactly equals a point of the passed segment, leaving the
	 * start and destination markers alone; the comparisons use exact double equality.
	 */
	private void drawArrowMarkerForCurrentPath(ArrayList<PathInfo> pathList) {
		Node startNode = null;
		Node destinationNode = null;

		try {
			startNode = iPnTPresenceMonSvc.getStartNodeInfo();
		} catch (RemoteException e2) {
			e2.printStackTrace();
		}

		try {
			destinationNode = iPnTPresenceMonSvc.getDestinationNodeInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}



		if(mArrowMarker.size() != 0) {
			Iterator<Marker> markerIterator = mArrowMarker.iterator();
			while(markerIterator.hasNext()) {
				Marker marker = markerIterator.next();

				LatLng markerPosition = marker.getPosition();

				if(startNode._getPosition().x == markerPosition.latitude && startNode._getPosition().y == markerPosition.longitude) {
					continue;
				}

				if(destinationNode._getPosition().x == markerPosition.latitude && destinationNode._getPosition().y == markerPosition.longitude) {
					continue;
				}

				// 지나온 경로 위의 마커는 숨긴다
				Iterator<PathInfo> pathIterator = pathList.iterator();
				boolean findYes = false;
				while(pathIterator.hasNext()) {
					PathInfo pathInfo = pathIterator.next();
					if(markerPosition.latitude == pathInfo.getLagitude() && markerPosition.longitude == pathInfo.getLongitude()) {
						findYes = true;
						break;
					}
				}

				if(findYes) {
					marker.setVisible(false);
				}
			}
		}
	}


	private void setArrowMarkerVisibility() {
		if (mArrowMarker.size() != 0) {
			Iterator<Marker> markerIterator = mArrowMarker.iterator();
			while (markerIterator.hasNext()) {
				Marker marker = markerIterator.next();
				marker.setVisible(true);
			}
		}
	}

	/**
	 * Adds one 20-pixel line through the points and keeps it in mPathPolyline so it can be cleared
	 * later.
	 */
	private void drawPathLine(int color, List<LatLng> latLngList) {
		PolylineOptions polyLineOpt = new PolylineOptions();
		polyLineOpt.width(20);
		polyLineOpt.color(color);

		Iterator<LatLng> iterator = latLngList.iterator();
		while (iterator.hasNext()) {
			LatLng latLng = iterator.next();
			polyLineOpt.add(latLng);
		}// end while
		mPathPolyline.add(mMap.addPolyline(polyLineOpt));
	}

	/**
	 * Collects turn points: the start point (flag true), then for each cross node the point before
	 * it (false) and the node itself (true). Each false entry with the entry after it gives an
	 * arrow at the cross node pointing from the previous point, so [start T, a F, b T, c F, d T]
	 * yields arrows at b and d.
	 */
	private void drawArrowOnPath(ArrayList<PathInfo> pathList) {

		List<LatLng> latLngArrayList = new ArrayList<LatLng>();
		List<Boolean> checkFlag = new ArrayList<Boolean>();
		if(iPnTPresenceMonSvc == null)
			return;

		Node startNode = null;
		Node destinationNode = null;

		try {
			startNode = iPnTPresenceMonSvc.getStartNodeInfo();
			destinationNode = iPnTPresenceMonSvc.getDestinationNodeInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		for(int i = 0 ; i < pathList.size(); i++)
		{
			//첫 루프일 경우 출발 노드와 씨작점을 비교하여 항상 체크 되도록
			PathInfo pathInfo = pathList.get(i);
			if(i == 0 && startNode._getPosition().x == pathInfo.getLagitude() && startNode._getPosition().y == pathInfo.getLongitude()){
				checkFlag.add(true);
				latLngArrayList.add(new LatLng(pathInfo.getLagitude(), pathInfo.getLongitude()));
			} else if( i != 0 && pathInfo.getCrossNode()) {
				//Node 구간 발견시
				PathInfo pathInfoBack = pathList.get(i-1);
				checkFlag.add(false);
				latLngArrayList.add(new LatLng(pathInfoBack.getLagitude(), pathInfoBack.getLongitude()));
				checkFlag.add(true);
				latLngArrayList.add(new LatLng(pathInfo.getLagitude(), pathInfo.getLongitude()));
			}
		}

		for(int k = 0; k < latLngArrayList.size()-1; k++)
		{
			if(checkFlag.get(k) == false)
			{
				//두 Node 의 위치값을 전달
				LatLng node1 = latLngArrayList.get(k);
				LatLng node2 = latLngArrayList.get(k+1);

				setPrintArrowSetting(node1,node2);
			}
		}
		//출발 포인트 도착 포인트 마커 출력
		for(int j = 0; j < latLngArrayList.size(); j++){
			// The start and destination pins are drawn only when the first and last collected
			// points exactly equal the start and destination nodes.
			if(j==0)
			{
				if(startNode._getPosition().x == latLngArrayList.get(j).latitude && startNode._getPosition().y == latLngArrayList.get(j).longitude)
				{
					if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
						int imageId = R.drawable.start_point_white;
						Bitmap bitmap = buildColorFilteredBitmap(imageId, mNaviPathObjsColor, 100, 100);
						if(null != bitmap) {
							setPrintDestinationMarker(latLngArrayList.get(j), bitmap);
						}
					} else {
						if(Locale.getDefault().getLanguage().startsWith("ko")) {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_direction, 150, 150));
						} else {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_direction_en, 150, 150));
						}
					}
				}

			}
			else if(j == latLngArrayList.size()-1)
			{
				if(destinationNode._getPosition().x == latLngArrayList.get(j).latitude && destinationNode._getPosition().y == latLngArrayList.get(j).longitude)
				{
					if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
						int imageId = R.drawable.dest_point_white;
						Bitmap bitmap = buildColorFilteredBitmap(imageId, mNaviPathObjsColor, 100, 100);
						if(null != bitmap) {
							setPrintDestinationMarker(latLngArrayList.get(j), bitmap);
						}
					} else {
						if(Locale.getDefault().getLanguage().startsWith("ko")) {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_desti_01, 150, 150));
						} else {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_desti_01_en, 150, 150));
						}
					}
				}
			}
		}
	}

    /**
     * Lays the view out at 142×124 and draws it into a bitmap of its measured size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {

        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.measure(142, 124);
        view.layout(0, 0, 142, 124);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

	/**
	 * Returns null when the resource cannot be decoded as a bitmap; otherwise a scaled copy.
	 */
	private Bitmap getBitFromDrawableWithSize(int resId, int dstWidth, int dstHeight) {
		Bitmap bmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), resId);
		if (bmp == null) {
			return null;
		}

		return Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true); // new scaled bitmap
	}

	private Bitmap getResizeImage(int resId, int width, int height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), resId), width, height, true);
	}


	/**
	 * 경로 point 부분에 마커로 출발지 도착지를 비트멥을 이용하여 직접 표현한다
	 * @param destinationPosition
	 * @param bitmap
	 */
	private void setPrintDestinationMarker(LatLng destinationPosition, Bitmap bitmap) {
		// The white theme centres its round pin on the point; the other theme anchors near the
		// lower-left of the image, at 14% across and the bottom edge.
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

		if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			markerOptions.anchor(0.5f, 0.5f);
		} else {
			markerOptions.anchor((float) 0.14, 1);
		}
		markerOptions.position(destinationPosition);
		Marker eventMarker = mMap.addMarker(markerOptions);
		mArrowMarker.add(eventMarker);
	}

	/**
	 * Tints a resource by multiplying with white and adding the colour, so each RGB channel
	 * becomes min(255, source + added) and alpha is kept; a black pixel with #FF4500 becomes
	 * (255,69,0). Sizes of 0 keep the original size, and setting only one of them to 0 makes the
	 * scaling throw.
	 */
	private Bitmap buildColorFilteredBitmap(int id, int color, int reqWidth, int reqHeight) {
		Bitmap orginalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
		Bitmap newBitmap = orginalBitmap.copy(orginalBitmap.getConfig(), true);
		Paint paint = new Paint();
		LightingColorFilter filter = new LightingColorFilter(Color.parseColor("#FFFFFFFF"), color);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(newBitmap, 0, 0, paint);
		if (newBitmap == null) {
			return null;
		}

		if (reqWidth > 0 || reqHeight > 0) {
			newBitmap = Bitmap.createScaledBitmap(newBitmap, reqWidth, reqHeight, true);
		}
		return newBitmap;
	}

	/**
	 * Same tint and scaling, then redraws onto a transparent bitmap at the given alpha out of 255;
	 * for example 50 gives about 20% opacity.
	 */
	private Bitmap buildColorFilteredBitmap(int id, int color, int opacity, int reqWidth, int reqHeight) {
		Bitmap orginalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
		Bitmap newBitmap = orginalBitmap.copy(orginalBitmap.getConfig(), true);
		Paint paint = new Paint();
		LightingColorFilter filter = new LightingColorFilter(Color.parseColor("#FFFFFFFF"), color);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(newBitmap, 0, 0, paint);
		if (newBitmap == null) {
			return null;
		}

		if (reqWidth > 0 || reqHeight > 0) {
			newBitmap = Bitmap.createScaledBitmap(newBitmap, reqWidth, reqHeight, true);
		}

		if (newBitmap == null) {
			return null;
		}


		Bitmap output = Bitmap.createBitmap(newBitmap.getWidth(),
				newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);

		c.drawARGB(0, 0, 0, 0);

		final Paint p = new Paint();
		p.setAlpha(opacity);

		c.drawBitmap(newBitmap, 0, 0, p);

		return output;
	}

	private ImageButton mWheelChairBtn;

	private Handler mProgressHandler;
	private Runnable mRunnable;

	private Node naviStartNode;
	private String naviStartPoiId;
	private Node naviDestNode;
	private String naviDestPoiId;
	private String mStartPoint;

	/**
	 * Centres the second bitmap on the first. A 150-pixel base and a 100-pixel top give an offset
	 * of 25 on each axis, and equal sizes give 0.
	 */
	private Bitmap bitmapOverlayToCenter(Bitmap bitmap1, Bitmap bitmap2) {
		int bitmap1Width = bitmap1.getWidth() ;
		int bitmap1Height = bitmap1.getHeight() ;

		int bitmap2Width = bitmap2.getWidth();
		int bitmap2Height = bitmap2.getHeight();

		Bitmap bmOverlay = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());
		Canvas canvas = new Canvas(bmOverlay) ;
		canvas.drawBitmap(bitmap1, new Matrix(), null);
		canvas.drawBitmap(bitmap2, (float)(bitmap1Width * 0.5 - bitmap2Width * 0.5),  (float)(bitmap1Height * 0.5 - bitmap2Height * 0.5), null);
		return  bmOverlay;
	}
	
	/**
	 * Places an arrow at the later point, rotated by the service's degree from the earlier point.
	 * It is flat, so it turns with the map, and it is anchored at its top centre.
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

		markerOptions.anchor(0.5f, 0.0f);
		markerOptions.flat(true);
		markerOptions.rotation(degree);

		mArrowMarker.add(mMap
				.addMarker(markerOptions));
	}

	private void clearTranferNaviPathInfo() {
		clearPolyLineForNavi();
		clearArrowMarker();
	}

	/**
	 * Forgets the POI nodes, removes route drawings, hides the panel and resets the floor colours.
	 * The service path is cleared only when the service is in navigation mode.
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
	 * 0 until the Location exists; otherwise the overlay's rotation, which all the heading helpers
	 * add or subtract.
	 */
	private float getCurrentOverlayBearing() {
		float bearing = 0.0f;
		if (mLocation != null) {
			bearing = mLocation.getBearing();
		}
		return bearing;
	}

	/**
	 * The dialog cannot be cancelled; its button closes it, resets the input panel and finishes
	 * the activity.
	 */
	private void pathArriveDialog() {
		m_navi_arrive_dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).create();
		m_navi_arrive_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.arrive_dialog, null);
		Button cancel_btn = (Button) v.findViewById(R.id.btn_navi_arrive_ok);
		if (cancel_btn != null) {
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
	 * Shown at most once every 12 hours (43,200,000 ms); the time is saved before showing, so
	 * dismissing it still starts the wait.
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
	 * Offers start and destination spinners filled from the service's destination list, with a
	 * current-position entry first. Selections only set mStartPoint and mDestPoint, since OK has
	 * no listener; the for loop requires the service to return a list.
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
	 * Replaces any open progress dialog, shows a non-cancelable search dialog and posts mRunnable
	 * 700 ms later. mProgressHandler is created in onMapReady.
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
	 * Draws the route for the current floor, or nothing when the service has no path here.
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
	 * Computes and draws a route. It reconciles the typed fields with the launch route, lets a
	 * POI-resolved destination override the text, asks the service for the path, records start and
	 * end floors, draws this floor's part and keeps the screen on.
	 */
	private void startNavigation() {

		try {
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
				// If the typed start matches the launch start without its "node:" prefix, the
				// prefixed form is sent; for example, launch "node:12" with "12" typed sends
				// "node:12". A mismatch drops the launch route.
				if (startPosition != null) {
					if (startPosition.contains("node:")) {
						// 1. "node:"가 있는 경우
						String keyword = startPosition.split(":")[1];
						if (keyword.equalsIgnoreCase(mStartPoint) == false) {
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
				// Launch destinations are read as "dest0", "dest1" and so on; missing keys are
				// skipped.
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
				mStartNEndMap.clear();
			}

			// The typed destination is added unless it already matches one of the launch
			// destinations, ignoring case.
			boolean isSameValue = false;
			for (String value : destNodes) {
				if (value.equalsIgnoreCase(mDestPoint)) {
					isSameValue = true;
				}
			}

			if (isSameValue == false) {
				destNodes.add(mDestPoint);
			}

			// Dest 에 node값이 있는경우 목적지를 해당 node로 바꾼다.
			if (naviDestNode != null) {
				// A node found from a destination POI id replaces every other destination with
				// "node:<id>".
				destNodes.clear();
				destNodes.add("node:" + naviDestNode.getNodeId());
			}

			String result = "";
			// Without a current node, an empty start uses the fixed start query; with one, an
			// empty start becomes the current-position label.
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

			// The service signals failure with the string "Fail"; any old route drawings are then
			// removed.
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

			if (pathList == null) {
				hideSoftKeyboard(editArrivalNode);
				drawNaviFloorInfo();
				return;
			}

			hideSoftKeyboard(editArrivalNode);

			drawNaviPathLine(pathList);
			// A drag-pending flag from before is cleared so the camera can follow the new route.
			mIsPendingAutoMove = false;

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (isShowNaviPathImmediately == true) {
			setNaviDisplayInfo(false);
			showNaviPath();
			isShowNaviPathImmediately = false;
		}
	}

	/**
	 * Re-routes from the current node with the typed fields and redraws this floor, then switches
	 * to the navigation panel even when routing fails.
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
		setNaviDisplayInfo(false);
	}

	/**
	 * Sets the wheelchair flag locally and in the service, then updates the button.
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
	 * Toggles wheelchair routing in the service and updates the button image for the theme.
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
	 * Adds one label marker per named node except excluded ones. Its snippet holds the full name
	 * with any zoom suffix, visibility follows the current zoom, and it lies flat, rotated by the
	 * overlay bearing.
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
			if (checkVisiblity(marker, zoom)) {
				marker.setVisible(true);
			} else {
				marker.setVisible(false);
			}

			marker.setFlat(true);
			marker.setRotation(mLocation.getBearing());

			destMarkers.add(marker);
		}
	}

	/**
	 * Null names, "999" and names containing EV, ES or WK get no destination marker.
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
	 * A destination marker fills the focused field (destination, or else start) with the name
	 * before "__Z". A third "__Z" field of "ND", as in "Lobby__Z18__ZND", opts the marker out.
	 */
	private boolean onDestClick(Marker marker) {
		String nodeName = marker.getSnippet();

		if (nodeName == null) {
			return false;
		}

		String[] names = nodeName.split("__Z");
		String type = null;
		if (names.length > 2) {
			type = names[2];
			if (type != null) {
				if ("ND".equals(type)) {
					Log.v("PnTPresenceMapActivity", "names[2] = " + names[2]);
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
			return true;
		} else {
			return false;
		}
	}
    private Runnable mAutoMoveRunnable;

    // Color
    private int mFloorBtnSelColor = 0;
    private int mFloorBtnStartColor = 0;
    private int mFloorBtnDestColor = 0;

    private void setAdapterForNavigation() {
        List<String> poiNameList = getPOINameList();
        if (null == poiNameList) {
            return;
        }

        // Both the start and the arrival fields share one suggestion list
        AutoCompleteAdapter poiAdapter = new AutoCompleteAdapter(this, R.layout.autocomp_list_item,
                android.R.id.text1, poiNameList);
        // Both fields share one adapter, so one suggestion list serves start and destination.
        editStartNode.setAdapter(poiAdapter);
        editArrivalNode.setAdapter(poiAdapter);
    }

    /**
     * Names starting with "-주차장-" are left out of the suggestions. An empty result is not reused,
     * so the next call asks the service again.
     */
    private List<String> getPOINameList() {
        if (null != mPOINameList && mPOINameList.size() > 0) {
            return mPOINameList;
        }

        ArrayList<String> poiNameList = null;
        try {
            poiNameList = (ArrayList<String>) iPnTPresenceMonSvc.getDestionation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (null == poiNameList) {
            mPOINameList = new ArrayList<>();
            return mPOINameList;
        }

        mPOINameList = new ArrayList<>();
        for (String poiName : poiNameList) {
            if (!poiName.startsWith("-주차장-")) {
                mPOINameList.add(poiName);
            }
        }

        return mPOINameList;
    }

    /**
     * No filtering here, so names with the parking prefix still pass destination validation.
     */
    private List<String> getNodeNameList() {
        ArrayList<String> nodeNameList = null;
        try {
            nodeNameList = (ArrayList<String>) iPnTPresenceMonSvc.getDestionation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (null == nodeNameList) {
            return new ArrayList<>();
        }

        return nodeNameList;
    }

    private String getTargetName(final String nodeWholeName) {
        // Drops everything from the first "__Z"; for example "Gate__Z18" becomes "Gate".
        return nodeWholeName.split("__Z")[0];
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            // Drags during the first parking-set entry do not count, so the parking re-centre is
            // not cancelled.
            if(!mParkingSettingFirstEnter) mIsScreenDrag = true;
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            // When a drag ends with auto-centring on, the pending move is cancelled before a new
            // one is posted, so only one re-centre is ever queued. Outside navigation mode the
            // camera returns AUTO_MOVE_TIMER_DELAY ms after the finger lifts.
            if(mIsScreenDrag && mAutoMoveCenter){
                // In navigation no runnable is posted, so the pending flag stays set until
                // setUnblock or startNavigation clears it.
                mIsPendingAutoMove = true;
                mAutoMoveHandler.removeCallbacks(mAutoMoveRunnable);
                REFRESH_CAM_TERM = 1500;
                try {
                    if (iPnTPresenceMonSvc.isNaviMode() == false){
                        mAutoMoveHandler.postDelayed(mAutoMoveRunnable, AUTO_MOVE_TIMER_DELAY);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mIsScreenDrag = false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Beacons are only hidden; nodes, edges, geofences and route drawings are removed from the
     * map.
     */
    private void clearMarkerAndPoly() {
        hideBeaconMarkers();
        clearNodeMarkers();
        clearEdges();
        showGeofences(false,true);
        clearPolyLineForNavi();
        clearArrowMarker();
    }

    /**
     * ->Start- change Floor Button
     */

    private void setInitChangedButtonStyle() {
        // Every floor button is reset to the normal colour; keys such as "-1" are parsed back to
        // ints.
        if (mFloorBtnsMap == null)
            return;
        Set<String> floorBtnSet = ((AbstractMap<String, View>) mFloorBtnsMap).keySet();
        for (String floorBtnKey : floorBtnSet) {
            setChangedButtonStyle(Integer.valueOf(floorBtnKey), "Normal");
        }
    }

    /**
     * Selects the spinner entry for the floor, such as -2 to "B2", when it is listed and not
     * already selected.
     */
    private void setFloorSpinner(final int param) {
        String floor = intFloorToStr(param);
        if (mLocation != null) {
            int idx = mLocation.getFloorList().indexOf(floor);
            if (idx != -1 && mFloorSpinner.getSelectedItemPosition() != idx) {
                mFloorSpinner.setSelection(idx);
            }
        }
    }

    /**
     * Clicks are ignored until the previous floor change's camera move has landed. After
     * switching, blocking mode is set and the start field cleared when the service's floor differs
     * from the floor of the last alert.
     */
    private void setFloorButton(final View button, final int nFloorNum) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsChangingFloorFinished) {
                    return;
                }
                changeFloor(nFloorNum, false);
                try {
                    if (iPnTPresenceMonSvc.getCurrentFloor() != mLastFloor){
                        iPnTPresenceMonSvc.setBlockingMode();
                        editStartNode.setText("");
                    }else{
                        iPnTPresenceMonSvc.setUnblockingMode();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setChangedButtonStyle(int nSelectedFloorNum, String floorButtonStatus) {
        String tag = String.format("%d", nSelectedFloorNum);
        View buttonView = mFloorBtnsMap.get(tag);
        if (buttonView == null) {
            return;
        }
        buttonView.setBackgroundColor(getFloorButtonBackgroundColor(floorButtonStatus));
    }

    /**
     * Custom colours come from the launch extras. Without them, start and end use 40% black (alpha
     * 0x66), selected uses opaque 0xFF053785, and normal uses 20% black (0x33).
     */
    public int getFloorButtonBackgroundColor(String floorButtonStatus){
        if(floorButtonStatus == null) {
            floorButtonStatus = "Normal";
        }

        int bkgColor = 0;
        switch (floorButtonStatus){
            case "NaviStart" :
                bkgColor = mFloorBtnStartColor;
                if (0 == bkgColor) {
                    bkgColor = 0x66000000;
                }
                break;
            case "NaviEnd" :
                bkgColor = mFloorBtnDestColor;
                if (0 == bkgColor) {
                    bkgColor = 0x66000000;
                }
                break;
            case "Selected" :
                bkgColor = mFloorBtnSelColor;
                if (0 == bkgColor) {
                    bkgColor = 0xFF053785;
                }
                break;
            case "Normal" :
            default:
                bkgColor = 0x33000000;
                break;
        }
        return bkgColor;
    }

    /**
     * Delegates to the Location; true means the floor is not valid for this site.
     */
    private boolean checkFloorException(int floor){
        return mLocation.checkFloorException(floor);
    }

    /**
     * The current floor is styled last, so it stays "Selected" even when it is also the route's
     * start or end floor.
     */
    private void setFloorButtonImages() {
        setInitChangedButtonStyle();

        if (mFloorIntStartPoi != 0) {
            setChangedButtonStyle(mFloorIntStartPoi, "NaviStart");
        }
        if (mFloorIntNextEndPoi != 0){
            setChangedButtonStyle(mFloorIntNextEndPoi, "NaviEnd");
        }

        setChangedButtonStyle(mCurrentFloor, "Selected");
    }

    /**
     * Changes tilt in 10-degree steps, kept within 0 to 90; for example 85 goes up to 90 and 5
     * goes down to 0.
     */
    private void updateCameraTilt(boolean isTiltPlus){
        CameraPosition camPos = mMap.getCameraPosition();
        if(isTiltPlus){
            mTilt += 10.0f;
            if(mTilt>90f) mTilt = 90.0f;
        }else{
            mTilt -= 10.0f;
            if(mTilt<0f) mTilt = 0.0f;
        }
        Log.e("PnTPresenceMapActivity", " updateCameraTilt = " + isTiltPlus + " : " + mTilt);
        camPos = new CameraPosition.Builder()
                .target(camPos.target)
                .bearing(camPos.bearing)
                .tilt(mTilt)
                .zoom(camPos.zoom)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    /**
     * For TTS
     */
    @Override
    public void onInit(int status) {
        // Speech is set to Korean once the engine is ready; on failure the cues are not spoken.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.KOREA);
        } else {
            Log.e("error", "Initilization Failed!");
        }
    }

    /**
     * Draws one translucent green circle for each chaos node the service reports, after clearing
     * the old ones.
     */
    private void drawChaosNode(){
        clearChaosMarker();
        ConcurrentHashMap<String, chaosNodeInfo> chaosNodes = null;
        try {
            chaosNodes = (ConcurrentHashMap<String, chaosNodeInfo>) iPnTPresenceMonSvc.getChaosNodes();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        for ( Object obj : ((AbstractMap<String, chaosNodeInfo>) chaosNodes).keySet() ) {
            String key = (String) obj;
            chaosNodeInfo value = chaosNodes.get(key);
            Log.d("mapdev", "key : " + key +", value : "+ value);
            LatLng node_pos = new LatLng(value.getLat(), value.getLng());

            drawMarkerWithCircle(value.getLat(), value.getLng(), value.getRad());

        }
    }

    /**
     * The circle radius is in metres on the map, with a black 2-pixel outline drawn above most
     * other shapes at z-index 10.
     */
    private void drawMarkerWithCircle(double lat, double lng, double rad){
        LatLng latLng = new LatLng(lat, lng);
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(rad);

        circleOptions.strokeColor(Color.BLACK);
        circleOptions.zIndex(10);
        circleOptions.fillColor(0x5500FF00);
        circleOptions.strokeWidth(2);

        mChaosCircle.add(mMap.addCircle(circleOptions));
    }
    private void clearChaosMarker(){
        if(mChaosCircle.size() != 0) {
            for (int i = 0; i < mChaosCircle.size(); i++) {
                mChaosCircle.get(i).remove();
            }
        }
    }
    private void hideChaosMarker(){
        if(mChaosCircle.size() != 0) {
            for (int i = 0; i < mChaosCircle.size(); i++) {
                mChaosCircle.get(i).setVisible(false);
            }
        }
    }
    /**
     * finish() does not return from the caller, so onMapReady carries on after a fatal missing
     * extra.
     */
    private void FATAL_FINISH_MAP(){
        Log.e("PnTPresenceMapActivity", "!!!  FATAL_FINISH_MAP  !!!" );
        Toast.makeText(getApplicationContext(), "!!! FATAL_FINISH_MAP !!!", Toast.LENGTH_LONG).show();
        finish();
    }
    /**
     * Builds the area label from the node's area name and floor. A name of the form "Name:Short"
     * becomes the part after the colon, so "Hall:H1" shows as "H1". It returns null without a
     * graph, node or area.
     */
    private String getAreaInformationStr(int nodeIdx) {

        Graph graph = null;
        try {
            graph = iPnTPresenceMonSvc.getGraph();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (graph == null) {
            return null;
        }

        Node node = graph.getNode(nodeIdx);
        if (node == null) {
            return null;
        }
        String area = node.getAreaName();
        if ( area == null ) {
            return null;
        } else {
            if (area.contains(":")) {
                String []areaNameParts = area.split(":");
                if (areaNameParts.length == 2) {
                    area = areaNameParts[0]; //Area Name
                    area = areaNameParts[1]; //Short Name
                }
            }
        }

        String floorInfoStr = null;
        int floor = node.getFloor();
        floorInfoStr = CommonUtil.buildFloorInfoNameByFloorInt(getApplicationContext(), floor);

        if (area == null) {
            return ( getResources().getString(R.string.position_str) + ":  " + floorInfoStr);
        }

        return ( getResources().getString(R.string.position_str) + ": " + area + " " + floorInfoStr);
    }
    /**
     * Returns the view to the user: the floor of the last alert, a fallback position from the
     * overlay or site default, no pending re-centre or throttle, a marker and camera move when a
     * node is known, and blocking mode lifted in the service.
     */
    private void setUnblock(){
        if(iPnTPresenceMonSvc == null) return;
        try {
            if(mCurrentFloor != mLastFloor && (mLastFloor != -10)) changeFloor(mLastFloor, false);
            if(mLat == -1 || mLng == -1){
                if(mCurrentOverlay != null){
                    mLat = mCurrentOverlay.getPosition().latitude;
                    mLng = mCurrentOverlay.getPosition().longitude;
                }else{
                    mLat = mLocation.getDefaultLat();
                    mLng = mLocation.getDefaultLng();
                }
            }
            mIsPendingAutoMove = false;
            REFRESH_CAM_TERM = 0;
            if(mCurrentNodeIdx != 0) {
                moveToCurrentPosition(mLat, mLng);
                moveToCenterCamera(mLat, mLng);
            }

            iPnTPresenceMonSvc.setUnblockingMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	private TextView txtvTitleBar;
	private Button mShowPathBtn;
	private ImageButton mTiltCtrlUpBtn;
	private ImageButton mTiltCtrlDownBtn;
	private LinearLayout mMainTitleBgLayout;
	private LinearLayout mFloorBtnsContainLayout;
	private ImageView mFromToImgView;

	float mDefaultZoomLevel;

	/**
	 * Reads every launch extra, builds the Location and first camera, binds the service, registers
	 * the data and floor receivers, finds all views and applies custom colours. The Location must
	 * exist before the bind, because onServiceConnected calls setLocationData.
	 */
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

				// k is 10 dp in pixels, so the zoom buttons sit 150 dp from the top and 3 dp from
				// the right edge; at density 2, k is 20, giving 300 px and 6 px.
				int k = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());

				zoomControlParams.setMargins(0, 15 * k, (int) (0.30 * k), 0);
			}
		}

		Intent intent = this.getIntent();

		// The launch position is -1 when absent, which keeps the marker hidden until the first
		// alert.
		mLat = intent.getDoubleExtra("com.elravia.v4.PRESENCE_X", -1);
		mLng = intent.getDoubleExtra("com.elravia.v4.PRESENCE_Y", -1);
		Log.d("PnTPresenceMapActivity", "Latitude: " + mLat + ", Longitude: " + mLng);

		// 별도의 값을 전달받지 않아도 가시적으로 현재 위치를 확인할 수 있도록 지도의 기본 Zoom Level을 설정해준다.
		mDefaultZoomLevel = mMap.getMaxZoomLevel() - 1;
		// Starting false lets the first position alerts zoom the camera in.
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

				// The raw start, possibly "node:12", is kept for startNavigation while the field
				// shows only the part after the colon, "12".
				if (null != start) {
					mStartNEndMap.put("start", start);

					if (start.contains("node:")) {
						start = start.split(":")[1];
					}
				}

				if (null != dest) {
					mStartNEndMap.put("dest0", dest);

					if (dest.contains("node:")) {
						dest = dest.split(":")[1];
					}
				}

				if (null != tempstr && null != dest) {
					if (tempstr.equalsIgnoreCase("true")) {
						this.isShowNaviPathImmediately = true;
					}
				}

				navi_floor = mBundle.getInt("navi_floor", -10);
				title = mBundle.getString("navi_title");
				mLocationName = mBundle.getString("navi_title");
				naviStartPoiId = mBundle.getString("startPoiId", null);
				naviDestPoiId = mBundle.getString("destPoiId", null);

				// The service is not bound yet at this point, so this returns early;
				// onServiceConnected repeats it.
				processGettingTargetPoiNodes();

				if (ParkingSpot.getInstance(this).isParkingSpotSaved()) {
					btnParkingLoad.setBackgroundResource(R.drawable.btn_parking_load_available);
					parkingSaved = true;
				} else {
					btnParkingLoad.setBackgroundResource(R.drawable.btn_parking_load_unavailable);
					parkingSaved = false;
				}

				// A missing extra gives null, which matches neither parking branch.
				parkingOption = (presence_config.MAP_PARKING_OPTION) mBundle.get("parking_option");

				// Set mode enters parking selection at once and marks no spot as saved.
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
						parkingDialog.setMessage("설정하신 주차 위치가 없습니다").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						AlertDialog dialog = parkingDialog.create();
						dialog.show();
					}
				}

				// A destination or destination POI id makes the first position alert start
				// navigation.
				if (dest != null || naviDestPoiId != null) {
					mIsCallFromOtherActivity = true;
				}

				// Without a file prefix or UUID the site data cannot be found, so the screen
				// closes.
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

				mZoomLevel = mBundle.getFloat("zoom_level", mZoomLevel);

				if (mBundle.get("direction_mode") != null) {
					mUseDirectionMode = (DIRECTION_MODE) mBundle.get("direction_mode");
				}

				mRotateByDegree = mBundle.getBoolean("rotate_by_degree", mRotateByDegree);

				mRawGps = mBundle.getBoolean("use_raw_gps", mRawGps);

				mDontReloadGeofenceInfo = mBundle.getBoolean("dont_reload_geofence_info", false);
			}
		}

		// The order matters: the Location first, then its map file, then the overlay and camera,
		// which both need the parsed data.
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

		// Data-load and site events come only from inside the app, hence NOT_EXPORTED;
		// ContextCompat handles the flag on older versions.
		ContextCompat.registerReceiver(this, mBeaconUpdateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		filter = new IntentFilter();
		filter.addAction(presence_config.FLOOR_CHANGED);

		ContextCompat.registerReceiver(this, mFloorChangeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		mMainTitleBgLayout = (LinearLayout) findViewById(R.id.titleBgLayout);
		mSvFloorBtns = (ScrollView) findViewById(R.id.sv_floor_btns);

		if (mFloorSpinner == null) {
			mFloorSpinner = (Spinner) findViewById(R.id.floor_spinner);
			mFloorSpinner.setOnItemSelectedListener(mSelectedListener);
		}

		mFloorBtnsContainLayout = (LinearLayout) findViewById(R.id.floor_btns);

		// Floor buttons are built from the Location's floor list; the spinner is hidden in favour
		// of them.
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

		// Handler used by progressDialog to post mRunnable.
		mProgressHandler = new Handler();

		mNaviInfo = (LinearLayout) findViewById(R.id.navi_info);
		mDirection = (ImageView) findViewById(R.id.direction);
		mDistance = (TextView) findViewById(R.id.distance);
		mTextGoToMessage = (TextView) findViewById(R.id.textGoToMessage);
		mNodeMessage = (LinearLayout) findViewById(R.id.node_message);
		mEsEvMessage = (TextView) findViewById(R.id.es_ev_message);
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

		// Speech setup completes later through onInit.
		textToSpeech = new TextToSpeech(this, this);
		mAreaInfomation = (TextView) findViewById(R.id.areaInfo);

		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			mFromToImgView = (ImageView) findViewById(R.id.imgFromTo);
		}
		setInitialUIControlsVisible();

		setIconListForCurrentPosition();

		// Custom colours are applied last, after every view they change has been found.
		processCustomizedUIArguments();
	}

	/**
	 * Applies optional colour extras to the title bar, path buttons, floor buttons, dialog buttons
	 * and route objects. A missing or empty extra keeps the default; the route colour falls back
	 * to a theme colour.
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
		int floorBtnStartColor = 0;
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
				floorBtnStartColor = Color.parseColor(floorBtnStatusStartColorStr);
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
			 	// Multiplying by black and adding the colour turns every pixel into the colour
			 	// while keeping the drawable's alpha.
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

		if (floorBtnStartColor != 0) {
			mFloorBtnStartColor = floorBtnStartColor;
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
				mNaviPathObjsColor = Color.parseColor("#FFB4975A");
			} else {
				mNaviPathObjsColor = Color.parseColor("#FFFF4500");
			}
		}

		if (currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			if (mFromToImgView != null) {
				Drawable drawable = mFromToImgView.getBackground();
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

			// A corner radius of half the shorter side gives the floor list a pill-shaped outline.
			ViewOutlineProvider roundOutlineProvider = new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					int radius = Math.min(view.getWidth(), view.getHeight()) / 2;
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
				}
			};

			mSvFloorBtns.setOutlineProvider(roundOutlineProvider);
			mSvFloorBtns.setClipToOutline(true);
		}
	}

	/**
	 * The pressed state is the same colour at half alpha: an opaque colour with alpha 255 gives
	 * Math.round(127.5) = 128.
	 */
	public StateListDrawable makeStateDrawableSelectorBy(int backgroudColor) {

		StateListDrawable drawable = new StateListDrawable();
		drawable.setExitFadeDuration(400);
		drawable.setAlpha(255);

		int pressedSelectColor = Color.argb(
				Math.round(Color.alpha(backgroudColor) * 0.5f),
				Color.red(backgroudColor), Color.green(backgroudColor),
				Color.blue(backgroudColor));

		drawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(pressedSelectColor));
		drawable.addState(new int[] {}, new ColorDrawable(backgroudColor));

		return drawable;
	}

	/**
	 * The pressed state is a separate mutated copy multiplied by 0x55FFFFFF, which keeps the
	 * colours at about a third of the opacity; the copy keeps the original drawable unchanged.
	 */
	public StateListDrawable makeStateDrawableSelectorByDrawable(
			Drawable backgroudDrawable) {

		StateListDrawable drawable = new StateListDrawable();
		Drawable newDrawable = backgroudDrawable
				.getConstantState().newDrawable().mutate();
		newDrawable.setColorFilter(0x55FFFFFF,
				PorterDuff.Mode.MULTIPLY);

		drawable.addState(new int[] { android.R.attr.state_pressed },
				newDrawable);
		drawable.addState(new int[] {}, backgroudDrawable);

		return drawable;
	}

	public void setParkingOption(presence_config.MAP_PARKING_OPTION mode) {
		parkingOption = mode;
	}

	/**
	 * 주차 값이 저장되었는지 여부에 따라 버튼 바뀌게 하기
	 * 
	 * @param set
	 */
	public void setParkingButton(boolean set) {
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
			// The camera centre is tracked only while choosing a parking spot.
			setCameraCenterLatLng();
		}
	}
	
	private void setCameraCenterLatLng() {
		// Locale.US keeps a dot as the decimal separator so parseDouble can read the text back,
		// and "%5f" keeps six decimals; 37.1234567 becomes 37.123457.
		cameraCenterLat = mMap.getCameraPosition().target.latitude;
		cameraCenterLng = mMap.getCameraPosition().target.longitude;

		// 문자열 포맷을 거쳐 소수점 자리수를 정리
		cameraCenterLat = Double.parseDouble((String.format(Locale.US, "%5f",
				cameraCenterLat)));
		cameraCenterLng = Double.parseDouble((String.format(Locale.US, "%5f",
				cameraCenterLng)));
	}

	/** 지도 중앙에서 가장 가까운 주차 노드를 주차위치로 저장 **/
	public void saveParkingSpot() {

		// Saves the graph's nearest parking node on the current floor to the camera centre;
		// without one, only a log line is written.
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
			// Entering shows the centre pin; outside the first entry from the extras,
			// auto-centring stops so the map can be panned.
			parkingSetting = true;
			ImageView marker = ((ImageView) findViewById(R.id.marker));
			marker.setVisibility(ImageView.VISIBLE);
			if (!mParkingSettingFirstEnter) {

				mAutoMoveCenter = false;
			}

		}
		// 주차장 설정모드 종료
		else {
			// Leaving looks up the nearest parking node to the centre, asks before saving it, and
			// turns auto-centring back on whichever answer is given.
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
					// Only the "__Z23" suffix is stripped from the name in the question.
					builder.setMessage(
							nearestNode.getPositionName().replace("__Z23", "")
									+ "\n설정하신 위치로 주차위치를 기록 하시겠습니까?")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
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
			mAutoMoveCenter = true;
		}
	}

	/**
	 * Always true, so callers that act on a false result never do.
	 */
	public boolean checkBleStatus() {

		return true;
	}

	private boolean checkBeaconsInfoUploading() {
		return false;
	}

	// 출발/도착지 POI ID로 노드를 조회하여 입력창에 표시
	private void processGettingTargetPoiNodes() {
		// Resolves the start and destination POI ids to graph nodes and puts their names, without
		// zoom suffix, into the fields. A resolved destination node later overrides the typed
		// destination in startNavigation.
		if (iPnTPresenceMonSvc == null) {
			return;
		}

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

	/**
	 * Rebuilds one button per floor label; "B2" becomes the tag and key "-2" and the int -2. A
	 * label that is not a number after that replacement throws NumberFormatException.
	 */
	private void initFloorButtons() {
		if (mFloorBtnsMap == null) {
			return;
		}

		if (mFloorBtnsContainLayout == null) {
			return;
		}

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
	
	/**
	 * Slides mMarker from its current position to a target over ANIMATE_SPEED ms, posting frames
	 * on mHandler. One instance serves every update, so a new start must follow stopAnimation.
	 */
	public class Animator implements Runnable {
		private static final int ANIMATE_SPEED = 300;
		private final Interpolator interpolator = new LinearInterpolator();

		long start = SystemClock.uptimeMillis();
		LatLng endLatLng = null;
		LatLng beginLatLng = null;

		/**
		 * Restarts the clock and takes the marker's present position as the start point, so it
		 * needs mMarker to be non-null.
		 */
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

		/**
		 * Stores the target and starts from the marker's current position.
		 */
		public void startAnimation(LatLng endLatLng) {
			this.endLatLng = endLatLng;
			animator.initialize();
		}

		@Override
		public void run() {
			// The move lasts ANIMATE_SPEED milliseconds, and the linear interpolator returns t
			// unchanged, so 150 ms after start v is 0.5 and the marker sits halfway between begin
			// and end.
			long elapsed = SystemClock.uptimeMillis() - start;
			float t = elapsed / (float) ANIMATE_SPEED;
			double v = interpolator.getInterpolation(t);

			// Linear blend between begin and end: at v = 0.5 the marker sits halfway.
			double lat = v * endLatLng.latitude + (1.0 - v)
					* beginLatLng.latitude;
			double lng = v * endLatLng.longitude + (1.0 - v)
					* beginLatLng.longitude;
			LatLng newPosition = new LatLng(lat, lng);

			// If the marker was removed, for example by a floor change, the frames stop.
			if (mMarker == null) {
				return;
			}
			mMarker.setPosition(newPosition);

			// Frames repeat about every 16 ms until v reaches 1, roughly 19 frames for 300 ms.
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
	 * Keeps geofence shape options, built once per floor's data, apart from the shapes currently
	 * on the map. Shapes can then be removed and re-added from the options without fetching the
	 * data again.
	 */
	class GeofenceUIDecor {

		protected ArrayList<PolygonOptions> polygonOptionsArray = new ArrayList<PolygonOptions>();
		protected ArrayList<PolygonOptions> boundaryPolygonOptionsArray = new ArrayList<PolygonOptions>();
		protected ArrayList<Polygon> polygonArray = new ArrayList<Polygon>();
		protected ArrayList<Polygon> boundaryPolygonArray = new ArrayList<Polygon>();

		protected ArrayList<MarkerOptions> markerOptionsArray = new ArrayList<MarkerOptions>();
		protected ArrayList<Marker> markerArray = new ArrayList<Marker>();

		/**
		 * Drops both the options and the references to shapes; it does not take shapes off the
		 * map.
		 */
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

		/**
		 * The fence polygon options count stands for all three option lists, since they are filled
		 * together.
		 */
		protected int getOptionsArraySize() {
			return polygonOptionsArray.size();
		}

		protected int getUIComponentsArraysize() {
			return polygonArray.size();
		}

		/**
		 * Replaces the options with one fence polygon, one boundary polygon and one title marker
		 * per geofence. Fences with fewer than three points are skipped; fill colours use alpha
		 * 0xAA (about 67%) for fences and 0x33 (about 20%) for boundaries.
		 */
		protected void prepareUIOptionsForGeofenceData(
				GeofenceData geofenceData) {
			if (geofenceData == null) {
				return;
			}

			clearAll();

			GeofenceInfo[] geofenceInfoArrayList = geofenceData
					.getGeofenceInfoArrayList();

			if (geofenceInfoArrayList == null
					|| geofenceInfoArrayList.length <= 0) {
				return;
			}

			for (GeofenceInfo geofenceInfo : geofenceInfoArrayList) {

				PolygonOptions polygonOptions = new PolygonOptions();
				polygonOptions.strokeColor(0xAA47721E);
				polygonOptions.fillColor(0xAA84BF4C);

				GeofencePolygon geofencePolygon = geofenceInfo.getPolygon();

				Pos[] posArray = geofencePolygon.getPoints();
				if (posArray.length < 3) {
					continue;
				}

				for (Pos pos : posArray) {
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

				MarkerOptions gfTitleMarker = createGeofenceTitleMarker(
						geofenceInfo.fcName, geofencePolygon.getCenterOfPolygon());
				if (gfTitleMarker != null) {
					// Hue 120 gives the default marker a green tint.
					gfTitleMarker.icon(BitmapDescriptorFactory
							.defaultMarker(120f));
					markerOptionsArray.add(gfTitleMarker);
				}
			}
		}

		/**
		 * Adds every cached option to the map and records the shapes. Old shape references are
		 * dropped first without being removed from the map, and nothing happens when there are no
		 * options.
		 */
		protected void activateUIComponents(GoogleMap googleMap) {

			if (googleMap == null) {
				return;
			}

			if (getOptionsArraySize() <= 0) {
				return;
			}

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

		/**
		 * Does nothing unless there are both options and shapes. Boundaries, fences and title
		 * markers are removed, and the options stay for the next show.
		 */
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

			clearComponentsArray();
		}

		/**
		 * A null polygon centre gives no marker; otherwise the marker sits at the centre with the
		 * facility name as its title.
		 */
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
