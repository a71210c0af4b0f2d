// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps;

public final class UiSettings {
	boolean myLocationButtonEnabled = true;
	boolean compassEnabled = true;
	boolean zoomControlsEnabled = false;
	boolean allGesturesEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
