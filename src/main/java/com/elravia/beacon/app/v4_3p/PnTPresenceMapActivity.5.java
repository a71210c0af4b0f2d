package com.elravia.beacon.app.v4_3p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.beacon.map.location.Location;
import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.beacon.util.MapInfoLoader;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Pos;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Map screen that draws the position reported by the bound presence service. It rotates the camera
 * from headings and keeps one position marker per update path.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements OnMapReadyCallback,
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMarkerDragListener, View.OnClickListener, TextToSpeech.OnInitListener,
		GoogleMap.OnCameraMoveListener {

	public void handleDegree(float degree) {
		// Wraps once into [0,360). For example, degree 10 with mAdjDegree 30 gives -20, which
		// becomes 340.
		float degree2 = degree - mAdjDegree;
		if (degree2 >= 360) {
			degree2 -= 360;
		} else if (degree2 < 0) {
			degree2 += 360;
		}
		updateCamera(degree2);
	}

	public void Toast(String string) {
		mToast = Toast.makeText(PnTPresenceMapActivity.this, string, Toast.LENGTH_SHORT);
		mToast.show();
	}

	// -2 -> "B2", 3 -> "3"
	private String intFloorToStr(int floor) {
		String floorStr = Integer.toString(Math.abs(floor));
		// 0 yields "0". strFloorToInt reverses this mapping.
		return floor < 0 ? "B" + floorStr : floorStr;
	}

	private Bitmap getBitFromDrawableWithSize(int resId, int dstWidth, int dstHeight) {
		Bitmap bmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), resId);
		// Returns null when the resource cannot be decoded as a bitmap.
		if (bmp == null) {
			return null;
		}

		return Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true); // new scaled bitmap
	}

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
				// In navi mode this variant filters with MIN_MOVE_NAVI instead of ignoring
				// distance. LastPosition is shared with moveToCurrentPosition, so both filter
				// against whichever ran last.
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
			
			// In navi mode no icon is set, so the map's default marker is used.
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
}
