/*
 * When started, stops the track-recording service and then itself, so it never keeps running.
 * onBind returns null, so binding is not supported.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class stop_GPS_reck_track_service extends Service {
    public IBinder onBind(Intent arg) {
        return null;
    }

    @Override
    public void onCreate() {
        stopService(new Intent(this, GPS_reck_track_service.class));
        stopService(new Intent(this, stop_GPS_reck_track_service.class));
    }
}
