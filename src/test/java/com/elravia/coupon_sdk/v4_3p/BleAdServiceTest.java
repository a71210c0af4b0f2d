/*
 * Drives the coupon service end to end: each test starts a SiteServer over a site folder, and most
 * call startAsHost, which points PnTEasyMode at it, waits for the ready broadcast and takes the
 * bound IPnTBleAdService. Beacons are simulated by BeaconFeeder while AndroidHost advances the
 * clock; results are read from the recorded broadcasts, ContentDatabase and the server's uploads.
 * BleAdService and PntAdServiceLife keep static state, so setUp and tearDown both reset it.
 */
package com.elravia.coupon_sdk.v4_3p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import app.beacon.BeaconDatabase;
import app.beacon.ContentDatabase;
import app.beacon.ScenarioHandler;

import com.elravia.common.BeaconServiceItem;
import com.elravia.common.DownloadCouponInfo;
import com.elravia.common.IPnTBleAdService;
import com.elravia.common.coupon_config;
import com.elravia.host.AndroidHost;
import com.elravia.host.BeaconFeeder;
import com.elravia.life.PnTEasyMode;
import com.elravia.life.PntAdServiceLife;
import com.elravia.stubs.server.SiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The coupon service's jobs through IPnTBleAdService, bound and set up the way PntAdServiceLife does it,
 * against the stand-in server's sample site.
 */
@RunWith(RobolectricTestRunner.class)
public class BleAdServiceTest {
	/**
	 * Holds an editable copy of the site for the sync test, so the shared sample folder is never
	 * changed.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The sync test replaces this with servers on the copied site; tearDown stops whichever one is
	 * current.
	 */
	private SiteServer server;
	private Application app;
	private String uuid;
	/**
	 * Set only by startAsHost; the tests that skip it never use it.
	 */
	private IPnTBleAdService ad;

	@Before
	public void setUp() throws Exception {
		// what an earlier test class's coupon service left: its binder, beacons registered only once, coupons shown
		PntAdServiceLife.bleAdService = null;
		BleAdService.scenarioMap.clear();
		BleAdService.resetCache();
		BleAdService.couponBeaconList.clear();
		// install destroys the earlier run's services and registers lazy binders, so binding
		// BleAdService creates it on first use.
		AndroidHost.install();
		app = AndroidHost.app();
		// The relative path is resolved against the working directory the tests run in.
		server = new SiteServer(new File("stubs/server/site"));
		server.start();
		uuid = server.uuid();
	}

	@After
	public void tearDown() {
		// The coupon service is stopped through the SDK first; stopAll then destroys whatever is
		// still running without running the main looper.
		PnTEasyMode.getInstance().stopPnTAdService(app);
		AndroidHost.stopAll();
		PntAdServiceLife.bleAdService = null;
		BleAdService.scenarioMap.clear();
		BleAdService.resetCache();
		BleAdService.couponBeaconList.clear();
		// Restores the static timeout that one test lowers to 300.
		coupon_config.NO_COUPON_BEACON_TIME = 10000;
		server.stop();
	}

	/** The host app's part: point the SDK at the server and start the coupon service, which binds BleAdService. */
	private void startAsHost() {
		PnTEasyMode.getInstance().setCurrentBranchinfo(app, server.instanceId(), uuid, server.baseUrl());
		PnTEasyMode.getInstance().startPnTAdService(app);
		// runUntil idles and advances the clock in 50 ms steps, so this allows up to 10000 ms of
		// clock time.
		assertTrue(AndroidHost.runUntil(10000, () -> AndroidHost.lastBroadcast(coupon_config.ACTION_COUPON_SDK_READY) != null));
		assertEquals(100, AndroidHost.lastBroadcast(coupon_config.ACTION_COUPON_SDK_READY).getIntExtra(coupon_config.EXTRA_RESULT, 0));
		// PntAdServiceLife stores the binder when it connects, which has happened by the time the
		// ready broadcast is seen.
		ad = PntAdServiceLife.bleAdService;
	}

	/**
	 * Counts over the whole broadcast history, so every count is cumulative since the test began.
	 */
	private static int count(String action) {
		int n = 0;
		for (Intent i : AndroidHost.broadcasts())
			if (action.equals(i.getAction()))
				n++;
		return n;
	}

	/** Feeds the beacons every 50 ms of clock time until cond holds. */
	private static boolean feedUntil(BeaconFeeder feeder, long ms, BooleanSupplier cond) {
		// feed runs before each check, once per 50 ms step plus a last time; 8000 ms allows up to
		// 161 feeds.
		return AndroidHost.runUntil(ms, () -> {
			feeder.feed();
			return cond.getAsBoolean();
		});
	}

