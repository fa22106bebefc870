package com.brinetec.i_m_going_home_v2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;

import androidx.core.app.ActivityCompat;

class GpsStatusListener implements GpsStatus.Listener {
    private final Go_home_point_service service;

    GpsStatusListener(Go_home_point_service go_home_point_service) {
        service = go_home_point_service;
    }

    @Override
    public void onGpsStatusChanged(int event) {

        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS || event == GpsStatus.GPS_EVENT_FIRST_FIX) {
            // getGpsStatus needs fine location permission; without it the counts and text keep
            // their previous values.
            if (ActivityCompat.checkSelfPermission(service, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GpsStatus status = service.mlocManager. getGpsStatus(null);

            Iterable<GpsSatellite> satellites = status.getSatellites();
            // Both counters are reset before each pass, so they hold the totals of the latest
            // status only.
            Go_home_point_service. Satellites = 0;
            service.SatellitesInFix = 0;
            for (GpsSatellite sat : satellites) {
                if (sat.usedInFix()) {
                    service.SatellitesInFix++;
                }
                Go_home_point_service. Satellites++;
            }
            // Summary text reads as satellites seen, then the number used in the fix, from
            // localized strings.
            service.SatellitesVisibility = service.getString(R.string.Satellites) +
                    " " + Integer.toString(Go_home_point_service. Satellites) + ", " +
                    service.getString(R.string.SatellitesInFix) + " " + Integer.toString(service.SatellitesInFix) + " " +
                    service.getString(R.string.Satellites2) ;
        }
    }
}
