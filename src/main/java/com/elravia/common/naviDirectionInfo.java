/*
 * Carries route guidance for one node between processes as a Parcelable. Setters fill the nine
 * fields, writeToParcel writes all of them in a fixed order, and the Parcel constructor reads them
 * back in that same order when CREATOR rebuilds the object.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Route guidance at a node: current and next heading (compass codes and degrees), the distance in
 * metres to the next cross node, and the texts built from them.
 */
public class naviDirectionInfo implements Parcelable {

    private String currentDirection;
    private String nextDirection;
    private float currentDegree;
    private float nextDegree;
    private double distance;
    private String crossNodeDescription;
    private String directionInfo;
    private String floorInfo;
    private String areaInfo;

    /**
     * Used before the setters: strings start as null and the numbers as 0 until set.
     */
    public naviDirectionInfo() {
    }

    /**
     * Reads must match writeToParcel exactly: string, string, float, float, double, then four
     * strings. Adding or moving a field means changing both methods together, or every later value
     * is read from the wrong place.
     */
    protected naviDirectionInfo(Parcel in) {
        currentDirection = in.readString();
        nextDirection = in.readString();
        currentDegree = in.readFloat();
        nextDegree = in.readFloat();
        distance = in.readDouble();
        crossNodeDescription = in.readString();
        directionInfo = in.readString();
        floorInfo = in.readString();
        areaInfo = in.readString();
    }

    public String getCurrentDirection() {
        return currentDirection;
    }

    public void setCurrentDirection(String currentDirection) {
        this.currentDirection = currentDirection;
    }

    public String getNextDirection() {
        return nextDirection;
    }

    public void setNextDirection(String nextDirection) {
        this.nextDirection = nextDirection;
    }

    public float getCurrentDegree() {
        return currentDegree;
    }

    public void setCurrentDegree(float currentDegree) {
        this.currentDegree = currentDegree;
    }

    public float getNextDegree() {
        return nextDegree;
    }

    public void setNextDegree(float nextDegree) {
        this.nextDegree = nextDegree;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getCrossNodeDescription() {
        return crossNodeDescription;
    }

    public void setCrossNodeDescription(String crossNodeDescription) {
        this.crossNodeDescription = crossNodeDescription;
    }

    public void setDirectionInfo(String directionInfo) {
        this.directionInfo = directionInfo;
    }

    public void setFloorInfo(String floorInfo) {
        this.floorInfo = floorInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; the three strings at the end are
        // written even when null, which Parcel supports.
        dest.writeString(currentDirection);
        dest.writeString(nextDirection);
        dest.writeFloat(currentDegree);
        dest.writeFloat(nextDegree);
        dest.writeDouble(distance);
        dest.writeString(crossNodeDescription);
        dest.writeString(directionInfo);
        dest.writeString(floorInfo);
        dest.writeString(areaInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by its name when it rebuilds the object; newArray gives
     * typed arrays for reading parcelled arrays.
     */
    public static final Creator<naviDirectionInfo> CREATOR = new Creator<naviDirectionInfo>() {
        @Override
        public naviDirectionInfo createFromParcel(Parcel in) {
            return new naviDirectionInfo(in);
        }

        @Override
        public naviDirectionInfo[] newArray(int size) {
            return new naviDirectionInfo[size];
        }
    };

}
