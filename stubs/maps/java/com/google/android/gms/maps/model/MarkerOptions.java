// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1.0f;
	boolean draggable;
	boolean flat;
	float rotation;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions title(String text) {
		title = text;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		icon = descriptor;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean value) {
		draggable = value;
		return this;
	}

	public MarkerOptions flat(boolean value) {
		flat = value;
		return this;
	}

	public MarkerOptions rotation(float degrees) {
		rotation = degrees;
		return this;
	}
}
