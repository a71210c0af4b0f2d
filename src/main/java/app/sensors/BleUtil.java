/*
 * Static helpers for beacon keys of the form uuid_major_minor, a distance estimate from signal
 * strength, and reads of the SDK level and the clock time.
 */
package app.sensors;

import android.os.Build;

import java.util.Date;

public class BleUtil {
    public static double rssiToDistance(float rssi, int txPower, int majorVer, int minorVer) {

        if(rssi == 0) {
            return -1; // if we cannot determine accuracy, return -1.
        }

        Math.pow(Math.abs(rssi), 3) ;
        double coefficient = 1.0;

        // Integer division truncates, so a txPower outside −99..−50 keeps the coefficient 1.0.
        switch(txPower/10) {

            case -8 :	case -7:	coefficient = 1.15; break;
            case -6 :	case -5:	coefficient = 0.8; break;
            case -9 : coefficient = 1.1; break;

        }
        // Computes 10^((txPower − rssi) × coefficient / 20): txPower −59 and rssi −69 pick case
        // −5, which gives 10^0.4 ≈ 2.51.
        return Math.pow(10, ((txPower -rssi) * coefficient)/ (10 * 2));

    }

    public static String getSecondPart(String str) {
        // Splits at every underscore, so an underscore inside the uuid part shifts the pieces.
        String[] a = str.split("_");
        return a[1];
    }


    public static String buildKey(String uuid, int major, int minor) {
        return String.format("%s_%d_%d", uuid, major, minor);
    }
    public static String buildKeyText(String uuid, String major, String minor) {
        return String.format("%s_%s_%s", uuid, major, minor);
    }
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
    public static long currentTimeMillis() { return (new Date()).getTime(); }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String getThirdPart(String str){
        String[] s = str.split("_");
        return s[2];
    }
    public static String getFirstPart(String str){
        String[] a = str.split("_");
        return a[0];
    }
}
