/*
 * Records one beacon sighting (uuid, major, minor, signal strength, hardware address and a
 * timestamp) as a Parcelable value. The field constructor fills every field as given, with no
 * checks. writeToParcel and the Parcel constructor move the same six fields in one fixed order,
 * and CREATOR ties them together when the object is read back from a Parcel.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconScanInfo implements Parcelable
{
    private String uuid;
    private int major;
    private int minor;
    private int rssi;
    private String macAddress;
    private long registedTime;

    /**
     * Stores every argument unchanged, so a null uuid or macAddress stays null and the caller
     * chooses the unit of registedTime.
     */
    public BeaconScanInfo(String uuid, int major, int minor, int rssi, String macAddress, long registedTime)
    {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.macAddress = macAddress;
        this.registedTime = registedTime;
    }

    /**
     * Public so CREATOR can call it. The read order string, int, int, int, string, long must match
     * writeToParcel exactly, or values land in the wrong fields.
     */
    public BeaconScanInfo(Parcel in)
    {
        this.uuid = in.readString();
        this.major      = in.readInt();
        this.minor      = in.readInt();
        this.rssi       = in.readInt();
        this.macAddress = in.readString();
        this.registedTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(rssi);
        dest.writeString(macAddress);
        dest.writeLong(registedTime);
    }

    public static final Creator<BeaconScanInfo> CREATOR = new Creator<BeaconScanInfo>() {
        @Override
        public BeaconScanInfo createFromParcel(Parcel source) {
            return new BeaconScanInfo(source);
        }

        @Override
        public BeaconScanInfo[] newArray(int size) {
            return new BeaconScanInfo[size];
        }
    };

    public String getUUID()
    {
        return uuid;
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public int getRssi()
    {
        return rssi;
    }

    /**
     * Returns the macAddress field.
     */
    public String getMadAddress()
    {
        return macAddress;
    }

    public long getRegistedTime() {
        return registedTime;
    }
}
