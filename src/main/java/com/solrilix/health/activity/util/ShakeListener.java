/*
 * Watches the accelerometer and calls the registered callback when the change between two samples,
 * divided by the time between them, reaches a threshold. The constructor registers it at once;
 * stop unregisters and start registers again. Without an accelerometer, start does nothing and no
 * shake is ever reported.
 */
package com.solrilix.health.activity.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：两次加速度采样之间的速度变化超过阈值即为摇晃。创建后即开始监听
 */
public class ShakeListener implements SensorEventListener {

	// 速度阈值
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测的最小间隔(毫秒)
	private static final int UPDATE_INTERVAL_TIME = 70;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Resetting to 0 makes the next sample a baseline only.
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		// Samples closer than 70 ms apart are dropped. After a reset, the first sample always
		// passes, since the interval then equals the current time.
		if (interval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		boolean first = lastUpdateTime == 0;
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// For example, a change of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which reaches 3000
		// and fires. The first sample never fires.
		if (!first && Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000 >= SPEED_THRESHOLD
				&& onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
