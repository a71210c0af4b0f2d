/*
 * Checks that beacon edits uploaded through PresenceServerSync show up in a later beacon download
 * from the same local server. One add, one update and one delete are queued and uploaded together.
 * The downloaded presence file's data array is then indexed by minorVer. The try/finally stops the
 * host and the server even when an assertion fails.
 */
package com.elravia.stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.presence.sync.PresenceServerSync;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beacon edits uploaded by PresenceServerSync change what its later beacon download gets. */
@RunWith(RobolectricTestRunner.class)
public class BeaconEditTest {

	@Test
	public void uploadedBeaconEditsChangeTheLaterBeaconDownload() throws Exception {
		AndroidHost.install();
		SiteServer server = new SiteServer(new File("stubs/server/site"));
		server.start();
		try {
			presence_config.setBaseSettings(server.baseUrl(), AndroidHost.app().getPackageName());
			presence_config.BEACON_INFO_UPDATE_HOSTURL = server.baseUrl() + SiteServer.BEACON_UPDATE_PATH;
			PresenceServerSync sync = new PresenceServerSync(AndroidHost.create(PnTPresenceMonService.class), "01012345678");
			String u = server.uuid();
			// Beacon ids take the form uuid_major_minor. Here that is major 60001 and minor 105,
			// which the download must return as majorVer 60001 and minorVer "105" with the given
			// latitude.
			sync.addBeacon(u + "_60001_105", "beacon", "added by client app", 37.5662, 126.9779);
			sync.updateBeacon(u + "_60001_101", "beacon", "moved", 37.5661, 126.9777);
			sync.deleteBeacon(u + "_60002_204");
			sync.uploadBeaconsInfo();
			assertTrue(AndroidHost.runUntil(20000, () -> AndroidHost.lastBroadcast(presence_config.INTENT_BEACON_UPLOAD_END) != null));
			assertEquals(100, AndroidHost.lastBroadcast(presence_config.INTENT_BEACON_UPLOAD_END)
					.getIntExtra(presence_config.EXTRA_RESULT, -1));

			File file = new File(AndroidHost.app().getFilesDir(), server.instanceId() + "_presence_info.txt");
			sync.loadAllBeacons2(u, file.getAbsolutePath());
			assertTrue(AndroidHost.runUntil(20000, () -> AndroidHost.lastBroadcast(presence_config.INTENT_BEACON_LOAD_END) != null));
			JSONArray list = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("data");
			Map<String, JSONObject> byMinor = new HashMap<String, JSONObject>();
			// A later entry with the same minorVer overwrites an earlier one in the map, so the
			// checks rely on minors 101, 105 and 204 each naming a single beacon.
			for (int i = 0; i < list.length(); i++)
				byMinor.put(list.getJSONObject(i).getString("minorVer"), list.getJSONObject(i));
			assertEquals(37.5662, byMinor.get("105").getDouble("lat"), 1e-9);
			assertEquals(60001, byMinor.get("105").getInt("majorVer"));
			assertEquals(126.9777, byMinor.get("101").getDouble("lng"), 1e-9);
			// Minor 204 was deleted under major 60002, so it must be gone from the downloaded
			// list.
			assertFalse(byMinor.containsKey("204"));
		} finally {
			AndroidHost.stopAll();
			server.stop();
		}
	}
}
