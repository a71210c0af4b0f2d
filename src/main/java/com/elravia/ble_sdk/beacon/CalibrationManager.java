package com.elravia.ble_sdk.beacon;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One CalibrationEntry per beacon id, shared by every app name registered for that id.
 */
public class CalibrationManager {
    private ConcurrentHashMap<String, CalibrationEntry> entries = new ConcurrentHashMap<>();

    public int register(String appName, String beaconId) {
        CalibrationEntry entry = entries.get(beaconId);
        if (entry == null) {
            entry = entries.putIfAbsent(beaconId, new CalibrationEntry(appName));
            if (entry == null) return 1;
        }
        return entry.register(appName);
    }

    public int unregister(String appName, String beaconId) {
        CalibrationEntry entry = entries.get(beaconId);
        if (entry == null) return 0;
        int count = entry.unregister(appName);
        if (count <= 0) entries.remove(beaconId);
        return count;
    }

    /**
     * Drops the app from every beacon and returns the number of beacons still calibrated.
     */
    public int unregisterAll(String appName) {
        for (String id : entries.keySet()) {
            CalibrationEntry entry = entries.get(id);
            if (entry != null && entry.unregisterAll(appName) <= 0) entries.remove(id);
        }
        return entries.size();
    }

    public CalibrationEntry getEntry(String beaconId) {
        return entries.get(beaconId);
    }
}