	@Test
	public void setCouponUuidSyncsTheDatabaseThenScans() throws Exception {
		startAsHost();

		assertEquals("Cafe", ContentDatabase.getBeacon(app, uuid, 60001, 103).beaconDescText);
		assertEquals(5003, ContentDatabase.getContents(app, uuid, 60001, 103, "ALL_CONTENTS").get(0).mConNum);
		assertEquals(1, ContentDatabase.getEventNum(app, uuid, 60001, 103, 5003));
		assertNotNull(ContentDatabase.getCodeAction(app, uuid, 60002, 203));
		// An active scan on the shadow scanner shows the service started scanning once the sync
		// finished.
		ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
		assertFalse(scanner.getActiveScans().isEmpty());
		assertTrue(ad.isBLEServiceConnected());

		// unchanged sync dates: nothing is downloaded again
		ad.checkServerSync();
		// The count includes the sync broadcasts sent at startup.
		assertTrue(AndroidHost.runUntil(5000, () -> count("com.elravia.v3.action.SERVER_SYNC_INFO") == 4));
		AndroidHost.runFor(1000);
		// A second load would raise this to 2.
		assertEquals(1, count(coupon_config.ACTION_CONTENT_LOAD_COMPLETED));
	}

	@Test
	public void strongestRegisteredBeaconSurfacesItsCouponOncePerCooldown() throws Exception {
		startAsHost();
		// A short timeout lets the no-beacon broadcast arrive within the 30000 ms wait below.
		coupon_config.NO_COUPON_BEACON_TIME = 300;
		BeaconFeeder cafe = BeaconFeeder.of(uuid + " 60001 103 -59 -60");
		assertTrue(feedUntil(cafe, 8000, () -> count(coupon_config.ACTION_CONTENT) > 0));
		// Repeated sightings give the service the chance to surface the coupon again; the result
		// of this wait isn't asserted.
		feedUntil(cafe, 8000, () -> count(coupon_config.ACTION_IBCON_DATA_FOR_SCANLIST) >= 3);

		assertEquals(1, count(coupon_config.ACTION_CONTENT));
		Intent coupon = AndroidHost.lastBroadcast(coupon_config.ACTION_CONTENT);
		assertEquals(5003, coupon.getIntExtra(coupon_config.EXTRA_CONTENT_CONNUM, 0));
		assertEquals("Cafe 10% off", coupon.getStringExtra(coupon_config.EXTRA_CONTENT_TEXT1));
		boolean listed = false;
		for (Intent i : AndroidHost.broadcasts())
			listed |= coupon_config.ACTION_IBCON_DATA_FOR_SCANLIST.equals(i.getAction())
					&& "Cafe".equals(i.getStringExtra(coupon_config.EXTRA_STORENAME))
					&& i.getIntExtra(coupon_config.EXTRA_TYPE, -1) == 5003;
		assertTrue(listed);

		// the beacon goes quiet: after the timeout the no-beacon broadcast follows
		assertTrue(AndroidHost.runUntil(30000, () -> count(coupon_config.ACTION_COUPON_NO_BEACON) > 0));
	}

	/** The newest coupon broadcast for this beacon and content, or null. */
	private static Intent coupon(int minor, int conNum) {
		// Later matches overwrite earlier ones, so the last in list order is returned.
		Intent found = null;
		for (Intent i : AndroidHost.broadcasts())
			if (coupon_config.ACTION_CONTENT.equals(i.getAction()) && i.getIntExtra(coupon_config.EXTRA_MINOR, 0) == minor
					&& i.getIntExtra(coupon_config.EXTRA_CONTENT_CONNUM, 0) == conNum)
				found = i;
		return found;
	}

	@Test
	public void aContentOnTwoBeaconsSurfacesAtEachWithItsOwnEventNumber() throws Exception {
		startAsHost();
		ArrayList<ContentDatabase.ContentMapEntry> maps = new ArrayList<>();
		// Content 5004 is mapped to both beacons, with event numbers 1 and 2.
		maps.add(new ContentDatabase.ContentMapEntry(uuid, 60002, 203, 5004, 1));
		maps.add(new ContentDatabase.ContentMapEntry(uuid, 60001, 103, 5004, 2));
		ContentDatabase.replaceContentMaps(app, uuid, maps);

		assertTrue(feedUntil(BeaconFeeder.of(uuid + " 60002 203 -59 -60"), 8000, () -> coupon(203, 5004) != null));
		assertTrue(feedUntil(BeaconFeeder.of(uuid + " 60001 103 -59 -50"), 8000, () -> coupon(103, 5004) != null));
		// The second beacon's coupon carries its own map entry's event number, not the first
		// one's.
		assertEquals(2, coupon(103, 5004).getIntExtra(coupon_config.EXTRA_CONTENT_EVTNUM, 0));
	}

