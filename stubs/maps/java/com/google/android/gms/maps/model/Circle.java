// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
	private final List<Object> shapes;
	private final LatLng center;
	private final double radius;
	private final int strokeColor;
	private final int fillColor;
	private boolean visible = true;

	public Circle(CircleOptions options, List<Object> shapes) {
		this.shapes = shapes;
		center = options.center;
		radius = options.radius;
		strokeColor = options.strokeColor;
		fillColor = options.fillColor;
	}

	public void remove() {
		shapes.remove(this);
	}

	public void setVisible(boolean value) {
		visible = value;
	}
}
