package com.elravia.ble_sdk.beacon;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One ScanCache per beacon id, shared by every app name registered for that id.
 */
public class ApproachManager {
    private ConcurrentHashMap<String, ScanCache> caches = new ConcurrentHashMap<>();

    public int register(String appName, String beaconId) {
        ScanCache cache = caches.get(beaconId);
        if (cache == null) {
            cache = caches.putIfAbsent(beaconId, new ScanCache(appName));
            if (cache == null) return 1;
        }
        return cache.register(appName);
    }

    public int unregister(String appName, String beaconId) {
        ScanCache cache = caches.get(beaconId);
        if (cache == null) return 0;
        int count = cache.unregister(appName);
        if (count <= 0) caches.remove(beaconId);
        return count;
    }

    /**
     * Drops the app from every beacon and returns the number of beacons still followed.
     */
    public int unregisterAll(String appName) {
        for (String id : caches.keySet()) {
            ScanCache cache = caches.get(id);
            if (cache != null && cache.unregisterAll(appName) <= 0) caches.remove(id);
        }
        return caches.size();
    }

    public ScanCache getScanCache(String beaconId) {
        return caches.get(beaconId);
    }
}
