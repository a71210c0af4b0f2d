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

    private IPnTPresenceMonService		iPnTPresenceMonSvc;
    private PnTEasyMode.LBS_MAP_THEME 			currentMapTheme=PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;
    public GoogleMap mMap;
    private int mNaviPathObjsColor = 0;
    private Toast				mToast;
    Dialog				mDialog;
    private Location			mLocation;
    private boolean				mShowNodes;
    private int	mSwitchCount;

    private ArrayList<Marker>	nodeMarkers;
    private ArrayList<Marker>	couponMarkers;
    private ArrayList<Polyline> mEdgePolyList;
    private HashMap<Integer, String> beaconIdMap;

    private ImageView			mDirection;
    private TextView			mDistance;
    private float				mLastNaviDegree;

    private LinearLayout		mNodeMessage;
    private LinearLayout		mNaviInfo;
    private TextView			mTextGoToMessage;
    private TextView 			mEsEvMessage;
    private GroundOverlay 			mCurrentOverlay;

    private GeofenceUIDecor mGeofenceUIDecor;

    private void clearPreviousOverlay() {
        if (mCurrentOverlay != null)
            mCurrentOverlay.remove();
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng position = marker.getPosition();
        String title = marker.getTitle();
        // Beacon ids are looked up by the marker's hashCode, so a marker must have been registered
        // in beaconIdMap under that key when it was added.
        String beaconId = beaconIdMap.get(marker.hashCode());
        try {
            // The new position is sent to the service before the toast, so a RemoteException skips
            // the toast and the marker keeps its dragged position.
            iPnTPresenceMonSvc.updateLocation(beaconId, position.latitude, position.longitude);
            ShowToast("id=" + beaconId + "\r\n" +
                    getString(R.string.map_mark_latt) + ": " + String.valueOf(position.latitude) + "\r\n" +
                    getString(R.string.map_mark_long) + ": " + String.valueOf(position.longitude));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean onCouponClick(Marker marker) {
        String title = marker.getTitle();
        return false;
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

    private void showCouponMarkers(boolean show) {
        for (Marker marker : couponMarkers) {
            marker.setVisible(show);
        }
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

    public void ShowToast(String msg)
    {
        // Toasts appear only in non-release builds or in customer test mode.
        if(!presence_config.RELEASE_MODE || presence_config.CUSTOMER_TEST_MODE) {
            // The previous toast is cancelled so rapid messages replace each other instead of
            // queuing.
            if(mToast != null) mToast.cancel();
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    private void ShowImgDialog(String msg, String desc)
    {
        // Only one image dialog is kept, and a new one replaces the old.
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
        }

        // One options object is reused for every node, and its position is overwritten on each
        // pass.
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.node_marker));
        options.anchor(0.5f, 0.5f);

        Set<Map.Entry<Integer, Node>> entries = hmNodes.entrySet();
        for (Map.Entry<Integer, Node> entry : entries) {
            Node node = (Node)entry.getValue();
            double lattitude = node.pos.x;
            double longitude = node.pos.y;
            options.position(new LatLng(lattitude, longitude));
            Marker marker = mMap.addMarker(options);

            // Nodes with a non-empty position name get the beacon icon, and unnamed nodes keep the
            // plain node icon.
            if(node.getPositionName() != null && !node.getPositionName().isEmpty()) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.beacon_marker));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.node_marker));
            }

            // New markers follow the current node toggle so they match markers that were added
            // earlier.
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

    private void showEdges(boolean show) {
        if (show) {
            // Old polylines are always removed first, so showing the edges twice does not stack
            // duplicates on the map.
            clearEdges();
            drawEdges();
        } else {
            clearEdges();
        }
    }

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
                    Edge edge = (Edge)itrEdge.next();
                    Node fromNode = graph.getNode(edge.getFromNodeIndex());
                    Node toNode = graph.getNode(edge.getToNodeIndex());
                    // An edge is drawn only from the node that is its from-end, so each directed
                    // edge becomes exactly one polyline.
                    if (fromNode.getNodeId() == from.getNodeId()) {
                        // Node positions keep latitude in pos.x and longitude in pos.y.
                        points.add(new LatLng(fromNode.pos.x, fromNode.pos.y));
                        points.add(new LatLng(toNode.pos.x, toNode.pos.y));
                        options.addAll(points);
                        mEdgePolyList.add(mMap.addPolyline(options));
                        // The options object is shared by the loop, so its points are cleared to
                        // stop the next edge from also carrying this edge's two points.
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

        // Edges follow the node toggle, so the markers and their connecting lines appear and
        // disappear together.
        showEdges(show);
    }

    private boolean showGeofences(boolean want2ShowGeofences, boolean clearOnly) {
        if(iPnTPresenceMonSvc == null) return false;
        if(mMap == null) return false;

        // clearOnly wins over want2ShowGeofences and also drops the prepared options, so the next
        // show has to fetch the data again.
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
                    // Returns false when the current floor has no geofence data, leaving the map
                    // unchanged.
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

    private void downloadNodes() {
        if(debug.MK_BeaconNode) Log.e("PnTPresenceMapActivity", "downloadNodes()");
        File file = getApplicationContext().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        // Route nodes go to "<prefix>_route_info.txt", which is the data later read back through
        // getGraph and getNode.
        String targetFile = file.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_route_info.txt";
        if(debug.MK_BeaconNode)   Log.e("PnTPresenceMapActivity", "file="+targetFile);
        try {
            iPnTPresenceMonSvc.loadNodeInfo(targetFile);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    private void downloadGeofenceDatas() {
        File file = getApplicationContext().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        // Geofence data goes to "<prefix>_geofence_info.txt", which is the data showGeofences
        // later asks for by floor.
        String downloadTarget = file.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_geofence_info.txt";
        if(debug.MK_BeaconNode)   Log.e("PnTPresenceMapActivity", "file="+downloadTarget);
        try {
            iPnTPresenceMonSvc.loadGeofenceInfo(downloadTarget);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Markers are removed from the map before the list is emptied. Emptying the list alone would
     * leave them drawn.
     */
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

        // With either heading missing there is no turn to show, so the straight icon is used
        // rather than 0.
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

        // 0 means no icon matched, and drawDistanceNDirection stops without touching the view when
        // it sees it.
        return resId;
    }

    /*
     * Common Navigation Info View update process
     */
    private void drawDistanceNDirection(ArrayList<PathInfo> pathInfo) {
        try {
            // pathInfo must hold at least one entry, because its first node index is where the
            // next-direction lookup starts.
            naviDirectionInfo naviInfo = iPnTPresenceMonSvc.getNextDirec(pathInfo.get(0).getNodeIndex());

            if (naviInfo == null)
                return;

            String firstDirec = naviInfo.getCurrentDirection();
            String secondDirec = naviInfo.getNextDirection();

            float currentDegree = naviInfo.getCurrentDegree();
            float nextDegree = naviInfo.getNextDegree();
            double source2dest = naviInfo.getDistance();
            String description = naviInfo.getCrossNodeDescription();

            int resId = getDirectionIconId(firstDirec, secondDirec);
            // An unmatched heading pair keeps the previous hint on screen and only logs the two
            // headings.
            if(resId == 0) {
                Log.e("PnTPresenceMapActivity", " firstDirec =" + firstDirec + " secondDirec =" + secondDirec);
                return;
            }

            String directionText = getDirectionText(resId, description);
            // The distance is rounded to whole metres before formatting, so 12.6 shows as "13M".
            long distance = Math.round(source2dest);
            DecimalFormat dff = new DecimalFormat("");
            // The white theme tints the icon with mNaviPathObjsColor. Every other theme uses a
            // fixed orange tint.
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
            // The dp value is scaled by screen density, so 20dp at density 2.0 becomes 40px of top
            // and bottom padding.
            int dpAsPixels = Math.round(dpWidth * getResources().getDisplayMetrics().density);
            mTextGoToMessage.setPadding(0, dpAsPixels, 0, dpAsPixels);
            mNodeMessage.setVisibility(View.GONE);
            mEsEvMessage.setVisibility(View.GONE);
            // The current segment's degree is kept so later updates can compare against it.
            mLastNaviDegree = currentDegree;


        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only left and right icons get the cross-node description in front of them. The straight text
     * ignores it. Any other resId returns null, which the caller avoids by rejecting 0 first.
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
}
