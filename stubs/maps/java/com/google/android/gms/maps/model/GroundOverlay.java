// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public final class GroundOverlay {
	private final List<Object> shapes;
	private final Bitmap image;
	private final LatLng position;
	private float bearing;

	/** Reads the image (IllegalArgumentException if it can't); the position is the centre of the bounds. */
	public GroundOverlay(GroundOverlayOptions options, Context context, List<Object> shapes) {
		if (options.image == null) {
			throw new IllegalArgumentException("Options doesn't specify an image");
		}
		this.shapes = shapes;
		image = options.image.decode(context);
		if (options.bounds != null) {
			position = new LatLng((options.bounds.southwest.latitude + options.bounds.northeast.latitude) / 2,
					(options.bounds.southwest.longitude + options.bounds.northeast.longitude) / 2);
		} else {
			position = options.location;
		}
	}

	public LatLng getPosition() {
		return position;
	}

	public void setBearing(float degrees) {
		bearing = degrees;
	}

	public void remove() {
		shapes.remove(this);
	}
}
