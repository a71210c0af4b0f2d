/*
 * Resolves the intent prefix and pushes it, with the API key, to presence_config, coupon_config
 * and MiaConfig, so all three share the same settings. An explicit prefix wins. Otherwise the
 * app's package name is used, and failing both the previous INTENT_PREFIX is kept.
 */
package com.elravia.common;

import android.content.Context;
import android.util.Log;

public class Config_Base {

	public static String INTENT_PREFIX = "com.elravia.base";

	public static void setBaseSettings(Context context, String apiKey, String intentPrefix) {
		if (context == null) {
			Log.e("Config_Base", "setBaseSettings( null, " + apiKey + ", " + intentPrefix + " )");
		} else {
			Log.e("Config_Base", "setBaseSettings( ctx, " + apiKey + ", " + intentPrefix + " )");
		}
		// For example, a null prefix with a context whose package is "a.b" sets INTENT_PREFIX to
		// "a.b". With both null, the current value, initially "com.elravia.base", is passed on.
		if(intentPrefix != null) {
			INTENT_PREFIX = intentPrefix;
		 }
    	else if (context != null) {
			INTENT_PREFIX = context.getPackageName();
	}

		// The three configs receive the resolved INTENT_PREFIX, not the raw intentPrefix argument.
		presence_config.setBaseSettings(apiKey, INTENT_PREFIX);
		coupon_config.setBaseSettings(apiKey, INTENT_PREFIX);
		MiaConfig.setBaseSettings(apiKey, INTENT_PREFIX);


	}

}
