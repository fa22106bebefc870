/*
 * Recounts satellites on each GNSS status update and builds a localized status line for the
 * service. The total seen goes into a static counter, and the subset used in the position fix into
 * an instance field; both end up in the SatellitesVisibility text.
 */
package com.brinetec.i_m_going_home_v2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.GnssStatus;

import androidx.core.app.ActivityCompat;

class GpsStatusListener extends GnssStatus.Callback {
    private final Go_home_point_service service;

    GpsStatusListener(Go_home_point_service go_home_point_service) {
        service = go_home_point_service;
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {

        // Without fine location permission the counts and text keep their previous values.
        if (ActivityCompat.checkSelfPermission(service, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Both counters are reset first, so each update reflects only the latest status instead of
        // adding to the previous one.
        Go_home_point_service. Satellites = 0;
        service.SatellitesInFix = 0;
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            if (status.usedInFix(i)) {
                service.SatellitesInFix++;
            }
            Go_home_point_service. Satellites++;
        }
        // E.g. 9 satellites with 5 in fix give the Satellites text, 9, a comma, the
        // SatellitesInFix text, 5 and the Satellites2 text, joined by spaces.
        service.SatellitesVisibility = service.getString(R.string.Satellites) +
                " " + Integer.toString(Go_home_point_service. Satellites) + ", " +
                service.getString(R.string.SatellitesInFix) + " " + Integer.toString(service.SatellitesInFix) + " " +
                service.getString(R.string.Satellites2) ;
    }
}
