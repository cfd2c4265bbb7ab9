/*
 * Detects shakes with the accelerometer through one shared instance. registerSensor stores a
 * single callback and starts listening. A reading counts as a shake when any axis exceeds 15 in
 * magnitude, at most once per interval (2000 ms unless changed). The device vibrates for 500 ms
 * when the callback returns true, and unregisterSensor stops listening and drops the callback.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;

import com.mellario.appstore.StoreInfo;

/**
 * 摇一摇帮助类
 * 
 */
public class ShakeHelper implements SensorEventListener {

	/**
	 * Compared with each axis on its own, so (3, 16.2, 9.8) triggers through the second axis.
	 */
	private static final int SENSOR_THRESHHOLD = 15;

	private final Context						 context;
	private final SensorManager					 sensorManager;
	private final Vibrator						 vibrator;
	private final Sensor						 defaultSensor;
	// 上次触发时间
	private long                                 lastTriggered;
	// 摇动监听器间隔
	private long								 interval;
	private OnSensorChangedListener              onChanger;
	// 单例
	private static ShakeHelper                   singleTon;

    /**
	 * 在改变了的时候通知，并且返回是否要震动
	 */
	public interface OnSensorChangedListener {
		/**
		 * @return 是否需要震动提示
		 */
		boolean onSensorChanged();
	}

	public synchronized static ShakeHelper getInstance(){
		if (singleTon == null) {
			singleTon = new ShakeHelper();
		}

		return singleTon;
	}

	private ShakeHelper() {
		context = StoreInfo.getContext();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// 获取震动服务
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// 默认用加速器监听
		defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		interval = 2000;
	}


	public long getInterval() {
		return interval;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float[] values = event.values;
		if (Math.abs(values[0]) > SENSOR_THRESHHOLD
				|| Math.abs(values[1]) > SENSOR_THRESHHOLD
				|| Math.abs(values[2]) > SENSOR_THRESHHOLD) {
			// Example: a shake handled at 10,000 ms uptime means a strong reading at 11,500 ms is
			// ignored and one at 12,100 ms is handled.
			if (SystemClock.uptimeMillis() - lastTriggered < interval) {
				return;
			}
			if (onChanger != null && onChanger.onSensorChanged()) {
				vibrator.vibrate(500);
			}
			// Set even with no callback or when the callback returns false, so the interval always
			// applies.
			lastTriggered = SystemClock.uptimeMillis();
		}
	}

	/**
	 * Replaces any earlier callback and returns the result of registerListener.
	 */
	public boolean registerSensor(OnSensorChangedListener onChanger) {
		this.onChanger = onChanger;
		boolean listened = sensorManager.registerListener(this, defaultSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		return listened;
	}

	public void setInterval(long aInterval) {
		interval = aInterval;
	}

	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
		onChanger = null;
	}

}
