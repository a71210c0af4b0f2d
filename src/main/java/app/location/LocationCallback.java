package app.location;

import android.location.Location;

/**
 * Receives the location fixes that LocationGPSService delivers.
 */
public interface LocationCallback {
	void onLocation(Location location);
}
