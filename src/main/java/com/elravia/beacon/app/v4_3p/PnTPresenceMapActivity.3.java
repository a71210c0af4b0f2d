package com.elravia.beacon.app.v4_3p;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elravia.beacon.map.CustomMarker;
import com.elravia.beacon.map.location.Location;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PnTPresenceMapActivity extends FragmentActivity
		implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

	private void showBeaconNumbers() {
		try {
			ConcurrentHashMap<String, PresenceBeacon> presenceMap = (ConcurrentHashMap<String, PresenceBeacon>) iPnTPresenceMonSvc.getPresenceMap();
			Log.i("PnTPresenceMapActivity", "showBeaconNumbers="+presenceMap.size());
			for (Map.Entry<String, PresenceBeacon> e : presenceMap.entrySet()) {
				PresenceBeacon p = e.getValue();
				String presenceID = p.id;

				CustomMarker customMarker = new CustomMarker(mMap, this);

				// The third "_" token of the presence id is the beacon number, e.g. "a_b_12" gives
				// "12". An id with fewer than three parts throws ArrayIndexOutOfBoundsException,
				// which the RemoteException catch does not handle.
				String[] tokens = presenceID.split("_");
				String markerName = getTargetName(tokens[2]);

				// x is used as latitude and y as longitude.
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

	private void initialize() {
		mCurrentLatLng = null;
		// Route state and overlays are reset so a new map starts with no path or current position.
		clearNaviPathInfo();
		setNaviDisplayInfo(true);
		clearPreviousOverlay();
		clearPath();
	}



	/**
	 * Each call has its own try, so a failed useServer still lets the last-modified check run.
	 */
	private void checkServerLastModified(int interval) {
		if(iPnTPresenceMonSvc != null) {

			try {
				iPnTPresenceMonSvc.useServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				iPnTPresenceMonSvc.checkServerLastModified(interval, mLocation.getUUID());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadDataForPresence() {
		if(iPnTPresenceMonSvc == null) return;

		downloadNodes();
	}
}
