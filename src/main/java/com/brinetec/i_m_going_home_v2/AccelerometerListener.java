/*
 * Turns accelerometer readings into a shake trigger for the owning service. Each event updates the
 * service's magnitude fields and a decaying acceleration score. A large enough score, with shaking
 * switched on, shows a toast and asks the service for a new triangulation unless speech is
 * playing.
 */
package com.brinetec.i_m_going_home_v2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.widget.Toast;

class AccelerometerListener implements SensorEventListener {

    private final Go_home_point_service service;

    AccelerometerListener(Go_home_point_service go_home_point_service) {
        service = go_home_point_service;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        service. mAccelLast = service. mAccelCurrent;
        service. mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
        float delta = service.mAccelCurrent - service.mAccelLast;
        // Old score decays by 10% and the latest change in magnitude is added, e.g. 5 * 0.9 + 8 =
        // 12.5, which passes the threshold of 12 below.
        service.mAccel = service.mAccel * 0.9F + delta;

        if (service.mAccel > 12 && service.shake_activate.equals("true"))
        {
            Toast.makeText(service.getApplicationContext(), "Device has shaken.", Toast.LENGTH_SHORT).show();
            // A shake cannot start a new calculation while text-to-speech is still talking.
            if(!service.tts.isSpeaking() )
            {
                service.calculate_triangulation_2();
            }
        }
    }
}
