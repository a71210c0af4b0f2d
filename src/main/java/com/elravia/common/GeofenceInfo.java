/*
 * One geofence record: public descriptive fields, a polygon, one content object per action key,
 * and extra stay seconds per key. Geometry queries pass straight to the GeofencePolygon. Callers
 * add vertices with addPolygonPoint and then call checkOutaddPolygonPoints, so that the boundary
 * band exists before any boundary query. Parcelling writes the scalar fields in a fixed order, the
 * polygon as a Parcelable and both maps as Serializable, and the private constructor reads them
 * back in that same order.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.elravia.presence.sync.PnTPresenceUtils;

import java.util.HashMap;

public class GeofenceInfo implements Parcelable {
    public int fcNum = 0;
    public String fcName = null;
    public String fcType = null;
    public String fcShape = null;
    public int comNum = 0;
    public String zoneType = null;
    public int evtEnter = 0;
    public int evtLeave = 0;
    public int evtStay = 0;
    public int floor = 0;
    public String userID = null;
    /**
     * These three counters start at -1, unlike the evt fields, which start at 0. Both values
     * travel through the parcel unchanged.
     */
    public int numEnter = -1;
    public int numLeave = -1;
    public int numStay = -1;
    public String field1 = null;
    public String field2 = null;
    public String field3 = null;
    public String field4 = null;
    public String field5 = null;
    /**
     * Owned by this geofence and replaced wholesale by setPolygon or by parcel reading.
     */
    private GeofencePolygon mPolygon = new GeofencePolygon();
    private HashMap<String, GeofenceContent> mContentsMap = new HashMap();
    private HashMap<String, Integer> mExtStaySecMap = new HashMap();

    public void addExtStaySec(String stayKey, int sec) {
        // A null or empty key, or a value of zero or less, is dropped silently. Adding an existing
        // key overwrites its value.
        if (stayKey != null && stayKey.length() > 0 && sec > 0) {
            this.mExtStaySecMap.put(stayKey, Integer.valueOf(sec));
        }
    }

    public HashMap<String, Integer> getExtStaySecMap() {
        return this.mExtStaySecMap;
    }

    public int getExtStaySecByStayKey(String stayKey) {
        // The map result is unboxed with no check, so a key that was never stored, or that
        // addExtStaySec rejected, throws NullPointerException here.
        return ((Integer)this.mExtStaySecMap.get(stayKey)).intValue();
    }

    public void addContent(String action, GeofenceContent geofenceContent) {
        // One content per action: adding again under the same action replaces the earlier content.
        this.mContentsMap.put(action, geofenceContent);
    }

    public GeofenceContent getContentForAction(String action) {
        // Returns null when no content is stored for the action.
        return (GeofenceContent)this.mContentsMap.get(action);
    }

    public void addPolygonPoint(double x, double y) {
        this.mPolygon.addPoint(x, y);
    }

    public void checkOutaddPolygonPoints() {
        // Must run after the last addPolygonPoint call, because the boundary is built from the
        // vertices present at that moment. With fewer than 3 vertices it leaves any earlier
        // boundary as it is.
        this.mPolygon.updateBoundaryVertexes();
    }

    public void clearPolygonDatas() {
        // Empties both the vertices and the boundary, so contain and the boundary tests return
        // false until points are added and the boundary is rebuilt.
        this.mPolygon.clear();
    }

    public boolean contain(Pos pos) {
        return this.mPolygon.contains(pos);
    }

    public boolean containsInBoundary(Pos pos) {
        return this.mPolygon.containsInBoundary(pos);
    }

    public boolean containsOnlyInBoundary(Pos pos) {
        return this.mPolygon.containsOnlyInBoundary(pos);
    }

    public double distanceFromCenter(Pos pos) {
        Pos centerOfGeofence = this.mPolygon.getCenterOfPolygon();
        // The center is null when the polygon has fewer than 3 vertices. Returning
        // Double.MAX_VALUE then keeps such a geofence from winning GeofenceData's nearest-center
        // search.
        if (centerOfGeofence != null) {
            return PnTPresenceUtils.distanceBetween(pos.x, pos.y, centerOfGeofence.x, centerOfGeofence.y);
        }
        return Double.MAX_VALUE;
    }

    public double distanceByNearestVertexFrom(Pos pos) {
        return this.mPolygon.getDistanceByNearestVertexFrom(pos);
    }

    public GeofencePolygon getPolygon() {
        // Returns the same polygon object this geofence uses, so changes made through it also
        // change this geofence's containment results.
        return this.mPolygon;
    }

    public void setPolygon(GeofencePolygon polygon) {
        this.mPolygon = polygon;
    }

    public final String toString() {
        // Content entries follow HashMap iteration order, and each one ends with a newline.
        String content = "[ fcNum : " + this.fcNum + ", fcName : " + this.fcName + ", fcType : " + this.fcType + ", fcShape : " + this.fcShape + ", comNum : " + this.comNum + ", zoneType : " + this.zoneType + ", evtEnter : " + this.evtEnter + ", evtLeave : " + this.evtLeave + ", evtStay : " + this.evtStay + ", floor : " + this.floor + ", field1 : " + this.field1 + ", field2 : " + this.field2 + ", field3 : " + this.field3 + ", field4 : " + this.field4 + ", field5 : " + this.field5 + ", userID : " + this.userID + "\n";
        content = content + ", Content : ";
        for (String action : this.mContentsMap.keySet()) {
            content = content + this.mContentsMap.get(action).toString() + "\n";
        }
        content = content + ", Polygon : " + this.mPolygon.toString();
        content = content + "]\n";
        return content;
    }

    public int describeContents() {
        return 0;
    }

    public GeofenceInfo() {}

    private GeofenceInfo(Parcel src) {
        // Reads must follow writeToParcel's order field for field: any reordering on either side
        // shifts every later value into the wrong field.
        this.fcNum = src.readInt();
        this.fcName = src.readString();
        this.fcType = src.readString();
        this.fcShape = src.readString();
        this.comNum = src.readInt();
        this.zoneType = src.readString();
        this.evtEnter = src.readInt();
        this.evtLeave = src.readInt();
        this.evtStay = src.readInt();
        this.floor = src.readInt();
        this.userID = src.readString();
        this.numEnter = src.readInt();
        this.numLeave = src.readInt();
        this.numStay = src.readInt();
        this.field1 = src.readString();
        this.field2 = src.readString();
        this.field3 = src.readString();
        this.field4 = src.readString();
        this.field5 = src.readString();
        this.mPolygon = (GeofencePolygon)src.readParcelable(GeofencePolygon.class.getClassLoader());
        // The unchecked casts rely on writeToParcel having written these same two HashMaps.
        this.mContentsMap = (HashMap<String,GeofenceContent>)src.readSerializable();
        this.mExtStaySecMap = (HashMap<String,Integer>)src.readSerializable();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fcNum);
        dest.writeString(this.fcName);
        dest.writeString(this.fcType);
        dest.writeString(this.fcShape);
        dest.writeInt(this.comNum);
        dest.writeString(this.zoneType);
        dest.writeInt(this.evtEnter);
        dest.writeInt(this.evtLeave);
        dest.writeInt(this.evtStay);
        dest.writeInt(this.floor);
        dest.writeString(this.userID);
        dest.writeInt(this.numEnter);
        dest.writeInt(this.numLeave);
        dest.writeInt(this.numStay);
        dest.writeString(this.field1);
        dest.writeString(this.field2);
        dest.writeString(this.field3);
        dest.writeString(this.field4);
        dest.writeString(this.field5);
        dest.writeParcelable(this.mPolygon, flags);
        dest.writeSerializable(this.mContentsMap);
        dest.writeSerializable(this.mExtStaySecMap);
    }

    /**
     * GeofenceData's parcel constructor uses this creator to rebuild each element of its list.
     */
    public static Parcelable.Creator<GeofenceInfo> CREATOR = new Parcelable.Creator<GeofenceInfo>() {
        public GeofenceInfo createFromParcel(Parcel source) {
            return new GeofenceInfo(source);
        }

        public GeofenceInfo[] newArray(int size) {
            return new GeofenceInfo[size];
        }
    };
}
