/*
 * Holds one record made of a floor, lat and lng values, a rad value and a string id. Each field
 * has its own getter and setter and is stored without any checks. The record can be passed as a
 * Parcel, and writeToParcel and the private Parcel constructor use the same order: int, three
 * doubles, then the string.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class chaosNodeInfo implements Parcelable {
    private int floor;
    private double lat;
    private double lng;
    private double rad;
    private String id;


    /**
     * Stores each argument unchanged. No value is checked or normalised, so any floor, coordinate,
     * rad value or null id is accepted.
     */
    public chaosNodeInfo(int floor, double lat, double lng, double rad, String id) {
        this.floor = floor;
        this.lat = lat;
        this.lng = lng;
        this.rad = rad;
        this.id = id;
    }

    public void setFloor(int val) {floor = val;}
    public int getFloor() {return floor;}

    public void setLat(double val) {lat = val;}
    public double getLat() {return lat;}

    public void setLng(double val){lng=val;}
    public double getLng(){return lng;}

    public void setRad(double val){rad=val;}
    public double getRad(){return rad;}

    public void setId(String val){id=val;}
    public String getId(){return id;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here (floor, lat, lng, rad, id) is the order the private
        // constructor reads, so the two methods must change together.
        dest.writeInt(floor);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeDouble(rad);
        dest.writeString(id);
    }

    /**
     * Reads an int, three doubles and a string in the order writeToParcel wrote them. Reading in
     * any other order would put the wrong bytes into each field.
     */
    private chaosNodeInfo(Parcel in) {
        floor = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        rad = in.readDouble();
        id = in.readString();
    }

    /**
     * Lets the Parcel framework rebuild chaosNodeInfo objects and arrays through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<chaosNodeInfo> CREATOR = new Parcelable.Creator<chaosNodeInfo>() {
        @Override
        public chaosNodeInfo createFromParcel(Parcel in) {
            return new chaosNodeInfo(in);
        }

        @Override
        public chaosNodeInfo[] newArray(int size) {
            return new chaosNodeInfo[size];
        }
    };
}
