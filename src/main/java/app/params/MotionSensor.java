/*
 * Turns accelerometer readings into per-event changes for a single callback listener. Each sensor
 * event is compared with the previous one and the signed differences go to onDelta; the first
 * event only seeds the baseline and produces no callback. Listening starts in the constructor, and
 * stopListening and startListening unregister and re-register the listener.
 */
package app.params;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elravia.common.presence_config;

public class MotionSensor implements SensorEventListener
{
	public interface OnMotionListener
	{
		public void onDelta(float dx,float dy,float dz);
	}

	private OnMotionListener listener;

	private SensorManager sensorManager;
	private Sensor sensor;
	private float lastX, lastY, lastZ;
	private boolean initialized;

	public MotionSensor(OnMotionListener listener,Context context)
	{
		this.listener=listener;

		initialized=false;
		sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	public void startListening()
	{
		sensorManager.registerListener(this,
		sensor,
		SensorManager.SENSOR_DELAY_NORMAL);
	}
	public void stopListening()
	{
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		// accuracy changes are ignored
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// Stays all zero unless the comparison below selects the signed differences.
		float[] delta=new float[3];

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// First event: there is no previous reading, so it is only stored and onDelta is not
		// called.
		if (initialized == false) 
		{
			lastX = x;
			lastY = y;
			lastZ = z;

			delta[0]=0;
			delta[1]=0;
			delta[2]=0;

			initialized = true;
		} 
		else 
		{
			float deltaX = Math.abs(lastX - x);
			float deltaY = Math.abs(lastY - y);
			float deltaZ = Math.abs(lastZ - z);

			// Below-NOISE components count as zero only for the comparison below; the values
			// reported are the raw signed differences, last minus current.
			if (deltaX < presence_config.NOISE) deltaX = 0.0f;
			if (deltaY < presence_config.NOISE) deltaY = 0.0f;
			if (deltaZ < presence_config.NOISE) deltaZ = 0.0f;
			

			// False only when the X and Y magnitudes are equal and Z is no larger, e.g. all three
			// below NOISE, and then onDelta receives 0,0,0. With X=0.5 and Y=0 it is true and the
			// signed values are sent.
			if(deltaX> deltaY ||
			   deltaY> deltaX ||
			   deltaZ> deltaX ||
			   deltaZ> deltaY)
			{
				delta[0]=lastX - x;
				delta[1]=lastY - y;
				delta[2]=lastZ - z;
			}

			// The baseline advances on every event, so each delta is relative to the immediately
			// previous reading.
			lastX = x;
			lastY = y;
			lastZ = z;

			listener.onDelta(delta[0], delta[1], delta[2]);
		}
	}
}
