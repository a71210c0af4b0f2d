/*
 * Robolectric tests of the presence monitor screen, driven through AndroidHost. The first test
 * resolves the package's launcher activity and launches it. It waits until the screen has bound
 * the presence service and its latest dialog is gone. It then moves each control and checks that
 * the service's value and the matching label both follow, and finally that the map button opens
 * the map screen. The second test binds, clears the service reference, and then sends the
 * setup-done broadcast and flips the scan switch.
 */
package com.elravia.beacon.app.v4_3p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The monitor screen, launched as Android's launcher launches it. */
@RunWith(RobolectricTestRunner.class)
public class PnTPresenceMonActivityTest {
    @After
    public void tearDown() {
        // Runs after every test, so one test's AndroidHost session ends before the next test
        // installs its own.
        AndroidHost.stopAll();
    }

    @Test
    public void opensBindsAndItsControlsDriveThePresenceService() throws Exception {
        AndroidHost.install();
        // Resolving the launcher intent, rather than naming the class, checks that the manifest
        // exposes this screen as the package's launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AndroidHost.app().getPackageName());
        String name = AndroidHost.app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        PnTPresenceMonActivity screen = (PnTPresenceMonActivity) AndroidHost.launch(name, launcher);
        // Waits up to 10000 ms for two things together: the service binding and the dismissal of
        // the latest dialog. The controls are only exercised once both hold.
        assertTrue("bound", AndroidHost.runUntil(10000, () -> screen.iPnTPresenceMonSvc != null
                && !ShadowDialog.getLatestDialog().isShowing()));
        IPnTPresenceMonService svc = screen.iPnTPresenceMonSvc;

        Switch scan = screen.findViewById(R.id.scanSwitch);
        // The switch starts checked and the service agrees. Each toggle below is read back with no
        // idle in between, so the switch must push its new state to the service at once.
        assertTrue(scan.isChecked());
        assertTrue(svc.getIsSwitchOn());
        scan.setChecked(false);
        assertFalse(svc.getIsSwitchOn());
        scan.setChecked(true);
        assertTrue(svc.getIsSwitchOn());

        ((SeekBar) screen.findViewById(R.id.seekBarReflect)).setProgress(3);
        // The progress value reaches the service unchanged: progress 3 gives moving speed 3, and
        // the label shows the same number.
        assertEquals(3, svc.getMovingSpeed());
        assertEquals("이동속도: 3", text(screen, R.id.textViewSpeed));
        ((SeekBar) screen.findViewById(R.id.seekBarSoleRssi)).setProgress(20);
        assertEquals(20, svc.getSoleRssi());
        assertEquals("Sole RSSI: 20", text(screen, R.id.textViewSoleRssi));
        ((SeekBar) screen.findViewById(R.id.SeekBarPoints)).setProgress(4);
        assertEquals(4, svc.getNumOfBeaconForCalculation());
        assertEquals("Calc Points: 4", text(screen, R.id.TextViewPoints));

        // The click only records the start request on the shadow application;
        // getNextStartedActivity then takes that request.
        screen.findViewById(R.id.buttonMap).performClick();
        Intent map = shadowOf(AndroidHost.app()).getNextStartedActivity();
        assertNotNull(map);
        assertEquals(PnTPresenceMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(AndroidHost.launchStartedActivities().isEmpty()); // taken above
        // Launching the recorded intent by its component class shows that the map screen can be
        // created from the intent the monitor built.
        assertTrue(AndroidHost.launch(map.getComponent().getClassName(), map) instanceof PnTPresenceMapActivity);
    }

    /**
     * Reads a label's current text by view id; the id must belong to a TextView on this screen.
     */
    private static String text(PnTPresenceMonActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void setupDoneAndScanSwitchWithoutTheServiceDoNotCrash() throws Exception {
        AndroidHost.install();
        // Launched by an explicit intent here, because only the binding matters in this test, not
        // the launcher entry.
        PnTPresenceMonActivity screen = (PnTPresenceMonActivity) AndroidHost.launch(PnTPresenceMonActivity.class.getName(),
                new Intent(AndroidHost.app(), PnTPresenceMonActivity.class));
        // Unlike the first test, this waits only for the binding, not for the dialog.
        assertTrue("bound", AndroidHost.runUntil(10000, () -> screen.iPnTPresenceMonSvc != null));
        screen.iPnTPresenceMonSvc = null;   // as onServiceDisconnected leaves it
        // With the reference cleared, the setup-done receiver and then the switch listener both
        // run without a service.
        AndroidHost.app().sendBroadcast(new Intent(presence_config.SETUP_DONE_PRESENCE));
        // Lets the main looper deliver the broadcast before the switch is flipped.
        AndroidHost.idle();
        Switch scan = screen.findViewById(R.id.scanSwitch);
        // Flipping from whatever state the switch is in makes its listener fire. The test has no
        // assertions and passes as long as nothing throws.
        scan.setChecked(!scan.isChecked());
    }
}
