/*
 * Describes a point of interest linked to a graph node: the node id, the POI id and name, the
 * area, a Pos and a floor. All fields are public and are set directly after the empty constructor
 * runs. The object can be passed as a Parcel, and the write and read methods use the same field
 * order.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiInfo implements Parcelable {
    public int nodeId;
    public String poiId;
    public String poiName;
    public String areaName;
    public Pos pos;
    public int floor;

    /**
     * Leaves every field at its default, so nodeId and floor are 0 and the strings and pos are
     * null until the caller assigns them.
     */
    public PoiInfo() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nodeId);
        dest.writeString(this.poiId);
        dest.writeString(this.poiName);
        dest.writeString(this.areaName);
        // Uses writeParcelable, which can also record a null pos. readParcelable on the other side
        // then returns null.
        dest.writeParcelable(this.pos, flags);
        dest.writeInt(this.floor);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Prints "null" for a missing pos instead of calling toString on it.
        stringBuilder.append("[ nodeId: ").append(this.nodeId).append(", poiId: ").append(this.poiId).append(", poiName: ").append(this.poiName).append(", areaName: ").append(this.areaName).append(", pos: ").append(this.pos == null ? "null" : this.pos.toString()).append(", floor: ").append(this.floor).append("]");
        return stringBuilder.toString();
    }

    protected PoiInfo(Parcel in) {
        this.nodeId = in.readInt();
        this.poiId = in.readString();
        this.poiName = in.readString();
        this.areaName = in.readString();
        this.pos = (Pos) in.readParcelable(Pos.class.getClassLoader());
        this.floor = in.readInt();
    }

    public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel source) {
            return new PoiInfo(source);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
