/*
 * Maps each app name to its ConnectionCounter: getOrCreate makes a counter on first use and
 * returns the same one afterwards, and remove drops it.
 */
package com.elravia.ble_sdk.beacon;

import app.sensors.ConnectionCounter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ConnectionCounter of each app name that switched scanning on or sent a heartbeat.
 */
public class ConnectedDevices {
    private ConcurrentHashMap<String, ConnectionCounter> counters = new ConcurrentHashMap<>();

    /**
     * Returns the live map held in the field, so callers iterate and change the same entries this
     * class uses.
     */
    public ConcurrentHashMap<String, ConnectionCounter> getAll() {
        return counters;
    }

    public ConnectionCounter getOrCreate(String appName) {
        ConnectionCounter counter = counters.get(appName);
        if (counter == null) {
            counter = new ConnectionCounter(appName);
            counters.put(appName, counter);
        }
        return counter;
    }

    public void remove(String appName) {
        counters.remove(appName);
    }
}
