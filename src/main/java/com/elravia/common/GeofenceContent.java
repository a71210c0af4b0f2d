/*
 * Holds one geofence content mapping: content number, type and name, a code with its number, name
 * and type, a reference with type and subtype, and an event number. All fields are public with
 * zero or null defaults and are set directly by callers. writeToParcel and the private Parcel
 * constructor move the eleven fields in one shared order, and CREATOR rebuilds the object from a
 * Parcel.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class GeofenceContent implements Parcelable {
	/**
	 * The numeric fields default to 0 and the strings to null, and these are the values sent if
	 * nothing is assigned.
	 */
	public int conNum = 0;
	public String conType = null;
	public String conName = null;
	public String code = null;
	public int codeNum = 0;
	public String codeName = null;
	public String codeType = null;
	public int refNum = 0;
	public String refType = null;
	public String refSubType = null;
	public int evtNum = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Declared final, so subclasses keep this format. The trailing newline puts each item on its
	 * own line when several are concatenated.
	 */
	@Override
	public final String toString() {
		return "[  code : " + code + ", codeNum : " + codeNum + ", codeName : " + codeName
				+ ", codeNum : " + codeNum + ", codeType : " + codeType
				+ ", conNum : " + conNum + ", conType : " + conType + ", conName : " + conName
				+ "refNum : " + refNum + ", refType : " + refType + ", refSubType : " + refSubType
				+ ", evtNum : " + evtNum + "]\n";
	}

	/**
	 * The order is int, two strings, a string, an int, two strings, an int, two strings, an int.
	 * The private constructor reads the same order back.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(conNum);
		parcel.writeString(conType);
		parcel.writeString(conName);
		parcel.writeString(code);
		parcel.writeInt(codeNum);
		parcel.writeString(codeName);
		parcel.writeString(codeType);
		parcel.writeInt(refNum);
		parcel.writeString(refType);
		parcel.writeString(refSubType);
		parcel.writeInt(evtNum);
	}

	public static Creator<GeofenceContent> CREATOR = new Creator<GeofenceContent>() {
		@Override
		public GeofenceContent createFromParcel(Parcel source) {
			return new GeofenceContent(source);
		}

		@Override
		public GeofenceContent[] newArray(int size) {
			return new GeofenceContent [size];
		}
	};

    public GeofenceContent() {}

    /**
     * Private, so it is reached only through CREATOR. Each read lines up with the matching write
     * in writeToParcel; reordering one side would swap values of the same type without any error.
     */
    private GeofenceContent(Parcel parcel) {
		conNum = parcel.readInt();
		conType = parcel.readString();
		conName = parcel.readString();
		code = parcel.readString();
		codeNum = parcel.readInt();
		codeName = parcel.readString();
		codeType  = parcel.readString();

		refNum = parcel.readInt();
		refType = parcel.readString();
		refSubType = parcel.readString();
		evtNum = parcel.readInt();
	}
}
