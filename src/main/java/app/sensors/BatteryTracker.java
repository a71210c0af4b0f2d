/*
 * Keeps the latest positive battery level for each beacon key and uploads all of them as one JSON
 * array through BattLevelUploadTask. uploadLevels records each value it sends in uploadedLevels.
 * uploadCallback removes matching entries from both maps, and only on a "success" reply.
 * isThrottled is a separate per-key rate limiter driven by lastUploadTimes and
 * SensorConfig.noiseFloor.
 */
package app.sensors;

import android.util.Log;

import com.elravia.common.debug;
import com.elravia.util.v4_3p.BattLevelUploadTask;
import com.elravia.util.v4_3p.LogCallback;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatteryTracker {
    private final String TAG = "BatteryManager" ;
    long lastUpdate = 0 ;
    BatteryTracker previous = null ;
    // key-UUID, value : time
    ConcurrentHashMap<String, Long> lastUploadTimes = new ConcurrentHashMap<>();

    // key-UUID, value : battery
    ConcurrentHashMap<String, Integer> batteryLevels = new ConcurrentHashMap<>();

    // key-UUID, value : battery level handed to an upload task
    ConcurrentHashMap<String, Integer> uploadedLevels = new ConcurrentHashMap<>();

    /**
     * Each key must have the uuid_major_minor form of BleUtil.buildKey, with integer major and
     * minor parts; otherwise the split or parseInt throws out of this method.
     */
    public void uploadLevels(String baseURL) {

        if(debug.MK_BattLevel) {
            Log.e(TAG, "UploadBattLevel() " + baseURL);
        }

        JSONArray jArray = new JSONArray() ;
        Iterator<String> keySetIterator = (batteryLevels.keySet()).iterator();

        // An empty map starts no task, so the callback never runs for it.
        if(batteryLevels.size() == 0) {
            if(debug.MK_BattLevel) {
                Log.e(TAG, "UploadBattLevel() : mBattLevelmap.size() == 0 ... just return ");
            }
            return ;
        }

        while (keySetIterator.hasNext()) {
            String uuid = keySetIterator.next();
            String uuid1, uuid2, uuid3 ;
            // The key "abc_1_2" becomes UUID "abc", majorVer 1 and minorVer 2.
            uuid1 = BleUtil.getFirstPart(uuid);		uuid2 = BleUtil.getSecondPart(uuid);	uuid3 = BleUtil.getThirdPart(uuid) ;
            Integer value = batteryLevels.get(uuid);
            // Recording the exact value sent lets the callback remove only the entries that still
            // hold it.
            if (value != null) uploadedLevels.put(uuid, value);
            JSONObject jBuild = new JSONObject();
            try {
                jBuild.accumulate("UUID", uuid1 ) ;
                jBuild.accumulate("majorVer", Integer.parseInt(uuid2)) ;
                jBuild.accumulate("minorVer", Integer.parseInt(uuid3)) ;
                jBuild.accumulate("battery", value) ;
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            jArray.put(jBuild) ;
        }

        new BattLevelUploadTask(baseURL, jArray, uploadCallback).execute();
    }

    LogCallback uploadCallback = new LogCallback() {
        @Override
        public void deliver(final String logData, String logUrl) {
            if (debug.MK_BattLevel) {
                Log.e(TAG, "  <><><>  uploadBattLevelLisner.uploadComplete() result: " + logData);
            }
            // Only levels handed to the task are removed, and only after a successful upload. Any
            // level stored after execute() but before delivery is kept for the next upload.
            if (!"success".equalsIgnoreCase(logData)) return;
            for (Map.Entry<String, Integer> e : uploadedLevels.entrySet()) {
                // Removal needs a matching value: if 55 was sent and 60 was stored meanwhile, the
                // 60 survives.
                batteryLevels.remove(e.getKey(), e.getValue());
                uploadedLevels.remove(e.getKey(), e.getValue());
            }
        }
    } ;

    public void updateLevel(final String key, final int value) {
        if (debug.DEBUG_BATT) {
            Log.d(TAG, "updateBattLevel() : " + value + "\t : " + key);
        }

        // A zero or negative reading leaves the key's previous level in place.
        if (value > 0)
            batteryLevels.put(key, value);
    }

    /**
     * Check if we should skip updating this key
     * based on time since the last update.
     *
     * @return true if we should skip this update
     */
    public boolean isThrottled(String key) {
        if (SensorConfig.noiseFloor == 0) {
            return false;
        }

        Long lastUploadTime = lastUploadTimes.get(key);
        if (lastUploadTime == null) {
            lastUploadTimes.put(key, new Date().getTime());
            return false;
        }

        long now = new Date().getTime();
        long elapsedMillis = now - lastUploadTime;
        boolean throttled =  (elapsedMillis < SensorConfig.noiseFloor);

        // Only allowed calls move the timestamp: with noiseFloor 200, calls at 0, 150 and 250 ms
        // return false, true and false, and the last one is measured from 0.
        if(throttled == false) {
            lastUploadTimes.put(key, now);
        }

        return throttled;
    }
}
