// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** An image source; read only when a ground overlay needs its pixels. */
public final class BitmapDescriptor {
	final String asset;
	final String path;
	final int resourceId;
	final Bitmap bitmap;
	final float hue;

	BitmapDescriptor(String asset, String path, int resourceId, Bitmap bitmap, float hue) {
		this.asset = asset;
		this.path = path;
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.hue = hue;
	}

	/** Throws IllegalArgumentException when the image can't be read. */
	Bitmap decode(Context context) {
		Bitmap decoded = bitmap;
		try {
			if (path != null) {
				decoded = BitmapFactory.decodeFile(path);
			} else if (asset != null) {
				InputStream in = context.getAssets().open(asset);
				try {
					decoded = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} else if (resourceId != 0) {
				decoded = BitmapFactory.decodeResource(context.getResources(), resourceId);
			}
		} catch (Exception e) {
			decoded = null;
		}
		if (decoded == null) {
			throw new IllegalArgumentException("Failed to decode image: " + (path != null ? path : asset));
		}
		return decoded;
	}
}
