/*
 * Static geographic helpers built on android.location.Location: straight-line distance in meters,
 * initial bearing in degrees, and an eight-point compass label for a bearing. Beside these sit a
 * current-time helper and a splitter for underscore-joined keys such as BeaconInfoLoader's
 * uuid_major_minor. The class also holds a package-visible concurrent map from key to
 * PresenceBeacon.
 */
package com.elravia.presence.sync;

import android.location.Location;

import com.elravia.common.PresenceBeacon;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class PnTPresenceUtils
{
	static ConcurrentHashMap<String,PresenceBeacon>   beaconsByKey = new ConcurrentHashMap<String,PresenceBeacon>();
	
    /**
     * Location.distanceTo returns meters as a float, which is widened to double. The provider
     * strings are labels only.
     */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2)
    {
    	Location start = new Location("start");
    	start.setLatitude(lat1);
    	start.setLongitude(lng1);
    	
    	Location end = new Location("end");
    	end.setLatitude(lat2);
    	end.setLongitude(lng2);
    	
    	return start.distanceTo(end);
    }
    
    /**
     * Returns milliseconds since the epoch, the same value System.currentTimeMillis gives.
     */
    public static long nowMillis()
    {
        Date now = new Date();
        return now.getTime();
    }
    
    /**
     * Splits the -180..180 range from bearingTo into 45-degree sectors, each centered on its
     * compass point. So 30 gives NE, -170 gives S and exactly 180 gives S. Only NaN matches no
     * branch and returns null.
     */
    private static String toCompassPoint(float bearingAngle)
    {
        String compassDirection = null;
        if(bearingAngle >= -22.5 && bearingAngle < 22.5)
        {
            compassDirection = "N";
        }
        else if(bearingAngle >= 22.5 && bearingAngle < 67.5)
        {
            compassDirection = "NE";
        }
        else if(bearingAngle >= 67.5 && bearingAngle < 112.5)
        {
            compassDirection = "E";
        }
        else if(bearingAngle >= 112.5 && bearingAngle < 157.5)
        {
            compassDirection = "SE";
        }
        else if(bearingAngle >= 157.5 || bearingAngle < -157.5)
        {
            compassDirection = "S";
        }
        else if(bearingAngle >= -157.5 && bearingAngle < -112.5)
        {
            compassDirection = "SW";
        }
        else if(bearingAngle >= -112.5 && bearingAngle < -67.5)
        {
            compassDirection = "W";
        }
        else if(bearingAngle >= -67.5 && bearingAngle < -22.5)
        {
            compassDirection = "NW";
        }
        return compassDirection;		
	}
    
    /**
     * Splits on the regex "_", so "U_10_3" gives ["U","10","3"]. A uuid that contains underscores
     * yields extra parts, and trailing empty parts are dropped.
     */
    public static String[] splitKey(String key)
    {
    	String delimiter = "_";
    	return key.split(delimiter);
    }
    
    /**
     * Gives the initial bearing in degrees east of true north, from -180 to 180.
     */
    public static float bearingBetween(double lat1, double lng1, double lat2, double lng2)
    {
    	Location start = new Location("start");
    	start.setLatitude(lat1);
    	start.setLongitude(lng1);
    	
    	Location end = new Location("end");
    	end.setLatitude(lat2);
    	end.setLongitude(lng2);
    	
    	return start.bearingTo(end);
    }
    
    /**
     * Works like bearingBetween and then maps the angle to one of the eight labels.
     */
    public static String compassDirectionBetween(double lat1, double lng1, double lat2, double lng2)
    {
    	Location start = new Location("start");
    	start.setLatitude(lat1);
    	start.setLongitude(lng1);
    	
    	Location end = new Location("end");
    	end.setLatitude(lat2);
    	end.setLongitude(lng2);
    	
    	return PnTPresenceUtils.toCompassPoint(start.bearingTo(end));
    }
}
