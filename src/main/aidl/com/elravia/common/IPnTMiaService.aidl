package com.elravia.common;

import com.elravia.common.MiaBeacon;

/** Binder of PnTMiaService: proximity alerts for registered beacons, over the BLE scan. */
interface IPnTMiaService {
    void addMiaBeacon(in MiaBeacon mb);
    void addMiaBeacons(in List<MiaBeacon> mb_list);
    void removeMiaBeacon(in MiaBeacon mb);
    void clearMiaBeacons();
    List<MiaBeacon> getMiaBeacons();
    int getBaseDistance();
    void setBaseDistance(int distance);
    boolean isOn();
    void setOn(boolean isOn);
    boolean isSoundOn();
    void setSoundOn(boolean isOn);
    boolean isVibrateOn();
    void setVibrateOn(boolean isOn);
    boolean isMiaActivityOnFront();
    void setMiaActicivityOnFront(boolean isFront);
    boolean isMonitoring();
    void setMonitoring(boolean monitoring);
    boolean isBLEServiceConnected();
    boolean Init();
    boolean IsBleEquipped();
    boolean IsBleEnabled();
    int AddScan(String data);
    int AddScanIfNotEmpty(String data);
    int RemoveScan(String key);
    void RemoveScanAll();
    int SwitchOn(String key);
    int SwitchOff(String key);
    int GetConnNum(String key);
    int GetNumConnection();
    String[] GetScanList();
    int GetScanListSize();
    int SuspendScanList();
    int ResumeScanList();
    boolean IsScanListSuspended();
    void HeartBeat(String packageName);
    int RunDistanceManager(String pname, String action, String uuid, String cname);
    int StopDistanceManager(String pname, String action, String uuid, String cname);
    int StopAllDistanceManager(String pname);
    int RunCalibrationManager(String pname, String action, String uuid, String cname);
    int StopCalibrationManager(String pname, String action, String uuid, String cname);
    int StopAllCalibrationManager(String pname);
    int RunSignalManager(String pname, String action, String uuid, String cname);
    int StopSignalManager(String pname, String action, String uuid, String cname);
    void BroadcastReceive(boolean lServiceOn);
}
