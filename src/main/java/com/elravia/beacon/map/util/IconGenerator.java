package com.elravia.beacon.map.util;

import android.content.Context;

/**
 * Text-bubble marker icons, made by android-maps-utils' IconGenerator.
 */
public class IconGenerator extends com.google.maps.android.ui.IconGenerator {

	public IconGenerator(Context context) {
		super(context);
	}
}
