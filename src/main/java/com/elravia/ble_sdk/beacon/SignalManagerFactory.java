/*
 * Keeps one SignalManager per sensor name in a concurrent map. The manager is created on the first
 * registration for that name and removed once unregistering leaves a count of zero or less.
 */
package com.elravia.ble_sdk.beacon;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class SignalManagerFactory {
    private final String tag = "SignalManagerFactory";
    ConcurrentHashMap<String, SignalManager> signalManagers = new ConcurrentHashMap<String, SignalManager>();

    SignalManagerFactory() {
    }

    public int register(String appname, String sensorName){
        // Check if managers is in map already
        SignalManager manager = signalManagers.get(sensorName);
        if(manager == null) {
            manager = new SignalManager(appname, sensorName);
            // If another thread stored a manager for this name first, the new one is dropped and
            // the app is registered on the stored one.
            SignalManager existing = signalManagers.putIfAbsent(sensorName, manager);
            if(existing != null) return existing.register(appname);
            return 1;
        }else{
            return manager.register(appname);
        }
    }

    public SignalManager getManager(String sensorName) {
        if(signalManagers == null) return null;
        return signalManagers.get(sensorName);
    }

    public int unregisterAll(String appname){
        if(signalManagers == null) return 0;
        Iterator<String> iterator = signalManagers.keySet().iterator();
        int prev = 0;
        while(iterator.hasNext()){
            String id = iterator.next();
            SignalManager manager = signalManagers.get(id);
            if(manager == null) continue;
            // The result is overwritten for each manager, so the method returns the last visited
            // manager's count, or 0 when the map is empty.
            prev = manager.unregisterAll(appname);
            if(prev == 0) signalManagers.remove(id);
        }
        return prev;
    }

    public int unregister(String appname, String id){
        if(signalManagers == null) return 0;
        SignalManager map = signalManagers.get(id);
        if (map == null) return 0;
        int count = map.unregister(appname);
        // Removing at zero or below means a later register builds a fresh manager with an empty
        // sample window.
        if(count <= 0) signalManagers.remove(id);
        return count;
    }
}
