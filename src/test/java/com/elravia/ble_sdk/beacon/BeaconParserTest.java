/*
 * Robolectric test of BeaconParser.parse on a record built by BeaconFeeder. Every field comes back
 * as a string, and a record cut to 20 bytes gives an empty map rather than an error.
 */
package com.elravia.ble_sdk.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elravia.host.BeaconFeeder;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconParserTest {
	@Test
	public void parsesIBeaconRecordAndSkipsShortOne() {
		byte[] record = BeaconFeeder.iBeacon("e2c56db5-dffb-48d2-b060-d0f5a71096e0", 60001, 7, -59, 0x85);
		HashMap<BeaconParser.Field, String> v = BeaconParser.parse(record);
		// A lower-case UUID given to the builder comes back upper-cased, with its hyphens kept.
		assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", v.get(BeaconParser.Field.UUID));
		assertEquals("60001", v.get(BeaconParser.Field.MAJOR));
		assertEquals("7", v.get(BeaconParser.Field.MINOR));
		assertEquals("-59", v.get(BeaconParser.Field.TXPOWER));
		assertEquals("5", v.get(BeaconParser.Field.BATTERY));

		assertTrue(BeaconParser.parse(Arrays.copyOf(record, 20)).isEmpty());
	}
}
