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

	public void setParkingOption(presence_config.MAP_PARKING_OPTION mode) {
		parkingOption = mode;
	}
}
