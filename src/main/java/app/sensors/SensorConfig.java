/*
 * Holds static, process-wide settings read by the sensor and battery classes, along with the
 * OrientationCallback contract. It also keeps the shared SensorManager, OrientationFilter and
 * SensorListener that SensorHub's constructor stores here.
 */
package app.sensors;

import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class SensorConfig {
    public static int scanIntervalMs = 5000;
    public static int shortIntervalMs= 1000;
    public static int noiseFloor= 200;                // 0.2 seconds noise filter
    public static int longIntervalMs = 120000;

    public static int minSamples = 5 ;
    public static int maxJitter = 50 ;
    public static int sampleRate = 2 ;
    public static int maxAngle = 65, minAngle = 25 ;

    public static int smoothing = 8 ;
    public static double ratio = 0 , gain = 20.0 ;
    /**
     * Compared against the absolute per-axis change in SensorListener, and copied there once at
     * construction.
     */
    public static float threshold = 0.01f;              // Noise to ignore in accelerometer deltas

    /**
     * onAngle carries the orientation-sensor azimuth, onOffset carries the gyro and magnetic
     * azimuths, and onDelta carries signed accelerometer changes.
     */
    interface OrientationCallback {
        public void onAngle(float angle) ;
        public void onOffset(float angle, float tilt) ;
        public void onDelta(float deltaX, float deltaY, float deltaZ);
    }

    /**
     * SensorListener's constructor dereferences this field, so it must be set first.
     */
    public static SensorManager sensorManager ;
    public static OrientationFilter orientationFilter ;
    public static SensorListener sensorListener ;

    public static List<String> pendingNames = new ArrayList<String>() ;

    public static boolean enabled = false ;
    public static int retryLimit = 25;
    public static int timeoutMs = 5000;

    public static int minRssi = -130 ;

}
