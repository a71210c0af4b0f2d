/*
 * Fuses accelerometer, magnetometer and gyroscope samples into headings and reports them through
 * an OrientationCallback. onAccel and onMag smooth each sample over two readings. Once each sensor
 * has delivered at least twice, every accelerometer sample recomputes an absolute rotation matrix
 * and its angles in degrees. onGyro integrates angular rate into fusedMatrix, which is seeded from
 * that matrix, and reports the gyro azimuth together with the magnetic one. onAzimuthEvent serves
 * the platform orientation sensor separately, and reset restores the identity so that gyro input
 * waits for a new rotation matrix.
 */
package app.sensors;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;

import com.elravia.common.debug;

public class OrientationFilter {

    // Current position
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float lastZ = 0.0f;
    private float lastPitch = 0.0f;
    private float lastRoll = 0.0f;

    private float[] accelValues = new float[] { 0.0f, 0.0f, 0.0f };
    private float[] gyroValues = new float[3];
    private float[] magValues = new float[3];
    private float[] gyroDelta = new float[3];
    private float[] quaternionDelta = new float[4];
    private float[] rotationDelta = new float[9];

    /**
     * Holds azimuth, pitch and roll in degrees from the last successful computeOrientation; index
     * 0 is reported as the tilt argument.
     */
    private float[] orientationAngles = new float[3];

    /**
     * These counts hold off computeOrientation until each sensor has delivered at least twice.
     */
    private int accelCount = 0;
    private int magCount = 0;

    private MovingAverage accelFilter;
    private MovingAverage magFilter;

    private boolean hasRotation = false;

    private boolean initialized = false;

    /// Rotation matrix and azimuth
    private float[] fusedMatrix = new float[9];
    private float[] deltaMatrix = new float[9];
    private float[] quaternion = new float[4];
    private float[] angles = new float[3];
    private float[] rotationMatrix = new float[9];
    private long lastTimestamp = 0;

    SensorConfig.OrientationCallback callback ;

    private boolean filtered = false;

    private float lastAzimuth = 0 ;

    public OrientationFilter(SensorConfig.OrientationCallback listener) {
        callback = listener;

        accelFilter = new MovingAverage();
        // A window of 2 averages the current and previous sample: 9.6 then 9.8 gives 9.7.
        accelFilter.setWindowSize(2);

        magFilter = new MovingAverage();
        magFilter.setWindowSize(2);

        reset();
    }

    private void computeOrientation() {
        // getRotationMatrix can fail, for instance in free fall; hasRotation then stays false
        // until a later accelerometer sample succeeds.
        hasRotation = SensorManager.getRotationMatrix(rotationMatrix,
                null,
                accelValues,
                magValues);

        if (hasRotation) {
            // do processing of azimuth from rotation matrix
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            for (int i = 0; i < orientationAngles.length; i++) {
                Double degrees = (orientationAngles[i] * 180) / Math.PI;
                orientationAngles[i] = degrees.floatValue();
            }
        }
    }

    private void integrateGyro(float[] values, long timestamp) {
        if (!hasRotation) {
            // wait until we are able to use getRotationMatrix
            return;
        }

        // Seeding happens once per reset: the identity left by resetState times rotationMatrix
        // copies the absolute orientation into a new array, so later rotationMatrix updates no
        // longer touch fusedMatrix.
        if (!initialized) {
            // initialise deltaRotationVector to initial azimuth matrix
            fusedMatrix = multiplyMatrices(fusedMatrix, rotationMatrix);

            initialized = true;
        }

        // get rotation matrix for gyro deltaRotationVector
        if (lastTimestamp != 0 && initialized) {
            // Converts nanoseconds to seconds: a gap of 20,000,000 ns gives a dT of 0.02.
            final float dT = (timestamp - lastTimestamp) * (1.0f / 1000000000.0f);

            float axisX = values[0];
            float axisY = values[1];
            float axisZ = values[2];

            float omegaMagnitude = (float)Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);

            // A zero rate leaves the axis unnormalised, which keeps it from dividing by zero.
            if (omegaMagnitude > 0.0f) {
                axisX /= omegaMagnitude;
                axisY /= omegaMagnitude;
                axisZ /= omegaMagnitude;
            }

            // integrated delta rotation (w/ quaternions)
            double thetaOverTwo = omegaMagnitude * dT / 2.0f;
            // This is half the rotation angle: 1 rad/s over 0.02 s gives sin ≈ 0.01 and cos ≈
            // 0.99995.
            float sinThetaOverTwo = (float)Math.sin(thetaOverTwo);
            float cosThetaOverTwo = (float)Math.cos(thetaOverTwo);

            // Builds a unit quaternion with the scalar cos(θ/2) last, which is the four-element
            // layout getRotationMatrixFromVector accepts.
            quaternion[0] = sinThetaOverTwo * axisX;
            quaternion[1] = sinThetaOverTwo * axisY;
            quaternion[2] = sinThetaOverTwo * axisZ;
            quaternion[3] = cosThetaOverTwo;

            SensorManager.getRotationMatrixFromVector(deltaMatrix, quaternion);

            // multiply with current integrated rotation matrix
            fusedMatrix = multiplyMatrices(fusedMatrix, deltaMatrix);

            // get Azimuth from fused matrix
            SensorManager.getOrientation(fusedMatrix, angles);
        }

