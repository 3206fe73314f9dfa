/*
 * Keeps one shared instance that listens to the gyroscope and accelerometer and stores the latest
 * three-axis reading of each. Static getters read those values and return 0 when no instance
 * exists. Init must run once MainActivity is available, because it gets the sensor and window
 * services from it and adds the instance as an activity event dispatcher. Destroy undoes both
 * steps. OnPause and OnResume unregister and re-register the listeners, and m_registered keeps
 * each step from happening twice. The accelerometer's X and Y are rotated to match the current
 * display rotation before they are stored.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class MotionSensor extends ActivityEventDispatcher implements SensorEventListener {
    /**
     * Created by Init and set back to null by Destroy, so every static accessor checks it before
     * use.
     */
    private static MotionSensor m_this = null;

    private SensorManager m_sm = null;
    /**
     * True while this listener is registered with the sensor service, so that OnResume, OnPause
     * and Destroy each register or unregister at most once per change of state.
     */
    private boolean m_registered = false;
    private float[] m_gyroValues = new float[3];
    /**
     * X and Y here are already remapped for the display rotation, so they can differ from the raw
     * event axes.
     */
    private float[] m_accelValues = new float[3];
    private Display m_display;

    private Sensor m_gyroSensor;
    private Sensor m_accelSensor;

    public MotionSensor() {
        for (int i = 0; i < 3; ++i)
        {
            m_gyroValues[i] = 0;
            m_accelValues[i] = 0;
        }
    }

    public void finalize() {
    }

    /**
     * A second call does nothing while an instance exists. If the sensor service is null, the
     * instance still exists but nothing is registered and IsUsable returns false.
     */
    public static void Init() {
        if (m_this == null) {
            m_this = new MotionSensor();
            m_this.m_sm = (SensorManager) MainActivity.GetThis().getSystemService(Context.SENSOR_SERVICE);
            WindowManager wm = (WindowManager) MainActivity.GetThis().getSystemService(Context.WINDOW_SERVICE);
            m_this.m_display = wm.getDefaultDisplay();

            if (m_this.m_sm != null) {
                m_this.m_gyroSensor = m_this.m_sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                m_this.m_accelSensor = m_this.m_sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                m_this.m_registered = true;
                // Both sensors share this listener at the fastest rate, and onSensorChanged tells
                // their events apart by sensor type.
                m_this.m_sm.registerListener(m_this, m_this.m_gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
                m_this.m_sm.registerListener(m_this, m_this.m_accelSensor, SensorManager.SENSOR_DELAY_FASTEST);

                MainActivity.GetThis().AddActivityEventDispatcher(m_this);
            }
        }
    }

    /**
     * Calling unregisterListener without a sensor removes this listener from both sensors in one
     * call.
     */
    public static void Destroy() {
        if (m_this != null) {
            if (m_this.m_registered) {
                m_this.m_registered = false;
                m_this.m_sm.unregisterListener(m_this);
            }

            MainActivity.GetThis().RemoveActivityEventDispatcher(m_this);

            m_this = null;
        }
    }

    /**
     * This checks only that Init ran and the sensor service was found, not that either sensor
     * exists on the device.
     */
    public static boolean IsUsable()
    {
        return (m_this != null && m_this.m_sm != null);
    }

    public static float GetGyroscopeX()
    {
        return (m_this != null ? m_this.m_gyroValues[0] : 0);
    }

    public static float GetGyroscopeY()
    {
        return (m_this != null ? m_this.m_gyroValues[1] : 0);
    }

    public static float GetGyroscopeZ()
    {
        return (m_this != null ? m_this.m_gyroValues[2] : 0);
    }

    public static float GetAccelerometerX()
    {
        return (m_this != null ? m_this.m_accelValues[0] : 0);
    }

    public static float GetAccelerometerY()
    {
        return (m_this != null ? m_this.m_accelValues[1] : 0);
    }

    public static float GetAccelerometerZ()
    {
        return (m_this != null ? m_this.m_accelValues[2] : 0);
    }

    /**
     * Registers again only after an OnPause has cleared the flag, so calling it right after Init
     * adds no duplicate registration.
     */
    public void OnResume() {
        if (m_sm != null) {
            if (!m_registered) {
                m_registered = true;
                m_sm.registerListener(this, m_gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
                m_sm.registerListener(this, m_accelSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }

    public void OnPause() {
        if (m_sm != null) {
            if (m_registered)
            {
                m_registered = false;
                m_sm.unregisterListener(this);
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy){}

    public void onSensorChanged(SensorEvent event){
        Sensor sensor = event.sensor;

        if (Sensor.TYPE_GYROSCOPE == sensor.getType())
        {
            // The gyroscope values are copied unchanged in device axes.
            m_gyroValues[0] = event.values[0];
            m_gyroValues[1] = event.values[1];
            m_gyroValues[2] = event.values[2];
        }

        if (Sensor.TYPE_ACCELEROMETER == sensor.getType())
        {
            // Remap X/Y from device axes to the current display orientation; Z is unaffected
            m_accelValues[2] = event.values[2];

            // For raw x=2 and y=5, ROTATION_90 stores (-5, 2), ROTATION_180 stores (-2, -5) and
            // ROTATION_270 stores (5, -2).
            switch (m_display.getRotation()) {
                case Surface.ROTATION_0:
                    m_accelValues[0] = event.values[0];
                    m_accelValues[1] = event.values[1];
                    break;

                case Surface.ROTATION_90:
                    m_accelValues[0] = -event.values[1];
                    m_accelValues[1] = event.values[0];
                    break;

                case Surface.ROTATION_180:
                    m_accelValues[0] = -event.values[0];
                    m_accelValues[1] = -event.values[1];

                    break;

                case Surface.ROTATION_270:
                    m_accelValues[0] = event.values[1];
                    m_accelValues[1] = -event.values[0];
                    break;
            }
        }
    }
}
