// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;
	int strokeColor = 0xff000000;
	float strokeWidth = 10;
	int fillColor = 0;
	float zIndex;

	public CircleOptions center(LatLng value) {
		center = value;
		return this;
	}

	public CircleOptions radius(double metres) {
		radius = metres;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions zIndex(float value) {
		zIndex = value;
		return this;
	}
}
