/*
 * Shares one accelerometer listener across callers. getInstance builds it once from the
 * application context, and start registers it with the SensorManager. Each event stores its x
 * reading in a static field, then turns x and y into an angle from 0 to 359, or -1, for the
 * callback. Callbacks run only while openSensor is true and a listener is set. Clearing the
 * listener also unregisters the sensor, so start must be called again before events resume.
 */
package com.sx.kaixinhu.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 用加速度传感器算出手机的旋转角度（0 竖直，90 / 270 横放，-1 平放），交给 OrientationChangeListener，
 * 视频页面据此自动进入 / 退出全屏。
 * orientationDirection 是最近一次的 x 轴加速度，正负表示向哪一侧横放，传给 Jzvd.autoFullscreen。
 */
public class ScreenRotateUtils implements SensorEventListener {

    /**
     * Written by every event before the openSensor and listener check, so it keeps the latest x
     * reading even while callbacks are paused; it is static, so every reader sees the same value.
     */
    public static float orientationDirection;

    private static ScreenRotateUtils instance;

    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * True only while this object is registered with the SensorManager; it stops start from
     * registering twice.
     */
    private boolean registered = false;
    private boolean openSensor = true;
    private OrientationChangeListener orientationChangeListener;

    private ScreenRotateUtils(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // whatever context the first caller passed in.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // sensor stays null when there is no sensor service or no accelerometer, and start
            // then does nothing.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Synchronized so that two first calls at the same time still build one instance; once it
     * exists, the context argument of later calls has no effect.
     */
    public static synchronized ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRotateUtils(context);
        }
        return instance;
    }

    /**
     * 开始监听传感器
     */
    public void start(Activity activity) {
        // registered takes registerListener's result, so a failed registration leaves it false and
        // a later start tries again.
        if (!registered && sensor != null) {
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 暂停（false）/ 恢复（true）回调，传感器保持注册
     */
    public void setOpenSensor(boolean openSensor) {
        this.openSensor = openSensor;
    }

    /**
     * 传 null 时同时注销传感器，下次 start 再注册
     */
    public void setOrientationChangeListener(OrientationChangeListener listener) {
        this.orientationChangeListener = listener;
        // A non-null listener never registers the sensor, so after a null has unregistered it,
        // start must run again before angles arrive.
        if (listener == null && registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        orientationDirection = x;
        // This check comes after orientationDirection is stored, so the direction stays current
        // while angle callbacks are off.
        if (!openSensor || orientationChangeListener == null) {
            return;
        }
        int orientation = -1;
        // 平放时 x、y 分量太小，角度没有意义
        if ((x * x + y * y) * 4 >= z * z) {
            // The check above passes when the in-plane magnitude is at least half of z. Upright,
            // x=0 and y=9.8 give atan2(9.8, -0)=90°, so the angle is 90-90=0. On its side with
            // x=9.8 and y=0, atan2(0, -9.8)=180° gives 90-180=-90, which wraps to 270. With
            // x=-9.8, atan2(0, 9.8)=0° gives 90.
            orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(y, -x)));
            // atan2 returns -180 to 180 degrees, so 90 minus it lies between -90 and 270; these
            // loops bring the result into 0..359.
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        // The listener receives -1 whenever the flat check above failed, and an angle from 0 to
        // 359 otherwise.
        orientationChangeListener.orientationChange(orientation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }
}
