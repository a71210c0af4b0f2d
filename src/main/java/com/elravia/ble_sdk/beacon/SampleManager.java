package com.elravia.ble_sdk.beacon;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the per-beacon managers: counts the registrations of each app name. register and
 * unregister return the total count over all apps, so a factory drops the manager at 0.
 */
public class SampleManager {
    private ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();

    protected int register(String appName) {
        counts.put(appName, getCount(appName) + 1);
        return total();
    }

    protected int unregister(String appName) {
        int count = getCount(appName) - 1;
        if (count > 0) counts.put(appName, count);
        else counts.remove(appName);
        return total();
    }

    /**
     * Removes every registration of the app and returns the count left for the others.
     */
    public int unregisterAll(String appName) {
        counts.remove(appName);
        return total();
    }

    public int getCount(String appName) {
        Integer count = counts.get(appName);
        return count == null ? 0 : count;
    }

    private int total() {
        int sum = 0;
        for (int count : counts.values()) sum += count;
        return sum;
    }
}
