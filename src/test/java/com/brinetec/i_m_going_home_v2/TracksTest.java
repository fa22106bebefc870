/*
 * Robolectric tests of the track recorder service, the tracks list screen and the guidance service
 * that leads back along a recorded track. Robolectric only records service starts, so each test
 * takes the started intent by class name and builds that service from it, then feeds satellites
 * and fixes through StartedApp. Fixes sent here first advance the shadow system clock two seconds.
 * The stopped-service queue is drained before actions whose stops are checked, so stopped() sees
 * only the new ones. Results are read back through NotesDbAdapter and the tracks screen's list
 * adapter.
 */
package com.brinetec.i_m_going_home_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** Recording a track, the tracks list, and voice guidance back along a track. */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    // A track walked north: first point, middle, last point, about 110 m apart.
    static final double[][] WALK = {{55.750, 37.610}, {55.751, 37.610}, {55.752, 37.610}};

    @Test
    public void recordFromAddScreenStopFromNotification() throws Exception {
        StartedApp app = StartedApp.launch();
        // Eight satellites are seen and five are used in the fix, the case in which recording and
        // route building are expected to go ahead.
        StartedApp.satellites(8, 5);
        app.activity.showScreen(R.id.nav_add_point);
        StartedApp.idle();
        target_Fragment add = (target_Fragment) screen(app);
        ((AutoCompleteTextView) add.getView().findViewById(R.id.autoCompleteTextView)).setText("River walk");
        // The name is typed before the record button is clicked, and the recorder must carry it as
        // name_track.
        add.getView().findViewById(R.id.buttonrecktrak).performClick();
        StartedApp.idle();

        // started skips other started services until it reaches the recorder's intent, so earlier
        // starts by the add screen do not get in the way.
        GPS_reck_track_service rec = Robolectric.buildService(GPS_reck_track_service.class, started(GPS_reck_track_service.class))
                .create().startCommand(0, 1).get();
        assertEquals("River walk", rec.name_track);
        for (double[] p : WALK) fix(p);
        // Tapping the notification creates the service its content intent names, which must stop
        // the recorder.
        tapNotification(rec);
        assertTrue(stopped(GPS_reck_track_service.class));

        app.activity.showScreen(R.id.nav_tracks);
        StartedApp.idle();
        ListAdapter list = ((trackFragment) screen(app)).getListAdapter();
        assertEquals(1, list.getCount());
        assertEquals("River walk", list.getItem(0));
        // All three walked points are stored under the new track id, and the temp table holds
        // three rows as well.
        assertEquals(3, db().fetch_Current_way(rec.id_name_track).getCount());
        assertEquals(3, db().fetchAllNotesTempTable().getCount());
    }

    @Test
    public void recorderPicksHighestTrackId() {
        StartedApp.launch();
        NotesDbAdapter db = db();
        // One temp-table row is put in first so that creating the service can be seen to empty it.
        db.InsertToTempTable(1, 2, 3, 4);
        db.insertNewNameTrack("older");
        long newest = db.insertNewNameTrack("newest");
        // Built without an intent and only created, so the id and name must come from what
        // onCreate reads: the newest of the two track names.
        GPS_reck_track_service rec = Robolectric.buildService(GPS_reck_track_service.class).create().get();
        assertEquals(newest, rec.id_name_track);
        assertEquals("newest", rec.name_track);
        assertEquals(0, db.fetchAllNotesTempTable().getCount());
    }

    @Test
    public void tracksListBuildsRouteAndRemoves() {
        StartedApp app = StartedApp.launch();
        // Only one satellite of eight is in the fix, the case in which no route is built.
        StartedApp.satellites(8, 1);
        // Both tracks get the same three WALK points; only their names and ids differ.
        int keep = track("Keep", WALK);
        int gone = track("Gone", WALK);
        app.activity.showScreen(R.id.nav_tracks);
        StartedApp.idle();
        tap(app, 1, 0); // too few satellites in fix: no route, the help screen is offered
        assertEquals(0, db().fetch_Current_target().getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartedApp.idle();
        assertTrue(screen(app) instanceof helpFragment);
        StartedApp.satellites(8, 5);
        app.activity.showScreen(R.id.nav_tracks);
        StartedApp.idle();

        tap(app, 1, 0); // build a route on "Gone"
        // The target row holds the track name, its id, the type "way" and the track's first
        // recorded point.
        Cursor target = db().fetch_Current_target();
        assertTrue(target.moveToFirst());
        assertEquals("Gone", target.getString(0));
        assertEquals(gone, target.getInt(1));
        assertEquals("way", target.getString(2));
        assertEquals(WALK[0][0], target.getDouble(3), 1e-9);
        // The route must also start the way guidance service.
        started(Go_home_way_service.class);

        // The removal has to take the track's points and the current target along with its name,
        // while "Keep" stays whole.
        tap(app, 1, 1); // remove "Gone": its name, points and target go
        ListAdapter list = ((trackFragment) screen(app)).getListAdapter();
        assertEquals(1, list.getCount());
        assertEquals("Keep", list.getItem(0));
        assertEquals(0, db().fetch_Current_way(gone).getCount());
        assertEquals(3, db().fetch_Current_way(keep).getCount());
        assertEquals(0, db().fetch_Current_target().getCount());
    }

    @Test
    public void radarRecThenWayGuidanceStepsBackAndStopsOnlyAtFirstPoint() throws Exception {
        StartedApp app = StartedApp.launch();
        StartedApp.satellites(8, 5);
        // The radar's record button must start the recorder, whose intent is picked out next.
        app.activity.press_rec_button();
        ServiceController<GPS_reck_track_service> rec = Robolectric.buildService(GPS_reck_track_service.class, started(GPS_reck_track_service.class));
        String name = rec.create().startCommand(0, 1).get().name_track;
        for (double[] p : WALK) fix(p);
        // Stops queued during recording are drained, so the check below sees only the stop caused
        // by STOP.
        drainStopped();
        app.activity.stop_all_service(); // the radar's STOP
        assertTrue(stopped(GPS_reck_track_service.class));
        rec.destroy();

        app.activity.showScreen(R.id.nav_tracks);
        StartedApp.idle();
        // Row 0 is the only track; item 0 builds a route along it, which starts the way service.
        tap(app, 0, 0);
        Go_home_way_service way = Robolectric.buildService(Go_home_way_service.class, started(Go_home_way_service.class))
                .create().startCommand(0, 1).get();
        // Adding the default locale makes the SUCCESS status below count as a usable voice.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(way.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(2, way.Number_Current_Way); // leads first to the last recorded point
        assertEquals(WALK[2][0], way.LAT_point_key_from_position, 1e-9);

        String[] said = new String[2];
        // The loop walks back from the last point to the middle one; reaching point 1 must not end
        // guidance, since only the first point does.
        for (int i = 2; i >= 1; i--) {
            fix(WALK[i]); // reaches waypoint i: the one recorded before it becomes current
            assertEquals(i - 1, way.Number_Current_Way);
            assertEquals(WALK[i - 1][0], way.LAT_point_key_from_position, 1e-9);
            // Only phrases spoken by this call are kept, by slicing the shadow's spoken list from
            // its earlier size.
            int before = shadowOf(way.tts).getSpokenTextList().size();
            way.calculate_triangulation_2(); // what the announcement timer runs
            List<String> all = shadowOf(way.tts).getSpokenTextList();
            said[i - 1] = String.join("|", all.subList(before, all.size()));
            // Six seconds of looper time let any delayed self-stop run; the service must still be
            // running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertFalse(shadowOf(way).isStoppedBySelf());
        }
        System.out.println("Spoken: " + said[1] + "\nthen: " + said[0]);
        // The announcement at the middle point must include the DISTANCE_TO_OBJECT text, the last
        // one the TTSexEgoEentActuLalong text.
        assertTrue(said[1], said[1].contains(app.activity.getString(R.string.DISTANCE_TO_OBJECT)));
        assertTrue(said[0], said[0].contains(app.activity.getString(R.string.TTSexEgoEentActuLalong)));
        // Reaching the first point must speak the arrival phrase followed by the recorded track
        // name, then stop the service after six seconds.
        fix(WALK[0]);
        assertTrue(shadowOf(way.tts).getLastSpokenText().contains(app.activity.getString(R.string.arrived) + " " + name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shadowOf(way).isStoppedBySelf());

        tapNotification(way);
        assertTrue(stopped(Go_home_way_service.class));
    }

    /** Taps list row {@code row} of the tracks screen and then item {@code item} of its dialog. */
    private static void tap(StartedApp app, int row, int item) {
        // The row's view is passed along with the position, then the dialog that the row click
        // opened gets its item clicked.
        ListView list = ((trackFragment) screen(app)).getListView();
        list.performItemClick(list.getChildAt(row), row, row);
        StartedApp.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        StartedApp.idle();
    }

    /**
     * Stores a named track with each point at accuracy 5 and altitude 120, and returns its id cast
     * to int.
     */
    private static int track(String name, double[][] points) {
        NotesDbAdapter db = db();
        int id = (int) db.insertNewNameTrack(name);
        for (double[] p : points) db.InsertNewPoint(id, p[0], p[1], 5, 120, name);
        return id;
    }

    private static void fix(double[] p) {
        // Advancing the clock first puts consecutive fixes two seconds apart in elapsed realtime,
        // which StartedApp.fix copies into each Location.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        StartedApp.fix(p[0], p[1]);
    }

    /**
     * Started intents for other classes are consumed and lost; when the queue runs out first, the
     * assertion fails with the service name.
     */
    private static Intent started(Class<?> service) {
        Intent i;
        do {
            i = shadowOf(app()).getNextStartedService();
        } while (i != null && !i.getComponent().getClassName().equals(service.getName()));
        assertTrue(service + " started", i != null);
        return i;
    }

    /** Taps the service's notification: starts the service its content intent names. */
    private static void tapNotification(Service running) throws Exception {
        // The shadow of the content PendingIntent gives back the intent it wraps; stopped services
        // are drained before it is used, so stopped() afterwards sees only what the tapped service
        // stopped.
        Intent tap = shadowOf(shadowOf(running).getLastForegroundNotification().contentIntent).getSavedIntent();
        drainStopped();
        // The class is loaded from the intent's component name and only created, so just its
        // onCreate runs.
        Robolectric.buildService(Class.forName(tap.getComponent().getClassName()).asSubclass(Service.class), tap).create();
    }

    private static boolean stopped(Class<?> service) {
        // Stops are consumed up to the first match; any stops after it stay queued for later
        // checks.
        for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    private static void drainStopped() {
        while (shadowOf(app()).getNextStoppedService() != null) { }
    }

    private static android.app.Fragment screen(StartedApp app) {
        return app.activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Each call opens a new adapter on the application context.
     */
    private static NotesDbAdapter db() {
        return new NotesDbAdapter(app()).open();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
