/*
 * Describes one coupon file to fetch or store: the beacon's uuid, major and minor, its beacon and
 * coupon ids, the coupon index and file type, and a file name and path set later through setters.
 * Ids arrive as ints but are kept as decimal strings, so getBeaconId and getCouponId return text.
 * writeToParcel and the private Parcel constructor share one nine-field order, which lets the
 * object pass between components.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadCouponInfo implements Parcelable {

    private String mUuid;
    private int mMajor;
    private int mMinor;
    private String mBeaconId;
    private String mCouponId;
    private String mFileName;
    private int mFileType;
    private int mCouponIndex;
    private String mFilePath;

    /**
     * mFileName and mFilePath stay null until setFileName and setFilePath are called. A beaconId
     * of 12 is stored as "12".
     */
    public DownloadCouponInfo(String uuid, int major, int minor, int beaconId, int couponId,
            int couponIndex, int fileType) {
        mUuid = uuid;
        mMajor = major;
        mMinor = minor;
        mFileType = fileType;
        mCouponIndex = couponIndex;
        mBeaconId = String.valueOf(beaconId);
        mCouponId = String.valueOf(couponId);
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setMajor(int major) {
        mMajor = major;
    }

    public int getMajor() {
        return mMajor;
    }

    public void setMinor(int minor) {
        mMinor = minor;
    }

    public int getMinor() {
        return mMinor;
    }

    /**
     * Uses String.valueOf, so a beaconId of -5 becomes "-5" and no id is ever stored as null
     * through this setter.
     */
    public void setBeaconId(int beaconId) {
        mBeaconId = String.valueOf(beaconId);
    }

    public String getBeaconId() {
        return mBeaconId;
    }

    /**
     * Same int-to-string conversion as setBeaconId, so the getter returns the decimal text of the
     * last value set.
     */
    public void setCouponId(int couponId) {
        mCouponId = String.valueOf(couponId);
    }

    public String getCouponId() {
        return mCouponId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public int getFileType() {
        return mFileType;
    }

    public void setCouponIndex(int couponIndex) {
        mCouponIndex = couponIndex;
    }

    /**
     * Returns mCouponIndex, as set by the constructor or setCouponIndex.
     */
    public int getCouponIdex() {
        return mCouponIndex;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine fields in a fixed order. File name and path may still be null here, and the
     * reader restores them as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(mUuid);
        parcel.writeInt(mMajor);
        parcel.writeInt(mMinor);
        parcel.writeString(mBeaconId);
        parcel.writeString(mCouponId);
        parcel.writeString(mFileName);
        parcel.writeInt(mFileType);
        parcel.writeInt(mCouponIndex);
        parcel.writeString(mFilePath);
    }

    public static final Parcelable.Creator<DownloadCouponInfo> CREATOR = new Parcelable.Creator<DownloadCouponInfo>() {
        @Override
        public DownloadCouponInfo createFromParcel(Parcel source) {
            return new DownloadCouponInfo(source);
        }

        @Override
        public DownloadCouponInfo[] newArray(int size) {
            return new DownloadCouponInfo[size];
        }
    };

    /**
     * Private, so it is reached only through CREATOR. It reads in writeToParcel's order; because
     * the ids are read as strings, they bypass the int conversion done by the setters.
     */
    private DownloadCouponInfo(Parcel parcel) {
        mUuid = parcel.readString();
        mMajor = parcel.readInt();
        mMinor = parcel.readInt();
        mBeaconId = parcel.readString();
        mCouponId = parcel.readString();
        mFileName = parcel.readString();
        mFileType = parcel.readInt();
        mCouponIndex = parcel.readInt();
        mFilePath = parcel.readString();
    }
}
