package com.elravia.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elravia.common.coupon_config;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;
import com.elravia.stubs.server.SiteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's start under Robolectric, Android's stand-in host (not a test; surefire runs it only when asked):
 * <pre>
 * mvn -B test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dsite=stubs/server/site -Dbeacons=stubs/server/site/beacons.txt -Dseconds=30
 * </pre>
 * It starts the stand-in server on 127.0.0.1 with the site folder, does the host app's part through PnTEasyMode
 * (setCurrentBranchinfo, startPnTPresenceService, startPnTAdService), launches the launcher activity as Android's
 * launcher would, feeds the beacons of the file once a second, and prints what the SDK broadcasts and the texts the
 * screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {
    private int printed;
    private int beaconEvents;
    private final Map<Activity, String> screens = new HashMap<>();
    private final Map<String, String> lastByAction = new HashMap<>();

    @Test
    public void run() throws Exception {
        String site = System.getProperty("site", "stubs/server/site");
        String beacons = System.getProperty("beacons", site + "/beacons.txt");
        long seconds = Long.getLong("seconds", 30);

        SiteServer server = new SiteServer(new File(site));
        server.start();
        say("stand-in server on " + server.baseUrl() + " serving " + site);
        AndroidHost.install();
        List<Activity> shown = new ArrayList<>();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AndroidHost.app().getPackageName());
            ResolveInfo ri = AndroidHost.app().getPackageManager().resolveActivity(launcher, 0);
            PnTEasyMode easy = PnTEasyMode.getInstance();
            easy.setCurrentBranchinfo(AndroidHost.app(), server.instanceId(), server.uuid(), server.baseUrl());
            presence_config.BEACON_INFO_UPDATE_HOSTURL = server.baseUrl() + SiteServer.BEACON_UPDATE_PATH;
            presence_config.TEST_BEACON_INFO_HOSTURL = server.baseUrl() + SiteServer.TEST_BEACON_PATH;
            say("setCurrentBranchinfo(" + server.instanceId() + ", " + server.uuid() + ", " + server.baseUrl() + ")");
            easy.startPnTPresenceService(AndroidHost.app());
            say("startPnTPresenceService");
            easy.startPnTAdService(AndroidHost.app());
            say("startPnTAdService");
            // as a host app does, its screens come once the SDK says it is ready
            for (int q = 0; q < 120 && AndroidHost.lastBroadcast(presence_config.ACTION_PRESENCE_SDK_READY) == null; q++) {
                pass(250);
            }
            printBroadcasts();
            try {
                shown.add(AndroidHost.launch(ri.activityInfo.name, launcher.setClassName(ri.activityInfo.packageName,
                        ri.activityInfo.name)));
                say("launched " + ri.activityInfo.name);
            } catch (RuntimeException | LinkageError e) {
                say("could not start " + ri.activityInfo.name + ": " + e);
            }

            BeaconFeeder feeder = BeaconFeeder.fromFile(beacons);
            for (long s = 0; s < seconds; s++) {
                for (int q = 0; q < 4; q++) { // beacons advertise all the time; the scan listens in windows
                    feeder.feed();
                    pass(250);
                }
                shown.addAll(AndroidHost.launchStartedActivities());
                printBroadcasts();
                for (Activity a : shown) printScreen(a);
            }
            say(beaconEvents + " beacon data broadcasts (IBCON_DATA, IBCON_DATA_FOR_SCANLIST) in " + seconds + " s");
            easy.stopPnTAdService(AndroidHost.app());
            easy.stopPnTPresenceService(AndroidHost.app());
            pass(1000);
            printBroadcasts();
        } finally {
            server.stop();
        }
    }

    /** Lets ms pass on the clock and in real time: the program's own timers and threads run in real time. */
    private static void pass(long ms) {
        AndroidHost.liveUntil(ms, () -> false);
    }

    private void printBroadcasts() {
        List<Intent> all = AndroidHost.broadcasts();
        for (; printed < all.size(); printed++) {
            Intent i = all.get(printed);
            String action = String.valueOf(i.getAction());
            if (action.equals(coupon_config.ACTION_IBCON_DATA)
                    || action.equals(coupon_config.ACTION_IBCON_DATA_FOR_SCANLIST)) {
                beaconEvents++;
                continue;
            }
            StringBuilder sb = new StringBuilder("broadcast ").append(action);
            Bundle extras = i.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    sb.append(' ').append(key.substring(key.lastIndexOf('.') + 1)).append('=').append(extras.get(key));
                }
            }
            // a repeated position or state is printed once
            if (!sb.toString().equals(lastByAction.put(action, sb.toString()))) say(sb.toString());
        }
    }

    private void printScreen(Activity a) {
        if (a.isFinishing() || a.getWindow() == null) return;
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        String now = sb.toString();
        if (!now.equals(screens.get(a))) {
            screens.put(a, now);
            say("screen " + a.getClass().getSimpleName() + ":" + now);
        }
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (v instanceof CompoundButton) {
                sb.append(" [").append(t).append(((CompoundButton) v).isChecked() ? ": on]" : ": off]");
            } else if (t != null && t.length() > 0) {
                sb.append(" [").append(t).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    private static void say(String s) {
        System.out.println("[start] " + s);
    }
}
