/*
 * Runs the data download service against a local site server and checks the files it writes and
 * the results it broadcasts. setUp starts a fresh server and points PnTEasyMode at its instance
 * id, uuid and base URL, and tearDown stops the host's components and then the server. Most tests
 * go through start(), which launches the service one of two ways and waits for the end broadcast
 * that matches that way. Results are read from EXTRA_RESULT, where these tests expect 100 for a
 * successful download and 200 for a failed one.
 */
package com.elravia.presence.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elravia.beacon.util.MapDownloadFile;
import com.elravia.beacon.util.MapDownloadInfo;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.life.PnTEasyMode;
import com.elravia.stubs.server.SiteServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the data download service, started as PntPresenceLife and PnTEasyMode start it. */
@RunWith(RobolectricTestRunner.class)
public class PnTPresenceDataDnldTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SiteServer server;

	@Before
	public void setUp() throws Exception {
		AndroidHost.install();
		server = new SiteServer(new File("stubs/server/site"));
		server.start();
		PnTEasyMode.getInstance().setCurrentBranchinfo(AndroidHost.app(), server.instanceId(), server.uuid(),
				server.baseUrl());
	}

	@After
	public void tearDown() {
		AndroidHost.stopAll();
		server.stop();
	}

	/**
	 * With callFromInside the service is started through PnTEasyMode and ends with
	 * INTENT_PRESENCE_DATA_DNLD_END_EX. Otherwise the intent carries the prefix, uuid, mapdata and
	 * parameter extras itself and ends with INTENT_SERVER_DATA_DNLD_END. The assertion fails when
	 * runUntil reports that no such broadcast came within the 60000 limit.
	 */
	private Intent start(boolean callFromInside) {
		if (callFromInside) {
			assertTrue(PnTEasyMode.getInstance().startPnTPresenceDataDownloadService(AndroidHost.app()));
		} else {
			// as PntPresenceLife.downloadServerData starts it
			Intent intent = new Intent(AndroidHost.app(), PnTPresenceDataDnld.class);
			intent.putExtra("prefix", server.instanceId());
			intent.putExtra("uuid", server.uuid());
			intent.putExtra("mapdata", true);
			intent.putExtra("parameter", true);
			AndroidHost.app().startService(intent);
		}
		final String end = callFromInside ? presence_config.INTENT_PRESENCE_DATA_DNLD_END_EX
				: presence_config.INTENT_SERVER_DATA_DNLD_END;
		assertTrue(AndroidHost.runUntil(60000, () -> AndroidHost.lastBroadcast(end) != null));
		return AndroidHost.lastBroadcast(end);
	}

	/**
	 * Reads EXTRA_RESULT from the last broadcast of the action, or -1 when the extra is absent, a
	 * value no test expects.
	 */
	private static int result(String action) {
		return AndroidHost.lastBroadcast(action).getIntExtra(presence_config.EXTRA_RESULT, -1);
	}

	@Test
	public void downloadsTheSiteThenSkipsUnchangedData() {
		Intent end = start(false);
		assertEquals(100, end.getIntExtra(presence_config.EXTRA_RESULT, -1));
		assertEquals(100, result(presence_config.INTENT_ESSENTIAL_DATA_DNLD_END));
		File dir = AndroidHost.app().getFilesDir();
		// Every stored file is prefixed with the instance id and an underscore, as in
		// <id>_route_info.txt. A length over 3 bytes means real content, and no _tmp copy may be
		// left behind.
		String p = server.instanceId() + "_";
		for (String name : new String[] { "presence_info.txt", "route_info.txt", "parameter_info.txt",
				"geofence_info.txt", "map_info.txt" }) {
			File f = new File(dir, p + name);
			assertTrue(name, f.length() > 3);
			assertFalse(name, new File(dir, p + name + "_tmp").exists());
		}
		String[] images = dir.list((d, n) -> n.startsWith(p + "map_") && !n.endsWith(".txt"));
		assertTrue(images.length > 0);

		// second run, as PnTEasyMode starts it: the dates are unchanged, nothing is fetched again
		new File(dir, p + "presence_info.txt").delete();
		// presence_info.txt was deleted just before, so its absence after this run shows that the
		// unchanged dates made the service skip the beacon download.
		end = start(true);
		assertEquals(100, end.getIntExtra(presence_config.EXTRA_RESULT, -1));
		assertTrue(end.getBooleanExtra("mapdata", false));
		assertFalse(new File(dir, p + "presence_info.txt").exists());
	}

	@Test
	public void unreachableServerGivesFailure() {
		server.stop();
		start(false);
		assertEquals(200, result(presence_config.INTENT_SERVER_DATA_DNLD_END));
		assertEquals(200, result(presence_config.INTENT_ESSENTIAL_DATA_DNLD_END));
	}

	@Test
	public void missingMapImageIsNotSavedAndFails() {
		ArrayList<MapDownloadInfo> images = new ArrayList<MapDownloadInfo>();
		images.add(new MapDownloadInfo(server.baseUrl() + "/map/missing.png", server.instanceId() + "_map_missing.png"));
		new MapDownloadFile(AndroidHost.app(), images, null).execute();   // the server answers 404
		assertTrue(AndroidHost.runUntil(60000, () -> AndroidHost.lastBroadcast(presence_config.INTENT_MAP_DATA_LOAD_END) != null));
		assertEquals(200, result(presence_config.INTENT_MAP_DATA_LOAD_END));
		assertFalse(new File(AndroidHost.app().getFilesDir(), server.instanceId() + "_map_missing.png").exists());
	}

	@Test
	public void nonNumericFloorInTheMapListFails() throws Exception {
		// The default server is stopped here because the field is reassigned below, and tearDown
		// then stops only the replacement. Only plain files are copied, and floor.json gets floor
		// "B1" in place of "1".
		server.stop();
		File site = tmp.newFolder("site");
		for (File f : new File("stubs/server/site").listFiles()) {
			if (f.isFile()) Files.copy(f.toPath(), new File(site, f.getName()).toPath());
		}
		File floors = new File(site, "floor.json");
		Files.write(floors.toPath(), new String(Files.readAllBytes(floors.toPath()), StandardCharsets.UTF_8)
				.replace("\"floor\":\"1\"", "\"floor\":\"B1\"").getBytes(StandardCharsets.UTF_8));
		server = new SiteServer(site);
		server.start();
		PnTEasyMode.getInstance().setCurrentBranchinfo(AndroidHost.app(), server.instanceId(), server.uuid(),
				server.baseUrl());
		assertEquals(200, start(false).getIntExtra(presence_config.EXTRA_RESULT, -1));
	}
}
