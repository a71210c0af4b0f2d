/*
 * Carries one step of a computed path: coordinates, the graph node index, whether the step is a
 * cross node, its floor and its display strings. Each field has a getter, and every field except
 * crossNodeDescription also has a setter, so the description can be set only through the
 * constructor or a Parcel. The class can be passed as a Parcel, and writeToParcel and the private
 * Parcel constructor use the same field order.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class PathInfo implements Parcelable {
    private double lagitude;
    private double longitude;
    private int nodeIndex;
    private boolean isCrossNode;
    private int floor;
    private String positionName;
    private String crossNodeDescription;
    private String areaName;

    /**
     * Stores each argument unchanged. No value is checked, so null strings and any floor number
     * are accepted.
     */
    public PathInfo(double lagitude, double longitude, int nodeIndex, boolean isCrossNode, int floor, String positionName, String crossNodeDescription, String areaName){
        this.lagitude = lagitude;
        this.longitude = longitude;
        this.nodeIndex = nodeIndex;
        this.isCrossNode = isCrossNode;
        this.floor = floor;
        this.positionName = positionName;
        this.crossNodeDescription = crossNodeDescription;
        this.areaName = areaName;
    }

    public void setLagitude(double val){lagitude=val;}
    public double getLagitude(){return lagitude;}

    public void setLongitude(double val){longitude=val;}
    public double getLongitude(){return longitude;}

    public void setNodeIndex(int val){nodeIndex=val;}
    public int getNodeIndex(){return nodeIndex;}

    public void setCrossNode(boolean val){isCrossNode=val;}
    public boolean getCrossNode(){return isCrossNode;}

    public void setFloor(int val){floor=val;}
    public int getFloor(){return floor;}

    public void setName(String val){positionName=val;}
    public String getName(){return positionName;}

    public String getCrossNodeDescription(){return crossNodeDescription;}

    public void setAreaName(String val){areaName=val;}
    public String getAreaName(){return areaName;}

    /**
     * Leaves out the coordinates and the cross-node description, so two steps at different
     * positions can print the same text.
     */
    public String toString(){
        return "[ ("+nodeIndex+"), floor: "+floor+", crossNode: "+isCrossNode+", positionName: "+positionName+", areaName: "+areaName+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is two doubles, an int, a byte, an int and three strings, and the
        // private constructor below must read them back in the same order.
        dest.writeDouble(lagitude);
        dest.writeDouble(longitude);
        dest.writeInt(nodeIndex);
        // The cross-node flag is stored as a byte, 1 or 0, and read back as "not zero".
        dest.writeByte((byte) (isCrossNode ? 1 : 0));
        dest.writeInt(floor);
        dest.writeString(positionName);
        dest.writeString(crossNodeDescription);
        dest.writeString(areaName);
    }

    private PathInfo(Parcel in) {
        lagitude = in.readDouble();
        longitude = in.readDouble();
        nodeIndex = in.readInt();
        isCrossNode = in.readByte() != 0;
        floor = in.readInt();
        positionName = in.readString();
        crossNodeDescription = in.readString();
        areaName = in.readString();
    }

    /**
     * Lets the Parcel framework rebuild PathInfo objects and arrays through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PathInfo> CREATOR = new Parcelable.Creator<PathInfo>() {
        @Override
        public PathInfo createFromParcel(Parcel in) {
            return new PathInfo(in);
        }

        @Override
        public PathInfo[] newArray(int size) {
            return new PathInfo[size];
        }
    };
}
