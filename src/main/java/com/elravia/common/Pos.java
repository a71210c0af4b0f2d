package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the map: x is the latitude, y the longitude.
 */
public class Pos implements Parcelable {

    public double x;
    public double y;

    public Pos() {
    }

    public Pos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    protected Pos(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
    }

    /** The same point gives the same text: GeofencePolygon uses it as a map key. */
    @Override
    public String toString() {
        return x + "," + y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Pos> CREATOR = new Creator<Pos>() {
        @Override
        public Pos createFromParcel(Parcel in) {
            return new Pos(in);
        }

        @Override
        public Pos[] newArray(int size) {
            return new Pos[size];
        }
    };

}
