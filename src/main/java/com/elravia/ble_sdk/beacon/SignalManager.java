/*
 * Keeps a sliding window of values for one sensor id and averages it. When presence_config.SIG_AMP
 * is positive, each new value is clamped to within maxVariation of the previous stored value.
 * maxVariation follows the amplified motion signal sig_v*SIG_AMP and is bounded to the range from
 * SensorConfig.ratio to SensorConfig.gain.
 */
package com.elravia.ble_sdk.beacon;

import android.util.Log;

import app.sensors.SensorConfig;

import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SignalManager extends SampleManager {

    ConcurrentLinkedQueue<Double> samples= new ConcurrentLinkedQueue<>();
    private final String tag = "SignalManager";
    private final int timeoutMs = 10000;
    /**
     * Sentinel for no previous value: the first sample is never clamped, and neither is a sample
     * that follows a stored value of exactly -300.
     */
    private final int minValue = -300;
    private double maxVariation = SensorConfig.gain;
    private int count = 0;
    private double prevValue = minValue;
    private String sensorId = null;

    public SignalManager(String appName, String sensorId) {
        super();
        this.sensorId = sensorId;
        register(appName);
    }

    public void addData(double sensor_v, float sig_v) {
        // Limit the step between samples by a variation derived from the motion sensor sum
        if(presence_config.SIG_AMP > 0){
            double measured = (double) sig_v * presence_config.SIG_AMP;
            if(debug.DEBUG_SignalManager) {
                Log.i(tag, String.format("addData2:id=%s, sensor sum=%f, v=%f, prev=%f", sensorId, measured, sensor_v, prevValue));
            }
            // An amplified signal of at least 1 counts as motion and sets maxVariation to that
            // signal at once, whether higher or lower than before.
            if(measured >= 1){
                count = 0;                  // Reset count upon motion
                maxVariation = measured;
            }else if(debug.DEBUG_SignalManager) {
                Log.i(tag, "addData2:no motion");
            }
            if(debug.DEBUG_PnTBleService) {
                Log.w("PnTBleService", "motion sensor sum=" + measured);
            }

            // reset max_variation if initial units are reached
            // if no motion update are there, the max_variation is calmed down in a certain time.
            if(count >= SensorConfig.smoothing){
                // Once count reaches SensorConfig.smoothing, maxVariation is re-taken from the
                // current signal even when it is small or zero, and the bound below then lifts it
                // to at least ratio.
                maxVariation = measured;
                count = 0;
            }else count++;

            if(maxVariation < SensorConfig.ratio){
                maxVariation = SensorConfig.ratio;      // Prevent Zero max_variation
            }else if(maxVariation > SensorConfig.gain){
                maxVariation = SensorConfig.gain;
            }
            if(debug.DEBUG_SignalManager){
                Log.d(tag, String.format("addData2:id=%s, max_var=%f, count=%d", sensorId, maxVariation, count));
            }

            // Check for data validity, and waves exceed top & bottom limit.
            if(prevValue != minValue) {
                // Check for data valid,
                if (Math.abs(sensor_v - prevValue) >= maxVariation) {
                    // Example: prev -70, new -50 and maxVariation 5 give a step of 20 >= 5, so -65
                    // is stored instead.
                    if (sensor_v > prevValue) sensor_v = prevValue + maxVariation;
                    else sensor_v = prevValue - maxVariation;
                }
            }
        }
        // The clamped value becomes the reference for the next call; with SIG_AMP of zero or less
        // the raw value is stored unclamped.
        prevValue = sensor_v;

        // Polling only when the size is above smoothing lets the window reach smoothing+1 values.
        if (samples.size() > SensorConfig.smoothing) {
            samples.poll();
        }
        samples.add(sensor_v);
    }

    public double average()
    {
        double t = 0;
        for (Double val : samples) {
            t += val;
        }
        return samples.isEmpty() ? 0 : t /samples.size();
    }
    @Override
    protected int unregister(String appName) {
        return super.unregister(appName);
    }
    @Override
    protected int register(String appName) {
        return super.register(appName);
    }
}
