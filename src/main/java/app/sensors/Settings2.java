/*
 * Plain holder for a battery level and a version string; the string can be set but never read.
 */
package app.sensors;

public class Settings2 {
    private String name ;
    private int value ;

    public void setBatteryLevel(int value) {
        this.value = value;
    }

    public void setVersion(String name) {
        this.name = name;
    }

    public int getBatteryLevel() {
        return value;
    }
}
