/*
 * Keeps a process-wide cache of BeaconScenario objects keyed by beacon identity, creating entries
 * on demand and marking every cached entry stale when a beacon-list or content update reports
 * completion. The two listeners are static fields, so the register methods only attach those same
 * objects to a given updater, and the map is shared by all callers.
 */
package app.beacon;

import android.content.Context;
import android.util.Log;

import com.elravia.common.coupon_config;

import java.util.HashMap;
import java.util.Map;

public class BeaconHistoryManager {
    /**
     * Static and shared: clear() empties it, and both completion listeners walk every entry in it.
     */
    static HashMap<String, BeaconScenario> beacons = new HashMap<String, BeaconScenario>();

    private static BeaconScenario getOrCreate(Context context, String uuid, int major, int minor, String mac) {
        //mac address is not used for key generation
        final String key = ScenarioKeys.buildKey(uuid, major, minor, "MAC_NOT_USED");

        BeaconScenario scenario = beacons.get(key);
        if ( scenario == null ) {
            scenario = new BeaconScenario( context, uuid, major, minor, mac );

            beacons.put(scenario.getIdWithMac(), scenario);

            if ( coupon_config.isSecureMode ) {
            }
        }

        return scenario;
    }

    public static BeaconScenario find(String uuid, int major, int minor, String mac) {
        return beacons.get(ScenarioKeys.buildKey(uuid, major, minor, "MAC_NOT_USED"));
    }

    public static void clear() {
        beacons.clear();
    }

    public static void registerBeaconListener(BeaconListUpdater beaconHistoryUpdater) {
        beaconHistoryUpdater.addListener(beaconListener);
    }

    public static void registerContentListener(ContentsListUpdater contentsListUpdater) {
        contentsListUpdater.addListener(contentListener);
    }

    public static boolean hasBeacon(Context context, String uuid, int major, int minor, String macAddress) {
        // Creates a cache entry as a side effect when none exists; the answer depends only on
        // whether that scenario holds beacon data.
        BeaconScenario scenario = getOrCreate(context, uuid, major, minor, "MAC_NOT_USED");
        return scenario.getBeaconData() != null;
    }

    static PlaceholderListener placeholderListener = new PlaceholderListener() {

    };

    static ContentListener contentListener = new ContentListener() {

        @Override
        public void onSuccess(String uuid) {
            Log.d("HandleScenarios2", "onContentDBUpdateCompleted in BeaconHistoryManager");
            // Marks every cached scenario stale once content data finishes updating; entries are
            // kept, not removed.
            for (Map.Entry<String, BeaconScenario> entry : BeaconHistoryManager.beacons.entrySet()) {
                BeaconScenario scenario = entry.getValue();
                scenario.markStale();
            }
        }

        @Override
        public void onFinished(String uuid) {
        }
    };

    static BeaconUpdateListener beaconListener = new BeaconUpdateListener() {

        @Override
        public void onBeaconUpdateExited(String msg) {
            Log.d("HandleScenarios2", "onBeaconUpdateExited in BeaconHistoryManager");
        }

        @Override
        public void onBeaconDBUpdateCompleted(String msg) {
            Log.d("HandleScenarios2", "onBeaconDBUpdateCompleted in BeaconHistoryManager");
            // Same stale marking as the content listener, reached only when a BeaconListUpdater
            // run reports success.
            for( Map.Entry<String,BeaconScenario> entry : BeaconHistoryManager.beacons.entrySet() ) {
                BeaconScenario scenario;
                scenario = entry.getValue();
                scenario.markStale();
            }
        }
    };
}
