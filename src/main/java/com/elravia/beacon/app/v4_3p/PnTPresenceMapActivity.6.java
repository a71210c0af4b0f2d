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
}
