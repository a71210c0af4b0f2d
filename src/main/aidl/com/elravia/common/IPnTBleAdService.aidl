package com.elravia.common;

import com.elravia.common.BeaconServiceItem;
import com.elravia.common.ContentInfo;
import com.elravia.common.DownloadCouponInfo;

/** Binder of BleAdService: beacon-triggered coupons and contents. */
interface IPnTBleAdService {
    int AddScan(String name);
    void UploadBattLevel();
    List<BeaconServiceItem> getBeaconItemList(String uuid, int major, int minor, String mac);
    List<BeaconServiceItem> getStoreItemList(String uuid, int major, String mac);
    List<BeaconServiceItem> getSiteItemList(String uuid, String month);
    BeaconServiceItem getBeaconItem(String uuid, int major, int minor, String mac, String month);
    void updateImagePath(in List<DownloadCouponInfo> paths);
    void updateBeaconItemReaded(String uuid, int major, int minor, String mac, String month);
    void updateCouponUsed(String ids, int redeemcode, int redeemtype, String redeemtime);
    void checkServerSync();
    ContentInfo getWelcomeContentInfo();
    ContentInfo getContentInfo(int type);
    ContentInfo getGoodbyeContentInfo();
    int RemoveScan(String name);
    void RemoveScanAll();
    int ResumeScanList();
    int SuspendScanList();
    String GetDefaultContent(String uuid, int type, int id);
    String getCouponUUID();
    void setCouponUUID(String uuid);
    void setIsSecureMode(boolean isSecureMode);
    boolean getIsSecureMode();
    void setIsFront(boolean isFront);
    boolean getIsFront();
    void setIsMainFront(boolean isMainFront);
    boolean getIsMainFront();
    boolean isThereBeacon();
    void clearCouponBeaconList();
    void setPackageName(String name);
    void setProximity(int meters);
    void BroadcastReceive(boolean isBroadcastReceive);
    int switchOff();
    int switchOn();
    boolean isBLEServiceConnected();
    int getProximity();
}
