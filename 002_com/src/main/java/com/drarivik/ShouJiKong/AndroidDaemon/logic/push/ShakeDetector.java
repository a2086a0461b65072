package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer between start and stop, and tells its listener of each shake: an
 * acceleration beyond gravity of more than SHAKE_THRESHOLD (m/s²).
 */
public final class ShakeDetector implements SensorEventListener {

	/**
	 * This is compared with the reading's magnitude minus gravity. A still phone reads about 9.81
	 * and gives about 0, so a shake needs about 9.81 + 12 = 21.81 m/s².
	 */
	private static final float SHAKE_THRESHOLD = 12f;

	private SensorManager sensorManager;
	private ShakeListener shakeListener;

	public void setShakeListener(ShakeListener listener) {
		shakeListener = listener;
	}

	public void start(Context context) {
		// Each start registers again; stop removes every registration of this listener.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer nothing is registered and no shake is ever reported.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	/** Stops watching and forgets the listener. */
	public void release() {
		stop();
		shakeListener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force > SHAKE_THRESHOLD && shakeListener != null) {
			shakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
