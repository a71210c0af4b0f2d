/*
 * Records a beacon by id and x/y coordinates, together with its latest signal strength (rssi) and
 * the time of that reading in milliseconds since the epoch. Each constructor sets time to the
 * creation time, and _setRSSI updates rssi and time together, so time always refers to the latest
 * value set by either. The object can be passed as a Parcel, and the write and read methods use
 * the same field order.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

public class PresenceBeacon implements Parcelable {
    public String id;
    public double x;
    public double y;
    public int rssi;
    public int rssiWeight;
    public long time;
    public String name = "";
    public String desc = "";
    public String updateType = "";

    public PresenceBeacon(String id, double x, double y) {
        // Converts the id to upper case so that ids differing only in case are stored the same
        // way. A null id throws NullPointerException here.
        this.id = id.toUpperCase();
        this.x = x;
        this.y = y;
        // Only this constructor starts rssi at -200. The other constructors leave it at 0 until
        // _setRSSI is called.
        this.rssi = -200;
        this.time = (new Date()).getTime();
    }

    public PresenceBeacon(String id, double x, double y, int rssiWeight) {
        this.id = id.toUpperCase();
        this.x = x;
        this.y = y;
        // rssiWeight is set only by this constructor and reads 0 for objects made by the other
        // two.
        this.rssiWeight = rssiWeight;
        this.time = (new Date()).getTime();
    }

    public PresenceBeacon(String id, double x, double y, String name, String desc, String updateType) {
        this.id = id.toUpperCase();
        this.x = x;
        this.y = y;
        this.name = name;
        this.desc = desc;
        this.updateType = updateType;
        this.time = (new Date()).getTime();
    }

    public void _setRSSI(int rssi) {
        this.rssi = rssi;
        // Refreshes the timestamp along with the reading, so time shows when rssi last changed.
        this.time = (new Date()).getTime();

        // Logs each update only when the DEBUG_INOUT flag on debug is set.
        if (debug.DEBUG_INOUT)
            Log.d("INOUT", "_setRSSI:id="+this.id+", rssi="+this.rssi+", time="+this.time);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeInt(rssi);
        dest.writeLong(time);

        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.updateType);
        dest.writeInt(this.rssiWeight);

    }

    /**
     * Restores the id as written, without upper-casing it again, since every constructor has
     * already upper-cased it.
     */
    private PresenceBeacon(Parcel in) {
        id = in.readString();
        x = in.readDouble();
        y = in.readDouble();
        rssi = in.readInt();
        time = in.readLong();

        name = in.readString();
        desc = in.readString();
        updateType = in.readString();
        rssiWeight = in.readInt();
    }

    public static final Parcelable.Creator<PresenceBeacon> CREATOR = new Parcelable.Creator<PresenceBeacon>() {
        @Override
        public PresenceBeacon createFromParcel(Parcel in) {
            return new PresenceBeacon(in);
        }

        @Override
        public PresenceBeacon[] newArray(int size) {
            return new PresenceBeacon[size];
        }
    };
}
