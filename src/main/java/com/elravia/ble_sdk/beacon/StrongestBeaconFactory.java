/*
 * Tracks StrongestBeacon instances per app name and picks the app's beacon with the best averaged
 * RSSI. appMaps holds one id-to-beacon map per app, and idToApp remembers the first app that
 * registered each id; getBeacon reads from that app's map. Each public method first points
 * currentMap at the app's map and works through it. The field therefore carries nothing between
 * calls, and concurrent calls overwrite each other's reference.
 */
package com.elravia.ble_sdk.beacon;

import android.util.Log;

import app.sensors.BleUtil;
import app.sensors.SensorConfig;

import com.elravia.common.debug;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class StrongestBeaconFactory {
    private final String tag = "StrongestBeaconFactory";
    private ConcurrentHashMap<String, String> idToApp = new ConcurrentHashMap<>();          // BeaconId, appname
    private ConcurrentHashMap<String, ConcurrentHashMap> appMaps = new ConcurrentHashMap<String, ConcurrentHashMap>();      // AppName, BeaconId, StrongestBeacon

    private ConcurrentHashMap<String, StrongestBeacon> currentMap;

    StrongestBeaconFactory(){
    }

    /**
     * Creates and stores an empty map for an unknown app, so it never returns null and the null
     * checks after it do not trigger. Calling unregister or getStrongestId for an unknown app
     * therefore leaves an empty map behind.
     */
    private ConcurrentHashMap<String, StrongestBeacon> getMap(String appname) {
        ConcurrentHashMap<String, StrongestBeacon> map = appMaps.get(appname);
        if(map == null){
            map = new ConcurrentHashMap<String, StrongestBeacon>();
            appMaps.put(appname, map);
        }
        return map;
    }
    public int register(String appname, String beaconId) {
        // Only the first app to register an id is recorded; later apps leave the entry unchanged.
        if(idToApp.get(beaconId) == null) idToApp.put(beaconId, appname);
        // Check if managers is in map already
        this.currentMap = getMap(appname);
        StrongestBeacon beacon = this.currentMap.get(beaconId);
        if(beacon == null) {
            // The constructor registers appname itself, so a new beacon already has a count for
            // this app and 1 is returned.
            beacon = new StrongestBeacon(appname, beaconId);
            this.currentMap.put(beaconId, beacon);
            if(debug.DEBUG_StrongestBeaconFactory){
                Log.i(tag, String.format("AddSB1:appname=%s, id=%s", appname, beaconId));
            }
            return 1;
        }else {
            // An app already counted on this beacon gets 1 back without another register call, so
            // repeated registration does not raise its count.
            if(beacon.getCount(appname) > 0){
                if(debug.DEBUG_StrongestBeaconFactory){
                    Log.i(tag, String.format("AddSB2:appname=%s, id=%s", appname, beaconId));
                }
                return 1;
            }else {
                int count = beacon.register(appname);
                if(debug.DEBUG_StrongestBeaconFactory){
                    Log.i(tag, String.format("AddSB3:appname=%s, id=%s, count=%d", appname, beaconId, count));
                }
                return count;
            }
        }
    }
    public int unregister(String appname, String id) {
        this.currentMap = getMap(appname);
        if (this.currentMap == null) return 0;
        StrongestBeacon map = this.currentMap.get(id);
        if (map == null){
            if(debug.DEBUG_StrongestBeaconFactory){
                Log.d(tag, String.format("RemoveSB: No entry for [%s][%s]", appname, id));
            }
            return 0;
        }else{
            // Remove this Beacon
            // The id leaves idToApp only when this app added it first and its count reaches zero.
            int count = map.unregister(appname);
            if (count <= 0) {
                this.currentMap.remove(id);
                idToApp.remove(id, appname);
            }
            return count;
        }
    }
    public StrongestBeacon getBeacon(String beaconId) {
        // The beacon comes from the first registering app's map; the result is null when the id is
        // unknown or that map has no such entry.
        String appname = idToApp.get(beaconId);
        if(appname == null) return null;
        this.currentMap = getMap(appname);
        if (this.currentMap == null) return null;
        return this.currentMap.get(beaconId);
    }
    public String getStrongestId(String appname){
        // Find greatest value in strongest map
        this.currentMap = getMap(appname);
        Iterator<String> iterator = this.currentMap.keySet().iterator();

        // Stays null when every beacon is stale or excluded.
        String strongestID = null;
        long maxV = Integer.MIN_VALUE;
        if(debug.DEBUG_StrongestBeaconFactory){
            Log.i(tag, "map size=" + this.currentMap.size());
        }

        while(iterator.hasNext()){ //is there id in map?
            String id = iterator.next();
            if (id != null) {
                //find most significant id's RSSI in app's list
                StrongestBeacon beacon = this.currentMap.get(id);
                // A beacon silent for more than 10000 ms has its readings cleared and is skipped
                // for this pass.
                if(BleUtil.currentTimeMillis()-beacon.lastSeen > 10000L){
                    beacon.clear();
                    continue;
                }
                // Integer.MIN_VALUE means this app has no count on the beacon, so the beacon is
                // excluded below.
                long calc_rssi = beacon.getProximity(appname);

                // a new id has to reach the current maximum plus a margin
                if(calc_rssi != Integer.MIN_VALUE &&  maxV <= calc_rssi - SensorConfig.sampleRate) {
                    if(debug.DEBUG_StrongestBeaconFactory) Log.i(tag, "id=" + id + " , calc_rssi=" + calc_rssi);
                    strongestID = id;
                    maxV = calc_rssi;
                }else{
                    if(debug.DEBUG_StrongestBeaconFactory) Log.d(tag, "id="+id+" , calc_rssi="+calc_rssi);
                }
            } else {
                if(debug.DEBUG_StrongestBeaconFactory) Log.d(tag, "id is null");
            }
        }
        if(debug.DEBUG_StrongestBeaconFactory) {
            Log.i(tag, "GetStrongestID: id=" + strongestID);
        }
        return strongestID;
    }

    /**
     * The app's map is detached from appMaps first. Every beacon in it is unregistered, and ids
     * this app added first are removed from idToApp. Returns the highest remaining count, or 0.
     */
    public int removeAll(String appname) {
        // For an unknown app, getMap adds an empty map that the following removal drops again, so
        // the call returns 0 and leaves appMaps unchanged.
        this.currentMap = getMap(appname);
        if (this.currentMap == null) return 0;

        // removes from appMap
        appMaps.remove(appname);

        // Removing from the detached map while iterating is allowed by the weakly consistent
        // iterator; an empty map only logs and returns 0.
        Iterator<String> iterator = this.currentMap.keySet().iterator();
        if(!iterator.hasNext()){
            if(debug.DEBUG_StrongestBeaconFactory){
                Log.d(tag, "RemoveAllSB: SB has no entry");
            }

        }
        int result = 0;
        while(iterator.hasNext()){
            String id = iterator.next();
            idToApp.remove(id, appname);
            StrongestBeacon manager = this.currentMap.get(id);
            int prev = manager.unregisterAll(appname);
            if(prev == 0){
                this.currentMap.remove(id);
                if(debug.DEBUG_StrongestBeaconFactory){
                    Log.d(tag, String.format("RemoveAllSB: No entry for [%s]", appname));
                }
            }
            // result keeps the largest count still held, so 0 means no beacon in the map has a
            // count left.
            result = Math.max(result, prev);
        }
        return result;
    }
}
