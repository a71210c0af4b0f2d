// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
	BitmapDescriptor image;
	LatLngBounds bounds;
	LatLng location;
	float width;
	float height;

	public GroundOverlayOptions image(BitmapDescriptor descriptor) {
		image = descriptor;
		return this;
	}

	public GroundOverlayOptions positionFromBounds(LatLngBounds value) {
		bounds = value;
		return this;
	}

	/** Centred on location, width and height in metres. */
	public GroundOverlayOptions position(LatLng value, float widthMetres, float heightMetres) {
		location = value;
		width = widthMetres;
		height = heightMetres;
		return this;
	}
}
