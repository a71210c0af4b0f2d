/*
 * Carries an area identifier and display name as a Parcelable so the pair can be put into an
 * Intent or Bundle and rebuilt elsewhere. The public constructor stores only non-empty values, and
 * writeToParcel and the Parcel constructor use the same field order.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaInfo implements Parcelable {

    private String areaId = null;
    private String areaName = null;

    /**
     * A null or empty argument leaves its field null, so AreaInfo("", "Lobby") has a null areaId
     * and a name of "Lobby".
     */
    public AreaInfo(String areaId, String areaName) {
        if (areaId != null && areaId.length() > 0)
            this.areaId = areaId;
        if (areaName != null && areaName.length() > 0)
            this.areaName = areaName;
    }

    protected AreaInfo(Parcel in) {
        // Reads id then name, the same order writeToParcel writes them; swapping either side would
        // exchange the two values.
        areaId = in.readString();
        areaName = in.readString();
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return "[areaId: " + areaId + ", areaName: " + areaName + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(areaName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel in) {
            return new AreaInfo(in);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };

}
