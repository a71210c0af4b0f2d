/*
 * Shows a text string on the map as a marker. The icon generator draws the text with a fixed text
 * style on a transparent bubble background. The resulting bitmap becomes a non-draggable marker
 * centred on the given position.
 */
package com.elravia.beacon.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elravia.beacon.app.v4_3p.R;
import com.elravia.beacon.map.util.IconGenerator;

public class CustomMarker {
	private IconGenerator mMapIconGenerator;

	private GoogleMap mMap;
	private Context mContext;
	private Marker makerMapInfo;

	public CustomMarker(GoogleMap mMap, Context context) {
		this.mMap = mMap;
		this.mMapIconGenerator = new IconGenerator(context);
		this.mContext = context;

	}

	/**
	 * Each call adds a new marker and returns it. The field keeps only the latest one, and earlier
	 * markers stay on the map.
	 */
	public Marker setMarkerInfo(String str, LatLng latLng) {

		Bitmap iconBitmap;
		MarkerOptions opt;

		mMapIconGenerator.setBackground(this.mContext.getResources().getDrawable(R.drawable.bubble_transparent));
		mMapIconGenerator.setTextAppearance(R.style.iconGenText);
		iconBitmap = mMapIconGenerator.makeIcon(str);
		// Anchor (0.5, 0.5) puts the centre of the bubble on latLng, where the default anchor
		// would put its bottom edge there.
		opt = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)).position(latLng).draggable(false).anchor(0.5f, 0.5f);
		makerMapInfo = mMap.addMarker(opt);
		// The bitmap is recycled once addMarker has returned, so it must not be used after this
		// line.
		iconBitmap.recycle();

		return makerMapInfo;
	}
}
