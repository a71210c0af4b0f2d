package com.elravia.presence.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: the loaders the engine's binder starts (beacon, graph, geofence and parameter loads run in PnTPresenceMonServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class InfoLoadersTest {
	private static final String TAG = "site1";
	private PnTPresenceMonService service;
	private IPnTPresenceMonService binder;

	@Before
	public void setUp() {
		AndroidHost.install();
		service = AndroidHost.create(PnTPresenceMonService.class);
		binder = IPnTPresenceMonService.Stub.asInterface(service.onBind(new Intent(service, PnTPresenceMonService.class)));
	}

	@After
	public void tearDown() {
		AndroidHost.stopAll();
	}

	/** The file as the download writes it: the site's answer for {@code site}. */
	private void write(String name, String site) throws Exception {
		String data = new String(Files.readAllBytes(new File("stubs/server/site/" + site + ".json").toPath()),
				StandardCharsets.UTF_8);
		Files.write(new File(service.getFilesDir(), TAG + "_" + name).toPath(),
				("\r\r\n{\"result\":\"success\",\"code\":\"0\",\"data\":" + data.replace("\n", "") + "}")
						.getBytes(StandardCharsets.UTF_8));
	}

	private int result(String action) {
		assertTrue(action, AndroidHost.runUntil(60000, () -> AndroidHost.lastBroadcast(action) != null));
		return AndroidHost.lastBroadcast(action).getIntExtra(presence_config.EXTRA_RESULT, -1);
	}

	@Test
	public void chaosAreasReachTheEngineAndAMissingFileFails() throws Exception {
		write("chaos_info.txt", "chaos");
		PnTPresenceMonService.chaosNodes.clear();
		binder.loadChaosInfoFromFile(TAG, false);
		assertEquals(100, result(presence_config.INTENT_CHAOS_LOAD_END));
		assertFalse(PnTPresenceMonService.chaosNodes.isEmpty());

		// no file and no asset of that name
		binder.loadBeaconInfoFromFile("nosite", false);
		assertEquals(200, result(presence_config.INTENT_BEACON_LOAD_END));
	}
}
