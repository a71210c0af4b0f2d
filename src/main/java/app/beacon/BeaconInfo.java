/*
 * Data holder for one beacon record, filled field by field from server JSON by BeaconListUpdater
 * and handed to ContentDatabase as part of a list.
 */
package app.beacon;

public class BeaconInfo {
    public String uuid;
    public int majorVer;
    public int minorVer;
    public String macAddr;
    public String beaconName;
    public long beaconNum;
    public int comNum;
    public double txPower;
    public int battery;
    public String beaconDescText;
    public String floor;
    public int rssiThreshold = -55;
    public double latitude = 0.0;
    public double longitude = 0.0;

    public long lastDate = 0;
    public long modDate = 0;
    public long regDate = 0;

    public BeaconInfo() {

    }

    public BeaconInfo(String buuid, int bmajorVer, int bminorVer, String beaconName, String baddr) {
        this.uuid = buuid;
        this.majorVer = bmajorVer;
        this.minorVer = bminorVer;

        this.beaconName = beaconName;
        // A null or empty MAC is stored as the literal "undefined", so this constructor never
        // leaves macAddr null.
        if (baddr == null || baddr.equals(""))
            this.macAddr = "undefined";
        else
            this.macAddr = baddr;
    }

    public void onParsed() {}
}
