/*
 * Robolectric test of ParkingSpot's expiry. It saves a node, then rewrites the stored save time so
 * the spot is first just inside and then exactly at SAVE_DATA_DURATION. Reads must honour that
 * limit, and an expired spot must drop its stored node name.
 */
package com.elravia.beacon.map.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravia.common.Node;
import com.elravia.common.Pos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParkingSpotTest {

	/** A saved spot holds for 12 hours, then reads as none and its values are cleared. */
	@Test
	public void savedSpotExpiresAfterTwelveHours() {
		Context context = RuntimeEnvironment.getApplication();
		ParkingSpot spot = new ParkingSpot(context);
		assertFalse(spot.isParkingSpotSaved());

		// The name read back drops the __Z23 tail of the node's name.
		spot.save(new Node(7, new Pos(37.5661, 126.9779), "-주차장-A3__Z23", 1, 0, "", "", "Parking"));
		assertEquals("-주차장-A3", spot.getNodeName());

		// The preferences file is named after the class, so the test edits the same store that
		// ParkingSpot reads.
		SharedPreferences prefs = context.getSharedPreferences(ParkingSpot.class.getName(), Context.MODE_PRIVATE);
		// A save one minute younger than the limit still counts as saved.
		prefs.edit().putLong("saveDate", System.currentTimeMillis() - ParkingSpot.SAVE_DATA_DURATION + 60000).commit();
		assertTrue(spot.isParkingSpotSaved());

		// An age exactly equal to the limit already counts as expired, and reading the name then
		// also removes it from storage.
		prefs.edit().putLong("saveDate", System.currentTimeMillis() - ParkingSpot.SAVE_DATA_DURATION).commit();
		assertNull(spot.getNodeName());
		assertFalse(prefs.contains("nodeName"));
	}
}
