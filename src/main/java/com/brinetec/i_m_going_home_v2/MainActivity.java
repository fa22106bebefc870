/*
 * The start screen holds one fragment at a time in content_frame and swaps it through
 * showFragment, with the drawer menu and the floating button choosing which one. While the
 * activity is resumed it listens to GPS fixes, GNSS satellite status, and the accelerometer and
 * magnetometer. It keeps the position, the satellite lists and Azimuth in package-visible fields,
 * and onPause stops all three sources. It also starts and stops the services: the current target's
 * flag chooses the way or point guidance service, and a new track row is inserted before
 * GPS_reck_track_service restarts.
 */
package com.brinetec.i_m_going_home_v2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The start screen: hosts the framework fragments in content_frame (radar first), keeps the GPS
 * position, the satellites and the heading current for them, and starts and stops the services.
 */
public class MainActivity extends AppCompatActivity implements LocationListener, SensorEventListener {

    static final int REQUEST_LOCATION = 99;

    /**
     * Both stay 0 until the first fix arrives; startGps shows the progress handler only while
     * latitude is still 0, and onLocationChanged hides it.
     */
    double latitude = 0, longitude = 0;   // 0 = no fix yet
    int accInt, altInt;
    int SatellitesInFix = 0;
    String SatellitesVisibility = " ";
    int Azimuth = 0;
    /**
     * These three lists run in parallel: index i of each describes the same satellite, and
     * gnssCallback replaces all three together.
     */
    ArrayList<Integer> SatellitElevationList = new ArrayList<>();
    ArrayList<Integer> SatellitAzimuthList = new ArrayList<>();
    ArrayList<Integer> SatellitPNRList = new ArrayList<>();
    String version;
    FragmentTransaction fTrans;
    FloatingActionButton fab;
    DrawerLayout drawer;

    LocationManager mlocManager;
    SensorManager mSensorManager;
    MainActivity$ProgressBarHandler progressBarHandler;
    private float[] accels = new float[3];
    private float[] mags = new float[3];

