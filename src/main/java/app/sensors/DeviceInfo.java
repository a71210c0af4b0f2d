/*
 * Holds a device id and name, plus a BeaconStatus and a Settings2 that are created with each
 * instance and exposed only through getters; the id can be set but not read.
 */
package app.sensors;

import com.elravia.ble_sdk.beacon.BeaconStatus;

public class DeviceInfo {

    private int id ;
    private String name;

    private BeaconStatus bleUtil = new BeaconStatus() ;
    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    public BeaconStatus getBleUtil() {
        return bleUtil;
    }

    private Settings2 settings = new Settings2() ;
    public Settings2 getSettings() {
        return settings;
    }
}
