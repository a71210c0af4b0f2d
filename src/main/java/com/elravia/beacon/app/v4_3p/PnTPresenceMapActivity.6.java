package com.elravia.beacon.app.v4_3p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elravia.beacon.map.location.Location;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Pos;
import com.elravia.common.debug;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Map screen for placing and removing beacon markers and for showing destination and geofence
 * markers, with a camera that follows position and bearing.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, View.OnClickListener,
        TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

    public enum DIRECTION_MODE {
        USE_SENSOR_DIRECTION, USE_SENSOR_DEGREE, USE_LOCATION_DIRECTION,
    };

    private IPnTPresenceMonService iPnTPresenceMonSvc;

    private ArrayList<Marker> beaconMarkers = null;

    /**
     * Keyed by Marker.hashCode().
     */
    private HashMap<Integer, String> beaconIdMap;

    private ArrayList<Marker> destMarkers = null;

    private Marker mSelMarker;

    private boolean mIsChangingFloorFinished = false;


    // Auto Rotation
    private boolean mAutoRotation = false;// Default : set false
    // Scroll The Map to show current location
    private LatLng mCurrentLatLng;
    private float mCurrentDegree;// 0 ~ 360
    private boolean mMovingCamera = false;
    private boolean mAutoMoveCenter;
    private boolean mFirstAutoZoomFinished = false;
    private boolean mIsPendingAutoMove = false;

    private GeofenceUIDecor mGeofenceUIDecor; // To Show Geofence Map

    // Geolocation Variable
    private Marker mMarker;
    private boolean mRotateByDegree = false;// Rotate using degree Info

    private Polyline mOrgPolyline;

    private Polyline mPolyline;// For Debugging

    private DIRECTION_MODE mUseDirectionMode;

    // Sensor Variable
    private String mLastDirectionBySensor;
    private double mLastDegreeBySensor;
    private float mLastNaviDegree;

    // Location Variable
    private String mLastDirectionByLocation;
    private long mLastDirectionByLocationTime;
    private LatLng mLastDirectionByLocationPos;
    private float mLastDegreeByLocation;
    private float mTilt = 0f;

    private boolean mProhibitUpdateCam = false;

    private float mLastLocUpdateDegree = 0.0f;
    private float mLastGyroUpdateDegree = 0.0f;
    private long mLastLocUpdateTime = 0L;
    private long mLastGyroUpdateTime = 0L;

    private float mDestMarkerPrevZoomLevel;

    private Location mLocation;

    /**
     * RefreshCamera treats -0.0001f as unset.
     */
    private float mLastBearing = 0.0f;
    private long mLastAnimateCam = 0L;


    private int mZoomCount = 0;
    private long mLastRefreshCamTime = 0L;

    /**
     * Minimum milliseconds between camera refreshes; reset to 0 after each refresh.
     */
    private int REFRESH_CAM_TERM = 0;

    private LatLng mPrevLatLng = null;

    private float mPrevBearing;


    public GoogleMap mMap;
    LatLng mClickPoint;


    // Rotates the camera by the direction between the last stored position and the given one
    private void rotationByLocation(LatLng pos) {
        // Does nothing until mMarker exists. The first call seeds the reference position with the
        // marker's position.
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
            // A new bearing is taken at most once per 1000 ms, and only after moving at least the
            // service's direction distance from the reference point. If both service calls throw,
            // both values stay 0.0 and only the time gate applies.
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
                // If getOrientation throws, direction stays empty rather than null, so the update
                // still runs with degree 0. A null direction leaves the time and the reference
                // position unchanged, so the next call measures from the same point.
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


    // //////////////////////////////////////////////////////////////////
    // Debugging Triangle : Convex Hull

    private void drawDebugTriPolyline() {
        // P is the first selected point and Q the one farthest from it. Every point is rotated
        // about P by the same angle. Points whose rotated y is above rotated Q's go to the upper
        // chain, ordered by distance from P; the rest go to the lower chain, ordered by distance
        // from Q. The line runs P, upper, Q, lower, back to P. Clearing comes first so only one
        // outline is on the map.
        clearDebugTriPolyline();

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(5);
        polylineOptions.color(Color.RED);

        List<Pos> plist = null;
        try {
            plist = iPnTPresenceMonSvc.getSelectedList();
            // A null list returns after the old outline is already cleared, so nothing is drawn.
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

            // q is Q after the same rotation and serves as the dividing height between the chains.
            double angle = (Math.PI * 2) - GetAngle((Pos) P, (Pos) Q);
            Pos q = GetTransposition(P, Q, angle);

            for (int i = 0; i < nv; i++) {
                Pos T = plist.get(0);
                Pos pp = GetTransposition(P, plist.get(i), angle);
            }

            double ymax = P.y;
            double ymin = q.y;

            // 수직축을 기준으로 삼각형 좌표등록
            for (int i = 1; i < nv; i++) {
                Pos pp = GetTransposition(P, plist.get(i), angle);
                boolean isDropped = false;
                // Index 0 is P and idx2 is Q; both are placed in the outline directly, so the loop
                // skips them.
                if (i != idx2) {
                    // 상단 삼각형
                    if (pp.y > q.y) {
                        if (upperList.size() > 0) {
                            Pos min_temp = plist.get(upperList.get(0));
                            Pos cur_temp = plist.get(i);
                            double min_dis = GetDistance(P, min_temp);
                            double cur_dis = GetDistance(P, cur_temp);

                            // Keeps upperList in ascending distance from P, inserting before the
                            // first entry that is farther than the new point.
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

                            // Same ordering for bottomList, measured from Q, so after Q the
                            // outline starts nearest Q and ends nearest P.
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

            // Pos.x is used as latitude and Pos.y as longitude.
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

            // Repeating P closes the ring.
            polylineOptions.add(new LatLng(P.x, P.y));
            mPolyline = mMap.addPolyline(polylineOptions);
            // A z-index of 9999 puts the outline above overlays with a lower z-index.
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
        // Distances are measured from the first point only, not between all pairs. With one point,
        // or all points equal to the first, index 0 is returned. The list must not be empty.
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
     * Returns the direction from org to set in radians, with y negated. An x of exactly 0 becomes
     * 0.000001 so the division never fails. Example: org (0,0) and set (1,1) give atan(-1) = -π/4,
     * then 2π is added for this quadrant, giving 7π/4. Set (-1,1) gives atan(1) + π = 5π/4, and
     * set (1,-1) stays π/4.
     */
    private double GetAngle(Pos org, Pos set) {
        double x = set.x - org.x;
        double y = set.y - org.y;
        if (x == 0) {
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
     * Rotates set about org by angle, counterclockwise in x-y terms. The 1000000 scaling before
     * and after cancels out because rotation is linear. Example: org (0,0), set (1,0) and angle
     * π/2 give about (0,1).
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
        setMarkerVisiblity(cp.zoom);
        // The first camera change marks the floor change finished; nothing here clears the flag
        // again.
        if (!mIsChangingFloorFinished) {
            mIsChangingFloorFinished = true;
        }

    }

    private void setMarkerVisiblity(float level) {
        // Recomputes only when the zoom changed. The stored level starts at 0, so the first change
        // to any other zoom runs it. destMarkers must be set before the first camera change.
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
     * At zoom 17.5 or lower every destination marker is hidden. Above that, a marker whose snippet
     * has no "__Z" level is shown; any other is shown only when the zoom exceeds its level.
     * Example: level 19 is hidden at zoom 19.0 and shown at 19.5.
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
     * Parses the trimmed text after the first "__Z" in the snippet as an int. "A__Z19" gives 19,
     * no "__Z" gives -1, and a non-numeric level throws NumberFormatException.
     */
    private int getZoomLevel(String id) {
        String[] idlist = id.split("__Z");
        if (idlist.length > 1) {
            return Integer.parseInt(idlist[1].trim());
        } else {
            return -1;
        }
    }

    private void updateCameraForsensor(float bearing) {
        CameraPosition cp = mMap.getCameraPosition();
        if (debug.DEBUG_SENSOR) {
            Log.e("PnTPresenceMapActivity", "      updateCameraForsensor() bearing = " + bearing
                    + " : cp.zoom = " + cp.zoom + " : mFirstAutoZoomFinished=" + mFirstAutoZoomFinished);
        }
        try {
            // Before the first auto zoom finishes, sensor rotation applies only in navigation
            // mode.
            if (!mFirstAutoZoomFinished && !iPnTPresenceMonSvc.isNaviMode()) {
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Bearing changes under 1 degree are ignored. The difference is a plain absolute value, so
        // 359 and 1 count as 358 degrees apart.
        float diff = Math.abs(mLastBearing - bearing);
        if (diff < 1.0f) {
            return;
        }
        mLastBearing = bearing;

        RefreshCamera();

    }

    private void updateZoomByForce(float zoomLevel){
        CameraPosition cp = mMap.getCameraPosition();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cp.target, zoomLevel));
    }

    private void updateCamera(float bearing) {
        CameraPosition cp = mMap.getCameraPosition();
        try {
            // In navigation mode without auto rotation, the new bearing is dropped and the refresh
            // keeps the previous one.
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
        // No recentering while the camera is being moved or while auto-centering is off.
        if (mMovingCamera) {
            return;
        }
        if (!mAutoMoveCenter) {
            return;
        }

        CameraPosition cp = mMap.getCameraPosition();
        // The first five calls, and every call until the first auto zoom finishes, force a refresh
        // before the new position is considered.
        if (mZoomCount < 5 || !mFirstAutoZoomFinished) {
            mZoomCount++;
            RefreshCamera();
        }
        if (mCurrentLatLng != null && !mFirstAutoZoomFinished) {
            double latDiff = Math.abs(mCurrentLatLng.latitude - latitude);
            double lngDiff = Math.abs(mCurrentLatLng.longitude - longitude);
            // Until the first auto zoom finishes, moves under 0.00002 degrees in both latitude and
            // longitude are ignored.
            if (latDiff < 0.00002 && lngDiff < 0.00002) {
                return;
            }
        }

        // Before the first auto zoom finishes, the target is adopted only on the call where the
        // count is 4.
        if (mFirstAutoZoomFinished || mZoomCount == 4) {
            mCurrentLatLng = new LatLng(latitude, longitude);
        }
        float bearing = 0f;
        if (mUseDirectionMode == DIRECTION_MODE.USE_LOCATION_DIRECTION) {
            long currTime = new Date().getTime();
            // Uses whichever degree, location or gyro, was updated most recently.
            if (mLastLocUpdateTime > mLastGyroUpdateTime) {
                mCurrentDegree = mLastLocUpdateDegree;
            } else {
                mCurrentDegree = mLastGyroUpdateDegree;
            }
            // Refreshes through updateCamera only when more than 500 ms have passed since
            // mLastAnimateCam.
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
            // Without auto rotation, the mode's bearing is replaced by the sensor direction, or by
            // the navigation degree in navigation mode.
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

    public void RefreshCamera() {
        // A pending auto move suppresses every refresh.
        if (mIsPendingAutoMove) {
            return;
        }
        long currentTime = new Date().getTime();
        // Refreshes are throttled by REFRESH_CAM_TERM milliseconds. It is reset to 0 after each
        // refresh, so the next call passes unless something sets it again.
        if ((currentTime - mLastRefreshCamTime) >= REFRESH_CAM_TERM) {
            CameraPosition cp = mMap.getCameraPosition();
            float mZoomLevel = cp.zoom;
            Log.d("navi degree", " zoom=" + mZoomLevel + " mFirstAutoZoomFinished=" + mFirstAutoZoomFinished + " mZoomCount=" + mZoomCount);
            try {
                // In navigation mode with the navigation input layer showing, the zoom is forced
                // to the location's low navigation zoom.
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
                // -0.0001f marks an unset bearing and takes the camera's current one. Outside
                // navigation mode without auto rotation, the camera's bearing is also kept.
                if (mLastBearing == -0.0001f
                        || (!mAutoRotation && !iPnTPresenceMonSvc.isNaviMode())) {
                    mLastBearing = cp.bearing;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Uses exact equality. The refresh is skipped only when target and bearing match the
            // last refresh, and only after the first auto zoom; before that the camera always
            // animates.
            if (cp.target.latitude == mCurrentLatLng.latitude
                    && cp.target.longitude == mCurrentLatLng.longitude
                    && mLastBearing == mPrevBearing) {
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
        // Long clicks are ignored while beacon info is uploading.
        if (checkBeaconsInfoUploading()) {
            ShowToast(getString(R.string.beacons_uploading));
            return;
        }

        mClickPoint = p;
        Log.i("PnTPresenceMapActivity", "Beacon Setted: "
                + p.latitude + ", " + p.longitude);

        try {
            // Beacons are placed only in add-beacon mode. The service returns the new id, or null,
            // in which case no marker is added.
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
            // The title is the third "_"-separated field of the id, so the id needs at least three
            // fields. An empty id leaves the marker untitled but still listed.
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
        // Order matters: the upload check, coupon markers and destination markers come before
        // geofence markers, and only what remains is treated as a beacon. Returning true consumes
        // the click, so the map's default centering and info window do not run.
        mSelMarker = marker;

        if (checkBeaconsInfoUploading()) {
            ShowToast(getString(R.string.beacons_uploading));
            return true;
        }

        if (onCouponClick(marker)) return true;
        if (onDestClick(marker)) return true;

        for (Marker geoMrker : mGeofenceUIDecor.markerArray) {
            if (mSelMarker.equals(geoMrker)) {
                mSelMarker.showInfoWindow();
                return true;
            }
        }

        // Beacon ids are keyed by the marker's hashCode; a marker with no id is ignored.
        String id = beaconIdMap.get(mSelMarker.hashCode());
        if ( id == null)
            return true;

        new AlertDialog.Builder(this).setTitle(String.format("%s", getResources().getString(R.string.beacon_remove)))
                .setMessage(String.format("%s", beaconIdMap.get(mSelMarker.hashCode())))
                .setPositiveButton(R.string.alert_dialog_ok, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // mSelMarker is read when OK is pressed, not when the dialog opened.
                            String id = beaconIdMap.get(mSelMarker.hashCode());
                            iPnTPresenceMonSvc.removeLocation(id);
                            ShowToast("id=" + id + " is removed");

                            // The marker is only hidden here, not removed from the map.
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


}
