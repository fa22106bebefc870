/*
 * Runs the map screen. It shows saved points as markers and saved tracks as coloured lines, draws
 * the live GPS path in red, and can turn the map to follow the device heading. A long press adds a
 * point, and tapping a marker's info window starts a going-home service. onCreateView inflates the
 * MapView, asks for the map asynchronously, registers GPS updates and wires the toolbar buttons.
 * onMapReady opens NotesDbAdapter, draws everything, fits the camera and installs the map
 * listeners. onResume registers the orientation sensor and a 500 ms timer that calls
 * RotationMapIfNeed, and the camera listeners hold that rotation off while the camera moves.
 * Rotation, follow mode and map type persist in default SharedPreferences, and the first onStart
 * runs a five-step tutorial.
 */
package com.brinetec.i_m_going_home_v2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

@SuppressWarnings("ALL")
public class mapsFragment extends Fragment  implements OnMapReadyCallback, SensorEventListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener {


        /**
         * Log tag used only by CreatNewPoint; the other log calls in this class pass literal tags.
         */
        private static final String TAG = "mapsFragment";
        /**
         * Hosts the map. Every lifecycle callback here (onCreate, onResume, onPause, onLowMemory,
         * onDestroy) is forwarded to it, as MapView requires.
         */
        MapView mMapView;
        /**
         * Set to the same GoogleMap instance as googleMap_Loc in onMapReady; drawAllWay and
         * drawCurrentWay draw through this name.
         */
        private com.google.android.gms.maps.GoogleMap googleMap;
        /**
         * Null until onMapReady runs, which is why MyLocationListener and SensorUnRegister check
         * it before touching the camera.
         */
        GoogleMap googleMap_Loc;

        /* Менеджер работы с данными */
        NotesDbAdapter mDbHelper;

        /**
         * True from the moment any camera move starts until the camera is idle or the move is
         * cancelled; RotationMapIfNeed does nothing while it is true, so heading rotation never
         * interrupts a drag, zoom or running animation.
         */
        boolean moving_or_touch_in_map = false;
        /**
         * Mirror of the "user_rotation_maps" preference (default true); turns the sensor-driven
         * bearing on or off.
         */
        boolean user_rotation_maps = true;
        /**
         * Mirror of the "user_navigation_maps" preference (default true); when true each GPS fix
         * recentres the camera on the user.
         */
        boolean user_navigation_maps = true;
        /**
         * Button icons swap between the "on" and "no" drawables so the button always shows the
         * current state of its flag.
         */
        ImageButton user_rotation_maps_button;
        ImageButton user_navigation_maps_button;
        ImageButton user_typ_maps_button;

        /**
         * Name of the private SharedPreferences file that holds tutorial flags.
         */
        public static final String EDUCATION_PREFERENCES = "EDUCATION_SETTING";
        /**
         * Key in that file: true (or missing) means the map tutorial still has to be shown;
         * onStart writes false after showing it once.
         */
        public static final String EDUCATION_PREFERENCES_MAP = "EDUCATION_PREFERENCES_MAP";
        SharedPreferences EducationSettings;
        boolean Need_Education = true;

        /*Курсор*/
        Cursor All_point_Cursor;
        /**
         * Temporary-table rows drawn as red lines in onMapReady and closed at the end of that
         * method.
         */
        private Cursor All_temp_point_Cursor;
        /**
         * Single row describing the current going-home target, read in drawCurrentWay.
         */
        Cursor Current_target_Cursor;
        /**
         * Points of the current target track, walked from the last row backwards in
         * drawCurrentWay.
         */
        Cursor Current_Way_Cursor;
        /**
         * One point row looked up by id when a point marker is chosen as the target.
         */
        Cursor For_Update_point_Cursor;
        /**
         * Track list (id, name) iterated in onMapReady and drawAllWay.
         */
        private Cursor All_track_Cursor;
        /**
         * Points of one track; reassigned per track, with the previous cursor closed first inside
         * the loop.
         */
        private Cursor Point_Track_Cursor;

        /**
         * Scratch coordinates for the marker currently being built from a point row.
         */
        double LatMarker;
        double LngMarker;

        /**
         * Coordinates captured when a save-point dialog opens; the dialog's OK handler reads them
         * later, after the method has returned.
         */
        double LatOldTabl;
        double LonOldTabl;

        /**
         * SnippetMarker carries the marker key: a bare point id, or "way" followed by a track id;
         * check_and_starting_servis_go_home branches on that prefix.
         */
        String SnippetMarker, NameMarker, NameNewPoint;
        private String Name_entered;

        /**
         * Receives GPS fixes; registered in onCreateView, removed in onDestroy.
         */
        LocationListener mlocListener;
        LocationManager mlocManager;

        /**
         * Most recent GPS fix; used to recentre the camera when rotation is switched back on, and
         * null until the first fix.
         */
        LatLng lastLocation;
        /**
         * 0 until the first fix arrives; MyLocationListener then seeds prev and sets it to 1 so
         * prev is only seeded once.
         */
        int flag;

        /**
         * End point of the live red path; each fix draws a segment from here and then moves it
         * forward.
         */
        LatLng prev;

        /**
         * Drives RotationMapIfNeed every 500 ms; created in onResume and cancelled in onPause
         * through stopRotationTimer.
         */
        private Timer RotationMapIfNeedTimer;
        private Timer MoveCamIfNeedTimer;

        /**
         * Latest heading from the orientation sensor, rounded to whole degrees; used as the camera
         * bearing.
         */
        private float myAzimuth = 0;
        private float myPitch = 0;
        private float myRoll = 0;
        /**
         * Obtained in onCreateView; used to register and unregister this fragment as the
         * orientation listener.
         */
        private SensorManager sensorManager;

        /**
         * Default SharedPreferences holding "user_rotation_maps", "user_navigation_maps" and
         * "user_typ_maps".
         */
        SharedPreferences preferencesCompassRotation;

        /*TempTable*/
        double LAT_TEMP;
        /**
         * LAT_TEMP and LON_TEMP hold the current temporary-table row; a zero in either coordinate
         * marks a gap in the red line.
         */
        double LON_TEMP;
        /**
         * prev3 is the start of the next temporary-table segment and current3 its end.
         */
        LatLng prev3;
        LatLng current3;

        /*КУРСОР ДЛЯ РИСОВАНИЯ ПРЕДЫДУЩИХ МАРШРУТОВ*/
        private String Key_Name_Track;
        /**
         * Id and name of the track being drawn; the id also becomes the marker snippet.
         */
        private int Key_Id_Track;
        private double LatTrack;
        private double LonTrack;
        /**
         * Camera target for drawCurrentWay, left at the last point the backward walk over the
         * track assigned.
         */
        LatLng MovCamLatLng;

    /*ДЛЯ РИСОВАНИЯ БУДИЛЬНИКА ДОМОЙ*/
        LatLng current2;
        /**
         * Previous point of the line being drawn; shared by drawCurrentWay and the track loops in
         * onMapReady.
         */
        LatLng prev2;
        /**
         * Coordinates of the current row while drawCurrentWay walks the target track.
         */
        double LineLatitude = 0;
        double LineLongitude = 0;
        String Current_target_name;
        int Current_target_id;
        /**
         * Target type read from the current-target row: "way" draws a track, "point" draws a
         * single finish marker, and the default "not" draws nothing.
         */
        String Current_target_is_way = "not";

