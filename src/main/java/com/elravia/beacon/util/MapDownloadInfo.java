/*
 * Parcelable pair of an image URL and the local file name it is saved under, plus a result flag.
 * writeToParcel and the private Parcel constructor must keep the same field order (URL, file name,
 * flag) or the fields will be read back shifted.
 */
package com.elravia.beacon.util;

import android.os.Parcel;
import android.os.Parcelable;

public class MapDownloadInfo implements Parcelable{

	private String mImgUrl;
	private String mImgFileName;
	private boolean mResult;
	
	public MapDownloadInfo(String url, String fileName) {
		mImgUrl = url;
		mImgFileName = fileName;
	}
	
	public String getImgUrl() {
		return mImgUrl;
	}
	
	public String getImgFileName() {
		return mImgFileName;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mImgUrl);
		out.writeString(mImgFileName);		
		// The flag travels as the text "true" or "false" and is turned back into a boolean by
		// parseBoolean when read.
		out.writeString(Boolean.toString(mResult));
	}
	
	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<MapDownloadInfo> CREATOR = new Parcelable.Creator<MapDownloadInfo>() {
		@Override
		public MapDownloadInfo createFromParcel(Parcel source) {
			return new MapDownloadInfo(source);
		}
		
		@Override
		public MapDownloadInfo[] newArray(int size) {
			return new MapDownloadInfo[size];
		}
	};
	
	private MapDownloadInfo(Parcel source) {
		mImgUrl = source.readString();
		mImgFileName = source.readString();
		mResult = Boolean.parseBoolean(source.readString());
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no special objects such as file descriptors.
		return 0;
	}
}
