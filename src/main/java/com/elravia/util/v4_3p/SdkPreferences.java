/*
 * Stores and reads int, long, String and boolean values by key in one private SharedPreferences
 * file. The context is kept in a static field, so every instance uses the context passed to the
 * most recent constructor call. Each setter commits synchronously. Each getter returns the
 * supplied default when the read throws.
 */
package com.elravia.util.v4_3p;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferences {

	static Context appContext;
	private final String prefName = "com.elravia.sdk.pref";

	public SdkPreferences(Context apiContext) {
		appContext = apiContext;
	}

	// GET
	public int getInt(String key, int defValue) {
		SharedPreferences sp = appContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		// For example, a key written by setString and then read here makes getInt throw
		// ClassCastException, which is caught so defValue is returned.
		try {
			return sp.getInt(key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public String getString(String key, String defValue) {
		SharedPreferences sp = appContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		try {
			return sp.getString(key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public long getLong(String key, long defValue) {
		SharedPreferences sp = appContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		try {
			return sp.getLong(key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	// SET
	public void setString(String key, String value) {
		SharedPreferences sp = appContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes before returning, so a read made right afterwards sees the new value, but
		// the calling thread blocks until the write finishes.
		editor.commit();
	}

	public void setInt(String key, int value) {
		SharedPreferences sp = appContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setLong(String key, long value) {
		SharedPreferences sp = appContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void setBoolean(String key, boolean value) {
		SharedPreferences sp = appContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

}
