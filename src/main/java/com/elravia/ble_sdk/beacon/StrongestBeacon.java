/*
 * Holds recent RSSI readings for one beacon, plus the time of the latest one, and averages them
 * for a registered app. The major number comes from the id's second part via
 * BleUtil.getSecondPart. It chooses both the window size and whether the average is weighted by
 * position.
 */
package com.elravia.ble_sdk.beacon;

import android.util.Log;

import app.sensors.BleUtil;
import app.sensors.SensorConfig;

import com.elravia.common.debug;

import java.util.ArrayList;
import java.util.List;

// StrongestBeacon manages RSSI samples from sensor
// to supply an average value
public class StrongestBeacon extends SampleManager {
    private List<Integer> rssiValues = new ArrayList<>();
    private final String tag = "StrongestBeacon";
    private String beaconId;
    public long lastSeen = 0;

    private int[] weights={1, 3, 5, 7, 9};

    public StrongestBeacon(String appName, String beaconId) {
        super();
        this.beaconId = beaconId;
        register(appName);
    }

    public void addRssi(int rssi)
    {

        int maxDataCount;
        String secondPart = BleUtil.getSecondPart(this.beaconId);
        // The second part must be an integer string, or parseInt throws.
        int major = Integer.parseInt(secondPart);
        if(major >= 65000) {
            maxDataCount = SensorConfig.maxJitter;
        }else{
            maxDataCount = SensorConfig.minSamples;
        }

        // remove first elements if exceed maxDataCount
        if(rssiValues.size() >= maxDataCount) {
            // Drops the oldest readings until a slot is free, so after the add the list holds at
            // most maxDataCount entries.
            do{
                rssiValues.remove(0);
            }while(rssiValues.size() >= maxDataCount);
        }

        if(debug.DEBUG_StrongestID){
            Log.i("StrongestID", String.format("addData[%s]:rssi=%d", beaconId, rssi));
        }
        rssiValues.add(rssi);

        // Read by StrongestBeaconFactory to clear and skip beacons silent for over 10000 ms.
        lastSeen = BleUtil.currentTimeMillis();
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
    public long getProximity(String appname){
        int count = super.getCount(appname);

        // responds with the worst RSSI when the app has no count
        int cnt = 0;
        long v;
        // With no readings cnt stays 0 and 0 is returned; an app with no count gets
        // Integer.MIN_VALUE instead.
        if(count > 0){
            v = 0;
            int sampleCount = rssiValues.size();
            String secondPart = BleUtil.getSecondPart(this.beaconId);
            int major = Integer.parseInt(secondPart);
            // A major of exactly 65000 takes this weighted path, while addRssi gives it the
            // maxJitter window.
            if(major <= 65000){
                // weight samples by position; samples beyond minSamples share the last weight
                for(int i = 0; i < sampleCount; i++){
                    int multiplier;
                    // Newer readings get larger weights, which needs minSamples of at most 5, the
                    // length of weights. Example with minSamples >= 3: readings -80, -70, -60 sum
                    // to -590 over weight 9, and long division gives -65.
                    if(i < SensorConfig.minSamples) multiplier = weights[i];
                    else      multiplier = weights[SensorConfig.minSamples-1];
                    cnt += multiplier;
                    v += (rssiValues.get(i)*multiplier);
                }
            }else
            {
                for(int i = 0; i < sampleCount; i++){
                    v += rssiValues.get(i);
                    cnt++;
                }
            }
        }else v = Integer.MIN_VALUE;

        // calculate the RSSI and returns average value
        if(cnt>0)v /= cnt;

        if(debug.DEBUG_StrongestID) {
            Log.i("StrongestID", String.format("getProximity[%s][%s]=%d, sum=%d", appname,this.beaconId, v, cnt));
        }
        return v;
    }
    public void clear()
    {
        rssiValues.clear();
    }
}