    /**
     * Fresh lists are filled and then assigned, so the fields are never seen half built. For
     * example, 12 satellites with 7 usedInFix give SatellitesInFix 7 and a visibility text naming
     * 12 and 7.
     */
    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            ArrayList<Integer> elevations = new ArrayList<>();
            ArrayList<Integer> azimuths = new ArrayList<>();
            ArrayList<Integer> numbers = new ArrayList<>();
            int inFix = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                elevations.add((int) status.getElevationDegrees(i));
                azimuths.add((int) status.getAzimuthDegrees(i));
                numbers.add(status.getSvid(i));
                if (status.usedInFix(i)) inFix++;
            }
            SatellitElevationList = elevations;
            SatellitAzimuthList = azimuths;
            SatellitPNRList = numbers;
            SatellitesInFix = inFix;
            SatellitesVisibility = getString(R.string.Satellites) + " " + status.getSatelliteCount() + ", "
                    + getString(R.string.SatellitesInFix) + " " + inFix + " " + getString(R.string.Satellites2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new target_Fragment());
                fab.hide();
            }
        });
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        drawer.closeDrawer(GravityCompat.START);
                        return showScreen(item.getItemId());
                    }
                });

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The adapter is opened and closed around the single insert_setting call, so the activity
        // holds no database connection afterwards.
        NotesDbAdapter db = new NotesDbAdapter(this);
        db.open();
        db.insert_setting();
        db.close();

        // The radar is placed only on first creation; after a recreate the fragment manager
        // restores the shown fragment, and replacing it here would drop that screen.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, new radarFragment()).commit();
        }

        progressBarHandler = new MainActivity$ProgressBarHandler(this, this);
        mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        new SimpleEula(this).show();

        SharedPreferences appPrefs = getSharedPreferences("com.brinetec.settings", MODE_PRIVATE);
        // The flag is saved before the intro starts, so the intro shows only on the first run. On
        // that run the permission request is skipped, and startGps does nothing until a later
        // start asks for it.
        if (!appPrefs.getBoolean("intro_shown", false)) {
            appPrefs.edit().putBoolean("intro_shown", true).apply();
            MyBackupAgent.requestRestore(this);
            startActivity(new Intent(this, MyIntro.class));
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    /** Menu ids of the drawer, one per screen. */
    boolean showScreen(int id) {
        // An unknown id returns false before the button is touched, so the drawer does not mark
        // the item as selected.
        if (id == R.id.nav_radar) showFragment(new radarFragment());
        else if (id == R.id.nav_points) showFragment(new pointsFragment());
        else if (id == R.id.nav_tracks) showFragment(new trackFragment());
        else if (id == R.id.nav_add_point) showFragment(new target_Fragment());
        else if (id == R.id.nav_map) showFragment(new mapsFragment());
        else if (id == R.id.nav_settings) showFragment(new settingFragment());
        else if (id == R.id.nav_help) showFragment(new helpFragment());
        else return false;
        // The floating button, which opens the add-target screen, shows only over the radar.
        if (id == R.id.nav_radar) fab.show();
        else fab.hide();
        return true;
    }

    void showFragment(Fragment fragment) {
        // Each swap goes on the back stack, so Back returns to the previous screen instead of
        // leaving the activity.
        fTrans = getFragmentManager().beginTransaction();
        fTrans.replace(R.id.content_frame, fragment);
        fTrans.addToBackStack(null);
        fTrans.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startGps();
        // Both sensors are needed because getRotationMatrix works from gravity and the geomagnetic
        // field together.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The last position, satellites and heading stay in the fields while paused and are
        // overwritten on resume.
        mlocManager.removeUpdates(this);
        mlocManager.unregisterGnssStatusCallback(gnssCallback);
        mSensorManager.unregisterListener(this);
        MyBackupAgent.requestBackup(this);
    }

    private void startGps() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates come at most once a second, and the minimum distance of 0 keeps fixes coming
        // while the phone stands still.
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        mlocManager.registerGnssStatusCallback(gnssCallback);
        if (latitude == 0) progressBarHandler.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer calls startGps, which checks the permission again, so a denial leaves GPS
        // off.
        if (requestCode == REQUEST_LOCATION) startGps();
    }

    @Override
    public void onLocationChanged(Location loc) {
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        accInt = (int) loc.getAccuracy();
        altInt = (int) loc.getAltitude();
        progressBarHandler.hide();
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        // The values are copied because the framework may reuse the event's array for later
        // events.
        if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) accels = se.values.clone();
        else if (se.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) mags = se.values.clone();
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        // When getRotationMatrix returns false, as it does before both arrays hold readings,
        // Azimuth keeps its previous value.
        if (SensorManager.getRotationMatrix(rotation, null, accels, mags)) {
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is in radians from -π to π; -90° becomes (-90+360)%360 = 270, and 45°
            // becomes 405%360 = 45.
            Azimuth = ((int) Math.toDegrees(orientation[0]) + 360) % 360;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // the heading is kept whatever the sensor's accuracy
    }

    /** Too few satellites for GO or REC: says so and offers the GPS help screen. */
    public void buildAlertMessageNoSatellitesInFix() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.too_few_satellites, SatellitesInFix))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.gps_help, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showScreen(R.id.nav_help);
                    }
                })
                .show();
    }

    /** Starts guidance to the current target: the way service for a track, else the point service. */
    public void check_and_starting_servis_go_home() {
        NotesDbAdapter db = new NotesDbAdapter(this);
        db.open();
        Cursor target = db.fetch_Current_target();
        // Column 2 of the current target holds its flag; with no target row the flag stays null
        // and a toast is shown instead.
        String flag = target.moveToFirst() ? target.getString(2) : null;
        target.close();
        db.close();
        if (flag == null) {
            Toast.makeText(this, R.string.no_target, Toast.LENGTH_LONG).show();
            return;
        }
        // Both guidance services are stopped first, so only the one matching the flag runs
        // afterwards.
        stopService(new Intent(this, Go_home_way_service.class));
        stopService(new Intent(this, Go_home_point_service.class));
        startService(new Intent(this, "way".equals(flag) ? Go_home_way_service.class : Go_home_point_service.class));
    }

    /** Starts recording a new track named by the date and time, as the add screen does for an empty name. */
    public void press_rec_button() {
        String name = new SimpleDateFormat("HH:mm dd MMMM yyyy EEEE", Locale.getDefault()).format(Calendar.getInstance().getTime());
        NotesDbAdapter db = new NotesDbAdapter(this);
        db.open();
        // The row must exist before the service starts, because the service's onCreate picks the
        // track with the highest key_id. Stopping first makes a running recorder go through
        // onCreate again and switch to the new track.
        db.insertNewNameTrack(name);
        db.close();
        stopService(new Intent(this, GPS_reck_track_service.class));
        startService(new Intent(this, GPS_reck_track_service.class));
    }

    public void stop_all_service() {
        stopService(new Intent(this, Go_home_point_service.class));
        stopService(new Intent(this, Go_home_way_service.class));
        stopService(new Intent(this, GPS_reck_track_service.class));
    }

    /** Asks the system to let the services run with the screen off. */
    public void checkBatteryOptimizations() {
        // Below API 23 there is no battery optimization to exempt from, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Toast.makeText(this, R.string.battery_already_exempt, Toast.LENGTH_LONG).show();
        } else {
            // This opens the system dialog for exempting this package, given as a package: URI.
            startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())));
        }
    }
}
