/*
 * Records one beacon, identified by uuid, major and minor, along with a level, the last scan and
 * alert times and an alias; all fields are public and are read and written directly. It passes
 * between Android components as a Parcelable and is written and read field by field in the same
 * order.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class MiaBeacon implements Parcelable {
    public String uuid;
    public int major;
    public int minor;
    /**
     * Starts at 1 for a beacon built with the no-argument constructor; the parcel constructor
     * overwrites it with the written value.
     */
    public int prev_level = 1;
    public long lastScanTime;
    public long lastAlertTime;
    public String alias;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Parcelable Member
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(prev_level);
        dest.writeLong(lastScanTime);
        dest.writeLong(lastAlertTime);
        dest.writeString(alias);
    }

    public static final Parcelable.Creator<MiaBeacon> CREATOR = new Parcelable.Creator<MiaBeacon>() {
        public MiaBeacon createFromParcel(Parcel in) {
            return new MiaBeacon(in);
        }

        public MiaBeacon[] newArray(int size) {
            return new MiaBeacon[size];
        }
    };

    public MiaBeacon(Parcel in) {	//역직렬화 생성자
        uuid = in.readString();
        major = in.readInt();
        minor = in.readInt();
        prev_level  = in.readInt();
        lastScanTime = in.readLong();
        lastAlertTime = in.readLong();
        alias = in.readString();
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public MiaBeacon() { }
    /**
     * Joins the three identifiers with underscores: uuid "abc", major 1 and minor 2 give
     * "abc_1_2", and a null uuid appears as "null".
     */
    public String getID() { return String.format("%s_%d_%d", uuid, major, minor); };
}