        // Updated even when no step was integrated, so the first sample only sets the starting
        // time.
        lastTimestamp = timestamp;

        // Before any step is integrated, angles still holds its earlier values, which are zeros
        // after resetState.
        Float angle = (float)Math.toDegrees(angles[0]);
        Float angle_tilt = orientationAngles[0];
        callback.onOffset(angle, angle_tilt) ;
    }

    /**
     * Writes the row-major 3×3 product A·B to a new array, so the inputs stay unchanged and the
     * result may replace either of them.
     */
    private float[] multiplyMatrices(final float[] matA, final float[] matB) {
        float newArray[] = new float[9];
        newArray[0] = matA[0] * matB[0] + matA[1] * matB[3] + matA[2] * matB[6];
        newArray[1] = matA[0] * matB[1] + matA[1] * matB[4] + matA[2] * matB[7];
        newArray[2] = matA[0] * matB[2] + matA[1] * matB[5] + matA[2] * matB[8];

        newArray[3] = matA[3] * matB[0] + matA[4] * matB[3] + matA[5] * matB[6];
        newArray[4] = matA[3] * matB[1] + matA[4] * matB[4] + matA[5] * matB[7];
        newArray[5] = matA[3] * matB[2] + matA[4] * matB[5] + matA[5] * matB[8];

        newArray[6] = matA[6] * matB[0] + matA[7] * matB[3] + matA[8] * matB[6];
        newArray[7] = matA[6] * matB[1] + matA[7] * matB[4] + matA[8] * matB[7];
        newArray[8] = matA[6] * matB[2] + matA[7] * matB[5] + matA[8] * matB[8];

        return newArray;
    }

    /// Reset sensor readings to 0 and reinit fuzed matrix
    private void resetState() {

        for (int i = 0; i < gyroValues.length; i++) {
            accelValues[i] = 0.0f;
            magValues[i] = 0.0f;
            angles[i] = 0.0f;
        }

        // 4 not 3!
        for (int i = 0; i < quaternion.length; i++) {
            rotationMatrix[i] = 0.0f;
        }

        for (int i = 0; i < deltaMatrix.length; i++) {
            deltaMatrix[0] = 0.0f;
        }

        fusedMatrix[0] = 1.0f;
        fusedMatrix[1] = 0.0f;
        fusedMatrix[2] = 0.0f;
        fusedMatrix[3] = 0.0f;
        fusedMatrix[4] = 1.0f;
        fusedMatrix[5] = 0.0f;
        fusedMatrix[6] = 0.0f;
        fusedMatrix[7] = 0.0f;
        fusedMatrix[8] = 1.0f;
    }

    /**
     * values[0] is the orientation sensor's azimuth in degrees. It is reported only when it
     * differs from the last reported value by more than 5, with no wraparound, so a move from 358
     * to 2 counts as 356.
     */
    public void onAzimuthEvent(SensorEvent event) {
        float azimuth = event.values[0];

        if (debug.DEBUG_SENSOR)
            Log.e("orienation", "last=" + lastAzimuth + " curr=" + azimuth) ;

        if(Math.abs(lastAzimuth - azimuth) > 5) {
            lastAzimuth = azimuth ;
            callback.onAngle(azimuth) ;
        }
    }

    public void onAccel(float[] values, long timestamp) {
        System.arraycopy(values, 0, accelValues, 0, values.length);
        // filter returns a new array of smoothed values, and that array replaces accelValues.
        accelValues = accelFilter.filter(accelValues);
        accelCount += 1;

        if (accelCount > 1 && magCount > 1) {
            computeOrientation();
        }
    }

    /**
     * The sample counts and lastTimestamp survive a reset, so orientation is recomputed on the
     * next accelerometer sample while gyro integration waits for a fresh rotation matrix.
     */
    public void reset() {
        resetState();

        hasRotation = false;
        initialized = false;
    }

    public void onGyro(float[] values, long timestamp) {
        integrateGyro(values, timestamp);
    }

    public void onMag(float[] values, long timestamp) {
        double strengthMagnetic =
                Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);

        if (debug.DEBUG_FUSEDFourSensor)
            Log.e("strengh", " strengthMagnetic=" + strengthMagnetic) ;

        System.arraycopy(values, 0, magValues, 0, values.length);
        magValues = magFilter.filter(magValues);
        magCount += 1;
    }
}