	private static void edit(File site, String name, String from, String to) throws Exception {
		Path file = new File(site, name).toPath();
		// String.replace changes every occurrence; if from is absent the file is rewritten
		// unchanged.
		Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aSyncThatEditsAContentAndTakesAnotherOffTheBeaconReachesItsScenario() throws Exception {
		File site = tmp.newFolder("site");
		for (File f : new File("stubs/server/site").listFiles())
			if (f.isFile()) Files.copy(f.toPath(), new File(site, f.getName()).toPath());
		// Adds content 5005 to the cafe beacon, next to 5003.
		edit(site, "coupon_beacons.json", "{\"conNum\":5003,\"evtNum\":1}", "{\"conNum\":5003,\"evtNum\":1},{\"conNum\":5005,\"evtNum\":1}");
		server.stop();
		server = new SiteServer(site);
		// The server is restarted on the copy before startAsHost, so the first sync already sees
		// 5005.
		server.start();
		startAsHost();
		// Restored in finally to 12 * 3600 * 1000 = 43,200,000 ms.
		PnTEasyMode.getInstance().setCouponNotiTerm(1000);
		try {
			BeaconFeeder cafe = BeaconFeeder.of(uuid + " 60001 103 -59 -50");
			// liveUntil keeps the clock at real pace for the service's real-time timers.
			assertTrue(AndroidHost.liveUntil(20000, () -> {
				cafe.feed();
				return coupon(103, 5003) != null && coupon(103, 5005) != null;
			}));

			// the server edits 5003 and takes 5005 off the beacon
			edit(site, "contents.json", "Cafe 10% off", "Cafe 20% off");
			edit(site, "coupon_beacons.json", ",{\"conNum\":5005,\"evtNum\":1}", "");
			// A larger sync value makes checkServerSync download again; the earlier test shows
			// unchanged values download nothing.
			edit(site, "sync_info.json", "1765843200000", "1765929600000");
			int port = server.port();
			server.stop();
			server = new SiteServer(site);
			// The same port keeps the service's base URL pointing at the new server.
			server.start(port);
			int loads = count(coupon_config.ACTION_CONTENT_LOAD_COMPLETED);
			ad.checkServerSync();
			// -1 from getEventNum shows 5005 is no longer mapped to the beacon.
			assertTrue(AndroidHost.runUntil(10000, () -> count(coupon_config.ACTION_CONTENT_LOAD_COMPLETED) > loads
					&& ContentDatabase.getEventNum(app, uuid, 60001, 103, 5005) == -1));
			AndroidHost.runFor(500);   // the updaters' listeners mark the scenarios stale
			// Broadcasts at or after this index were sent after the sync.
			int synced = AndroidHost.broadcasts().size();

			assertTrue(AndroidHost.liveUntil(20000, () -> {
				cafe.feed();
				// Intent doesn't override equals, so indexOf finds this exact broadcast; a null
				// coupon gives -1 and keeps waiting.
				return AndroidHost.broadcasts().indexOf(coupon(103, 5003)) >= synced;
			}));
			assertEquals("Cafe 20% off", coupon(103, 5003).getStringExtra(coupon_config.EXTRA_CONTENT_TEXT1));
			// The newest 5005 coupon predates the sync, so it wasn't shown again.
			assertTrue(AndroidHost.broadcasts().indexOf(coupon(103, 5005)) < synced);
		} finally {
			PnTEasyMode.getInstance().setCouponNotiTerm(12 * 3600 * 1000L);
		}
	}

	@Test
	public void couponSeenWhileNotInFrontIsHeldForThePendingBroadcast() throws Exception {
		startAsHost();
		ad.setIsFront(false);
		// A filled scenarioMap shows the sighting was handled even though no coupon was broadcast.
		assertTrue(feedUntil(BeaconFeeder.of(uuid + " 60001 103 -59 -60"), 8000, () -> !BleAdService.scenarioMap.isEmpty()));
		assertEquals(0, count(coupon_config.ACTION_CONTENT));

		ScenarioHandler.sendPendingBroadcast(app);
		// idle delivers what sendPendingBroadcast queued on the main looper.
		AndroidHost.idle();

		assertEquals(5003, AndroidHost.lastBroadcast(coupon_config.ACTION_CONTENT).getIntExtra(coupon_config.EXTRA_CONTENT_CONNUM, 0));
	}

	@Test
	public void beaconNotInTheDatabaseTriggersNothing() throws Exception {
		startAsHost();
		// Minor 999 is not in the synced database.
		BeaconFeeder stranger = BeaconFeeder.of(uuid + " 60001 999 -59 -50");
		// More than three scan-list broadcasts show the beacon was handled several times.
		assertTrue(feedUntil(stranger, 8000, () -> count(coupon_config.ACTION_IBCON_DATA_FOR_SCANLIST) > 3));

		assertEquals(0, count(coupon_config.ACTION_CONTENT));
	}

	@Test
	public void queriesAnswerFromTheDatabaseAndUpdatesStick() throws Exception {
		startAsHost();
		// Rows go straight into the items table, bypassing the sync; the uuid is stored
		// lowercased.
		SQLiteDatabase db = new BeaconDatabase.DbHelper(app).getWritableDatabase();
		for (String[] row : new String[][] { { "103", "11", "21", "C" }, { "103", "11", "22", "E" }, { "203", "12", "23", "C" } }) {
			ContentValues v = new ContentValues();
			v.put("uuid", uuid.toLowerCase());
			// Each row is minor, bid, cid, itemType; a minor starting with 1 gets major 60001,
			// else 60002.
			v.put("major", row[0].startsWith("1") ? 60001 : 60002);
			v.put("minor", Integer.parseInt(row[0]));
			v.put("bid", row[1]);
			v.put("cid", row[2]);
			v.put("itemType", row[3]);
			db.insert("items", null, v);
		}
		db.close();

		assertEquals(1, ad.getBeaconItemList(uuid, 60001, 103, "C").size());
		assertEquals(2, ad.getStoreItemList(uuid, 60001, "ALL_ITEMS").size());
		// Beacon 103 with type C matches 1 row, store 60001 matches 2, and the whole site matches
		// 3.
		assertEquals(3, ad.getSiteItemList(uuid, "ALL_ITEMS").size());
		assertNull(ad.getBeaconItem(uuid, 60001, 103, "11", "29"));

		DownloadCouponInfo image = new DownloadCouponInfo(uuid, 60001, 103, 11, 22, 1, 0);
		image.setFilePath("/files/22.png");
		List<DownloadCouponInfo> paths = new ArrayList<>();
		paths.add(image);
		ad.updateImagePath(paths);
		ad.updateBeaconItemReaded(uuid, 60001, 103, "11", "22");
		BeaconServiceItem item = ad.getBeaconItem(uuid, 60001, 103, "11", "22");
		assertEquals("/files/22.png", item.mImg1Path);
		// Both updates are read back from the database through getBeaconItem.
		assertEquals("R", item.mIsRead);

		assertEquals(5001, ad.getWelcomeContentInfo().mConNum);
		assertEquals("Goodbye", ad.getGoodbyeContentInfo().mConName);
		assertEquals("Cafe coupon", ad.getContentInfo(5003).mConName);
	}

	@Test
	public void uploadBattLevelReachesTheServer() throws Exception {
		startAsHost();
		// The condition never holds, so the full 1000 ms runs; the upload body is then checked for
		// 77, the feeder string's last field.
		feedUntil(BeaconFeeder.of(uuid + " 60001 103 -59 -60 77"), 1000, () -> false);

		ad.UploadBattLevel();

		assertTrue(AndroidHost.runUntil(5000, () -> {
			for (SiteServer.Upload u : server.uploads())
				if (u.path.endsWith("/beacon/battery/" + uuid) && u.body.contains("77"))
					return true;
			return false;
		}));
	}

	@Test
	public void withoutBleSwitchingAndStoppingDoNotThrow() throws Exception {
		// Turned off after install, which switches it on; this test creates the service directly
		// instead of through startAsHost.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		BleAdService service = AndroidHost.create(BleAdService.class);
		IPnTBleAdService noBle = IPnTBleAdService.Stub.asInterface(service.onBind(new Intent(app, BleAdService.class)));

		// Both calls return 0 without Bluetooth LE.
		assertEquals(0, noBle.switchOn());
		assertEquals(0, noBle.switchOff());
		service.onDestroy();
	}

	@Test
	public void contentMapReplaceLetsTheLaterEntryWinForAnUppercaseUuid() {
		ArrayList<ContentDatabase.ContentMapEntry> maps = new ArrayList<>();
		// the server's uuid is uppercase
		maps.add(new ContentDatabase.ContentMapEntry(uuid, 60001, 103, 5003, 1));
		maps.add(new ContentDatabase.ContentMapEntry(uuid, 60001, 103, 5003, 2));
		// Runs without startAsHost, against the database directly.
		ContentDatabase.replaceContentMaps(app, uuid, maps);

		// The second entry for the same beacon and content replaces the first.
		assertEquals(2, ContentDatabase.getEventNum(app, uuid, 60001, 103, 5003));
	}

	@Test
	public void bootStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// idle delivers the broadcast and then the service start it causes.
		AndroidHost.idle();

		assertNotNull(AndroidHost.service(BleAdService.class));
	}
}
