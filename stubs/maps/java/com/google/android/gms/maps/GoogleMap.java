// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Shapes live in one list until removed; camera moves take effect at once, and the move and
 * change listeners are told afterwards on the main thread, as the real map does.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> shapes = new ArrayList<Object>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean buildingsEnabled = true;
	private OnCameraChangeListener cameraChangeListener;
	private OnCameraMoveListener cameraMoveListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;

	GoogleMap(Context context) {
		this.context = context;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * This stub always returns 21, unlike the real map, whose maximum depends on the map type and
	 * the camera position.
	 */
	public float getMaxZoomLevel() {
		return 21.0f;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setBuildingsEnabled(boolean enabled) {
		buildingsEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		cameraMoved(null);
	}

	/**
	 * This stub ignores the duration: the camera jumps at once and onFinish follows on the next
	 * main-thread turn, whereas the real map animates over the duration first.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		camera = update.apply(camera);
		cameraMoved(callback);
	}

	private void cameraMoved(final CancelableCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraMoveListener != null) {
					cameraMoveListener.onCameraMove();
				}
				if (callback != null) {
					callback.onFinish();
				}
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
				}
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, shapes);
		shapes.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, shapes);
		shapes.add(polyline);
		return polyline;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, shapes);
		shapes.add(polygon);
		return polygon;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, shapes);
		shapes.add(circle);
		return circle;
	}

	/** Throws IllegalArgumentException when the image can't be read, as the real map does. */
	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(options, context, shapes);
		shapes.add(overlay);
		return overlay;
	}

	public void clear() {
		shapes.clear();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnCameraMoveListener(OnCameraMoveListener listener) {
		cameraMoveListener = listener;
	}

	/**
	 * This stub only stores these three listeners and nothing calls them, whereas the real map
	 * calls them on long clicks, marker taps and drags.
	 */
	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}
}
