/*
 * Reads typed values from a JSONObject as boxed numbers or Booleans, returning null instead of
 * throwing when the key is missing, holds JSON null, or cannot be converted. Only the conversion
 * case logs a warning, and all four getters follow the same sequence.
 */
package com.elravia.util.v4_3p;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSafeReader {

    private static final String TAG = "JsonSafeReader";

    public static Integer getIntSafe( JSONObject obj, final String key ){

        try {
            // Checking has first keeps an absent key from reaching get, which throws for missing
            // names.
            if( !obj.has(key)) {
                return null;
            }

            // Without this check, JSONObject.NULL would reach getInt, throw, and log a warning for
            // a value that was merely null.
            if (obj.get(key) == JSONObject.NULL) {
                return null;
            }

            // obj must be non-null: a null object throws NullPointerException, which the
            // JSONException catch does not cover.
            return obj.getInt(key);

        } catch (JSONException e) {
            Log.w(TAG, "getInt... FAIL.. key: " + key);
            return null;
        }
    }

    public static Double getDoubleSafe( JSONObject obj, final String key ){

        try {
            if( !obj.has(key)) {
                return null;
            }

            if (obj.get(key) == JSONObject.NULL) {
                return null;
            }

            return obj.getDouble(key);

        } catch (JSONException e) {
            Log.w(TAG, "getDouble... FAIL.. key: " + key);
            return null;
        }
    }

    public static Long getLongSafe( JSONObject obj, final String key ){

        try {
            if( !obj.has(key)) {
                return null;
            }

            if (obj.get(key) == JSONObject.NULL) {
                return null;
            }

            return obj.getLong(key);

        } catch (JSONException e) {
            Log.w(TAG, "getLong... FAIL.. key: " + key);
            return null;
        }
    }

    public static Boolean getBooleanSafe( JSONObject obj, final String key ){

        try {
            if( !obj.has(key)) {
                return null;
            }

            if (obj.get(key) == JSONObject.NULL) {
                return null;
            }

            return obj.getBoolean(key);

        } catch (JSONException e) {
            Log.w(TAG, "getBoolean... FAIL.. key: " + key);
            return null;
        }
    }
}
