/*
 * Receives platform sensor events and routes them by type. Without useGyro it registers the
 * accelerometer and the orientation sensor; with useGyro it registers the accelerometer, magnetic
 * field and gyroscope. Each accelerometer event first becomes a thresholded change for the
 * callback's onDelta and then goes to the OrientationFilter, as do magnetic, gyroscope and
 * orientation events. SensorConfig.sensorManager must be set before construction; register starts
 * delivery and unregister stops it.
 */
package app.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * class SensorListener
 * @brief listens to sensor events and forwards them to the orientation filter and callback
 */
public class SensorListener implements SensorEventListener {

    private SensorConfig.OrientationCallback callback ;

    final int sampleInterval = 500;

    private float[] lastValues;
    /**
     * Fixed at construction, so later changes to SensorConfig.threshold do not apply to this
     * listener.
     */
    private float   threshold = SensorConfig.threshold;            // deltas below this are treated as 0.0
    private float   lastX, lastY, lastZ;    //	Previous values from accelerometer sensor

    /**
     * Set by the first accelerometer event and never cleared, so the baseline is taken once per
     * listener.
     */
    private boolean initialized;            //	Flag after first event from sensor

    private long lastTimestamp = 0;

    private Sensor accelSensor;
    private Sensor magSensor;
    private Sensor magSensorDual;
    private Sensor gyroSensor;

    private float[] accelValues = new float[3];
    private float[] magValues = new float[3];
    private float[] gyroValues = new float[3];

    // Used only with four sensors (rotation matrix + gyro fusion)
    private float[] magSample;
    private float[] gyroSample;

    private long accelTimestamp = 0;
    private long magTimestamp = 0;
    private long gyroTimestamp = 0;

    private OrientationFilter orientationFilter;
    private boolean useFourSensors = false;

    /**
     * Only the sensors of the chosen mode are looked up; getDefaultSensor returns null when the
     * device lacks one.
     */
    public SensorListener(final SensorConfig.OrientationCallback listener,final OrientationFilter filter,final boolean useGyro) {
        callback = listener ;
        orientationFilter = filter;
        useFourSensors = useGyro;

        initialized = false;

        // Get the sensors
        accelSensor = SensorConfig.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (!useFourSensors) {
            // The orientation sensor reports azimuth in degrees as values[0], which
            // handleOrientation forwards.
            magSensor = SensorConfig.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        } else {
            magSensorDual = SensorConfig.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            gyroSensor = SensorConfig.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
    }

    private void handleAccel(SensorEvent event) {
        // The copy goes into accelValues, which is reused on every event, and is handed to the
        // filter, which copies it again.
        System.arraycopy(event.values, 0, accelValues, 0, event.values.length);
        accelTimestamp = event.timestamp;

        orientationFilter.onAccel(accelValues, event.timestamp);
    }

    // GYROSCOPE events only happen with the combination sensor for the 4 sensor algorithm
    private void handleGyro(SensorEvent event) {
        System.arraycopy(event.values, 0, gyroValues, 0, event.values.length);
        gyroTimestamp = event.timestamp;

        orientationFilter.onGyro(gyroValues, event.timestamp);
    }

    private void handleMag(SensorEvent event) {
        System.arraycopy(event.values, 0, magValues, 0, event.values.length);
        magTimestamp = event.timestamp;

        orientationFilter.onMag(magValues, event.timestamp);
    }

    private void handleOrientation(SensorEvent event) {
        orientationFilter.onAzimuthEvent(event);
    }

    /// Handle updates to filtered accel output
    private void handleAccelDelta(SensorEvent event) {
        // Holds the signed per-axis change since the previous accelerometer event; it stays all
        // zero when no axis moved by at least threshold.
        float[] deltas = new float[3];
        float currentX = event.values[0],
                currentY = event.values[1],
                currentZ = event.values[2];

        // The first event only sets the baseline and sends no onDelta.
        if (!initialized) {
            // Initialize with position 0,0
            lastX = currentX;
            lastY = currentY;
            lastZ = currentZ;
            deltas[0] = 0.0f;
            deltas[1] = 0.0f;
            deltas[2] = 0.0f;

            initialized = true;
        }
        else {
            // Calculate the angle change
            float deltaX = Math.abs(lastX - currentX);
            float deltaY = Math.abs(lastY - currentY);
            float deltaZ = Math.abs(lastZ - currentZ);

            // Clamp to noise level as defined by threshold
            if (deltaX < threshold) {
                deltaX = 0.0f;
            }

            if (deltaY < threshold) {
                deltaY = 0.0f;
            }

            if (deltaZ < threshold) {
                deltaZ = 0.0f;
            }

            // Once any axis passes, all three raw differences are sent: with threshold 0.01,
            // moving from (0, 0, 9.80) to (0.005, 0.3, 9.80) gives (−0.005, −0.3, 0).
            if (deltaX != 0.0 ||
                    deltaY != 0.0 ||
                    deltaZ != 0.0) {
                deltas[0] = lastX - currentX;
                deltas[1] = lastY - currentY;
                deltas[2] = lastZ - currentZ;
            }

            // The baseline always advances, so a drift of 0.005 per event never adds up to a
            // reported change.
            lastX = currentX;
            lastY = currentY;
            lastZ = currentZ;


            // Called on every event after the first, with zeros when no axis passed.
            callback.onDelta(deltas[0], deltas[1], deltas[2]);
        }
    }

    /**
     * The accelerometer uses the faster game rate and the other sensors the normal rate; nothing
     * is delivered until this runs.
     */
    protected void register() {

        if (!useFourSensors) {
            SensorConfig.sensorManager.registerListener(this,
                    accelSensor,
                    SensorManager.SENSOR_DELAY_GAME);

            // register to orientation events because not using fused sensor
            SensorConfig.sensorManager.registerListener(this,
                    magSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // Register for accel events
            SensorConfig.sensorManager.registerListener(this,
                    accelSensor,
                    SensorManager.SENSOR_DELAY_GAME);

            // Use magnetic field do determine orientation
            SensorConfig.sensorManager.registerListener(this,
                    magSensorDual,
                    SensorManager.SENSOR_DELAY_NORMAL);

            SensorConfig.sensorManager.registerListener(this,
                    gyroSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Stops every sensor this listener registered for, in either mode.
     */
    public void unregister() {
        SensorConfig.sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each accelerometer event feeds onDelta before the orientation filter; any other sensor
        // type falls to default and is ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                handleAccelDelta(event);

                lastValues = event.values.clone();

                handleAccel(event);
                break;

            // Arrives only without useGyro, the only mode that registers this sensor.
            case Sensor.TYPE_ORIENTATION:
                handleOrientation(event);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                magSample = event.values.clone();
                handleMag(event);
                break;

            // Gyroscope and magnetic events arrive only in useGyro mode.
            case Sensor.TYPE_GYROSCOPE:
                gyroSample = event.values.clone();
                handleGyro(event);
                break;

            default:
                break;
        }
    }
}
