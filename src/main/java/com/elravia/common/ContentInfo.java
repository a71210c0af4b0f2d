/*
 * Holds one content record: numbering and type fields, display texts, a validity period, up to
 * five image URL and path pairs, three links and three sound URLs. It is filled through public
 * fields after the no-arg constructor. writeToParcel and the private Parcel constructor share one
 * field order so the record can travel in Intents or Bundles, and print dumps every field to the
 * debug log.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ContentInfo implements Parcelable {
	public int mComNum;
	public int mConNum;
	public String mConType;
	public String mConName;
	/**
	 * mUserID, mExpFlag and every other string field may be null; the parcel carries null
	 * unchanged.
	 */
	public String mUserID;
	public int mAcNum;
	public String mExpFlag;
	public int mRssi;
	public String mConDesc;
	/**
	 * mSDate and mEDate are longs, stored and parcelled as given with no check that the start
	 * precedes the end.
	 */
	public long mSDate;
	public long mEDate;
	public long mModDate;
	public long mRegDate;
	/**
	 * The five image slots are numbered URL and path pairs. Unused slots stay null.
	 */
	public String mImg1Url;
	public String mImg1Path;
	public String mImg2Url;
	public String mImg2Path;
	public String mImg3Url;
	public String mImg3Path;
	public String mImg4Url;
	public String mImg4Path;
	public String mImg5Url;
	public String mImg5Path;
	public String mText1;
	public String mText2;
	public String mText3;
	public String mUrl1;
	public String mUrl2;
	public String mUrl3;
	public String mSoundURL1;
	public String mSoundURL2;
	public String mSoundURL3;
	public String mAcName;

	/**
	 * Logs at debug level under "REDTAG". mConNum is printed before mComNum, the reverse of their
	 * parcel order, so the log order does not show the wire order.
	 */
	public void print()
	{
		Log.d("REDTAG", "ContentInfo : " + mConNum
				+ ", " + mComNum
				+ ", " + mConType
				+ ", " + mConName
				+ ", " + mUserID
				+ ", " + mAcNum
				+ ", " + mExpFlag
				+ ", " + mRssi
				+ ", " + mConDesc
				+ ", " + mSDate
				+ ", " + mEDate
				+ ", " + mModDate
				+ ", " + mRegDate
				+ ", " + mImg1Url
				+ ", " + mImg1Path
				+ ", " + mImg2Url
				+ ", " + mImg2Path
				+ ", " + mImg3Url
				+ ", " + mImg3Path
				+ ", " + mImg4Url
				+ ", " + mImg4Path
				+ ", " + mImg5Url
				+ ", " + mImg5Path
				+ ", " + mText1
				+ ", " + mText2
				+ ", " + mText3
				+ ", " + mUrl1
				+ ", " + mUrl2
				+ ",  + " + mUrl3
				+ ", " + mSoundURL1
				+ ", " + mSoundURL2
				+ ", " + mSoundURL3
				+ ", " + mAcName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order (two ints, three strings, an int, a string, an int, a string, four longs, then
	 * twenty strings) is the wire format. The private constructor must read in exactly the same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mComNum);
		parcel.writeInt(mConNum);
		parcel.writeString(mConType);
		parcel.writeString(mConName);
		parcel.writeString(mUserID);
		parcel.writeInt(mAcNum);
		parcel.writeString(mExpFlag);
		parcel.writeInt(mRssi);
		parcel.writeString(mConDesc);
		parcel.writeLong(mSDate);
		parcel.writeLong(mEDate);
		parcel.writeLong(mModDate);
		parcel.writeLong(mRegDate);
		parcel.writeString(mImg1Url);
		parcel.writeString(mImg1Path);
		parcel.writeString(mImg2Url);
		parcel.writeString(mImg2Path);
		parcel.writeString(mImg3Url);
		parcel.writeString(mImg3Path);
		parcel.writeString(mImg4Url);
		parcel.writeString(mImg4Path);
		parcel.writeString(mImg5Url);
		parcel.writeString(mImg5Path);
		parcel.writeString(mText1);
		parcel.writeString(mText2);
		parcel.writeString(mText3);
		parcel.writeString(mUrl1);
		parcel.writeString(mUrl2);
		parcel.writeString(mUrl3);
		parcel.writeString(mSoundURL1);
		parcel.writeString(mSoundURL2);
		parcel.writeString(mSoundURL3);
		parcel.writeString(mAcName);
	}

	public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
		@Override
		public ContentInfo createFromParcel(Parcel source) {
			return new ContentInfo(source);
		}

		@Override
		public ContentInfo[] newArray(int size) {
			return new ContentInfo[size];
		}
	};

	/**
	 * Leaves all strings null and all numbers zero until the caller assigns them.
	 */
	public ContentInfo() {}

	/**
	 * Private, so it is reached only through CREATOR. Each read matches the write at the same
	 * position in writeToParcel; inserting a field on one side only would shift every later value.
	 */
	private ContentInfo(Parcel parcel) {
		mComNum = parcel.readInt();
		mConNum = parcel.readInt();
		mConType = parcel.readString();
		mConName = parcel.readString();
		mUserID = parcel.readString();
		mAcNum = parcel.readInt();
		mExpFlag = parcel.readString();
		mRssi = parcel.readInt();
		mConDesc = parcel.readString();
		mSDate = parcel.readLong();
		mEDate = parcel.readLong();
		mModDate = parcel.readLong();
		mRegDate = parcel.readLong();
		mImg1Url = parcel.readString();
		mImg1Path = parcel.readString();
		mImg2Url = parcel.readString();
		mImg2Path = parcel.readString();
		mImg3Url = parcel.readString();
		mImg3Path = parcel.readString();
		mImg4Url = parcel.readString();
		mImg4Path = parcel.readString();
		mImg5Url = parcel.readString();
		mImg5Path = parcel.readString();
		mText1 = parcel.readString();
		mText2 = parcel.readString();
		mText3 = parcel.readString();
		mUrl1 = parcel.readString();
		mUrl2 = parcel.readString();
		mUrl3 = parcel.readString();
		mSoundURL1 = parcel.readString();
		mSoundURL2 = parcel.readString();
		mSoundURL3 = parcel.readString();
		mAcName = parcel.readString();
	}
}
