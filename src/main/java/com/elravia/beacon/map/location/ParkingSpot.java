/*
 * Remembers one parking node in private SharedPreferences named after this class. save writes the
 * node's id, name, coordinates and a timestamp. isParkingSpotSaved treats missing data, or data at
 * least 12 hours old, as absent and clears the stored values when it does. getNodeName goes
 * through that check, so an expired spot reads as null. getInstance shares one instance built from
 * the application context.
 */
package com.elravia.beacon.map.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elravia.common.Node;

public class ParkingSpot {

	private String TAG = "ParkingSpot";

	public static final String PARKING_POI_PREFIX = "-주차장-";
	public static final int INVALID_NODE_ID = -1;
	/**
	 * 1000 × 60 × 60 × 12 = 43,200,000 ms, which is 12 hours.
	 */
	public static final long SAVE_DATA_DURATION = 1000L * 60L * 60L * 12L; // 12 hours

	public static  final String UP_PARK_NODE_ID = "UP_PARK_NODE_ID";
	public static final String UP_PARK_NODE_NAME = "UP_PARK_NODE_NAME";
	public static final String UP_PARK_POS_X = "UP_PARK_POS_X";
	public static final String UP_PARK_POS_Y = "UP_PARK_POS_Y";

	private static ParkingSpot instance;

	private Context mContext;

	public ParkingSpot(Context context) {
		mContext = context;
	}

	/**
	 * The first caller's context decides the instance, and later calls ignore their argument. The
	 * application context is stored, not the caller's.
	 */
	public static ParkingSpot getInstance(Context context) {
		if (instance == null)
			instance = new ParkingSpot(context.getApplicationContext());

		return instance;
	}

	/**
	 * Has a side effect: an expired or missing spot clears all stored values. A spot saved exactly
	 * 12 hours ago counts as expired, because the check is >=.
	 */
	public boolean isParkingSpotSaved() {
		SharedPreferences sharedPref = mContext.getSharedPreferences(ParkingSpot.class.getName(), Context.MODE_PRIVATE);

		long saveDateLong = sharedPref.getLong("saveDate", 0);
		long nowLong = System.currentTimeMillis();

		if (saveDateLong == 0 || nowLong - saveDateLong >= SAVE_DATA_DURATION) {
			reset();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A null node is ignored. The coordinates are stored as strings, and commit writes
	 * synchronously. Each save overwrites the previous spot and restarts the 12-hour window.
	 */
	public void save(Node node) {
		if (node == null) return;
		int nodeId = node.getNodeId();
		// Any "__Z23" occurrences are removed from the name before it is stored.
		String nodeName = node.getPositionName().replace("__Z23", "");
		double posX = node._getPosition().x;
		double posY = node._getPosition().y;
		long nowLong = System.currentTimeMillis();

		SharedPreferences sharedPref = mContext.getSharedPreferences(ParkingSpot.class.getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("nodeId", nodeId);
		editor.putString("nodeName", nodeName);
		editor.putString("posX", String.valueOf(posX));
		editor.putString("posY", String.valueOf(posY));
		editor.putLong("saveDate", nowLong);
		editor.commit();
	}

	/**
	 * Returns null when nothing is saved or the spot has expired. In the expired case the stored
	 * values are cleared as well.
	 */
	public String getNodeName() {
		if (!isParkingSpotSaved())
			return null;

		SharedPreferences sharedPref = mContext.getSharedPreferences(ParkingSpot.class.getName(), Context.MODE_PRIVATE);
		return sharedPref.getString("nodeName", null);
	}

	public void reset() {
		SharedPreferences sharedPref = mContext.getSharedPreferences(ParkingSpot.class.getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
		editor.commit();
		Log.d(TAG, "::reset()");
	}
}
