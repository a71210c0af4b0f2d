package app.beacon;

import android.content.Context;

/**
 * Holds the contents' site label (the coupon uuid) that BleAdService is set to.
 */
public class UploadManager {
	Context context;
	String label;

	public UploadManager(Context context) {
		this.context = context;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
