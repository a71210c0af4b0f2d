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
}
