/*
 * Does its work only when started. onCreate stops both go-home guidance services and then this
 * service itself, so it never stays running. onBind returns null, so the service cannot be bound.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class stop_GPS_go_home_point_service extends Service {
    public IBinder onBind(Intent arg) {
        return null;
    }

    @Override
    public void onCreate() {
        stopService(new Intent(this, Go_home_point_service.class));
        stopService(new Intent(this, Go_home_way_service.class));
        stopService(new Intent(this, stop_GPS_go_home_point_service.class));
    }
}
