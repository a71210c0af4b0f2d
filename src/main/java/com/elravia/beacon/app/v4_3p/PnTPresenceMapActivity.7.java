package com.elravia.beacon.app.v4_3p;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elravia.beacon.map.location.Location;
import com.elravia.common.Edge;
import com.elravia.common.GeofenceData;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.debug;
import com.elravia.common.naviDirectionInfo;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map screen that draws beacon nodes, route edges, geofences and turn-by-turn hints on a
 * GoogleMap, with data coming from the IPnTPresenceMonService binder.
 */
public class PnTPresenceMapActivity extends FragmentActivity implements
        OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener,
        View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

    private void clearPreviousOverlay() {
        if (mCurrentOverlay != null)
            mCurrentOverlay.remove();
    }

    public static Bitmap createDrawableFromView(Context context, View view) {

        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.measure(142, 124);
        view.layout(0, 0, 142, 124);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size, so it depends on what measure() produced and
        // not on the layout call above.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void SwOn()
    {

        try {
            iPnTPresenceMonSvc.switchOn(GetName());
            // The count is raised only after switchOn returns, so a failed call leaves nothing for
            // SwOff to undo.
            mSwitchCount++;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void SwOff()
    {
        try {
            // Only calls switchOff while this screen still holds a switch-on, so extra calls
            // cannot push the service below what this screen turned on.
            if (mSwitchCount>0) {
                iPnTPresenceMonSvc.switchOff(GetName());
                mSwitchCount--;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void scanOn() {
        try {
            if(iPnTPresenceMonSvc == null)
            {
                return;
            }

            // The service is switched on only when it reports off, which keeps SwOn from raising
            // mSwitchCount twice for one scan.
            if(!iPnTPresenceMonSvc.getIsSwitchOn()) {
                iPnTPresenceMonSvc.setIsSwitchOn(true);
                iPnTPresenceMonSvc.broadcastReceive(true);
                SwOn();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void downloadAllBeacons() {
        Log.e("PnTPresenceMapActivity", "downloadAllBeacons()");
        File file = getApplicationContext().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The local file name is the location prefix plus a fixed suffix, for example
        // "<prefix>_presence_info.txt" in the app files dir, and the service writes into it.
        String targetFile = file.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_presence_info.txt";
        Log.e("PnTPresenceMapActivity", "file="+targetFile);

        try {
            iPnTPresenceMonSvc.loadAllBeacons(targetFile);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    private void downloadMapInfo() {
        if(debug.MK_Map) Log.e("PnTPresenceMapActivity", "downloadMapInfo()");
        // Without a bound service there is nothing to download into the file, so the method
        // returns before touching the files dir.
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
}
