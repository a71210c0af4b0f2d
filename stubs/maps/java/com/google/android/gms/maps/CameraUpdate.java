// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;

	CameraUpdate(CameraPosition position, LatLng target, float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	/** The camera after this update, from the current one (bearing and tilt kept by newLatLngZoom). */
	CameraPosition apply(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition.Builder().target(target).zoom(zoom).tilt(current.tilt).bearing(current.bearing).build();
	}
}
