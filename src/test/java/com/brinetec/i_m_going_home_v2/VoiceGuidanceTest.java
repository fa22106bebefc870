/*
 * Robolectric tests of guidance to a saved point: each test calls guide, which saves and targets a
 * point, starts the point service as the radar's GO does and marks speech ready. Tests then send
 * fixes with walk, change settings in the database's settings table, and run one announcement with
 * tick, checking the text the shadow TextToSpeech recorded. Private number-to-words methods are
 * reached by reflection, and the default locale is switched and restored around them. The service
 * field set by guide is shared by every later step of a test.
 */
package com.brinetec.i_m_going_home_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** Voice guidance to a saved point, started as radar GO does. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuidanceTest {
    /**
     * Shadow of the test application, holding the queues of started and stopped services and the
     * granted permissions.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Set only by guide, so each test must call guide before using it.
     */
    private Go_home_point_service service;

    @Test
    public void guidesToASavedPointStopsOnArrivalAndOnANotificationTap() throws Exception {
        guide(55.7538, 37.62);
        assertEquals("Current target: Tent", shadowOf(service.tts).getLastSpokenText());
        // NOTIFY_INTERVAL is in milliseconds: 50 seconds after start.
        assertEquals(50_000, service.NOTIFY_INTERVAL);
        // Four fixes 0.0005 degrees of latitude apart, about 55.6 m each, heading north, two
        // seconds of looper time between them.
        walk(55.75, 37.61, 55.7505, 37.61, 55.751, 37.61, 55.7515, 37.61);
        // Moving the start back 125 seconds gives the expected "2 minutes 5 seconds" (2 × 60 + 5).
        service.GoingTime = System.currentTimeMillis() - 125_000;
        // Speed 5 follows from the fixes' 1.5 m/s: 1.5 × 3.6 = 5.4 km/h, whole kilometres only;
        // the 167 meters traveled are three legs of about 55.6 m.
        String said = tick();
        for (String part : new String[]{"Turn right 68 degrees", "Distance to the target 678 meters", "Speed 5 kilometers per hour",
                "You have traveled 167 meters", "Time on the way 2 minutes 5 seconds", "Time to arrival 8 minutes"})
            assertTrue(said, said.contains(part));
        walk(55.7538, 37.62);
        assertEquals(" You have arrived at Tent", shadowOf(service.tts).getLastSpokenText());
        // The stop on arrival is delayed: the service still runs until six seconds of looper time
        // have passed.
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shadowOf(service).isStoppedBySelf());
        while (app.getNextStoppedService() != null) ;
        // Sending the content intent records a start of the stop service, whose creation must stop
        // the point service.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        Intent tap = app.getNextStartedService();
        assertEquals(stop_GPS_go_home_point_service.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(stop_GPS_go_home_point_service.class, tap).create();
        assertEquals(Go_home_point_service.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void turnSideAndSizeFollowTheWalk() {
        guide(55.76, 37.61);
        // Turned on so the turn phrase also names a clock hour, as the expected "to 1" and "to 10"
        // show.
        setting("Speak_hours_key", "true");
        walk(55.75, 37.61);
        // Each case holds the target's angle from the walking direction, the expected phrase and
        // the side word; an empty side means no "Turn … degrees" phrase is expected.
        Object[][] cases = {{5, "Keep going straight ahead", ""}, {25, "slightly right, to 1", "right"}, {-55, "half left, to 10", "left"},
                {-85, "left, to 9", "left"}, {115, "right and back, to 4", "right"},
                {-140, "sharply left, to 7", "left"}, {165, "Turn around", "right"}};
        for (Object[] c : cases) {
            // at lies 500 m from the target on bearing angle + 180, and from lies 100 m south of
            // at, so the walk heads north and the target sits at the case's angle from it; for 25,
            // at is on bearing 205 from the target.
            double[] at = move(55.76, 37.61, 500, (int) c[0] + 180);
            double[] from = move(at[0], at[1], 100, 180);
            walk(from[0], from[1], at[0], at[1]);
            String said = tick();
            // The != acts as exclusive-or: the "Turn side N degrees" pattern must match when a
            // side is given and must not match when it is empty.
            assertTrue(said, said.contains((String) c[1]) && said.matches(".*Turn " + c[2] + " \\d+ degrees.*") != c[2].equals(""));
        }
    }

    @Test
    public void distanceSpeedAndAltitudeInMetricAndImperialUnits() {
        guide(55.77, 37.61);
        setting("Speak_altitude_above_sea_level_key", "true");
        // Two earlier fixes give the service a speed and a direction before the measured one.
        walk(55.7488, 37.61, 55.7489, 37.61);
        // The target is a copy of the last fix with only the latitude changed, so distanceTo gives
        // the straight north distance, about 2.3 km, split by integer division into kilometres and
        // metres.
        Location at = walk(55.749, 37.61), target = new Location(at);
        target.setLatitude(55.77);
        float d = at.distanceTo(target);
        String said = tick();
        assertTrue(said, said.contains("Distance to the target " + (int) d / 1000 + " kilometers " + (int) d % 1000 + " meters"));
        assertTrue(said, said.contains("Altitude above sea level 120 meters"));
        // Units are read from the default preferences, not the settings table, so this one is
        // written there directly.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("imperial_units_key", true).commit();
        said = tick();
        // About 1.45 miles gives 1 mile plus the remainder in yards; 1.5 m/s is about 3.36 mph,
        // spoken as 3, and 120 m / 0.9144 ≈ 131.2 gives 131 yards.
        assertTrue(said, said.contains("Distance to the target 1 miles " + (int) ((d / 1000 / 1.609344 - 1) * 1760) + " yards"));
        assertTrue(said, said.contains("Speed 3 miles per hour") && said.contains("Altitude above sea level 131 yards"));
    }

    @Test
    public void numbersInWordsForRussianAndDigitsElsewhere() throws Exception {
        guide(55.76, 37.61);
        Locale saved = Locale.getDefault();
        try {
            // Russian forms follow the number: 21 takes "километр", 342 "метра", 22 "минуты", and
            // 2 hours "два часа".
            Locale.setDefault(new Locale("ru", "RU"));
            assertEquals("триста сорок два метра", words("meters_to_text", 342));
            assertEquals("двадцать один километр", words("kilometrs_to_text", 21));
            assertEquals("двадцать две минуты", words("minutes_to_text", 22L));
            assertEquals(" два часа ", words("hours_to_text", 2L));
            assertEquals("одна секунда", words("secunds_to_text", 1L));
            assertEquals("на три градуса", words("numeral_to_text_turn", 3));
            assertEquals("пять километров в час", words("speed_kmh_to_text", 5));
            Locale.setDefault(Locale.UK);
            // Other locales give digits, here with the spacing the expected strings show.
            assertEquals(" 342 meters ", words("meters_to_text", 342));
            assertEquals(" 21 kilometers ", words("kilometrs_to_text", 21));
            assertEquals("3 degrees", words("numeral_to_text_turn", 3));
        } finally {
            // Restoring the locale in finally keeps a failed assertion from changing it for later
            // tests.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void unreadableIntervalAndRadiusFallBack() {
        guide(55.76, 37.61);
        // Unreadable interval and radius text must fall back to 60 seconds and 10 meters; readable
        // values are taken as given.
        for (String[] c : new String[][]{{"soon", "near", "60", "10"}, {"30", "25", "30", "25"}}) {
            setting("Speak_interval_key", c[0]);
            setting("precision_finishing_key", c[1]);
            // calculate_triangulation_2 reads the interval and radius again from the settings.
            service.calculate_triangulation_2();
            assertEquals(Long.parseLong(c[2]) * 1000, service.NOTIFY_INTERVAL);
            assertEquals(Integer.parseInt(c[3]), service.int_precision_finishing);
        }
    }

    @Test
    public void aShakeBetweenTicksStartsANewLeg() {
        // The accelerometer is registered before guide, so it is already present when the service
        // starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        guide(55.76, 37.61);
        setting("shake_key", "true");
        walk(55.75, 37.61, 55.7505, 37.61);
        // This first tick is a baseline before the shake, so the next tick's text reflects only
        // the shake.
        tick();
        for (float z : new float[]{21, 9.81f, 9.81f, 9.81f})
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build());
        // After one reading of 21 on z and three near gravity, the next tick must announce a new
        // leg once, and the tick after it must not repeat it.
        assertTrue(tick().contains(service.getString(R.string.RECORDING_A_NEW_TRACK)));
        assertFalse(tick().contains(service.getString(R.string.RECORDING_A_NEW_TRACK)));
    }

    @Test
    public void destroyedWithoutLocationPermissionStillReleasesWakeLockAndSpeech() {
        guide(55.76, 37.61);
        // Location permissions are revoked before onDestroy, which must still release the wake
        // lock and shut down speech.
        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        service.onDestroy();
        assertFalse(service.wakeLock.isHeld());
        assertTrue(shadowOf(service.tts).isShutdown());
    }

    /** Saves "Tent", targets it as the radar's dialog does, presses GO, runs the started service, speech ready. */
    private void guide(double lat, double lon) {
        // Six satellites are reported with five in the fix, then "Tent" is saved and made the
        // current target through the radar fragment with row 0.
        StartedApp started = StartedApp.launch();
        StartedApp.satellites(6, 5);
        NotesDbAdapter db = new NotesDbAdapter(started.activity).open();
        db.InsertToOldTable("Tent", lat, lon);
        db.close();
        ((radarFragment) started.activity.getFragmentManager().findFragmentById(R.id.content_frame)).write_as_current_selected_target(0);
        started.activity.check_and_starting_servis_go_home();
        Intent intent;
        // Started intents are skipped until the point service's one; this loop has no stop when
        // the queue runs out.
        do intent = app.getNextStartedService(); while (!intent.getComponent().getClassName().equals(Go_home_point_service.class.getName()));
        service = Robolectric.buildService(Go_home_point_service.class, intent).create().startCommand(0, 1).get();
        // Adding the default locale makes the SUCCESS status below count as a usable voice.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /**
     * Writes the setting into the database's settings table, not into the shared preferences.
     */
    private static void setting(String name, String value) {
        NotesDbAdapter db = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
        db.UpdateSettingPreference(name, value);
        db.close();
    }

    private static Location walk(double... latLon) {
        Location last = null;
        // Arguments are latitude and longitude pairs; two seconds of looper time pass after every
        // fix, including the last, and the last Location is returned, or null when none is given.
        for (int i = 0; i < latLon.length; i += 2, shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)))
            last = StartedApp.fix(latLon[i], latLon[i + 1]);
        return last;
    }

    /** Runs what the service's timer runs each interval; returns what was spoken then. */
    private String tick() {
        // Only phrases spoken during this run are kept; they are joined with "|" and runs of
        // spaces are collapsed so expected phrases match with single spaces.
        int before = shadowOf(service.tts).getSpokenTextList().size();
        service.new TimeDisplayTimerTask().run();
        StartedApp.idle();
        List<String> spoken = shadowOf(service.tts).getSpokenTextList();
        return String.join("|", spoken.subList(before, spoken.size())).replaceAll(" +", " ");
    }

    /**
     * Flat-earth offset: 111,195 m per degree of latitude (Earth radius 6371 km × π / 180), with
     * longitude degrees shortened by cos(latitude); close enough for a few hundred metres.
     */
    private static double[] move(double lat, double lon, double metres, double bearing) {
        double b = Math.toRadians(bearing);
        return new double[]{lat + metres * Math.cos(b) / 111_195, lon + metres * Math.sin(b) / (111_195 * Math.cos(Math.toRadians(lat)))};
    }

    /**
     * A Long argument selects the long overload, and anything else the int one, before the private
     * method is called on the running service.
     */
    private String words(String name, Object n) throws Exception {
        Method method = Go_home_point_service.class.getDeclaredMethod(name, n instanceof Long ? long.class : int.class);
        method.setAccessible(true);
        return (String) method.invoke(service, n);
    }
}