        /**
         * Coordinates of the target point, filled either from the current-target row or from a
         * point looked up by id.
         */
        double  LAT_point_key_from_position = 0;
        double  LON_point_key_from_position = 0;

        /**
         * Index of the last row of the target track, for example 4 when the track has 5 points.
         */
        int Number_Current_Way;
        /**
         * Counts passes of the backward loop in drawCurrentWay; it ends at the row count minus
         * one.
         */
        int countcirkl;

    // GPS SCANNER
        int flag2;
        /**
         * Copied from MainActivity when the start button is pressed; fewer than 2 diverts to the
         * help prompt instead of starting a service.
         */
        int SatellitesInFix;

        /**
         * Position of the marker whose info window was tapped, kept for the start dialog's
         * callback.
         */
        double double_latitude;
        double double_longitude;

    // Create a new point from long click on map

        final void CreatNewPoint(final double lat, final double lon, final String autoname) {

            // Asks for a name for a long-pressed location, prefilled with autoname (a geocoded
            // address or an empty string). The coordinates go into fields because the OK handler
            // runs after this method returns.
            LatOldTabl = lat;
            LonOldTabl = lon;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.ActionBar_add_title);
            builder.setMessage(R.string.dialog_add_message);

            // Set up the input
            final EditText text = new EditText(getActivity()); //promt
            // A prefilled name lets the user accept the address with a single tap; an empty
            // prefill forces typing.
            text.setText(autoname);
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            builder.setView(text);
            builder.setIcon(R.drawable.icon_map_add);

