/*
 * Holds one log entry as a value whose fields are all public and final, so an entry cannot change
 * between being cached and being sent.
 */
package com.elravia.util.v4_3p;

import com.elravia.common.GeofenceInfo;

/**
 * One location or fence log entry held until the next multi-send to the server.
 */
public class CachedValue {
    public final String uuid;
    public final double lat;
    public final double lng;
    public final int floor;
    public final long regDate;
    public final int fcNum;
    public final int conNum;
    public final String evtType;

    public CachedValue(String uuid, double lat, double lng, int floor, int nodeId, long regDate, GeofenceInfo fence,
                       int fcNum, int conNum, String evtType) {
        this.uuid = uuid;
        this.lat = lat;
        this.lng = lng;
        this.floor = floor;
        this.regDate = regDate;
        this.fcNum = fcNum;
        this.conNum = conNum;
        this.evtType = evtType;
    }
}
