/*
 * Robolectric tests cover the radar home screen, drawn into bitmaps on a fixed 1080-px-wide screen
 * so that projected positions can be checked in pixels. Tests seed the database, report satellites
 * and a fix through StartedApp, and draw the view with screen(). They call get_data_for_radar
 * where the fragment's one-second timer would. Button taps are real touch events at each button's
 * stored bounds. Effects are read from the started and stopped service queues, dialogs and the
 * fragment's public fields, with running services faked by running() because the mode follows what
 * ActivityManager lists.
 */
package com.brinetec.i_m_going_home_v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The radar home screen: satellites view, target choice, GO / REC / STOP, distance, trail and route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 px wide phone: the projection takes canvas width / 360
public class RadarTest {
    /**
     * Centre for most tests; at this latitude 0.001° north is about 111 m and 0.001° east about 63
     * m, as the projection test notes.
     */
    static final double LAT = 55.75, LON = 37.6;
    /**
     * Class names compared with the started and stopped service intents; RUN is
     * mode_for_button_sting and mode joined by a space while guiding.
     */
    static final String POINT = Go_home_point_service.class.getName(), WAY = Go_home_way_service.class.getName(),
            REC = GPS_reck_track_service.class.getName(), RUN = "run Mode: guiding to the target";
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void radarScreenFromTargetToGuidanceStopAndRecording() throws Exception {
        StartedApp started = StartedApp.launch();
        NotesDbAdapter db = new NotesDbAdapter(app).open();
        db.InsertToOldTable("Home", LAT, LON);
        // 21 rows from home to (LAT+0.0015, LON+0.002): latitude grows linearly, longitude as
        // i²·0.002/400, so the trail curves and reaches exactly +0.002 at i = 20.
        for (int i = 0; i <= 20; i++) db.InsertToTempTable(LAT + i * 0.0015 / 20, LON + i * i * 0.002 / 400, 5, 120); // walk from home
        StartedApp.satellites(9, 6);
        // The fix at the walk's end is 0.0015° (≈167 m) north and 0.002° (≈125 m) east of Home,
        // giving √(167²+125²) ≈ 208 m, the distance checked below.
        StartedApp.fix(LAT + 0.0015, LON + 0.002);
        started.activity.Azimuth = 30; // heading: the map turns with it
        radarFragment radar = radar(started);
        // The first draw gives the fragment its canvas size before any timer tick or tap.
        screen(radar, null);
        radar.get_data_for_radar(); // what the radar's one-second timer calls
        targets(radar);
        // Item 0 is Home, the only saved point.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        screen(radar, "target/radar-navigation.png");
        assertEquals("Home", radar.Current_target_name);
        assertEquals("Distance: 0 km 208 m", radar.string_distance);
        assertTrue(radar.show_target);

        StartedApp.satellites(9, 2); // fix lost: satellites view, GO and REC warn
        screen(radar, "target/radar-satellites.png");
        go(radar);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The warning names the satellite count passed as the second argument.
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("Only 2 satellites"));
        warning.dismiss();
        rec(radar);
        // REC opens its own dialog instead of reusing the dismissed GO warning.
        assertTrue(ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog().isShowing());
        // Neither warned tap queued a service.
        assertNull(shadowOf(app).getNextStartedService());

