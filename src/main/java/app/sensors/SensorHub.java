/*
 * Builds the sensor pipeline when constructed. It stores the SensorManager, a new
 * OrientationFilter and a SensorListener that share one callback in SensorConfig's static fields,
 * then registers the listener. The callback forwards headings to a static notifier and keeps
 * running sums of accelerometer deltas, which getOffsets reads and resetOffsets clears. A second
 * instance overwrites the shared static references.
 */
package app.sensors;

import android.content.Context;
import android.hardware.SensorManager;

import com.elravia.ble_sdk.beacon.PnTBleService;

/*
 * Collects sensor data and delivers it to clients by callback function.
 */
public class SensorHub {
    private final String TAG = "SensorsManager";

    private Context context ;
    private float sumX = 0, sumY=0, sumZ=0 ;
    private String lastDirection = null ;
    private float lastValue=0;
    private float lastOffset = 0 ;
    private float lastAngle = 0 ;

    private int sampleCount = 0 ;
    private boolean useGyro = true;

    private int windowSize = 20 ;

    private boolean active = true ;

    public SensorHub(final Context context, final boolean useGyro) {

        this.context = context ;
        this.useGyro = useGyro;

        // Get the sensor manager
        SensorConfig.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        // The filter is built before the listener, which keeps a reference to it; the manager must
        // already be set because the listener's constructor reads it.
        SensorConfig.orientationFilter = new OrientationFilter(callback);
        SensorConfig.sensorListener = new SensorListener(callback, SensorConfig.orientationFilter, useGyro);

        SensorConfig.sensorListener.register();

    }

    SensorConfig.OrientationCallback callback = new SensorConfig.OrientationCallback() {
        @Override
        public void onAngle(float angle) {
            // The orientation-sensor azimuth goes in the third argument, with 0 in the second.
            PnTBleService.notifySensorValues("N", 0 , angle);
        }

        @Override
        public void onOffset(float angle, float tilt) {
            lastDirection = "N" ;
            lastAngle = angle ;
            lastOffset = tilt ;

            PnTBleService.notifySensorValues(lastDirection, lastAngle, lastOffset);
        }

        @Override
        public void onDelta(float deltaX, float deltaY, float deltaZ) {
            if (deltaX != 0.0f ||
                    deltaY != 0.0f ||
                    deltaZ != 0.0f) {
                // The sums are signed, so deltas of +0.5 and then −0.5 on X leave sumX at 0.
                sumX += deltaX;
                sumY += deltaY;
                sumZ += deltaZ;
            }
        }
    } ;

    public void resetOffsets() {
        sumX = sumY = sumZ = 0.0f;
    }


    public float[] getOffsets() {
        float[] aveXY = new float[3] ;
        aveXY[0] = sumX;
        aveXY[1] = sumY;
        aveXY[2] = sumZ ;
        return aveXY ;
    }
}
