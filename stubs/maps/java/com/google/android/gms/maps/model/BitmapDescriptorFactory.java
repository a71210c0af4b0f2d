// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromAsset(String assetName) {
		return new BitmapDescriptor(assetName, null, 0, null, 0);
	}

	public static BitmapDescriptor fromPath(String absolutePath) {
		return new BitmapDescriptor(null, absolutePath, 0, null, 0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, null, resourceId, null, 0);
	}

	/** The bitmap is copied: callers may recycle theirs once the marker is added. */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(null, null, 0, image.copy(image.getConfig(), false), 0);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null, null, 0, null, hue);
	}
}
