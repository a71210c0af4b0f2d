package com.elravia.ble_sdk.beacon;

import com.elravia.common.pnt_ble_sdk_config;

import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps a short window of distance samples for one beacon. The window is emptied when no sample
 * has arrived for more than timeoutMs (10 s).
 */
public class DistanceManager extends SampleManager {

    ConcurrentLinkedQueue<Double> samples= new ConcurrentLinkedQueue<>();
    private final String tag = "DistanceManager";
    private final int maxSamples = 5;
    private final int timeoutMs = 10000;
    private long lastTime = 0;
    private String sensorId = null;

    public DistanceManager(String appName, String beaconId) {
        super();
        sensorId = beaconId;
        register(appName);
    }

    public void addSample(double sensor_v) {
        long timestampMs = new Date().getTime();
        // If task is only enter's first sample
        if(lastTime == 0) lastTime = timestampMs;

        // Calc time difference between this and previous sample from sensor.
        long diffTime = timestampMs - lastTime;
        // This may not be the first entry, so check for data valid,
        if(diffTime > timeoutMs){
            // time difference more than timeout, reset all data
            pnt_ble_sdk_config.toastStr = String.format("%s:Diff=%d, Reset Data", sensorId, diffTime);
            clear();
        }

        // The poll runs before the add, so a full queue holds maxSamples + 1 values (6).
        if (samples.size() > maxSamples) {
            samples.poll();
        }
        samples.add(sensor_v);

        // Update timestamp
        lastTime = timestampMs;
    }
    public double average()
    {
        Double t = 0.0;
        // Returns -1 until at least maxSamples (5) values are queued, and again right after a
        // timeout reset.
        if(samples.size() < maxSamples) return -1;          // Samples not enough

        int n = 0;
        for (Double val : samples) {
            t += val;
            n++;
        }
        return n == 0 ? -1 : t / n;
    }
    @Override
    protected int unregister(String appName)
    {
        return super.unregister(appName);
    }
    @Override
    protected int register(String appName)
    {
        return super.register(appName);
    }
    public void clear() { samples.clear();}
}
