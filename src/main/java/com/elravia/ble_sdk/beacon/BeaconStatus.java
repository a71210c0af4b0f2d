/*
 * Plain holder for one beacon's major, minor, TX power, UUID and SOS state, filled in through
 * setters; a new instance starts with zero numbers and a null UUID and SOS state.
 */
package com.elravia.ble_sdk.beacon;

public class BeaconStatus {
    private int major;
    private int minor;
    private int txPower;
    private String uuid;
    private SosState sos;

    public enum SosState{
        SOS_NONE,
        SOS_ON,
        SOS_OFF
    }
    public BeaconStatus(){
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    /**
     * The SOS state can be set but has no getter in this class.
     */
    public void setSos(SosState sos) {
        this.sos = sos;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public String getUuid() {
        return uuid;
    }
}
