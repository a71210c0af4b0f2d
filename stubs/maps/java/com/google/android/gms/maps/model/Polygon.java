// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
	private final List<Object> shapes;
	private final List<LatLng> points;
	private final int strokeColor;
	private final int fillColor;

	public Polygon(PolygonOptions options, List<Object> shapes) {
		this.shapes = shapes;
		points = new ArrayList<LatLng>(options.points);
		strokeColor = options.strokeColor;
		fillColor = options.fillColor;
	}

	public void remove() {
		shapes.remove(this);
	}
}
