/*
 * Keeps one DistanceManager per beacon id in a concurrent map. The manager is created on an app's
 * first registration and dropped once unregistering leaves a count of zero or less. Counts are the
 * values returned by the managers' register and unregister calls.
 */
package com.elravia.ble_sdk.beacon;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class DistanceManagerFactory {
    private final String tag = "DistanceManagerFactory";
    ConcurrentHashMap<String, DistanceManager> managers = new ConcurrentHashMap<String, DistanceManager>();

    DistanceManagerFactory(){
    }
    public int register(String appname, String beaconId) {
        // Check if managers is in map already
        DistanceManager manager = managers.get(beaconId);
        if(manager == null) {
            manager = new DistanceManager(appname, beaconId);
            // putIfAbsent settles a race with another registering thread: the losing thread's new
            // manager is dropped and the app is registered on the stored one instead.
            DistanceManager existing = managers.putIfAbsent(beaconId, manager);
            if(existing != null) return existing.register(appname);
            return 1;
        }else{
            return manager.register(appname);
        }
    }

    public DistanceManager getManager(String id) {
        if(managers == null) return null;
        return managers.get(id);
    }

    /**
     * Returns the count of the last manager visited, or 0 for an empty map; removing entries
     * during the loop is allowed by the weakly consistent key-set iterator.
     */
    public int unregisterAll(String appname){
        if(managers == null) return 0;
        Iterator<String> iterator = managers.keySet().iterator();
        int prev = 0;
        while(iterator.hasNext()){
            String id = iterator.next();
            DistanceManager manager = managers.get(id);
            if(manager == null) continue;
            prev = manager.unregisterAll(appname);
            if(prev == 0) managers.remove(id);
        }
        return prev;
    }

    public int unregister(String appname, String beaconId){
        if(managers == null) return 0;
        DistanceManager map = managers.get(beaconId);
        if (map == null) return 0;
        int count = map.unregister(appname);
        if(count <= 0) managers.remove(beaconId);
        return count;
    }
}
