/*
 * Exercises PnTMiaService as the boot broadcast starts it and a client binds it: a beacon is
 * registered through the IPnTMiaService binder, then BeaconFeeder advertisements at strong and
 * weak signal are fed until the service starts MIA_VIEW alert screens of the expected kind. Each
 * alert screen is read from Robolectric's started-activity queue into one list and searched newest
 * first. Two cases switch off Bluetooth LE and expect the service to stop and to answer binder
 * calls without its BLE connection.
 */
package com.elravia.mia_sdk.v4_3p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.elravia.common.IPnTMiaService;
import com.elravia.common.MiaBeacon;
import com.elravia.common.MiaConfig;
import com.elravia.host.AndroidHost;
import com.elravia.host.BeaconFeeder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Proximity alerts for registered beacons: started at boot, set through its binder, fed by the BLE engine. */
@RunWith(RobolectricTestRunner.class)
public class PnTMiaServiceTest {
    private static final String UUID = "3F1C2A4E-7B5D-4C8E-9A10-5D6E7F809A1B";
    /**
     * Holds every started activity drained so far, since draining removes them from the queue;
     * JUnit makes a new instance per test, so it starts empty each case.
     */
    private final List<Intent> seen = new ArrayList<>();

    @After
    public void tearDown() {
        AndroidHost.stopAll();
    }

    /** The service as the boot broadcast starts it, bound as a client binds it. */
    private IPnTMiaService bootAndBind() {
        AndroidHost.install();
        Application app = AndroidHost.app();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main looper so the boot receiver's start of the service completes before it is
        // looked up.
        AndroidHost.idle();
        PnTMiaService service = AndroidHost.service(PnTMiaService.class);
        assertNotNull("started at boot", service);

        IPnTMiaService mia = IPnTMiaService.Stub.asInterface(service.onBind(new Intent(app, PnTMiaService.class)));
        AndroidHost.idle();
        return mia;
    }

    @Test
    public void bootStartsItAndRegisteredBeaconsNearFarAndLostRaiseAlerts() throws Exception {
        IPnTMiaService mia = bootAndBind();
        assertTrue(mia.isBLEServiceConnected());
        mia.AddScan(UUID);
        mia.setMiaActicivityOnFront(true);
        mia.setVibrateOn(true);
        // The near and far cases below are judged against this distance.
        mia.setBaseDistance(10);
        assertEquals(10, mia.getBaseDistance());
        MiaBeacon child = new MiaBeacon();
        child.uuid = UUID;
        child.major = 60001;
        child.minor = 101;
        child.alias = "child";
        mia.addMiaBeacon(child);
        assertEquals(1, mia.getMiaBeacons().size());

        // near: within a fifth of the base distance
        assertNotNull("near", feedUntilAlert(BeaconFeeder.of(UUID + " 60001 101 -59 -45"), "com.elravia.mia.REMOVE_ALERT"));
        // far: alert screen, alert broadcast and vibration
        Intent far = feedUntilAlert(BeaconFeeder.of(UUID + " 60001 101 -59 -95"), "com.elravia.mia.SHOW_ALERT");
        assertNotNull("far", far);
        assertTrue(far.getIntExtra("com.elravia.mia.ALERT_LEVEL", 0) > 0);
        assertNotNull(AndroidHost.lastBroadcast("com.elravia.beacon.MiaEventReceiver"));
        assertTrue(shadowOf((Vibrator) AndroidHost.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);

        // lost: nothing heard for more than 10 s; the monitor timer runs every 10 s of real time
        Intent lost = null;
        // A real-time loop with sleeps, since the monitor timer runs on the wall clock; level 100
        // picks the lost alert out of the show alerts.
        for (long end = System.currentTimeMillis() + 30000; lost == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            AndroidHost.idle();
            lost = alert("com.elravia.mia.SHOW_ALERT", 100);
        }
        assertNotNull("lost", lost);
    }

    @Test
    public void aBeaconRegisteredWithALowercaseUuidRaisesItsAlerts() throws Exception {
        IPnTMiaService mia = bootAndBind();
        // Registered in lowercase while the feeder advertises the uppercase form; the case expects
        // the match anyway.
        mia.AddScan(UUID.toLowerCase());
        mia.setMiaActicivityOnFront(true);
        mia.setBaseDistance(10);
        MiaConfig.list.clear();   // the list is the process's: drop what another case registered
        MiaBeacon child = new MiaBeacon();
        child.uuid = UUID.toLowerCase();
        child.major = 60001;
        child.minor = 101;
        child.alias = "child";
        mia.addMiaBeacon(child);

        assertNotNull("near", feedUntilAlert(BeaconFeeder.of(UUID + " 60001 101 -59 -45"), "com.elravia.mia.REMOVE_ALERT"));
    }

    @Test
    public void withoutBleItStopsWithoutUnbinding() {
        AndroidHost.install();
        Application app = AndroidHost.app();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // as Android does for a connection that was never bound
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        PnTMiaService service = AndroidHost.create(PnTMiaService.class);

        service.onDestroy();
    }

    @Test
    public void binderCallsWithoutTheBleServiceAnswerWithoutIt() throws Exception {
        AndroidHost.install();
        Application app = AndroidHost.app();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        PnTMiaService service = AndroidHost.create(PnTMiaService.class);
        IPnTMiaService mia = IPnTMiaService.Stub.asInterface(service.onBind(new Intent(app, PnTMiaService.class)));

        // With BLE off, the calls are expected to answer false, false and 0, and HeartBeat not to
        // throw.
        assertFalse(mia.isBLEServiceConnected());
        assertFalse(mia.Init());
        assertEquals(0, mia.AddScan(UUID));
        mia.HeartBeat(app.getPackageName());
    }

    private Intent feedUntilAlert(BeaconFeeder feeder, String kind) {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] found = new Intent[1];
        AndroidHost.runUntil(30000, () -> {
            feeder.feed();
            // -1 accepts an alert of any level.
            found[0] = alert(kind, -1);
            return found[0] != null;
        });
        return found[0];
    }

    /** The newest alert screen asked for, of this kind (and level, unless -1). */
    private Intent alert(String kind, int level) {
        for (Intent i; (i = shadowOf(AndroidHost.app()).getNextStartedActivity()) != null; ) seen.add(i);
        for (int n = seen.size() - 1; n >= 0; n--) {
            Intent i = seen.get(n);
            if ("com.elravia.beacon.action.MIA_VIEW".equals(i.getAction())
                    && kind.equals(i.getStringExtra("com.elravia.mia.MIA_ALERT"))
                    && (level == -1 || i.getIntExtra("com.elravia.mia.ALERT_LEVEL", 0) == level)) return i;
        }
        return null;
    }
}