            // OK saves the point and adds only its marker, so markers already on the map stay as
            // they are.
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // getText().toString() does not return null, so the empty check is what
                    // rejects a blank name; a name made only of spaces is not empty and is
                    // accepted.
                    String name_entered = text.getText().toString();
                                /*
                                * Проверка	на заполнение	данных
                                */
                    if(name_entered==null || name_entered.isEmpty()) {

                        Toast.makeText(getActivity(), R.string.dialog_add_empty_message, Toast.LENGTH_LONG).show();

                    } else {
                        // Swaps in a freshly opened helper before writing; the field now holds the
                        // new instance, which later inserts and onDestroy use.
                        mDbHelper.close();
                        mDbHelper = new NotesDbAdapter(getActivity());
                        mDbHelper.open();

                        Log.w(TAG,"InsertToOldTable " + name_entered);
                        // The same name and coordinates go to the local table and to
                        // insertToFireBase, with the extra arguments 1 and 0.
                        mDbHelper.InsertToOldTable(name_entered,LatOldTabl,LonOldTabl);
                        mDbHelper.insertToFireBase(name_entered,LatOldTabl,LonOldTabl,1, 0);

                        //КУРСОР ДЛЯ ВСЕХ ТОЧЕК
                        // Обновляем курсор, по которому перебираем маркеры

                        All_point_Cursor = mDbHelper.fetchPoints();

                        // moveToFirst returning true already means at least one row. The cursor's
                        // last row is then taken as the new point, so this depends on fetchPoints
                        // returning the newest row last.
                        if (All_point_Cursor.moveToFirst()) {
                            if (All_point_Cursor.getCount() != 0) {

                                /* Самый последний добавленный пункт */
                                All_point_Cursor.moveToLast();

                                    // Получаем текущие данные маркера
                                    SnippetMarker = All_point_Cursor.getString(0);
                                    NameMarker = All_point_Cursor.getString(1);
                                    LatMarker = All_point_Cursor.getDouble(2);
                                    LngMarker = All_point_Cursor.getDouble(3);

                                    // Создаем маркер
                                    MarkerOptions markerOptions = new MarkerOptions()
                                            .position(new LatLng(LatMarker, LngMarker))

                                            .title(NameMarker)
                                            .snippet(SnippetMarker);

                                    // The snippet is the row's column 0, which later serves as the
                                    // point key when the marker is tapped.
                                    googleMap_Loc.addMarker(markerOptions);
                            }

                        }

                        // Closed right away; the next save or onMapReady runs its own query.
                        All_point_Cursor.close();
                    }

                }
            });

            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();

        }

        /**
         * Called every 500 ms on the UI thread by the rotation timer. It rebuilds the camera with
         * the sensor heading as bearing, keeps the current target and zoom, and sets a 30-degree
         * tilt. For example, an azimuth of 90 turns the map so east points up. It does nothing
         * when rotation is off or while the camera is moving.
         */
        final void RotationMapIfNeed() {

            if (user_rotation_maps == true) {
                if ((moving_or_touch_in_map == false)) {

                    try {
                        // Skips a zero heading, which is what the field holds before the first
                        // sensor event and also what an exact north reading rounds to.
                        if (myAzimuth > 0) {

                            CameraPosition currentPlace = new CameraPosition.Builder()
                                    .bearing(myAzimuth)
                                    .target(googleMap_Loc.getCameraPosition().target)
                                    .zoom(googleMap_Loc.getCameraPosition().zoom)
                                    .tilt(30)
                                    .build();

                            // The 500 ms animation matches the timer period. Because the animation
                            // itself starts a camera move, the flag blocks ticks until the camera
                            // is idle again.
                            googleMap_Loc.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace), 500, null);
                        }

                    } catch (Exception e) {
                        // Errors are logged rather than thrown; for example, a tick before
                        // onMapReady hits a null googleMap_Loc and ends up here.
                        Log.e("mapfgagment_err", "Error " + e.getMessage());
                    }

                }
            }

        }

    /* Выбор	режима просмотра воложения**/

        final void StartDialogSelectTypMap() {

            // setup the alert builder
            final String mapTypes[] = new String[] {getString(R.string.settings_type_hybrid),
                    getString(R.string.settings_type_normal),
                    getString(R.string.settings_type_satellite),
                    getString(R.string.settings_type_terrain)};

            // The item order hybrid, normal, satellite, terrain gives indexes 0 to 3, which must
            // match the branches in select_map_typ. setCancelable(false) means only a choice or
            // Cancel closes the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.settings_typ_maps)).setIcon(R.drawable.icon_trip_map_hibrid)
                    .setCancelable(false)
                    // добавляем переключатели
                    .setItems(mapTypes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Passes the tapped index straight through; select_map_typ applies and
                            // stores it.
                            select_map_typ(item);
                        }
                    })

                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            // create and show the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Always creates a fresh Timer, so callers cancel the old one first, as onResume does
         * through stopRotationTimer. The first run is immediate and later runs come every 500 ms.
         */
        private void StartTimerRotation(){
            RotationMapIfNeedTimer = new Timer();
            RotationMapIfNeedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, and map calls must run on the main
                    // thread, so each tick posts the work to the activity's UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RotationMapIfNeed();
                        }
                    });
                }
            }, 0L, 500L);

        }

        /**
         * Shown when fewer than 2 satellites are in the fix. Yes swaps helpFragment into
         * content_frame on the back stack, so Back returns to the map, and hides MainActivity's
         * fab; Cancel only closes the dialog.
         */
        final void buildAlertMessageNoSatellitesInFix() {

            final helpFragment fragment = new helpFragment();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.alert_dialog_message_satellites).setCancelable(false)

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ((MainActivity)getActivity()).fTrans = getFragmentManager().beginTransaction();
                            ((MainActivity)getActivity()).fTrans.replace(R.id.content_frame, fragment); // замена фрагмента
                            ((MainActivity)getActivity()).fTrans.addToBackStack(null);

                            // Закрываем транзакцию
                            ((MainActivity)getActivity()).fTrans.commit();

                            ((MainActivity)getActivity()).fab.hide();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }

        /* проверка SelectPointKey на наличие для запуска	сервиса */

        final void check_and_starting_servis_go_home(String SelectPointKey, String NameMarker, double LatMarker,  double LngMarker) {

            // The key decides which service starts: "way7" means track 7 and starts
            // Go_home_way_service, while "12" means point 12 and starts Go_home_point_service. In
            // both cases the current-target row for that id is deleted and inserted again.
            if(SelectPointKey.startsWith("way")) {

                // replaceFirst takes a regex, but "way" has no special characters, so this strips
                // the literal prefix; a number that fails to parse leaves parsed at 0.
                String strNew = SelectPointKey.replaceFirst("way", "");
                int parsed = 0;

                try {
                    parsed = Integer.parseInt(strNew);
                } catch (NumberFormatException nfe) {}

                // The track branch stores the name and coordinates passed in from the tapped
                // marker.
                mDbHelper.DeleteFromCurrentTarget(parsed);
                mDbHelper.InsertFromCurrentTarget(parsed,NameMarker,LatMarker,LngMarker );

                // Both services are stopped before one starts, so a target switch never leaves the
                // other service running.
                getActivity().stopService(new Intent(getActivity(), Go_home_way_service.class));
                getActivity().stopService(new Intent(getActivity(), Go_home_point_service.class));
                getActivity().startService(new Intent(getActivity(), Go_home_way_service.class));

            } else {

                int parsed = 0;
                try {
                    // A key that is not a number, such as a null marker snippet's parse failure,
                    // falls back to id 0.
                    parsed = Integer.parseInt(SelectPointKey);
                } catch (NumberFormatException nfe) {}

                // Unlike the track branch, the point branch takes its id, name and coordinates
                // from the database row (columns 0 to 3) rather than from the marker; row 0 is
                // read without a moveToFirst check.
                For_Update_point_Cursor = mDbHelper.fetchPointsForUpdate(parsed);
                For_Update_point_Cursor.moveToPosition(0);
                Current_target_id =  For_Update_point_Cursor.getInt(0);
                Current_target_name = For_Update_point_Cursor.getString(1);
                LAT_point_key_from_position = For_Update_point_Cursor.getDouble(2);
                LON_point_key_from_position = For_Update_point_Cursor.getDouble(3);

                mDbHelper.DeleteFromCurrentTarget(parsed);
                mDbHelper.InsertFromCurrentTargetPoints(Current_target_id,Current_target_name,LAT_point_key_from_position,LON_point_key_from_position);

                // Same stop-then-start order as the track branch, here ending with the point
                // service.
                getActivity().stopService(new Intent(getActivity(), Go_home_way_service.class));
                getActivity().stopService(new Intent(getActivity(), Go_home_point_service.class));
                getActivity().startService(new Intent(getActivity(), Go_home_point_service.class));

                For_Update_point_Cursor.close();

            }


        }

        /*Отрисовка маршрутов*/

        private void drawAllWay() {


            // Opens a new helper and draws one marker at the first point of the first track only:
            // there is no loop over tracks and no polyline. Its snippet is the bare id with no
            // "way" prefix, so check_and_starting_servis_go_home would read it as a point key.
            mDbHelper = new NotesDbAdapter(getActivity());
            mDbHelper.open();

            All_track_Cursor = mDbHelper.fetchNameAndDateTrack();

            if (All_track_Cursor.moveToFirst()) {
                if (All_track_Cursor.getCount() != 0) {

                    // After a true moveToFirst the cursor is already on row 0; columns 0 and 1 are
                    // the track id and name.
                    All_track_Cursor.moveToFirst();

                    // Получаем  данные маркера
                    Key_Id_Track = All_track_Cursor.getInt(0);
                    Key_Name_Track = All_track_Cursor.getString(1);

                    // Takes the first point of the track, with latitude in column 0 and longitude
                    // in column 1.
                    Point_Track_Cursor = mDbHelper.fetch_Current_way(Key_Id_Track);

                    if (Point_Track_Cursor.moveToFirst()) {

                        if (Point_Track_Cursor.getCount() != 0) {

                            LatTrack = 0;
                            LonTrack = 0;

                            /*Printing of way in google map*/
                            LatTrack = Point_Track_Cursor.getDouble(0);
                            LonTrack = Point_Track_Cursor.getDouble(1);

                            /*Создаём маркер из первой точки*/
                            googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(LatTrack, LonTrack))

                                    .title(Key_Name_Track).snippet(String.valueOf(Key_Id_Track))

                            );

                        }
                    }
                }
            }


        }

        /**
         * Draws the stored going-home target. A "way" target becomes a blue track with a start and
         * a finish marker; a "point" target becomes one finish marker. Either way the camera
         * centres on it at zoom 15. The current-target row's columns are name, id, type, latitude
         * and longitude.
         */
        private void drawCurrentWay(){

            countcirkl=0;

            mDbHelper = new NotesDbAdapter(getActivity());
            mDbHelper.open();

            Current_target_Cursor = mDbHelper.fetch_Current_target();

            if (Current_target_Cursor.moveToFirst()) {
                if (Current_target_Cursor.getCount() != 0) {

                    // Columns are read by position, so the query's column order is part of this
                    // contract.
                    Current_target_Cursor.moveToPosition(0);
                    Current_target_name = Current_target_Cursor.getString(0);
                    Current_target_id = Current_target_Cursor.getInt(1);
                    Current_target_is_way = Current_target_Cursor.getString(2);
                    LAT_point_key_from_position = Current_target_Cursor.getDouble(3);
                    LON_point_key_from_position = Current_target_Cursor.getDouble(4);

                    if (Current_target_is_way.equals("way")) {

                        Current_Way_Cursor = mDbHelper.fetch_Current_way(Current_target_id);
                        Current_Way_Cursor.moveToLast();  // маршрут проходим с конца, считаем количество точек маршрута

                        // Index of the last row; with 5 points this is 4.
                        Number_Current_Way = Current_Way_Cursor.getCount() - 1;

                        LineLatitude = Current_Way_Cursor.getDouble(0);
                        LineLongitude = Current_Way_Cursor.getDouble(1);
                        // The walk starts at the last stored row, so the blue start marker sits
                        // there and the finish marker at row 0.
                        MarkerOptions marker = new MarkerOptions().position(new LatLng(LineLatitude, LineLongitude)).title("Strat " + Current_target_name);

                        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

                        googleMap.addMarker(marker).showInfoWindow();


                        current2 = new LatLng(LineLatitude, LineLongitude);
                        // flag2 makes sure prev2 is seeded only on the first call.
                        if (flag2 == 0) {
                            prev2 = current2;
                            flag2=1;
                        }

                        // Walks backwards until row 0; with 3 rows the loop runs twice and leaves
                        // LineLatitude/LineLongitude on row 0 for the finish marker.
                        while (!Current_Way_Cursor.isFirst())
                        {
                            countcirkl = countcirkl + 1;
                            // =========================
                            current2 = new LatLng(LineLatitude, LineLongitude);
                            Current_Way_Cursor.moveToPrevious();
                            LineLatitude = Current_Way_Cursor.getDouble(0);
                            LineLongitude = Current_Way_Cursor.getDouble(1);

                            // Each pass adds one 6-pixel blue segment from prev2 to current2.
                            googleMap.addPolyline(new PolylineOptions().add(prev2, current2).width(6).color(Color.BLUE).visible(true));
                            prev2 = current2;
                            // MovCamLatLng follows the walk and is the camera target after the
                            // loop.
                            MovCamLatLng = prev2;
                            current2 = null;
                            // =========================
                        }

                        MarkerOptions marker2 = new MarkerOptions().position(new LatLng(LineLatitude, LineLongitude)).title("Finish " + Current_target_name);
                        googleMap.addMarker(marker2).showInfoWindow();

                        // Zoom 15 is used for both target types.
                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(MovCamLatLng, 15);
                        googleMap.animateCamera(center);

                        googleMap.moveCamera(center);

                    }

                    // A point target has no track; it gets one marker at its stored coordinates.
                    if (Current_target_is_way.equals("point")) {

                        current2 = new LatLng(LAT_point_key_from_position, LON_point_key_from_position);
                        MarkerOptions marker = new MarkerOptions().position(new LatLng(LAT_point_key_from_position, LON_point_key_from_position))
                                .title("Finish " + Current_target_name);

                        googleMap.addMarker(marker).showInfoWindow();

                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom( current2, 15);

                        googleMap.moveCamera(center);

                    }


                }

            }

            // Cleanup runs only when a target row existed. The track cursor is opened only for
            // "way" targets, so it is closed only in that case.
            if (Current_target_Cursor.moveToFirst()) {
                if (Current_target_Cursor.getCount() != 0) {

                    Current_target_Cursor.close();
                    if (Current_target_is_way.equals("way")) {
                        Current_Way_Cursor.close();
                    }
                    mDbHelper.close();

                }
            }

        }

        /**
         * Formats the current time as hours:minutes:seconds day.month.year with a trailing space,
         * using the default locale; showDialogButton uses it as the suggested point name.
         */
        private String getDateTime() {

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "HH:mm:ss dd.MM.yyyy ");
            Date date = new Date();
            return dateFormat.format(date);
        }

        /**
         * First of five full-screen tutorial dialogs on a transparent background. Each one cannot
         * be dismissed by Back or an outside tap; its button shows the next step and then
         * dismisses itself.
         */
        private void instruction_step_1(){

            final Dialog dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.instruction_sflash);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setCancelable(false);

            ImageView close = (ImageView) dialog.findViewById(R.id.show_menu_home_button);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The next step is created before this one is dismissed.
                    instruction_step_2();
                    dialog.dismiss();

                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();

        }

        /**
         * Second tutorial step, with the track-adding screen; its button leads to step 3.
         */
        final void instruction_step_2() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.instruction_add_track);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setCancelable(false);

            ImageView ok = (ImageView) dialog.findViewById(R.id.show_menu_start_GPS_Button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    instruction_step_3();

                    dialog.dismiss();

                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();

        }

        /**
         * Third tutorial step, with the point screen; its button leads to step 4.
         */
        final void instruction_step_3() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.instruction_point);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setCancelable(false);

            ImageView ok = (ImageView) dialog.findViewById(R.id.show_menu_bicycle_ride_Button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    instruction_step_4();

                    dialog.dismiss();

                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();

        }

        /**
         * Fourth tutorial step, with the hint screen; its button leads to step 5.
         */
        final void instruction_step_4() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.instruction_hint);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setCancelable(false);

            ImageView ok = (ImageView) dialog.findViewById(R.id.show_menu_question_Button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    instruction_step_5();
                    dialog.dismiss();

                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();

        }

        /**
         * Last tutorial step; its button only dismisses, which ends the chain.
         */
        final void instruction_step_5(){

            final Dialog dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.instruction_finish_sflash_help);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setCancelable(false);

            ImageView ok = (ImageView) dialog.findViewById(R.id.show_menu_end_travel_Button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();

        }

    /*Основной метод выбора типа карты*/

        final void select_map_typ(int selectedType) {

            // Applies the chosen map type, stores it under "user_typ_maps" as a lowercase word,
            // and updates the button icon. onCreateView and onMapReady read that word back with
            // contains(). Any index outside 0 to 3 falls back to hybrid; for example, 2 gives
            // satellite.
            SharedPreferences.Editor editor = preferencesCompassRotation.edit();

            if (selectedType == 0) {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                editor.putString("user_typ_maps", "hybrid");
                editor.apply();
                user_typ_maps_button.setImageResource(R.drawable.icon_trip_map_hibrid);
            } else if (selectedType == 1) {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                editor.putString("user_typ_maps", "normal");
                editor.apply();
                user_typ_maps_button.setImageResource(R.drawable.ic_map_normal);

            } else if (selectedType == 2) {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                editor.putString("user_typ_maps", "satellite");
                editor.apply();
                user_typ_maps_button.setImageResource(R.drawable.ic_map_satellite);


            } else if (selectedType == 3) {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                editor.putString("user_typ_maps", "terrain");
                editor.apply();
                user_typ_maps_button.setImageResource(R.drawable.ic_map_terrain);


            } else {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                editor.putString("user_typ_maps", "hybrid");
                editor.apply();
                user_typ_maps_button.setImageResource(R.drawable.icon_trip_map_hibrid);

            }

        }



        /**
         * Fragments need a public no-argument constructor so the framework can recreate them.
         */
        public mapsFragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Log.d("MapFragment ", "onCreate");



        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflated without attaching; the framework adds the returned view to container.
            View v = inflater.inflate(R.layout.fragment_maps, container, false);


            mMapView = (MapView) v.findViewById(R.id.mapView);
            // MapView needs onCreate forwarded, with the saved state, before the map is requested.
            mMapView.onCreate(savedInstanceState);


            Log.d("mapsFragment", "onCreateView");

            // onMapReady runs later on the main thread; until then googleMap_Loc is null.
            mMapView.getMapAsync(this);

            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

            mlocManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
            // The listener keeps an explicit reference to this fragment and writes lastLocation,
            // prev and flag on it.
            mlocListener = new mapsFragment.MyLocationListener(mapsFragment.this);

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without location permission no updates are requested; the map still opens.
            } else {
                // Requests GPS fixes at most every 1000 ms and only after a 2 m move; onDestroy
                // removes this registration.
                mlocManager.requestLocationUpdates( android.location.LocationManager.GPS_PROVIDER , 1000, 2, mlocListener);
            }

                /*TypeMap*/
            user_rotation_maps_button = (ImageButton) v.findViewById(R.id.user_rotation_map_button);
            user_navigation_maps_button = (ImageButton) v.findViewById(R.id.user_navigation_map_button);
            user_typ_maps_button = (ImageButton) v.findViewById(R.id.user_typ_map_button);

            preferencesCompassRotation = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Button icons are set from the stored flags so they match the state before any click.
            user_rotation_maps = preferencesCompassRotation.getBoolean("user_rotation_maps", true);
            if (user_rotation_maps == false) {
                user_rotation_maps_button.setImageResource(R.drawable.ic_maps_rotation_no);
            } else {
                user_rotation_maps_button.setImageResource(R.drawable.ic_maps_rotation);
            }

            user_navigation_maps = preferencesCompassRotation.getBoolean("user_navigation_maps", true);
            if (user_navigation_maps == false) {
                user_navigation_maps_button.setImageResource(R.drawable.ic_maps_navigation_no);
            } else {
                user_navigation_maps_button.setImageResource(R.drawable.ic_maps_navigation);
            }

            // Turning rotation off stores false and animates back to bearing 0 with the same
            // target and zoom; tilt is not set, so it returns to 0. Turning it on stores true and
            // recentres on the last fix if there is one; the timer takes the bearing up again on
            // its next tick.
            user_rotation_maps_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user_rotation_maps==true) {

                        SharedPreferences.Editor editor = preferencesCompassRotation.edit();
                        editor.putBoolean("user_rotation_maps", false);
                        editor.apply();
                        user_rotation_maps_button.setImageResource(R.drawable.ic_maps_rotation_no);
                        user_rotation_maps=false;

                        /*Инициализация новых данных*/

                        CameraPosition currentPlace = new CameraPosition.Builder()
                                .bearing(0)
                                .target(googleMap_Loc.getCameraPosition().target)
                                .zoom(googleMap_Loc.getCameraPosition().zoom)
                                .build();

                        googleMap_Loc.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace), 500, null);




                    } else{

                        user_rotation_maps=true;
                        user_rotation_maps_button.setImageResource(R.drawable.ic_maps_rotation);


                        SharedPreferences.Editor editor = preferencesCompassRotation.edit();
                        editor.putBoolean("user_rotation_maps", true);
                        editor.apply();

                        try {

                            // lastLocation stays null until the first fix, and then there is
                            // nothing to centre on.
                            if (lastLocation != null) {
                                CameraUpdate center = CameraUpdateFactory.newLatLng(lastLocation);

                                googleMap_Loc.animateCamera(center);
                            }

                        } catch (Exception e) {
                            Log.e("mapfgagment_err", "Error " + e.getMessage());
                        }




                    }


                }

            });

            // Only flips the follow flag and its preference; MyLocationListener reads the flag on
            // each fix.
            user_navigation_maps_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user_navigation_maps==true){

                        SharedPreferences.Editor editor = preferencesCompassRotation.edit();
                        editor.putBoolean("user_navigation_maps", false);
                        editor.apply();

                        user_navigation_maps_button.setImageResource(R.drawable.ic_maps_navigation_no);
                        user_navigation_maps=false;


                    } else{

                        user_navigation_maps=true;
                        user_navigation_maps_button.setImageResource(R.drawable.ic_maps_navigation);

                        SharedPreferences.Editor editor = preferencesCompassRotation.edit();
                        editor.putBoolean("user_navigation_maps", true);
                        editor.apply();

                    }


                }
            });

            // Matches with contains(), the same way onMapReady does; a missing or unknown value
            // shows the hybrid icon.
            String mapStyle = preferencesCompassRotation.getString("user_typ_maps", "hybrid");

            if (mapStyle.contains("normal")) {
                user_typ_maps_button.setImageResource(R.drawable.ic_map_normal);

            } else if (mapStyle.contains("satellite")) {

                user_typ_maps_button.setImageResource(R.drawable.ic_map_satellite);

            } else if (mapStyle.contains("terrain")) {
                user_typ_maps_button.setImageResource(R.drawable.ic_map_terrain);

            } else {
                user_typ_maps_button.setImageResource(R.drawable.icon_trip_map_hibrid);

            }

            user_typ_maps_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog both applies the type and updates this button's icon.
                    StartDialogSelectTypMap();

                }
            });

            return v;


        }
        @Override
        public void onCameraIdle() {

            // The camera has settled, so rotation ticks may move it again.
            moving_or_touch_in_map = false;

        }

        @Override
        public void onCameraMoveStarted(int reason) {

            // Called for gestures and for animations alike, including the rotation's own
            // animateCamera.
            moving_or_touch_in_map = true;

        }

        @Override
        public void onCameraMove() {

            // Kept true on every frame of a move.
            moving_or_touch_in_map = true;

        }

        @Override
        public void onCameraMoveCanceled() {

            // A cancelled move also releases the rotation block, or it would wait for the next
            // idle.
            moving_or_touch_in_map = false;

        }

        @Override
        public void onDestroy() {

            // Releases the MapView and closes whichever helper is current.
            super.onDestroy();
            Log.d("mapsFragment", "onDestroy");
            if (mMapView != null) {
                mMapView.onDestroy();
            }
            if (mDbHelper != null) {
                mDbHelper.close();
            }
            // Mirrors the check in onCreateView, where updates are registered only with location
            // permission.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mlocManager.removeUpdates(mlocListener);

        }
        @Override
        public void onLowMemory() {
            // Forwarded so the MapView can free its own caches.
            super.onLowMemory();
            if (mMapView!=null){
                mMapView.onLowMemory();
            }
        }

        @Override
        public void onMapReady(com.google.android.gms.maps.GoogleMap Map) {

            // This helper stays in mDbHelper for the dialogs and the service start, and onDestroy
            // closes it.
            mDbHelper = new NotesDbAdapter(getActivity());
            mDbHelper.open();

            // Both fields point at the same map.
            googleMap_Loc = Map;
            googleMap = Map;

            // Gathers every point marker and the first point of each track, so the camera can fit
            // them all later.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // One listener, this fragment, serves all four camera events that drive
            // moving_or_touch_in_map.
            googleMap_Loc.setOnCameraIdleListener(this);
            googleMap_Loc.setOnCameraMoveStartedListener(this);
            googleMap_Loc.setOnCameraMoveListener(this);
            googleMap_Loc.setOnCameraMoveCanceledListener(this);

            //КУРСОР ДЛЯ ВСЕХ ТОЧЕК
            // Обновляем курсор, по которому перебираем маркеры
            try {

                // Point rows are snippet (the point key), name, latitude and longitude.
                All_point_Cursor = mDbHelper.fetchPoints();

                if (All_point_Cursor.moveToFirst()) {
                    if (All_point_Cursor.getCount() != 0) {

                        /*Создаём маркер из первой точки*/
                        All_point_Cursor.moveToFirst();

                        // Получаем текущие данные маркера
                        SnippetMarker = All_point_Cursor.getString(0);
                        NameMarker = All_point_Cursor.getString(1);
                        LatMarker = All_point_Cursor.getDouble(2);
                        LngMarker = All_point_Cursor.getDouble(3);

                        // Создаем маркер
                        MarkerOptions markerOptions = new MarkerOptions()

                                .position(new LatLng(LatMarker, LngMarker))

                                .title(NameMarker)
                                .snippet(SnippetMarker);

                        // The first row is handled before the loop and the rest by moveToNext, so
                        // every row gets one marker and one bounds entry.
                        googleMap_Loc.addMarker(markerOptions);
                        builder.include(new LatLng(LatMarker, LngMarker));

                        while (All_point_Cursor.moveToNext()) {
                            // Получаем текущие данные маркера
                            SnippetMarker = All_point_Cursor.getString(0);
                            NameMarker = All_point_Cursor.getString(1);
                            LatMarker = All_point_Cursor.getDouble(2);
                            LngMarker = All_point_Cursor.getDouble(3);

                            // Создаем маркер
                            MarkerOptions markerOptions2 = new MarkerOptions()
                                    .position(new LatLng(LatMarker, LngMarker))
                                    .title(NameMarker)
                                    .snippet(SnippetMarker);
                            googleMap_Loc.addMarker(markerOptions2);
                            builder.include(new LatLng(LatMarker, LngMarker));
                        }
                    }
                }

            } catch (Exception e) {
                // Each drawing section has its own catch, so a failure in points still lets tracks
                // and the temporary line draw.
                Log.e("mapfgagment_err", "Error " + e.getMessage());
            }
            try {

                // For each track, a marker goes at its first point with snippet "way" plus the id,
                // and consecutive points are joined in one random colour. For example, track 7
                // with points p0, p1, p2 gives marker "way7" and segments p0→p1 and p1→p2.
                All_track_Cursor = mDbHelper.fetchNameAndDateTrack();

                if (All_track_Cursor.moveToFirst()) {
                    if (All_track_Cursor.getCount() != 0) {

                        All_track_Cursor.moveToFirst();

                        // Получаем  данные маркера
                        Key_Id_Track = All_track_Cursor.getInt(0);
                        Key_Name_Track = All_track_Cursor.getString(1);

                        Point_Track_Cursor = mDbHelper.fetch_Current_way(Key_Id_Track);

                        if (Point_Track_Cursor.moveToFirst()) {

                            if (Point_Track_Cursor.getCount() != 0) {

                                LatTrack = 0;
                                LonTrack = 0;
                                LatTrack = Point_Track_Cursor.getDouble(0);
                                LonTrack = Point_Track_Cursor.getDouble(1);
                                // Создаем маркер
                                builder.include(new LatLng(LatTrack, LonTrack));
                                // The "way" prefix routes a tap on this marker to the track branch
                                // of check_and_starting_servis_go_home.
                                googleMap_Loc.addMarker(new MarkerOptions()
                                        .position(new LatLng(LatTrack, LonTrack))

                                        .title(Key_Name_Track).snippet("way" + String.valueOf(Key_Id_Track)));

                                // Seeds the line start; each loop pass draws from here to the next
                                // point and then moves it forward.
                                prev2 = new LatLng(LatTrack, LonTrack);

                                Random rnd = new Random();
                                // Fully opaque, with each RGB channel drawn from 0 to 255, so
                                // different tracks usually differ in colour.
                                int randomColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                                while (Point_Track_Cursor.moveToNext()) {

                                    LatTrack = Point_Track_Cursor.getDouble(0);
                                    LonTrack = Point_Track_Cursor.getDouble(1);
                                    current2 = new LatLng(LatTrack, LonTrack);
                                    googleMap_Loc.addPolyline(new PolylineOptions().add(prev2, current2).width(6).color(randomColor).visible(true));
                                    /*Парочка важных	строчек, без которых линия заканчивалась на ноль*/
                                    prev2 = current2;
                                    current2 = null;
                                }


                            }

                        }

                        // The remaining tracks are drawn exactly like the first one.
                        while (All_track_Cursor.moveToNext()) {

                            // Получаем  данные маркера
                            Key_Id_Track = All_track_Cursor.getInt(0);
                            Key_Name_Track = All_track_Cursor.getString(1);

                            Point_Track_Cursor.close(); // the previous track's points are already drawn
                            Point_Track_Cursor = mDbHelper.fetch_Current_way(Key_Id_Track);

                            if (Point_Track_Cursor.moveToFirst()) {

                                if (Point_Track_Cursor.getCount() != 0) {

                                    LatTrack = 0;
                                    LonTrack = 0;


                                    LatTrack = Point_Track_Cursor.getDouble(0);
                                    LonTrack = Point_Track_Cursor.getDouble(1);

                                    // Создаем маркер
                                    builder.include(new LatLng(LatTrack, LonTrack));

                                    googleMap_Loc.addMarker(new MarkerOptions()
                                            .position(new LatLng(LatTrack, LonTrack))

                                            .title(Key_Name_Track)
                                            .snippet("way" + String.valueOf(Key_Id_Track))
                                    );

                                    prev2 = new LatLng(LatTrack, LonTrack);

                                    Random rnd = new Random();
                                    int randomColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                                    while (Point_Track_Cursor.moveToNext()) {

                                        LatTrack = Point_Track_Cursor.getDouble(0);
                                        LonTrack = Point_Track_Cursor.getDouble(1);
                                        current2 = new LatLng(LatTrack, LonTrack);
                                        googleMap_Loc.addPolyline(new PolylineOptions().add(prev2, current2).width(6).color(randomColor).visible(true));
                                        /*Парочка важных	строчек, без которых линия заканчивалась на ноль*/
                                        prev2 = current2;
                                        current2 = null;
                                    }

                                }

                            }

                        }

                    }

                }

            } catch (Exception e) {
                Log.e("mapfgagment_err", "Error " + e.getMessage());
            }

            try {

                // Temporary-table rows are latitude and longitude, drawn as red segments like the
                // live path. A row with a zero coordinate breaks the line. For example, rows a,
                // (0,0), b, c draw nothing through (0,0), then reseed at b and draw b→c.
                All_temp_point_Cursor = mDbHelper.fetchAllNotesTempTable();

                if (All_temp_point_Cursor.moveToFirst()) {
                    if (All_temp_point_Cursor.getCount() != 0) {

                        All_temp_point_Cursor.moveToFirst();

                        // Обновляем  данные маркера
                        LAT_TEMP = All_temp_point_Cursor.getDouble(0);
                        LON_TEMP = All_temp_point_Cursor.getDouble(1);

                        // The first row starts the line only if it is not 0,0.
                        if (LAT_TEMP != 0 || LON_TEMP != 0) {
                            prev3 = new LatLng(LAT_TEMP, LON_TEMP);
                        }
                        while (All_temp_point_Cursor.moveToNext()) {

                            // When the previous row had a zero coordinate, the line restarts at
                            // this row instead of joining from the gap.
                            if (LAT_TEMP == 0 || LON_TEMP == 0) {
                                LAT_TEMP = All_temp_point_Cursor.getDouble(0);
                                LON_TEMP = All_temp_point_Cursor.getDouble(1);
                                prev3 = new LatLng(LAT_TEMP, LON_TEMP);
                            }

                            LAT_TEMP = All_temp_point_Cursor.getDouble(0);
                            LON_TEMP = All_temp_point_Cursor.getDouble(1);
                            current3 = new LatLng(LAT_TEMP, LON_TEMP);
                            // Segments that end at 0,0 are skipped.
                            if (LAT_TEMP != 0 || LON_TEMP != 0) {
                                googleMap_Loc.addPolyline(new PolylineOptions().add(prev3, current3).width(6).color(Color.RED).visible(true));

                            }
                            /*Парочка важных	строчек, без которых линия заканчивалась на ноль*/
                            prev3 = current3;
                            current3 = null;

                        }
                    }


                }

            } catch (Exception e) {
                Log.e("mapfgagment_err", "Error " + e.getMessage());
            }

            try {

                // Fits all collected points with 10 px padding. build() throws when nothing was
                // included, for example on an empty database, and the catch then leaves the camera
                // as it was.
                googleMap_Loc.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));

            } catch (Exception e) {
                Log.e("mapfgagment_err", "Error " + e.getMessage());
            }

            /*ОБРАБОТЧИК ДОЛГОГО НАТАТИЯ НА КАРТУ . ПОЗВОЛЯЕТ СОЗДАТЬ НОВУЮ ТОЧКУ*/
            googleMap_Loc.setOnMapLongClickListener(new com.google.android.gms.maps.GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {

                    NameNewPoint="";
                    try {
                        Geocoder geo = new Geocoder(getActivity(), Locale.getDefault());
                        List<Address> addresses = geo.getFromLocation(latLng.latitude, latLng.longitude, 1);

                        Address First = addresses.get(0);
                        String address = First.getAddressLine(0)+", " + First.getAddressLine(1)+", " + First.getAddressLine(2);
                        Log.e("IGA", "Address"+address);

                        NameNewPoint = address;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();  // getFromLocation() may sometimes fail
                    }

                    CreatNewPoint(latLng.latitude,latLng.longitude,NameNewPoint);

                }
            });

        /*ПЕРВЫЙ КОСНВЕТ НА МАРКЕ*/
            googleMap_Loc.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // The marker's details go into fields because the dialog's button callback
                    // runs later; the snippet is the key that decides between a track and a point
                    // target.
                    SnippetMarker = marker.getSnippet();
                    NameMarker =  marker.getTitle();
                    LatLng position =  marker.getPosition();
                    double_latitude = position.latitude;
                    double_longitude = position.longitude;

                    marker.hideInfoWindow();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setPositiveButton(R.string.Dialog_HomeWay_start_title, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                             /*Здесь добываем количество спутников*/
                            SatellitesInFix=((MainActivity)getActivity()).SatellitesInFix;


                            // Reads MainActivity's satellite count at the moment Start is pressed;
                            // 0 or 1 shows the help prompt instead of starting a service.
                            if (SatellitesInFix < 2){
                                buildAlertMessageNoSatellitesInFix();

                            }else {

                                /* проверка SelectPointKey на наличие для запуска сервиса */
                                check_and_starting_servis_go_home(SnippetMarker, NameMarker,  double_latitude,  double_longitude);



                            }

                        }
                    });


                    builder.setNegativeButton(R.string.cansel_title, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // User cancelled the dialog
                        }
                    });

                    builder.setTitle(marker.getTitle());
                    builder.setIcon(R.drawable.ic_point);

                    builder.setMessage(R.string.dialog_start_message);

                    AlertDialog dialog = builder.create();

                    dialog.show();

                }
            });

        /*ПРИ НАТАТИЯ НА МАРКЕ В GoogleMap Fragmente*/
            googleMap_Loc.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {

                    // Returning null keeps the default bubble frame; getInfoContents supplies the
                    // inside.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    // Inflated fresh for each marker with no parent, then filled with the title
                    // and the coordinates.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_point_settings, null);

                    LatLng tureLat_Lon =  marker.getPosition();
                    TextView tv = (TextView) v.findViewById(R.id.Option_Home_Name_point_Fragment);
                    TextView Lat = (TextView) v.findViewById(R.id.Option_Home_Lat);
                    TextView Lon = (TextView) v.findViewById(R.id.Option_Home_Lon);

                    tv.setText(marker.getTitle());
                    Lat.setText(getString(R.string.Latitude) + ": " + tureLat_Lon.latitude);
                    Lon.setText(getString(R.string.Longitude) + ": " + tureLat_Lon.longitude);

                    return v;
                }

            });

            /*ОСНОВНЫЕ НАСТРОЙКИ ТИПА КАРТЫ*/

            String mapStyle = preferencesCompassRotation.getString("user_typ_maps", "hybrid");

            // Applies the stored type with the same contains() matching used for the button icon;
            // the default is hybrid.
            if (mapStyle.contains("normal")) {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (mapStyle.contains("satellite")) {

                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (mapStyle.contains("terrain")) {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

            } else {
                googleMap_Loc.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            }

            // Rotate gestures are off, so only the sensor timer and the rotation toggle set the
            // bearing; the compass and zoom buttons are hidden.
            googleMap_Loc.getUiSettings().setCompassEnabled(false);
            googleMap_Loc.getUiSettings().setRotateGesturesEnabled(false);
            googleMap_Loc.getUiSettings().setScrollGesturesEnabled(true);
            googleMap_Loc.getUiSettings().setZoomControlsEnabled(false);
            googleMap_Loc.getUiSettings().setZoomGesturesEnabled(true);

            // Without location permission the method returns here, before the my-location layer
            // and before the cursor cleanup below.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap_Loc.setMyLocationEnabled(true);


            try {

                // Closes the shared cursors that are still open; the track cursor loop has already
                // closed every earlier point cursor.
                if (All_track_Cursor != null && !All_track_Cursor.isClosed()) {
                    All_track_Cursor.close();
                }
                if (Point_Track_Cursor != null && !Point_Track_Cursor.isClosed()) {
                    Point_Track_Cursor.close();
                }
                if (All_point_Cursor != null && !All_point_Cursor.isClosed()) {
                    All_point_Cursor.close();
                }
                if (All_temp_point_Cursor != null && !All_temp_point_Cursor.isClosed()) {
                    All_temp_point_Cursor.close();
                }


            } catch (Exception e) {
                Log.e("mapfgagment_err", "Error " + e.getMessage());
            }




        }


        @Override
        public void onPause() {

            /* Отменяет регистрацию датчика*/
            SensorUnRegister();
            // Unregistering the sensor also turns the map back north; the timer is stopped so no
            // tick runs while paused.
            stopRotationTimer();

            super.onPause();

            if (mMapView != null) {
                mMapView.onPause();
            }
        }
        @Override
        public void onResume() {
            super.onResume();

            /* Регистрация датчика*/
            SensorRegister();
            // Stopping before starting guarantees a single rotation timer even if onResume runs
            // twice.
            stopRotationTimer();
            StartTimerRotation();

            if (mMapView != null) {
                mMapView.onResume();

            }

        }

        private void stopRotationTimer() {
            // Nulls the field after cancel, since a cancelled Timer cannot be scheduled again.
            if (RotationMapIfNeedTimer != null) {
                RotationMapIfNeedTimer.cancel();
                RotationMapIfNeedTimer = null;
            }
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            // For the orientation sensor, values[0] is the azimuth in degrees. Rounding gives
            // whole-degree bearings, for example 89.6 becomes 90. Pitch and roll are stored, but
            // RotationMapIfNeed reads only the azimuth.
            myAzimuth = Math.round(sensorEvent.values[0]);
            myPitch = Math.round(sensorEvent.values[1]);
            myRoll = Math.round(sensorEvent.values[2]);

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        /**
         * Requests orientation events about every 50 000 microseconds, which is 50 ms; the rate is
         * only a hint to the system.
         */
        void SensorRegister() {

            // Так регистрируем листенер на изменение показаний
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 50000);
        }

        /**
         * Stops sensor events so the heading freezes while paused.
         */
        void SensorUnRegister() {
            // Это прекратит получение показаний датчика
            sensorManager.unregisterListener(this);

            // The map is turned back to north when leaving, because rotation stops along with the
            // sensor; before onMapReady there is no map to turn.
            if (googleMap_Loc == null) {
                return;
            }
            CameraPosition currentPlace = new CameraPosition.Builder()
                    .bearing(0f)
                    .target(googleMap_Loc.getCameraPosition().target)
                    .zoom(googleMap_Loc.getCameraPosition().zoom)
                    .build();

            googleMap_Loc.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace), 100, null);

        }

        /**
         * AsyncTask that shows a large spinner for 100 seconds. The handler is created from
         * getActivity() when the task is constructed, and it adds a centred, initially hidden
         * spinner over the activity's root view.
         */
        class Wait_map extends AsyncTask<Integer, Integer, Void> {
            mapsFragment.Wait_map.ProgressBarHandler mProgressBarHandler = new mapsFragment.Wait_map.ProgressBarHandler(getActivity());

            @Override
            protected Void doInBackground(Integer... unused) {
                try {
                    // 100 000 ms is 100 seconds; an interrupt ends the wait early and is only
                    // printed.
                    TimeUnit.MILLISECONDS.sleep(100000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @SneakyThrows
            private void getFloor(int number) {
                TimeUnit.SECONDS.sleep(1);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                //Remove the progress bar view
                mProgressBarHandler.hide();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mProgressBarHandler.show();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

            }

            public class ProgressBarHandler {
                private Context mContext;
                private ProgressBar mProgressBar;

                public ProgressBarHandler(Context context) {
                    mContext = context;
                    // The spinner goes on the root of the content view, so it covers the whole
                    // window.
                    ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();

                    mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleLarge);
                    mProgressBar.setIndeterminate(true);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    );
                    RelativeLayout rl = new RelativeLayout(context);

                    rl.setGravity(Gravity.CENTER);
                    rl.addView(mProgressBar);

                    layout.addView(rl, params);

                    // Starts hidden; only show() makes it visible.
                    hide();
                }

                public void show() {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                public void hide() {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

            }

        }

        /**
         * Turns GPS fixes into the live red path and, in follow mode, into camera moves. The
         * fragment is passed in explicitly, and its fields hold the path state.
         */
        public class MyLocationListener implements LocationListener {


            final mapsFragment fragment ;

            public MyLocationListener(mapsFragment fragment) {
                this.fragment = fragment;
            }
            @Override
            public void onLocationChanged(Location location) {

                double tLatitude = location.getLatitude();
                double tLongitude =  location.getLongitude();


                // For example, fixes A then B first draw a zero-length A→A segment and then A→B.
                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                fragment.lastLocation = current;

                // Only the first fix seeds prev; later fixes continue from the stored point.
                if (fragment.flag == 0) {
                    fragment.prev = current;
                    fragment.flag = 1;
                }
                // Before onMapReady there is no map to draw on; the next fix draws from prev.
                if (fragment.googleMap_Loc == null) {
                    return;
                }
                // Follow mode moves only the camera centre, leaving zoom and bearing as they are.
                if (fragment.user_navigation_maps==true) {
                    CameraUpdate center = CameraUpdateFactory.newLatLng(current);
                    fragment.googleMap_Loc.animateCamera(center);
                }
                // Each fix adds one 6-pixel red segment, the same colour as the temporary-table
                // line.
                fragment.googleMap_Loc.addPolyline(new PolylineOptions().add(fragment.prev, current).width(6).color(Color.RED).visible(true));
                fragment.prev = current;

            }

            @Override
            public void onProviderDisabled(String provider) {
                // Short notices when the user switches the GPS provider off or on.
                Toast.makeText(fragment.getActivity().getApplicationContext(),"Gps Disabled",Toast.LENGTH_SHORT ).show();

            }

            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(fragment.getActivity().getApplicationContext(),"Gps Enabled",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        }

        @Override
        public void onStart() {
            // The tutorial runs only while the stored flag is true. The flag is cleared right
            // after the first dialog appears, so leaving midway does not bring the tutorial back.
            super.onStart();

            Log.d("Fragment map", "onStart");

            EducationSettings = getActivity().getSharedPreferences(EDUCATION_PREFERENCES, Context.MODE_PRIVATE);
            Need_Education = EducationSettings.getBoolean(EDUCATION_PREFERENCES_MAP, true);
            if (Need_Education ) {
                instruction_step_1();
                /* Помечаем, что Обучение перой раз пройдено*/
                SharedPreferences.Editor editor = EducationSettings.edit();
                editor.putBoolean(EDUCATION_PREFERENCES_MAP, false);
                editor.apply();
            }
        }


        /**
         * Saves a point at the given position under a name prefilled with getDateTime. Unlike
         * CreatNewPoint, it adds no marker, so the point appears only after the map is drawn
         * again.
         */
        protected void showDialogButton(LatLng point){

            LatOldTabl=point.latitude;
            LonOldTabl=point.longitude;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Сохранение точки");
            builder.setMessage("Введите имя точки");

            // Set up the input
            final EditText text = new EditText(getActivity()); //promt
            text.setText(getDateTime());
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            builder.setView(text);
            builder.setIcon(R.drawable.icon_save_text);

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The same blank-name check as CreatNewPoint; only an empty string is
                    // rejected.
                    String name_entered = text.getText().toString();
                                /*
                                * Проверка	на заполнение	данных
                                */
                    if (name_entered == null || name_entered.isEmpty()) {

                        Toast.makeText(getActivity(), "Empty name! Enter the name of the point.", Toast.LENGTH_SHORT).show();

                    } else {
                        // The helper is replaced before writing, as in CreatNewPoint, and the new
                        // instance remains in mDbHelper.
                        mDbHelper.close();
                        mDbHelper = new NotesDbAdapter(getActivity());
                        mDbHelper.open();

                        mDbHelper.InsertToOldTable(name_entered, LatOldTabl, LonOldTabl);
                        mDbHelper.insertToFireBase(
                                name_entered,
                                LatOldTabl,
                                LonOldTabl,
                                1,
                                0);
                    }

                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();

        }



}
