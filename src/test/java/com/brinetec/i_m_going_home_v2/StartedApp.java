package com.brinetec.i_m_going_home_v2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts the app as the launcher does and as a user gets past its gate (location
 * granted, licence accepted), then feeds simulated satellites and fixes to the location manager.
 */
final class StartedApp {
    final MainActivity activity;

    private StartedApp(MainActivity activity) {
        this.activity = activity;
    }

    /** Launches MainActivity, accepts the licence with its OK button, and returns the running app. */
    static StartedApp launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so MainActivity has them from its first start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The fixes are simulated on the GPS provider, so it must be enabled.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup, the latest dialog is the licence; OK lets the app go on.
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return new StartedApp(activity);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports {@code inFix} satellites used in the fix out of {@code seen}. */
    static void satellites(int seen, int inFix) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 0; i < seen; i++) {
            // Elevations rise 10 degrees per satellite and azimuths are 40 degrees apart; the
            // first inFix are flagged as used, so satellites(8, 5) means eight seen, five used.
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30, 20 + 10 * i, 40 * i, true, true, i < inFix, false, 0, false, 0);
        }
        shadowOf(locationManager()).simulateGnssStatus(builder.build());
        idle();
    }

    /** Sends one GPS fix with 5 m accuracy and 1.5 m/s speed. */
    static Location fix(double latitude, double longitude) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);
        loc.setAccuracy(5);
        loc.setAltitude(120);
        loc.setSpeed(1.5f);
        // Wall time and elapsed time both come from the simulated clocks, so a fix sent after the
        // clock is advanced looks newer.
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(loc);
        // Idling delivers the fix to the listeners before returning.
        idle();
        return loc;
    }
}
