/*
 * Per-app record of an open-connection count, a failure count and a last-activity time in
 * milliseconds. The time starts at construction and moves only through updateTime.
 */
package app.sensors;

import android.util.Log;

import java.util.Date;

public class ConnectionCounter {
    private final String TAG = "ConnectionManager" ;
    private int count = 0 ;
    private long lastTime = 0 ;
    private String appName ;
    private int failCount = 0 ;

    public ConnectionCounter(String appName) {
        this.appName = appName ;
        lastTime = new Date().getTime() ;
    }

    /**
     * At zero the count stays unchanged and −1 is returned, so callers can tell an unmatched
     * decrease from a normal result of 0.
     */
    public int decreaseCount() {
        if (count > 0) {
            --count;
            Log.i(TAG, String.format("DecreaseConnection: appName(%s)=%d", appName, count));
            return count;

        } else {
            Log.w(TAG, String.format("Underflow!!! - DecreaseConnection: appName(%s)=%d", appName, count));
            return -1;

        }
    }

    public int getCount() {
        return count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getAppName() {
        return appName;
    }

    public int getFailCount() {
        return failCount;
    }

    public void updateTime() {
        lastTime = new Date().getTime() ;
    }

    public int increaseCount() {
        Log.i(TAG, String.format("IncreaseConnection: appName(%s)=%d", appName, count)) ;
        // The pre-increment inside this log call is what raises count; the line before logs the
        // old value.
        Log.i(TAG, String.format("IncreaseConnection: return %d", ++count)) ;

        return count ;
    }

    public int incrementFailCount() {
        return ++failCount ;
    }

    public void resetFailCount() {
        failCount = 0 ;
    }
}
