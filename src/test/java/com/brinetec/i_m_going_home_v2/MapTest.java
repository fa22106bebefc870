/*
 * Robolectric tests drive the map screen through MainActivity. Each test launches the app with
 * StartedApp and may seed points, a track and a trail through NotesDbAdapter. It then opens the
 * map with openMap and fires the GoogleMap's listeners directly, as taps would. Assertions read
 * back markers, polylines, camera and map type, the queue of started services, the current-target
 * table and shared preferences. The fields activity, db and trackId are shared by the helpers, so
 * a test must set them, usually through startWithData, before it calls openMap.
 */
package com.brinetec.i_m_going_home_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

/** The map screen (mapsFragment on the Maps stand-in) and the GPS help screen, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Set by startWithData or by a test's own launch; openMap, prefs and assertTarget read these,
     * so they must be assigned first.
     */
    private MainActivity activity;
    private NotesDbAdapter db;
    private int trackId;

    /** Starts the app, saves points A (10,20) and B (12,24), a track (11,21)-(13,27)-(14,28) and a trail of 3 rows. */
    private void startWithData() {
        activity = StartedApp.launch().activity;
        db = new NotesDbAdapter(activity).open();
        db.InsertToOldTable("A", 10, 20);
        db.InsertToOldTable("B", 12, 24);
        // The returned row id is the id each InsertNewPoint of this track uses, and it reappears
        // in the track marker's snippet as "way" + trackId.
        trackId = (int) db.insertNewNameTrack("walk");
        db.InsertNewPoint(trackId, 11, 21, 5, 100, "walk");
        db.InsertNewPoint(trackId, 13, 27, 5, 100, "walk");
        db.InsertNewPoint(trackId, 14, 28, 5, 100, "walk");
        // i = 0..2 gives trail rows (1,2), (2,3) and (3,4), all with the same two trailing values
        // 5 and 100.
        for (int i = 0; i < 3; i++) db.InsertToTempTable(1 + i, 2 + i, 5, 100);
    }

    private mapsFragment openMap() {
        // showScreen only queues the fragment change; the idle step lets it commit and the map
        // arrive, so googleMap_Loc is set on return (aFixOrLeaving... skips this idle and sees
        // null).
        activity.showScreen(R.id.nav_map);
        StartedApp.idle();
        return (mapsFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Marker marker(GoogleMap map, String title) {
        // Linear search by title: with duplicate titles the first in getMarkers order wins, and a
        // missing title fails the test rather than returning null.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    private void infoWindowTap(GoogleMap map, String title) {
        // Calls the listener directly, as a tap on the info window would; the confirmation dialog
        // it opens is then accepted with its positive button.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, title));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartedApp.idle();
    }

    private String nextService() {
        String started = null;
        Intent i;
        // Robolectric queues every startService intent; this drains the whole queue, so it returns
        // the class of the last one started, or null if none, and the next call sees only later
        // starts.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started = i.getComponent().getClassName();
        }
        return started;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void mapDrawsSavedDataFollowsAddsPointsAndStartsGuidance() {
        startWithData();
        // Satellites are reported before the map opens; with 5 as the second value guidance may
        // start, while tooFewSatellitesOpensGpsHelp passes 1 and gets the help offer instead.
        StartedApp.satellites(6, 5);
        GoogleMap map = openMap().googleMap_Loc;

        // markers: points and the track's start; lines: the track's 2 segments, the trail in red
        assertEquals(3, map.getMarkers().size());
        assertEquals(new LatLng(12, 24), marker(map, "B").getPosition());
        assertEquals("way" + trackId, marker(map, "walk").getSnippet());
        assertEquals(4, map.getPolylines().size());
        assertEquals(Color.RED, map.getPolylines().get(3).getColor());
        assertEquals(new LatLng(3, 4), map.getPolylines().get(3).getPoints().get(1));
        // camera fitted to the points and track starts only (lat 10..12, lon 20..24)
        assertEquals(new LatLng(11, 22), map.getCameraPosition().target);

        // follows the user: camera on the fix, the walk drawn in red
        StartedApp.fix(15, 30);
        // Following is on, so the fix at (15,30) moves the camera off the fitted centre (11,22),
        // the midpoint of lat 10..12 and lon 20..24, and one more line for the walk makes five.
        assertEquals(new LatLng(15, 30), map.getCameraPosition().target);
        assertEquals(5, map.getPolylines().size());

        // long press: the name dialog saves the point and marks it
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(16, 31));
        // The long press opens a dialog whose custom view is an EditText; its positive button
        // stores the typed name with the pressed coordinates.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("Camp");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartedApp.idle();
        // The new point is the last row of fetchPoints: column 1 is the name, column 2 the
        // latitude, and column 0 its row id, which assertTarget compares below.
        Cursor points = db.fetchPoints();
        assertTrue(points.moveToLast());
        assertEquals("Camp", points.getString(1));
        assertEquals(16, points.getDouble(2), 1e-9);
        assertEquals(new LatLng(16, 31), marker(map, "Camp").getPosition());

        // info window: a point's snippet (its row id) targets that point, "way<id>" the track's start
        infoWindowTap(map, "Camp");
        // A point target starts Go_home_point_service and a track start starts
        // Go_home_way_service; nextService drains the queue, so each check sees only the tap just
        // made.
        assertEquals(Go_home_point_service.class.getName(), nextService());
        // points still sits on Camp's row, so getInt(0) is Camp's row id.
        assertTarget("Camp", points.getInt(0), "point", 16);
        infoWindowTap(map, "walk");
        assertEquals(Go_home_way_service.class.getName(), nextService());
        // The track target's latitude is 11, that of its first point (11,21), not the last
        // (14,28).
        assertTarget("walk", trackId, "way", 11);
    }

    private void assertTarget(String name, int id, String kind, double lat) {
        // After each choice the target table must hold exactly one row: column 0 name, 1 id (point
        // row id or track id), 2 kind "point" or "way", 3 latitude.
        Cursor target = db.fetch_Current_target();
        assertEquals(1, target.getCount());
        assertTrue(target.moveToFirst());
        assertEquals(name, target.getString(0));
        assertEquals(id, target.getInt(1));
        assertEquals(kind, target.getString(2));
        assertEquals(lat, target.getDouble(3), 1e-9);
    }

    @Test
    public void emptyMapKeepsItsCameraAndIsStillSetUp() {
        activity = StartedApp.launch().activity;
        GoogleMap map = openMap().googleMap_Loc;
        assertEquals(0, map.getMarkers().size());
        // Nothing to fit, so the camera keeps the map's initial target (0,0).
        assertEquals(new LatLng(0, 0), map.getCameraPosition().target);
        // the failed fit (nothing to include) leaves the rest of the set-up done
        assertNotNull(map.getOnMapLongClickListener());
        assertNotNull(map.getOnInfoWindowClickListener());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void aFixOrLeavingBeforeTheMapIsReadyIsHarmless() {
        startWithData();
        activity.showScreen(R.id.nav_map);
        // executePendingTransactions commits the fragment without the idle step openMap uses, so
        // the map has not yet been handed over.
        activity.getFragmentManager().executePendingTransactions();
        mapsFragment f = (mapsFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNull(f.googleMap_Loc);                     // the map is handed over later, as on a phone
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(15);
        fix.setLongitude(30);
        // A location update while googleMap_Loc is still null must not throw.
        f.mlocListener.onLocationChanged(fix);
        activity.getFragmentManager().popBackStackImmediate(); // back: paused and destroyed before the map came
        StartedApp.idle();
        // Back must land on the radar screen that was shown before the map.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof radarFragment);
    }

    /** A phone's LocationManager refuses updates to an app without location permission. */
    @Implements(LocationManager.class)
    public static class PermissionCheckingLocationManager extends ShadowLocationManager {
        @Implementation
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            Application app = RuntimeEnvironment.getApplication();
            // Only when both fine and coarse location are refused does the request throw; with
            // either one granted the normal shadow records it.
            if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    @Test
    @Config(shadows = PermissionCheckingLocationManager.class)
    public void mapOpensWithoutLocationPermission() {
        startWithData();
        // Both permissions are denied after launch but before openMap, so the map's location
        // request meets the SecurityException; markers and lines must still be drawn.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GoogleMap map = openMap().googleMap_Loc;
        assertEquals(3, map.getMarkers().size());
        assertEquals(4, map.getPolylines().size());
    }

    @Test
    public void tooFewSatellitesOpensGpsHelp() {
        startWithData();
        // Second value 1: too few satellites in the fix, so a tap that would start guidance offers
        // GPS help instead.
        StartedApp.satellites(6, 1);
        GoogleMap map = openMap().googleMap_Loc;

        infoWindowTap(map, "B");
        // The accepted confirmation queued no service; the dialog now showing is the GPS-help
        // offer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartedApp.idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof helpFragment);
        // isShown checks that the help text is really visible on screen, not just inflated.
        assertTrue(activity.findViewById(R.id.help_text).isShown());
    }

    @Test
    public void modeButtonsAreRememberedAndApplied() {
        startWithData();
        mapsFragment map = openMap();
        // rotation on: the compass heading turns the map (what the rotation timer calls); off: back to north and stays
        map.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {90, 0, 0}).build());
        // Heading 90 from the orientation sensor becomes camera bearing 90 once RotationMapIfNeed
        // runs.
        map.RotationMapIfNeed();
        assertEquals(90, map.googleMap_Loc.getCameraPosition().bearing, 0);
        // Rotation toggled off: the next call puts the bearing back to 0 although the last heading
        // was still 90.
        map.getView().findViewById(R.id.user_rotation_map_button).performClick();
        map.RotationMapIfNeed();
        assertEquals(0, map.googleMap_Loc.getCameraPosition().bearing, 0);
        map.getView().findViewById(R.id.user_navigation_map_button).performClick();
        map.getView().findViewById(R.id.user_typ_map_button).performClick();
        // Item 2 of the map-type list is satellite, saved as the string "satellite" under
        // user_typ_maps.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.googleMap_Loc.getMapType());
        // Defaults of true make these checks fail unless the buttons really wrote false.
        assertFalse(prefs().getBoolean("user_rotation_maps", true));
        assertFalse(prefs().getBoolean("user_navigation_maps", true));
        assertEquals("satellite", prefs().getString("user_typ_maps", null));

        // the next visit starts in the saved modes: no following, satellite map; a tap turns following back on
        mapsFragment again = openMap();
        StartedApp.fix(15, 30);
        // Following is off in the saved mode, so the fix leaves the camera at the fitted centre
        // (11,22).
        assertEquals(new LatLng(11, 22), again.googleMap_Loc.getCameraPosition().target);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, again.googleMap_Loc.getMapType());
        again.getView().findViewById(R.id.user_navigation_map_button).performClick();
        // Default false here, so only the tap's write of true can pass.
        assertTrue(prefs().getBoolean("user_navigation_maps", false));
    }

    @Test
    public void tutorialShowsOnFirstVisitOnly() {
        activity = StartedApp.launch().activity;
        openMap();
        // Order matters: each step's dialog closes only through its own button, after which the
        // next step's dialog is the latest.
        int[] steps = {R.id.show_menu_home_button, R.id.show_menu_start_GPS_Button, R.id.show_menu_bicycle_ride_Button,
                R.id.show_menu_question_Button, R.id.show_menu_end_travel_Button};
        for (int step : steps) {
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            shown.findViewById(step).performClick();
            assertFalse(shown.isShowing());
        }
        // After the last step the first-visit flag is stored false; the default true would fail
        // the check.
        assertFalse(activity.getSharedPreferences(mapsFragment.EDUCATION_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(mapsFragment.EDUCATION_PREFERENCES_MAP, true));
        Dialog last = ShadowDialog.getLatestDialog();
        openMap();
        // The second visit opens no dialog, so the latest is still the last tutorial step's.
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
