package com.elravia.beacon.app.v4_3p;

import android.graphics.Color;
import android.os.Handler;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.elravia.BaseUtil.CommonUtil;
import com.elravia.beacon.map.location.Location;
import com.elravia.beacon.map.util.AutoCompleteAdapter;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.chaosNodeInfo;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Indoor presence map screen. It shows per-floor map overlays and floor buttons, runs navigation
 * between points of interest, draws circles for chaos nodes and speaks through TTS, with data from
 * the bound presence service.
 */
public class PnTPresenceMapActivity extends FragmentActivity
        implements OnMapReadyCallback, 	GoogleMap.OnCameraChangeListener,GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener,
        View.OnClickListener, TextToSpeech.OnInitListener,  GoogleMap.OnCameraMoveListener{

    //Thread Control
    private Handler mAutoMoveHandler;
    private Runnable mAutoMoveRunnable;

    private boolean mIsPendingAutoMove;
    private boolean mIsScreenDrag;
    private boolean mParkingSettingFirstEnter;
    public GoogleMap mMap;
    private IPnTPresenceMonService iPnTPresenceMonSvc;

    private GroundOverlay mCurrentOverlay;

    //Map Button, Spinner
    private ConcurrentHashMap<String, View> mFloorBtnsMap;
    private Spinner mFloorSpinner;

    // Navigation
    private AutoCompleteTextView editStartNode;
    private AutoCompleteTextView editArrivalNode;

    private boolean mIsChangingFloorFinished;

    int mCurrentNodeIdx;

    // Color
    private int mFloorBtnSelColor = 0;
    private int mFloorBtnStartColor = 0;
    private int mFloorBtnDestColor = 0;

    private List<String> mPOINameList;

    // TTS
    private TextToSpeech textToSpeech;

    private Location mLocation;

    private int mCurrentFloor;
    int mLastFloor;

    double mLat;
    double mLng;
    private boolean mAutoMoveCenter;

    private int REFRESH_CAM_TERM;

    private float mTilt;

    private int mFloorIntStartPoi;
    private int mFloorIntNextEndPoi;

    private ArrayList<Circle> mChaosCircle;

    private void setAdapterForNavigation() {
        List<String> poiNameList = getPOINameList();
        if (null == poiNameList) {
            return;
        }

        // Both the start and the arrival fields share one suggestion list
        AutoCompleteAdapter poiAdapter = new AutoCompleteAdapter(this, R.layout.autocomp_list_item,
                android.R.id.text1, poiNameList);
        editStartNode.setAdapter(poiAdapter);
        editArrivalNode.setAdapter(poiAdapter);
    }

    private List<String> getPOINameList() {
        // A non-empty list is cached. An empty one is fetched again on the next call, including
        // the empty list stored when the service returns nothing.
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
            // Names starting with this prefix are left out of the suggestion list.
            if (!poiName.startsWith("-주차장-")) {
                mPOINameList.add(poiName);
            }
        }

        return mPOINameList;
    }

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
        // Keeps the text before the first "__Z". For example, "Lobby__Z3" gives "Lobby". A name
        // without the marker is returned whole.
        return nodeWholeName.split("__Z")[0];
    }

    private void setFloorSpinner(final int param) {
        String floor = intFloorToStr(param);
        if (mLocation != null) {
            int idx = mLocation.getFloorList().indexOf(floor);
            // indexOf gives -1 for a floor not in the location's list, and then the spinner is
            // left alone. An already selected position is not selected again.
            if (idx != -1 && mFloorSpinner.getSelectedItemPosition() != idx) {
                mFloorSpinner.setSelection(idx);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A drag counts only once the parking-setting entry state is cleared, so moves during that
        // state never trigger the delayed auto-centre.
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            if(!mParkingSettingFirstEnter) mIsScreenDrag = true;
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            // When a drag ends with auto-centring on, the pending move is cancelled before a new
            // one is posted, so only one re-centre is ever queued. Outside navigation mode the
            // camera returns 1500 ms after the finger lifts.
            if(mIsScreenDrag && mAutoMoveCenter){
                mIsPendingAutoMove = true;
                mAutoMoveHandler.removeCallbacks(mAutoMoveRunnable);
                REFRESH_CAM_TERM = 1500;
                try {
                    if (iPnTPresenceMonSvc.isNaviMode() == false){
                        mAutoMoveHandler.postDelayed(mAutoMoveRunnable, 1500L);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Cleared on every lift, so the next gesture starts without a drag.
            mIsScreenDrag = false;
        }
        return super.dispatchTouchEvent(event);
    }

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
        if (mFloorBtnsMap == null)
            return;
        // Keys are floor numbers as decimal strings, the same form setChangedButtonStyle builds
        // with "%d". A non-numeric key would throw NumberFormatException here.
        Set<String> floorBtnSet = ((AbstractMap<String, View>) mFloorBtnsMap).keySet();
        for (String floorBtnKey : floorBtnSet) {
            setChangedButtonStyle(Integer.valueOf(floorBtnKey), "Normal");
        }
    }

    private void setFloorButton(final View button, final int nFloorNum) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a floor change is still running.
                if (!mIsChangingFloorFinished) {
                    return;
                }
                changeFloor(nFloorNum, false);
                try {
                    // Viewing a floor other than mLastFloor blocks the service and clears the
                    // start field. Returning to it unblocks.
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

    public int getFloorButtonBackgroundColor(String floorButtonStatus){
        // Switching on a null string would throw, so null is treated as "Normal".
        if(floorButtonStatus == null) {
            floorButtonStatus = "Normal";
        }

        int bkgColor = 0;
        switch (floorButtonStatus){
            case "NaviStart" :
                bkgColor = mFloorBtnStartColor;
                // A configured colour of 0 means unset, so a default is used instead. 0x66000000
                // is black at alpha 0x66 (102 of 255).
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
                // Black at alpha 0x33, a lighter shade than the navigation states.
                bkgColor = 0x33000000;
                break;
        }
        return bkgColor;
    }

    private boolean checkFloorException(int floor){
        return mLocation.checkFloorException(floor);
    }

    private void setFloorButtonImages() {
        // Order matters. All buttons are reset first, then the start and end floors are marked,
        // and the current floor is marked last, so it wins when floors coincide. A start or end
        // floor of 0 means none is marked.
        setInitChangedButtonStyle();

        if (mFloorIntStartPoi != 0) {
            setChangedButtonStyle(mFloorIntStartPoi, "NaviStart");
        }
        if (mFloorIntNextEndPoi != 0){
            setChangedButtonStyle(mFloorIntNextEndPoi, "NaviEnd");
        }

        setChangedButtonStyle(mCurrentFloor, "Selected");
    }

    private void updateCameraTilt(boolean isTiltPlus){
        CameraPosition camPos = mMap.getCameraPosition();
        if(isTiltPlus){
            // Tilt moves in 10-degree steps clamped to 0..90. For example, 85 plus 10 gives 90,
            // and 5 minus 10 gives 0. Target, bearing and zoom are kept.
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
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.KOREA);
        } else {
            Log.e("error", "Initilization Failed!");
        }
    }

    private void drawChaosNode(){
        clearChaosMarker();
        ConcurrentHashMap<String, chaosNodeInfo> chaosNodes = null;
        try {
            chaosNodes = (ConcurrentHashMap<String, chaosNodeInfo>) iPnTPresenceMonSvc.getChaosNodes();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Each chaos node gets one circle. Its radius is in metres, as CircleOptions expects.
        for ( Object obj : ((AbstractMap<String, chaosNodeInfo>) chaosNodes).keySet() ) {
            String key = (String) obj;
            chaosNodeInfo value = (chaosNodeInfo) chaosNodes.get(key);
            Log.d("mapdev", "key : " + key +", value : "+ value);
            LatLng node_pos = new LatLng(value.getLat(), value.getLng());

            drawMarkerWithCircle(value.getLat(), value.getLng(), value.getRad());

        }
    }

    private void drawMarkerWithCircle(double lat, double lng, double rad){
        LatLng latLng = new LatLng(lat, lng);
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(rad);

        circleOptions.strokeColor(Color.BLACK);
        circleOptions.zIndex(10);
        // Semi-transparent green fill, alpha 0x55, drawn above lower-z map shapes.
        circleOptions.fillColor(0x5500FF00);
        circleOptions.strokeWidth(2);

        mChaosCircle.add(mMap.addCircle(circleOptions));
    }
    private void clearChaosMarker(){
        if(mChaosCircle.size() != 0) {
            for (int i = 0; i < mChaosCircle.size(); i++) {
                // Removes the circles from the map. hideChaosMarker only makes them invisible.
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
     * Shows an error and closes this screen.
     */
    private void FATAL_FINISH_MAP(){
        Log.e("PnTPresenceMapActivity", "!!!  FATAL_FINISH_MAP  !!!" );
        Toast.makeText(getApplicationContext(), "!!! FATAL_FINISH_MAP !!!", Toast.LENGTH_LONG).show();
        finish();
    }
    /**
     * Returns null when the graph, the node or its area name is missing. Otherwise it gives the
     * position label followed by the area and floor text.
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
            // An area of exactly two colon-separated parts ends up as the part after the colon.
            // For example, "Main Hall:MH" gives "MH". Any other split keeps the whole name.
            if (area.contains(":")) {
                String []aroeNameDiv = area.split(":");
                if (aroeNameDiv.length == 2) {
                    area = aroeNameDiv[0]; //Area Name
                    area = aroeNameDiv[1]; //Short Name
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
    private void setUnblock(){
        if(iPnTPresenceMonSvc == null) return;
        try {
            // -10 in mLastFloor means there is no last floor, so no floor change happens.
            if(mCurrentFloor != mLastFloor && (mLastFloor != -10)) changeFloor(mLastFloor, false);
            // -1 means the position is unknown. It falls back to the current overlay's centre, or
            // else to the location's default coordinates.
            if(mLat == -1 || mLng == -1){
                if(mCurrentOverlay != null){
                    mLat = mCurrentOverlay.getPosition().latitude;
                    mLng = mCurrentOverlay.getPosition().longitude;
                }else{
                    mLat = mLocation.getDefaultLat();
                    mLng = mLocation.getDefaultLng();
                }
            }
            // Drops any drag-scheduled re-centre and resets the delay before moving the camera
            // directly.
            mIsPendingAutoMove = false;
            REFRESH_CAM_TERM = 0;
            // A node index of 0 leaves the marker and camera where they are.
            if(mCurrentNodeIdx != 0) {
                moveToCurrentPosition(mLat, mLng);
                moveToCenterCamera(mLat, mLng);
            }

            // Unblocking comes last, after the floor and camera have been restored.
            iPnTPresenceMonSvc.setUnblockingMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
