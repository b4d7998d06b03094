/*
 * Detects a flip of the device face down and back up, using the third sensor value, and calls the
 * manager's onReverseUp callback when it completes within 3 seconds; state and start time live in
 * AutoHideSensorManager.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.huawei.hms.support.log.HMSLogger;

/**
 * Detects the device being turned face down and back up again within 3 seconds.
 */
public class AutoHideSensorListener implements SensorEventListener {
    public final AutoHideSensorManager sensorManager;

    public AutoHideSensorListener(AutoHideSensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // State below 0 means waiting; a reading at or below -9.8 records state 0 and the time,
        // and one at or above 9.8 resets state to -1. Example: down at 1000 ms, up at 3500 ms
        // gives 2500 and fires; up at 4500 ms only logs.
        if (event.values[2] <= -9.8F && AutoHideSensorManager.getState(sensorManager) < 0) {
            AutoHideSensorManager.setState(sensorManager, 0);
            AutoHideSensorManager.setTime(sensorManager, System.currentTimeMillis());
        } else if (event.values[2] >= 9.8F && AutoHideSensorManager.getState(sensorManager) == 0) {
            AutoHideSensorManager.setState(sensorManager, -1);
            if (System.currentTimeMillis() - AutoHideSensorManager.getTime(sensorManager) > 3000L) {
                HMSLogger.warn("BuoyAutoHideSensorManager", "Reverse time more than 3s.");
                return;
            }
            HMSLogger.warn("BuoyAutoHideSensorManager", "mSensorCallback onReverseUp");
            if (AutoHideSensorManager.getCallback(sensorManager) != null) {
                AutoHideSensorManager.getCallback(sensorManager).onReverseUp();
            }
        }
    }
}