        StartedApp.satellites(9, 6);
        screen(radar, null);
        go(radar);
        assertEquals(POINT, shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Reported as running, so the next tick turns the GO area into STOP.
        running(POINT);
        radar.get_data_for_radar();
        screen(radar, "target/radar-guiding.png");
        // Discards stops queued so far, so the later stopped() holds only what STOP causes.
        stopped();
        go(radar); // STOP in its place
        assertTrue(stopped().contains(POINT));
        // With nothing reported running the next tick leaves guiding, so REC starts recording.
        running();
        radar.get_data_for_radar();
        rec(radar);
        assertEquals(REC, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void modeFollowsTheRunningService() {
        radarFragment radar = radar(StartedApp.launch());
        // REC and WAY together count as guiding, POINT alone as guiding, REC alone as recording,
        // nothing as observation.
        String[][] services = {{REC, WAY}, {POINT}, {REC}, {}};
        String[] modes = {RUN, RUN, "rec Mode: recording a track", "observation Mode: observation"};
        for (int i = 0; i < services.length; i++) {
            running(services[i]);
            radar.get_data_for_radar();
            assertEquals(modes[i], radar.mode_for_button_sting + " " + radar.mode);
        }
    }

    @Test
    public void buttonsActInsideTheirAreasOnly() throws Exception {
        radarFragment radar = radar(StartedApp.launch());
        StartedApp.satellites(9, 6);
        StartedApp.fix(LAT, LON);
        screen(radar, null);
        radar.get_data_for_radar();
        // x midway between GO's right edge and REC's left edge, 40 px below GO's top: inside
        // neither button.
        tap(radar, radar.int_go_button_right, radar.int_rec_button_left, radar.int_go_button_top); // gap between GO and REC
        tapAt(radar, radar.x_text_rec, radar.int_rec_button_top - 5); // just above REC
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the licence, closed: no targets list, no warning

        running(REC);
        radar.get_data_for_radar();
        // While recording, the REC and target-menu taps stop nothing, and GO, now STOP, stops
        // recording.
        rec(radar);
        targets(radar);
        assertTrue(stopped().isEmpty());
        go(radar);
        assertTrue(stopped().contains(REC));
    }

    @Test
    public void targetPickedInTheDialogReplacesTheTarget() {
        radarFragment radar = radar(StartedApp.launch());
        NotesDbAdapter db = new NotesDbAdapter(app).open();
        db.InsertToOldTable("Car", 55.1, 37.1);
        db.InsertToOldTable("Tent", 55.2, 37.2);
        // A track target is already set; the dialog lists the saved points only, not this track.
        db.InsertFromCurrentTarget(7, "walk", 55.3, 37.3);
        radar.select_target();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[] {"Car", "Tent"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        // Choosing a point stops both guidance services and replaces the track target, leaving one
        // row.
        assertTrue(stopped().containsAll(List.of(WAY, POINT)));
        assertEquals(1, db.fetch_Current_target().getCount());
        assertEquals("Tent", radar.Current_target_name); // read back from the target table

        radar.select_target();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel leaves the Tent target in place.
        assertEquals(1, db.fetch_Current_target().getCount());
    }

    @Test
    public void distanceTextMetricAndImperial() throws Exception {
        StartedApp started = StartedApp.launch();
        new NotesDbAdapter(app).open().InsertFromCurrentTargetPoints(1, "Home", LAT, LON);
        StartedApp.satellites(9, 6);
        StartedApp.fix(55.85, 37.8);
        screen(radar(started), null);
        assertEquals("Distance: 16 km 771 m", radar(started).string_distance);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("imperial_units_key", true).commit();
        started.activity.showScreen(R.id.nav_radar); // a new radar reads the setting
        StartedApp.idle();
        screen(radar(started), null);
        // 16771 m is 10 mi (16093 m) plus 678 m, and 678 / 0.9144 ≈ 741 yd.
        assertEquals("Distance: 10 mi 741 yd", radar(started).string_distance);
    }

    @Test
    public void projectionKeepsOnlyPointsInsideTheCircle() throws Exception {
        radarFragment radar = radar(StartedApp.launch());
        NotesDbAdapter db = new NotesDbAdapter(app).open();
        for (double south : new double[] {0.1, 0.001, 0}) db.InsertToTempTable(LAT - south, LON, 5, 120); // 11 km, 111 m, here
        int track = (int) db.insertNewNameTrack("walk");
        db.InsertNewPoint(track, LAT, LON + 0.001, 5, 120, "walk"); // 63 m east
        db.InsertNewPoint(track, LAT, LON + 0.1, 5, 120, "walk"); // 6 km east
        db.InsertFromCurrentTarget(track, "walk", LAT, LON + 0.1);
        StartedApp.satellites(9, 6);
        StartedApp.fix(LAT, LON);
        screen(radar, "target/radar-route.png");
        // Centre x is 1080 / 2 = 540: the fix and the row 111 m south share its longitude.
        assertArrayEquals(new int[] {540, 540, 0}, radar.TempWayPointArrayX); // newest first; the far one is not stored
        // 63 m east lands right of centre; 6 km east is outside the circle, so its slot stays 0
        // and the track target is not marked.
        assertTrue(radar.WayPointArrayX[0] > 540);
        assertEquals(0, radar.WayPointArrayX[1]);
        assertFalse(radar.show_target);

        db.InsertToOldTable("Car", LAT + 0.001, LON); // a point with the track's id: its mark replaces the route
        radar.select_target();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Bitmap seen = screen(radar, "target/radar-point-after-route.png");
        assertNull(radar.WayPointArrayX);
        // The pixel under the target mark's computed centre is yellow; Car is 0.001° north, about
        // 111 m.
        assertEquals(Color.YELLOW, seen.getPixel((int) radar.target_x, (int) radar.target_y));
        assertEquals("Distance: 0 km 111 m", radar.string_distance);

        db.DeleteFromCurrentTarget(track); // the target removed, as deleting its point does
        screen(radar, null);
        assertFalse(radar.show_target);
        // With no target the distance text is a single space.
        assertEquals(" ", radar.string_distance);
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp-xhdpi") // 800 px wide: 360 does not divide it
    public void eastWestScaleFollowsTheCanvasWidth() throws Exception {
        radarFragment radar = radar(StartedApp.launch());
        NotesDbAdapter db = new NotesDbAdapter(app).open();
        db.InsertToTempTable(LAT, LON + 0.001, 5, 120);
        db.InsertToTempTable(LAT, LON, 5, 120); // newest: the centre
        db.InsertFromCurrentTargetPoints(1, "East", LAT, LON + 0.001);
        StartedApp.satellites(9, 6);
        StartedApp.fix(LAT, LON);
        screen(radar, null);
        // canvas_x / 360 px per degree times zoom: at 800 px that is 400 + 0.001 · 2.22 · zoom,
        // not an integer, hence the 1.5 px tolerance.
        double east = radar.canvas_x / 2 + 0.001 * radar.canvas_x / 360 * radar.zoom; // 0.001 degree east of the centre
        assertEquals(east, radar.TempWayPointArrayX[1], 1.5);
        assertEquals(east, radar.target_x, 1.5);
    }

    @Test
    public void bitmapTaskHandsItsDrawingToTheFragment() throws Exception {
        radarFragment radar = radar(StartedApp.launch());
        screen(radar, null); // the canvas size the task draws at
        // Runs the task on a background thread and waits; idling then lets its main-thread result
        // reach threadBitmap.
        new radarFragment$BitmapTask(radar).execute().get();
        StartedApp.idle();
        assertEquals(Color.RED, radar.threadBitmap.getPixel(20, 20));
    }

    @Test
    public void leavingTheRadarStopsItsTimerAndClosesItsDatabaseUntilItsBack() throws Exception {
        StartedApp started = StartedApp.launch();
        radarFragment radar = radar(started);
        // Kept to prove this helper is closed once the radar leaves the screen.
        NotesDbAdapter first = radar.mDbHelper;
        started.activity.showScreen(R.id.nav_points); // the radar pauses and stops on the back stack
        StartedApp.idle();
        // Queries on a closed SQLite database throw IllegalStateException.
        assertThrows(IllegalStateException.class, first::fetchPoints);
        String mode = radar.mode_for_button_sting;
        running(REC);
        // 1.5 s covers at least one one-second tick, so an unchanged mode shows the timer stopped.
        Thread.sleep(1500);
        StartedApp.idle();
        assertEquals(mode, radar.mode_for_button_sting); // no tick while away
        started.activity.getFragmentManager().popBackStackImmediate();
        Thread.sleep(1500);
        StartedApp.idle();
        // Back on top, the timer runs again and picks up REC, and a fresh, open helper answers
        // queries.
        assertEquals("rec", radar.mode_for_button_sting);
        assertEquals(0, radar.mDbHelper.fetchPoints().getCount());
    }

    private static radarFragment radar(StartedApp started) {
        return (radarFragment) started.activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Two frames (a frame shows the texts the one before computed) into a bitmap of the view's size. */
    private static Bitmap screen(radarFragment radar, String png) throws Exception {
        // Bitmap at the view's size; a null png only skips writing the file.
        Bitmap bitmap = Bitmap.createBitmap(radar.getView().getWidth(), radar.getView().getHeight(), Bitmap.Config.ARGB_8888);
        radar.getView().draw(new Canvas(bitmap));
        radar.getView().draw(new Canvas(bitmap));
        if (png != null) {
            new File(png).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return bitmap;
    }

    private static void go(radarFragment r) { tap(r, r.int_go_button_left, r.int_go_button_right, r.int_go_button_top); }

    private static void rec(radarFragment r) { tap(r, r.int_rec_button_left, r.int_rec_button_right, r.int_rec_button_top); }

    private static void targets(radarFragment r) { tap(r, r.menu_button_left, r.menu_button_right, r.menu_button_top); }

    /**
     * Taps the horizontal middle of a button, 40 px below its top edge; only left, right and top
     * are stored, so the buttons must be taller than 40 px.
     */
    private static void tap(radarFragment radar, int left, int right, int top) {
        tapAt(radar, (left + right) / 2, top + 40);
    }

    private static void tapAt(radarFragment radar, int x, int y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at the same point with zero times, each event recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            radar.getView().dispatchTouchEvent(e);
            e.recycle();
        }
        StartedApp.idle();
    }

    /** Robolectric's ActivityManager lists only the services it is told of: report these as running. */
    private void running(String... services) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String name : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            list.add(info);
        }
        // Replaces the whole list on each call, so running() with no names reports that nothing
        // runs.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    private List<String> stopped() {
        List<String> names = new ArrayList<>();
        // Drains the stopped-service queue, so each call returns only the stops since the previous
        // call.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }
}
