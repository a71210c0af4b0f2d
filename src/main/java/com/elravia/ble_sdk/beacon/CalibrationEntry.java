package com.elravia.ble_sdk.beacon;

import app.sensors.SensorConfig;

/**
 * Calibrates one beacon: between start and stop, the first minSamples RSSI values (taken with the
 * phone at one metre) are averaged into the beacon's measured power at 1 m.
 */
public class CalibrationEntry extends SampleManager {
    public static final int NO_CALIBRATION = -1000;

    private boolean running = false;
    private int sum = 0;
    private int samples = 0;

    public CalibrationEntry(String appName) {
        register(appName);
    }

    public synchronized void start(String uuid, String major, String minor) {
        running = true;
        sum = 0;
        samples = 0;
    }

    public synchronized void stop(String uuid, String major, String minor) {
        running = false;
    }

    /**
     * Returns {measured power at 1 m or NO_CALIBRATION while too few samples, samples taken, rssi}.
     */
    public synchronized int[] adjust(String id, int rssi) {
        if (running && samples < SensorConfig.minSamples) {
            sum += rssi;
            samples++;
        }
        int power = samples < SensorConfig.minSamples ? NO_CALIBRATION : sum / samples;
        return new int[]{power, samples, rssi};
    }
}
