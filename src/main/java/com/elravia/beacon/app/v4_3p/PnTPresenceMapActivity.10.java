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
}
