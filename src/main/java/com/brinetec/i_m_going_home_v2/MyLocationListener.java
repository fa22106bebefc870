/*
 * Feeds each location fix into the service's shared fields: speed in three units, position,
 * accuracy and altitude. It also stores a row in a temporary table through the database helper and
 * adds to the running distance travelled. It then measures the distance to the stored key point
 * and calls target_reached once the fix lies within the finishing radius. Provider on/off changes
 * only show a toast.
 */
package com.brinetec.i_m_going_home_v2;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

public class MyLocationListener implements LocationListener {

    private final Go_home_point_service service;

    public MyLocationListener(Go_home_point_service go_home_point_service) {
        service = go_home_point_service;
    }

    @Override
    public void onLocationChanged(Location loc) {

        // getSpeed is in metres per second and the casts truncate, e.g. 1.9 m/s gives 1, then 6
        // km/h (6.84) and 4 mph (4.25).
        service. speed = (int) loc.getSpeed();
        service. speed_kmh = (int) (loc.getSpeed() * 3600 / 1000);
        service. speed_mph = (int) (loc.getSpeed() * 2.2369);

        service.latitude = loc.getLatitude();
        service.longitude = loc.getLongitude();
        service.accuracy = loc.getAccuracy();
        service.altitude = loc.getAltitude();
        service.latitude_current = loc.getLatitude();
        service.longitude_current = loc.getLongitude();
        service.accuracy_current = loc.getAccuracy();
        service.altitude_current = loc.getAltitude();
        // These three fields are zeroed on every fix before this method does anything else.
        service.Current_For_length = 0.0f;
        service.Way_For_length = 0.0f;
        service.Current_For_length_total = 0.0f;
        service.mDbHelper.InsertToTempTable(service.latitude_current,  service.longitude_current,  service.accuracy_current,  service.altitude_current);
        service.distance_traveled_in_cycle = 0.0f;
        // An old latitude of exactly 0.0 means no previous fix, so the first fix is measured
        // against itself and adds 0 m.
        if (service.latitude_current_old == 0.0) {
            service.latitude_current_old = service.latitude_current;
            service.longitude_current_old = service.longitude_current;
        }
        Location result_loc = new Location("");
        result_loc.setLatitude(service.latitude_current);
        result_loc.setLongitude(service.longitude_current);
        Location result_loc_old = new Location("");
        result_loc_old.setLatitude(service.latitude_current_old);
        result_loc_old.setLongitude(service.longitude_current_old);
        // distanceTo gives metres between the two points; the old point then moves to the current
        // one, so the next fix measures only its own step.
        service.distance_traveled_in_cycle = result_loc.distanceTo(result_loc_old);
        service.latitude_current_old = service.latitude_current;
        service.longitude_current_old = service.longitude_current;
        // Each step is added once, so distance_traveled keeps growing across fixes; nothing here
        // resets it.
        service.distance_traveled = service.distance_traveled + service.distance_traveled_in_cycle;
        // current data point
        Location location = new Location("");
        location.setLatitude(service.latitude_current);
        location.setLongitude(service.longitude_current);
        Location location_P = new Location("");
        location_P.setLatitude(service.LAT_point_key_from_position);
        location_P.setLongitude(service.LON_point_key_from_position);
        // Straight-line distance in metres from the current fix to the stored key point.
        service.distance_stopped = location.distanceTo(location_P);

        // Inside the finishing radius the service decides what follows (target_reached).
        if(service.distance_stopped < service.int_precision_finishing)
        {
            service.target_reached();
        }

    }


    @Override
    public void onProviderDisabled(String provider) {

        Toast.makeText(service. getApplicationContext(), "Gps Disabled",  Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onProviderEnabled(String provider) {

        Toast.makeText(service. getApplicationContext(), "Gps Enabled",  Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {


    }

}
