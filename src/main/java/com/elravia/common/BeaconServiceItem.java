/*
 * Holds a beacon's identity together with the content and coupon data attached to it: names,
 * action and item types, text, media URL and local path pairs, signal and time thresholds,
 * coordinates, coupon validity window and flags. Callers create it with the no-arg constructor and
 * assign the public fields directly. writeToParcel and the private Parcel constructor move every
 * field in one fixed sequence, and CREATOR joins them. print writes most fields to the debug log.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class BeaconServiceItem implements Parcelable {

    /**
     * The uuid, major and minor fields together identify the beacon this item belongs to.
     */
    public String mUuid;
    public int mMajor;
    public int mMinor;

    public String mBeaconId;
    public String mCouponId;
    public String mSiteName;
    public String mStoreName;
    public String mBeaconName;
    public String mItemName;
    public String mActionType;
    public String mItemType;
    public String mContentText;
    /**
     * Each media item is kept as a URL and local path pair of plain strings. Either value may be
     * null, and nothing here checks that the two agree.
     */
    public String mMovieUrl;
    public String mMoviePath;
    public String mImg1Url;
    public String mImg1Path;
    public String mImg2Url;
    public String mImg2Path;
    public String mImg3Url;
    public String mImg3Path;
    public String mSoundUrl;
    public String mSoundPath;
    public String mItemUrl;
    /**
     * mApproachRssi, mPointTime and mDwellingTime are plain ints with no range check on assignment
     * or in the parcel.
     */
    public int mApproachRssi;
    public int mPointTime;
    public int mDwellingTime;
    /**
     * Coordinates are floats and are parcelled with writeFloat, so they keep only about seven
     * significant digits.
     */
    public float mLtt;
    public float mLng;

    public long mCouponStartTime;
    public long mCouponEndTime;
    public boolean mCouponUsed;
    public boolean mCouponAvailable;
    /**
     * mIsRead is a String, not a boolean, so it passes through the parcel unchanged, including
     * null.
     */
    public String mIsRead;
    public long mModDate;
    public long mRegDate;


    /**
     * mRevisitTerm is written and read last. A new field must go at the same position in both
     * writeToParcel and the Parcel constructor.
     */
    public int mRevisitTerm;


    /**
     * Logs at debug level under the tag "REDTAG". The coupon start and end times, mModDate,
     * mRegDate and mRevisitTerm are not included, and the sound fields appear after the coupon
     * flags, which differs from the parcel order.
     */
    public void print()
    {
        Log.d("REDTAG", "BeaconServiceItem : " + mUuid
                + ", " + mMajor
                + ", " + mMinor
                + ", " + mBeaconId
                + ", " + mCouponId
                + ", " + mSiteName
                + ", " + mStoreName
                + ", " + mBeaconName
                + ", " + mItemName
                + ", " + mActionType
                + ", " + mItemType
                + ", " + mContentText
                + ", " + mMovieUrl
                + ", " + mMoviePath
                + ", " + mImg1Url
                + ", " + mImg1Path
                + ", " + mImg2Url
                + ", " + mImg2Path
                + ", " + mImg3Url
                + ", " + mImg3Path
                + ", " + mApproachRssi
                + ", " + mPointTime
                + ", " + mDwellingTime
                + ", " + mLtt
                + ", " + mLng
                + ", " + mCouponUsed
                + ", " + mCouponAvailable
                + ", " + mSoundUrl
                + ", " + mSoundPath
                + ", " + mItemUrl
                + ", " + mIsRead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the wire format read back by the private constructor. Null strings are
     * allowed, because writeString records null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mUuid);
        parcel.writeInt(mMajor);
        parcel.writeInt(mMinor);
        parcel.writeString(mBeaconId);
        parcel.writeString(mCouponId);
        parcel.writeString(mSiteName);
        parcel.writeString(mStoreName);
        parcel.writeString(mBeaconName);
        parcel.writeString(mItemName);
        parcel.writeString(mActionType);
        parcel.writeString(mItemType);
        parcel.writeString(mContentText);
        parcel.writeString(mMovieUrl);
        parcel.writeString(mMoviePath);
        parcel.writeString(mImg1Url);
        parcel.writeString(mImg1Path);
        parcel.writeString(mImg2Url);
        parcel.writeString(mImg2Path);
        parcel.writeString(mImg3Url);
        parcel.writeString(mImg3Path);
        parcel.writeString(mSoundUrl);
        parcel.writeString(mSoundPath);
        parcel.writeString(mItemUrl);
        parcel.writeInt(mApproachRssi);
        parcel.writeInt(mPointTime);
        parcel.writeInt(mDwellingTime);
        parcel.writeFloat(mLtt);
        parcel.writeFloat(mLng);
        parcel.writeLong(mCouponStartTime);
        parcel.writeLong(mCouponEndTime);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (mCouponUsed ? 1 : 0));
        parcel.writeByte((byte) (mCouponAvailable ? 1 : 0));
        parcel.writeString(mIsRead);
        parcel.writeLong(mModDate);
        parcel.writeLong(mRegDate);

        parcel.writeInt(mRevisitTerm);
    }

    public static final Creator<BeaconServiceItem> CREATOR = new Creator<BeaconServiceItem>() {
        @Override
        public BeaconServiceItem createFromParcel(Parcel source) {
            return new BeaconServiceItem(source);
        }

        @Override
        public BeaconServiceItem[] newArray(int size) {
            return new BeaconServiceItem[size];
        }
    };

    /**
     * Leaves every string null and every number and flag at zero or false until the caller assigns
     * it.
     */
    public BeaconServiceItem() {}

    /**
     * Private, so it is reached only through CREATOR. It mirrors writeToParcel step for step:
     * three beacon fields, then twenty strings from mBeaconId to mItemUrl, three ints, two floats,
     * two longs, two flag bytes, mIsRead, two longs and mRevisitTerm.
     */
    private BeaconServiceItem(Parcel parcel) {
        mUuid = parcel.readString();
        mMajor = parcel.readInt();
        mMinor = parcel.readInt();
        mBeaconId = parcel.readString();
        mCouponId = parcel.readString();
        mSiteName = parcel.readString();
        mStoreName = parcel.readString();
        mBeaconName = parcel.readString();
        mItemName = parcel.readString();
        mActionType = parcel.readString();
        mItemType = parcel.readString();
        mContentText = parcel.readString();
        mMovieUrl = parcel.readString();
        mMoviePath = parcel.readString();
        mImg1Url = parcel.readString();
        mImg1Path = parcel.readString();
        mImg2Url = parcel.readString();
        mImg2Path = parcel.readString();
        mImg3Url = parcel.readString();
        mImg3Path = parcel.readString();
        mSoundUrl = parcel.readString();
        mSoundPath = parcel.readString();
        mItemUrl = parcel.readString();
        mApproachRssi = parcel.readInt();
        mPointTime = parcel.readInt();
        mDwellingTime = parcel.readInt();
        mLtt = parcel.readFloat();
        mLng = parcel.readFloat();
        mCouponStartTime = parcel.readLong();
        mCouponEndTime = parcel.readLong();
        // A byte of 0 gives false and any other value gives true, which matches the 1 or 0 written
        // by writeToParcel.
        mCouponUsed = parcel.readByte() != 0;
        mCouponAvailable = parcel.readByte() != 0;
        mIsRead = parcel.readString();
        mModDate = parcel.readLong();
        mRegDate = parcel.readLong();

        mRevisitTerm = parcel.readInt();
    }
}
