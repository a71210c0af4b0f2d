/*
 * Exercises PresenceServerSync against a local site server. setUp points presence_config at the
 * server and wraps a PnTPresenceMonService created by the host in a new sync object. Each test
 * starts one sync call, then either waits for its end broadcast and reads EXTRA_RESULT or counts
 * the uploads the server recorded. tearDown resets the two log terms to 60000 because they are
 * static settings and the log test lowers them.
 */
package com.elravia.presence.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.Pos;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.stubs.server.SiteServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2/J3: downloads into files, the data-modified check, the location and fence logs, a loader's missing file (the survey
 * uploads and the loads of the sample site run in PnTPresenceMonServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class PresenceServerSyncTest {
	private SiteServer server;
	private PresenceServerSync sync;
	private PnTPresenceMonService service;

	@Before
	public void setUp() throws Exception {
		AndroidHost.install();
		server = new SiteServer(new File("stubs/server/site"));
		server.start();
		presence_config.setBaseSettings(server.baseUrl(), AndroidHost.app().getPackageName());
		service = AndroidHost.create(PnTPresenceMonService.class);
		sync = new PresenceServerSync(service, "01012345678");
	}

	@After
	public void tearDown() {
		AndroidHost.stopAll();
		server.stop();
		presence_config.SEND_LOCATION_LOG_TERM = 60000L;
		presence_config.SEND_FENCE_LOG_TERM = 60000L;
	}

	/**
	 * Counts recorded uploads whose path starts with the prefix, so "/log/presence/beacon" also
	 * matches "/log/presence/beacon/" and any path below it.
	 */
	private int uploadsTo(String path) {
		int n = 0;
		for (SiteServer.Upload u : server.uploads()) {
			if (u.path.startsWith(path)) n++;
		}
		return n;
	}

	@Test
	public void routeDownloadReplacesItsFile() {
		File file = new File(AndroidHost.app().getFilesDir(), server.instanceId() + "_route_info.txt");
		sync.loadNodeInfo(server.uuid(), file.getAbsolutePath());
		assertTrue(AndroidHost.runUntil(60000,
				() -> AndroidHost.lastBroadcast(presence_config.INTENT_NODE_LOAD_END) != null));
		assertEquals(100, AndroidHost.lastBroadcast(presence_config.INTENT_NODE_LOAD_END)
				.getIntExtra(presence_config.EXTRA_RESULT, -1));
		// Result 100, a file longer than 3 bytes and no _tmp copy together mean the download
		// replaced the route file.
		assertTrue(file.length() > 3 && !new File(file.getPath() + "_tmp").exists());
	}

	@Test
	public void nodeErrorAnswerKeepsTheRouteFile() throws Exception {
		File file = new File(AndroidHost.app().getFilesDir(), server.instanceId() + "_route_info.txt");
		String kept = "{\"result\":\"success\",\"data\":{\"edge\":[],\"node\":[]}}";
		Files.write(file.toPath(), kept.getBytes(StandardCharsets.UTF_8));
		// a uuid the server does not know: {"result":"error",...} with status 200
		sync.loadNodeInfo("00000000-0000-0000-0000-000000000000", file.getAbsolutePath());
		assertTrue(AndroidHost.runUntil(60000,
				() -> AndroidHost.lastBroadcast(presence_config.INTENT_NODE_LOAD_END) != null));
		assertEquals(200, AndroidHost.lastBroadcast(presence_config.INTENT_NODE_LOAD_END)
				.getIntExtra(presence_config.EXTRA_RESULT, -1));
		// An error answer must give result 200 and leave the earlier route file exactly as it was
		// written, byte for byte.
		assertEquals(kept, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void updateOfABeaconTheServerLacksDoesNotHoldBackTheNextEdit() {
		presence_config.BEACON_INFO_UPDATE_HOSTURL = server.baseUrl() + SiteServer.BEACON_UPDATE_PATH;
		sync.clearBeacons();   // the edit queue is shared by all instances
		sync.updateBeacon(server.uuid() + "_60001_999", "beacon", "gone", 37.5662, 126.9779);   // the server answers 404
		sync.addBeacon(server.uuid() + "_60001_106", "beacon", "new", 37.5662, 126.9779);
		sync.uploadBeaconsInfo();
		assertTrue(AndroidHost.runUntil(20000,
				() -> AndroidHost.lastBroadcast(presence_config.INTENT_BEACON_UPLOAD_END) != null));
		// The whole upload still reports 100 although the first queued edit got a 404, and the
		// added beacon is still posted after it.
		assertEquals(100, AndroidHost.lastBroadcast(presence_config.INTENT_BEACON_UPLOAD_END)
				.getIntExtra(presence_config.EXTRA_RESULT, -1));
		assertEquals(1, uploadsTo(SiteServer.BEACON_UPDATE_PATH));   // the POST of the added beacon
	}

	@Test
	public void dataModifiedCheckComparesTheSitesStoredDates() {
		service.setLocationInfoValue(server.instanceId(), false);
		android.content.SharedPreferences.Editor pref = service.getSharedPreferences("pref", 0).edit();
		for (String type : new String[] { "Beacon", "Node", "Geofence", "Map", "Chaos" }) {
			// Each of the five types gets the same stored date under a key such as
			// "modDate_Beacon" followed by the instance id, and the check is then expected to end
			// with code 300.
			pref.putLong("modDate_" + type + server.instanceId(), 1765843200000L);
		}
		pref.commit();
		sync.checkServerDataModified(server.uuid(), null);
		assertTrue(AndroidHost.runUntil(60000,
				() -> AndroidHost.lastBroadcast(presence_config.INTENT_CHECK_SERVER_DATA_MODIFIED_END) != null));
		assertEquals(300, AndroidHost.lastBroadcast(presence_config.INTENT_CHECK_SERVER_DATA_MODIFIED_END)
				.getIntExtra(presence_config.EXTRA_RESULT, -1));
	}

	@Test
	public void loaderWithoutFileOrAssetFails() {
		// run() is called on the test thread, so the end broadcast is read at once without
		// waiting.
		new BeaconInfoLoader(service, "nosite", false).run();
		assertEquals(200, AndroidHost.lastBroadcast(presence_config.INTENT_BEACON_LOAD_END)
				.getIntExtra(presence_config.EXTRA_RESULT, -1));
	}

	@Test
	public void logsArePostedWhenSwitchedOnAgainMoreThanATermLater() throws Exception {
		presence_config.SEND_LOCATION_LOG_TERM = 300;
		presence_config.SEND_FENCE_LOG_TERM = 300;
		for (int round = 1; round <= 2; round++) {
			sync.setSendLocationLog2(true);
			sync.setSendFenceLog2(true);
			sync.sendLocation(server.uuid(), new Pos(37.5661, 126.9778), 1, 3, null);
			sync.sendTrackingData(server.uuid(), 37.5661, 126.9778, 1, 7, 70, "ENTER");
			// switching off sends what is pending
			sync.setSendLocationLog2(false);
			sync.setSendFenceLog2(false);
			// Uploads accumulate on the server, so round 1 expects one post to each log path and
			// round 2 expects two, one for each switch-off. The 400 ms sleep is longer than the
			// 300 term set above.
			final int expected = round;
			assertTrue(AndroidHost.runUntil(60000, () -> uploadsTo("/log/presence/beacon") == expected
					&& uploadsTo("/log/presence/exhibition") == expected));
			Thread.sleep(400);   // more than a term passes before the switch comes on again
		}
	}
}
