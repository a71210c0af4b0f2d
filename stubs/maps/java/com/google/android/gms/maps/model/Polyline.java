// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<Object> shapes;
	private final List<LatLng> points;
	private final float width;
	private final int color;
	private float zIndex;

	/** The points are copied, so the options can be reused. */
	public Polyline(PolylineOptions options, List<Object> shapes) {
		this.shapes = shapes;
		points = new ArrayList<LatLng>(options.getPoints());
		width = options.width;
		color = options.color;
	}

	public void remove() {
		shapes.remove(this);
	}

	public void setZIndex(float value) {
		zIndex = value;
	}
}
