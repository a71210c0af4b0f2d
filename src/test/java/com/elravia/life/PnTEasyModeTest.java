/*
 * Drives the PnTEasyMode facade under Robolectric the way a host app would, against a SiteServer
 * serving the site folder that is started before each test and stopped after it. AndroidHost
 * installs the device and records broadcasts; the tests start services through the facade, then
 * poll with runUntil or liveUntil until a broadcast or a facade value appears, feeding
 * BeaconFeeder rounds where positioning or coupons need beacons. setUp resets static SDK state and
 * sets the branch info, and tearDown stops both services and everything AndroidHost holds, so each
 * case begins with no service running.
 */
package com.elravia.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elravia.common.AreaInfo;
import com.elravia.coupon_sdk.v4_3p.BleAdService;
import com.elravia.common.coupon_config;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.host.BeaconFeeder;
import com.elravia.stubs.server.SiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The facade as a host app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PnTEasyModeTest {
    /** The coupon term the SDK starts with: 12 hours. */
    private static final long COUPON_TERM = 12 * 3600 * 1000L;
    /**
     * A new server each test; its instanceId, uuid and baseUrl are what the facade is given and
     * what the assertions compare against.
     */
    private SiteServer server;
    private Application app;
    /**
     * The facade's m-fields are static, so they outlive this instance and one test's values reach
     * the next unless set again in setUp.
     */
    private final PnTEasyMode easy = PnTEasyMode.getInstance();

    @Before
    public void setUp() throws Exception {
        // The relative path resolves against the working directory, so the tests expect to run
        // from the project root.
        server = new SiteServer(new File("stubs/server/site"));
        server.start();
        // what an earlier test class's coupon service left: its binder, beacons registered only once, coupons shown
        PntAdServiceLife.bleAdService = null;
        BleAdService.resetCache();
        BleAdService.couponBeaconList.clear();
        // The app is read only after install, and setCurrentBranchinfo needs it.
        AndroidHost.install();
        app = AndroidHost.app();
        easy.setCurrentBranchinfo(app, server.instanceId(), server.uuid(), server.baseUrl());
    }

    @After
    public void tearDown() {
        // Both stops run even for tests that never started a service; stopAll then tears down
        // whatever AndroidHost still holds before the server goes away.
        easy.stopPnTAdService(app);
        easy.stopPnTPresenceService(app);
        AndroidHost.stopAll();
        server.stop();
    }

    private Intent waitFor(String action) {
        // Returns the newest broadcast of the action once one exists, or null after 20 s, so the
        // caller's assertNotNull names the broadcast that never came.
        AndroidHost.runUntil(20000, () -> AndroidHost.lastBroadcast(action) != null);
        return AndroidHost.lastBroadcast(action);
    }

    @Test
    public void branchInfoRenamesActionsAndUrlsAndComesBackInANewProcess() {
        String pkg = app.getPackageName();
        assertEquals(pkg + ".intent.SDK_READY", presence_config.ACTION_PRESENCE_SDK_READY);
        assertEquals(server.baseUrl() + "/beacon/info/", coupon_config.beaconServerAddr);

        // Clears the static fields as a new process would find them; the assertNull shows that the
        // restore, not leftover state, brings the values back.
        easy.initMemeber();
        assertNull(PnTEasyMode.mUuid);
        easy.restoreCurrentBranchInfo(app);
        assertEquals(server.uuid(), PnTEasyMode.mUuid);
        assertEquals(server.instanceId(), PnTEasyMode.mInstanceId);
        assertEquals(server.baseUrl(), PnTEasyMode.mDomain);
        assertEquals(pkg, PnTEasyMode.mPackageName);
    }

    @Test
    public void presenceServiceStartsReadiesAnswersQueriesAndStops() throws Exception {
        easy.startPnTPresenceService(app);
        Intent ready = waitFor(presence_config.ACTION_PRESENCE_SDK_READY);
        assertNotNull("SDK_READY", ready);
        // 100 is the success result; the failed-download case expects 200 in the same extra.
        assertEquals(100, ready.getIntExtra("com.elravia.v4.extra.RESULT", 0));
        List<Intent> all = AndroidHost.broadcasts();
        // Broadcasts are kept in send order, so a lower index means sent earlier.
        assertTrue("ESSENTIAL_READY before SDK_READY",
                all.indexOf(AndroidHost.lastBroadcast(presence_config.ACTION_PRESENCE_SDK_ESSENTIAL_READY))
                        < all.indexOf(ready));
        assertTrue(easy.isPnTPresenceServiceRunning(app));
        // the engine loads its files in its own threads: ready tells the data is downloaded
        assertTrue("POIs", AndroidHost.runUntil(20000, () -> easy.getPoiInfos() != null && !easy.getPoiInfos().isEmpty()));

        BeaconFeeder feeder = BeaconFeeder.fromFile("stubs/server/site/beacons.txt");
        // Each poll feeds one scan round, and liveUntil lets real time pass because the engine's
        // threads run in real time; up to 60 s for both a beacon and an area to be known.
        assertTrue("positioned", AndroidHost.liveUntil(60000, () -> {
            feeder.feed();
            return easy.isThereBeacon() && easy.getCurrentAreaName() != null;
        }));
        assertEquals("Main Hall", easy.getCurrentAreaName());
        assertEquals("Main Hall", easy.getCurrentAreaInfo().getAreaName());
        assertTrue(easy.checkBleStatus(app));

        // The count before the call makes the wait below end only on a new upload, whose path then
        // shows it was the battery report.
        int uploads = server.uploads().size();
        assertTrue(easy.uploadBattLevel());
        AndroidHost.runUntil(5000, () -> server.uploads().size() > uploads);
        assertTrue(server.uploads().get(server.uploads().size() - 1).path.startsWith("/beacon/battery/"));

        easy.stopPnTPresenceService(app);
        // Runs the main looper so the service's destruction finishes before it is checked.
        AndroidHost.idle();
        assertNull(AndroidHost.service(PntPresenceLife.class));
        assertFalse(easy.isPnTPresenceServiceRunning(app));
        assertNull(easy.getCurrentAreaName());
    }

    @Test
    public void aRestartWhoseDownloadFailsEndsWithAFailedSdkReady() {
        easy.startPnTPresenceService(app);
        assertNotNull(waitFor(presence_config.ACTION_PRESENCE_SDK_READY));
        // Marks how many broadcasts existed before the restart, so only an SDK_READY sent after it
        // can end the wait.
        int sent = AndroidHost.broadcasts().size();
        // With the server down, the second start's download cannot succeed.
        server.stop();

        easy.startPnTPresenceService(app);
        assertTrue(AndroidHost.runUntil(20000, () -> {
            List<Intent> all = AndroidHost.broadcasts();
            // True only once the newest SDK_READY lies past the mark, i.e. it came from the
            // restart.
            return all.subList(sent, all.size()).contains(AndroidHost.lastBroadcast(presence_config.ACTION_PRESENCE_SDK_READY));
        }));
        assertEquals(200, AndroidHost.lastBroadcast(presence_config.ACTION_PRESENCE_SDK_READY).getIntExtra("com.elravia.v4.extra.RESULT", 0));
    }

    @Test
    public void adServiceStartsReadiesAndStops() throws Exception {
        easy.startPnTAdService(app);
        Intent ready = waitFor(coupon_config.ACTION_COUPON_SDK_READY);
        assertNotNull("COUPON_SDK_READY", ready);
        assertEquals(100, ready.getIntExtra("com.elravia.v4.extra.RESULT", 0));
        assertTrue(easy.isPnTAdServiceRunning(app));

        // Baseline count, so the wait below needs one more sync broadcast than before the call.
        int syncs = count("com.elravia.v3.action.SERVER_SYNC_INFO");
        easy.checkPnTAdServiceServerSync();
        assertTrue("sync checked again",
                AndroidHost.runUntil(5000, () -> count("com.elravia.v3.action.SERVER_SYNC_INFO") > syncs));

        // a coupon surfaces once per term; a shorter term brings it again, clearing the notices brings it at once
        BeaconFeeder feeder = BeaconFeeder.fromFile("stubs/server/site/beacons.txt");
        BooleanSupplier more = moreThan(coupon_config.ACTION_CONTENT, 0);
        assertTrue("coupon", AndroidHost.liveUntil(30000, () -> feed(feeder, more)));
        try {
            // With a 500 ms term the same beacons bring the coupon back about half a second later;
            // the baseline count is taken at this point.
            easy.setCouponNotiTerm(500);
            BooleanSupplier again = moreThan(coupon_config.ACTION_CONTENT, count(coupon_config.ACTION_CONTENT));
            assertTrue("again after the term", AndroidHost.liveUntil(30000, () -> feed(feeder, again)));
            // Back to 12 hours, so the clearing below is the only thing that can bring the coupon
            // again; its baseline is counted before clearing.
            easy.setCouponNotiTerm(COUPON_TERM);
            BooleanSupplier cleared = moreThan(coupon_config.ACTION_CONTENT, count(coupon_config.ACTION_CONTENT));
            easy.clearAllCouponNotis();
            assertTrue("again once cleared", AndroidHost.liveUntil(30000, () -> feed(feeder, cleared)));
        } finally {
            // Leaves the term as the SDK starts with even when an assertion above fails.
            easy.setCouponNotiTerm(COUPON_TERM);
        }

        easy.stopPnTAdService(app);
        AndroidHost.idle();
        assertNull(AndroidHost.service(PntAdServiceLife.class));
        assertFalse(easy.isPnTAdServiceRunning(app));
    }

    @Test
    public void aRestartBySystemWithoutStartRequestSendsDestroyedAndStops() {
        // With neither flag set the services look started by the system, not by the host; the test
        // expects each to broadcast DESTROYED, stop itself and never send SDK_READY.
        PnTEasyMode.mUsingPresence = false;
        PnTEasyMode.mUsingAdService = false;
        app.startService(new Intent(app, PntPresenceLife.class));
        app.startService(new Intent(app, PntAdServiceLife.class));
        AndroidHost.idle();
        assertNotNull(AndroidHost.lastBroadcast(presence_config.ACTION_PRESENCE_SDK_DESTROYED));
        assertNotNull(AndroidHost.lastBroadcast(coupon_config.ACTION_COUPON_SDK_DESTROYED));
        assertNull(AndroidHost.service(PntPresenceLife.class));
        assertNull(AndroidHost.service(PntAdServiceLife.class));
        assertNull(AndroidHost.lastBroadcast(presence_config.ACTION_PRESENCE_SDK_READY));
    }

    @Test
    public void dataDownloadWithoutStoredIdsIsRefused() {
        // Null instance id and uuid stand for ids never stored, which the download start must
        // refuse.
        easy.setCurrentBranchinfo(app, null, null, server.baseUrl());

        assertFalse(easy.startPnTPresenceDataDownloadService(app));
    }

    @Test
    public void mapLaunchersOpenTheMapWithTheirExtras() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("navi_title", "Lobby");
        easy.startMapForGuideToParkingSpot(app, "Parking", extra);
        easy.startMapForSettingParkingSpot(app, "Parking", null);
        easy.startMap(app, PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1, "Map", 2, 19f, null);
        easy.startMap(app, "Route", "Lobby", "Cafe", 1, 18f);
        easy.startMap(app, "Route", "Lobby", "Cafe", 1, 18f, extra);
        easy.startMap(app, PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1, "Route", "Lobby", "Cafe", 1, 18f, extra);
        List<Intent> maps = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this drains all six launches
        // in order.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) maps.add(started);
        assertEquals(6, maps.size());
        int white = 0, dest = 0, parking = 0;
        for (Intent started : maps) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(started, 0);
            assertEquals("com.elravia.beacon.app.v4_3p.PnTPresenceMapActivity", ri.activityInfo.name);
            assertEquals(server.uuid(), started.getStringExtra("uuid"));
            assertEquals(server.instanceId(), started.getStringExtra("file_prefix"));
            if (started.getSerializableExtra("map_theme") == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1
                    && started.getIntExtra("navi_floor", 0) == 2) white++;
            if ("Cafe".equals(started.getStringExtra("navi_dest"))) dest++;
            if (started.getSerializableExtra("parking_option") != null) parking++;
        }
        // Only the startMap call with MAP_THEME_WHITE_1 and floor 2 counts here; the three route
        // calls with "Cafe" give 3 destinations, the two parking calls give 2 parking options.
        assertEquals(1, white);
        assertEquals(3, dest);
        assertEquals(2, parking);
    }

    /**
     * Feeds one round, then tests the condition, so a liveUntil lambda does both in each poll.
     */
    private static boolean feed(BeaconFeeder feeder, BooleanSupplier done) {
        feeder.feed();
        return done.getAsBoolean();
    }

    private static BooleanSupplier moreThan(String action, int n) {
        // n is fixed when the supplier is made; count is taken anew at each poll.
        return () -> count(action) > n;
    }

    private static int count(String action) {
        int n = 0;
        // Counts over every broadcast recorded so far, which is why callers compare against a
        // baseline.
        for (Intent i : AndroidHost.broadcasts()) if (action.equals(i.getAction())) n++;
        return n;
    }
}
