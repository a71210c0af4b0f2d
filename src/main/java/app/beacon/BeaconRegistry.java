package app.beacon;

import android.content.Context;

/**
 * Holds the beacons' site label (the coupon uuid) that BleAdService is set to.
 */
public class BeaconRegistry {
	Context context;
	String label;

	public BeaconRegistry(Context context) {
		this.context = context;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
