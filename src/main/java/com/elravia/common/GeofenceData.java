/*
 * Holds a list of geofences and answers position queries against it: which geofences contain a
 * point, which contain it only in their widened edge band, and which one is nearest by center or
 * by vertex. Each query walks the list in insertion order and hands the geometry to each
 * GeofenceInfo, so a query that returns a single geofence returns the earliest-added match.
 * Parcelling writes the list as a typed list, and the private constructor reads it back through
 * GeofenceInfo.CREATOR.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class GeofenceData implements Parcelable {
    /**
     * Insertion order is the search order for every lookup below, so it decides which geofence
     * wins when several match.
     */
    private ArrayList<GeofenceInfo> mGeofenceInfoDatas = new ArrayList();

    /**
     * Upper limit, exclusive, on a PnTPresenceUtils.distanceBetween result for
     * getNearestGeofenceInfoFromNearestVertex to report a match.
     */
    private static final double DISTANCE_IGNORE_NEAREST_GEOFENCE = 10.0D;

    public void addGeofenceInfo(GeofenceInfo info) {
        this.mGeofenceInfoDatas.add(info);
    }

    public void clear() {
        this.mGeofenceInfoDatas.clear();
    }

    /**
     * Builds a new array sized to the list; later add or clear calls do not change an array
     * already returned.
     */
    public final GeofenceInfo[] getGeofenceInfoArrayList() {
        return this.mGeofenceInfoDatas.<GeofenceInfo>toArray(new GeofenceInfo[this.mGeofenceInfoDatas.size()]);
    }

    public GeofenceInfo getContainingGeofenceInfo(Pos pos) {
        for (GeofenceInfo info : this.mGeofenceInfoDatas) {
            if (info.contain(pos)) return info;
        }
        return null;
    }

    /**
     * Keyed by fcNum, so when two containing geofences share an fcNum only the later one in the
     * list is kept; returns an empty map when nothing matches.
     */
    public HashMap<Integer, GeofenceInfo> getContainingGeofenceInfos(Pos pos) {
        HashMap<Integer, GeofenceInfo> containingInfos = new HashMap<>();
        for (GeofenceInfo info : this.mGeofenceInfoDatas) {
            if (info.contain(pos)) containingInfos.put(Integer.valueOf(info.fcNum), info);
        }
        return containingInfos;
    }

    /**
     * The boundary test only works after checkOutaddPolygonPoints has built the boundary; a
     * geofence whose boundary has fewer than 3 points never matches.
     */
    public GeofenceInfo getContainingInBoundaryGeofenceInfo(Pos pos) {
        for (GeofenceInfo info : this.mGeofenceInfoDatas) {
            if (info.containsInBoundary(pos)) return info;
        }
        return null;
    }

    /**
     * Matches points inside the widened boundary but outside the polygon itself, that is, the thin
     * band around its edge. Same fcNum keying as getContainingGeofenceInfos.
     */
    public HashMap<Integer, GeofenceInfo> getContainingOnlyBoundaryGeofenceInfos(Pos pos) {
        HashMap<Integer, GeofenceInfo> containingInfos = new HashMap<>();
        for (GeofenceInfo info : this.mGeofenceInfoDatas) {
            if (info.containsOnlyInBoundary(pos)) containingInfos.put(Integer.valueOf(info.fcNum), info);
        }
        return containingInfos;
    }

    public GeofenceInfo getNearestGeofenceInfoFromCenter(Pos pos) {
        if (this.mGeofenceInfoDatas == null || this.mGeofenceInfoDatas.size() == 0) return null;
        int index = -1;
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < this.mGeofenceInfoDatas.size(); i++) {
            double mDistance = this.mGeofenceInfoDatas.get(i).distanceFromCenter(pos);
            // Strict less-than keeps the earliest geofence on ties. A geofence with fewer than 3
            // vertices reports Double.MAX_VALUE, which never beats the start value, so if every
            // geofence is like that index stays -1 and null is returned.
            if (mDistance < distance) {
                distance = mDistance;
                index = i;
            }
        }
        if (index > -1) {
            return this.mGeofenceInfoDatas.get(index);
        }
        return null;
    }

    public GeofenceInfo getNearestGeofenceInfoFromNearestVertex(Pos pos) {
        if (this.mGeofenceInfoDatas == null || this.mGeofenceInfoDatas.size() == 0) return null;
        int index = -1;
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < this.mGeofenceInfoDatas.size(); i++) {
            // Reports Double.MAX_VALUE for a geofence that contains pos, so such a geofence can't
            // be picked here.
            double mDistance = this.mGeofenceInfoDatas.get(i).distanceByNearestVertexFrom(pos);
            if (mDistance < distance) {
                distance = mDistance;
                index = i;
            }
        }
        // Exclusive limit: a best distance of 9.5 returns that geofence, while 10.0 returns null.
        if (index > -1 && distance < DISTANCE_IGNORE_NEAREST_GEOFENCE) {
            return this.mGeofenceInfoDatas.get(index);
        }
        return null;
    }

    public String getZoneTypeByFcName(String fcName) {
        for (GeofenceInfo info : this.mGeofenceInfoDatas) {
            // Prefix match: the argument "A" matches a stored name "AB". The first geofence in
            // list order wins. Geofences with a null or empty name are skipped.
            if (info.fcName != null && info.fcName.length() > 0 && info.fcName.startsWith(fcName)) {
                return info.zoneType;
            }
        }
        return null;
    }

    public final String toString() {
        String logDatas = "";
        // An empty list gives an empty string.
        for (int i = 0; i < this.mGeofenceInfoDatas.size(); i++) {
            logDatas = new StringBuilder(String.valueOf(logDatas)).append("---- mGeofenceInfoDatas [").append(i).append("] : \n").toString();
            logDatas = new StringBuilder(String.valueOf(logDatas)).append(this.mGeofenceInfoDatas.get(i).toString()).toString();
            logDatas = new StringBuilder(String.valueOf(logDatas)).append("-----------------------------------------").toString();
        }
        return logDatas;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only state written, and the private constructor reads exactly this one
        // typed list back.
        dest.writeTypedList(this.mGeofenceInfoDatas);
    }

    public static final Parcelable.Creator<GeofenceData> CREATOR = new Parcelable.Creator<GeofenceData>() {
        public GeofenceData createFromParcel(Parcel source) {
            return new GeofenceData(source);
        }

        public GeofenceData[] newArray(int size) {
            return new GeofenceData[size];
        }
    };

    private GeofenceData(Parcel src) {
        src.readTypedList(this.mGeofenceInfoDatas, GeofenceInfo.CREATOR);
    }

    public GeofenceData() {}
}
