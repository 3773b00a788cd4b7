/*
 * Turns accelerometer readings into shake callbacks. start registers this object for accelerometer
 * events, and each event's acceleration magnitude is compared with twice Earth gravity; a reading
 * above that calls the listener given to setOnShakeListener, and stop unregisters.
 */
package com.jaltenor.trade.assistor.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过两倍重力时回调 OnShakeListener；start 注册、stop 注销加速度传感器
 */
public class SensorManagerHelper implements SensorEventListener {

	/**
	 * About 19.6 m/s²; a phone lying still already reads about 9.8, because the readings include
	 * gravity.
	 */
	private static final float SHAKE_THRESHOLD = 2 * SensorManager.GRAVITY_EARTH;

	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;

	public SensorManagerHelper(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered, so onShake is never called.
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Every event above the threshold calls onShake, so a shake lasting several events gives
		// several calls; without a listener, readings are ignored.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
