package com.elravia.ble_sdk.beacon;

import app.sensors.SensorConfig;

import java.util.LinkedList;

/**
 * Recent RSSI values of one beacon, telling whether the phone approaches it, stays or moves away:
 * the newer half of the window is compared with the older half.
 */
public class ScanCache extends SampleManager {
    public static final int APPROACH_NONE = 0;
    public static final int APPROACH_NEAR = 1;
    public static final int APPROACH_STAY = 2;
    public static final int APPROACH_AWAY = 3;

    private LinkedList<Integer> rssiValues = new LinkedList<>();

    public ScanCache(String appName) {
        register(appName);
    }

    public synchronized void addRssi(int rssi) {
        rssiValues.add(rssi);
        if (rssiValues.size() > 2 * SensorConfig.minSamples) rssiValues.removeFirst();
    }

    /**
     * Returns {approach type, strength}: the strength is the RSSI change in dB between the older
     * and the newer half of the window; APPROACH_NONE until the window holds minSamples values.
     */
    public synchronized int[] getValues() {
        int size = rssiValues.size();
        if (size < SensorConfig.minSamples) return new int[]{APPROACH_NONE, 0};

        int older = 0, newer = 0;
        for (int i = 0; i < size / 2; i++) older += rssiValues.get(i);
        for (int i = size - size / 2; i < size; i++) newer += rssiValues.get(i);
        int change = (newer - older) / (size / 2);

        if (change >= SensorConfig.sampleRate) return new int[]{APPROACH_NEAR, change};
        if (change <= -SensorConfig.sampleRate) return new int[]{APPROACH_AWAY, -change};
        return new int[]{APPROACH_STAY, Math.abs(change)};
    }
}
