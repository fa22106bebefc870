/*
 * Robolectric tests that drive the started app through its settings screen, its home-screen
 * widget, its backup agent and its speech start-up, then check what each leaves behind in the
 * settings table, the shared preferences, the widget views and the queues of started activities
 * and services. Each test first calls StartedApp.launch, which grants permissions and accepts the
 * licence dialog so later screens can be reached. Private helpers tap preference rows, pick
 * entries in list dialogs and read the settings table through NotesDbAdapter. The main looper is
 * idled after each UI action so posted work has run before the assertions.
 */
package com.brinetec.i_m_going_home_v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.backup.BackupManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Settings mirrored into the settings table, battery item, home-screen widget, backup agent, missing voice data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsWidgetBackupTest {
    /**
     * The application Robolectric creates for each test; preferences, the database and every
     * shadowed system service below are reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsChangedOnTheScreenReachTheTableAndTheRadar_batteryItem() {
        // The settings fragment is taken from the content frame after switching screens, so the
        // activity must already be past the licence dialog.
        StartedApp started = StartedApp.launch();
        settingFragment f = openSettings(started);
        tap(f, "Speak_hours_key");                       // off -> on
        tap(f, "Speak_degrees_key");                     // on -> off
        // choose opens the list preference's dialog and clicks the row whose index
        // ListPreference.findIndexOfValue returns for "100", so the value must be one of the
        // preference's entry values.
        choose(f, "Speak_interval_key", "100");
        choose(f, "precision_finishing_key", "20");
        choose(f, "default_color_text", "#FFFF0000");
        tap(f, "imperial_units_key");
        // Keys not mirrored into the table come back as null from this map rather than failing.
        Map<String, String> rows = settingsTable();
        assertEquals("true", rows.get("Speak_hours_key"));
        assertEquals("false", rows.get("Speak_degrees_key"));
        assertEquals("100", rows.get("Speak_interval_key"));
        assertEquals("20", rows.get("precision_finishing_key"));
        // The titles are expected to carry the chosen values at once, without reopening the
        // screen.
        assertEquals("Announce every: 100 meters", title(f, "Speak_interval_key"));
        assertEquals("Arrival radius: 20 meters", title(f, "precision_finishing_key"));
        // colours (as ints, which the radar reads) and units stay in the preferences only
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Color.RED is 0xFFFF0000, the same colour as the "#FFFF0000" picked above, now stored as
        // an int.
        assertEquals(Color.RED, sp.getInt("default_color_text", 0));
        assertTrue(sp.getBoolean("imperial_units_key", false));
        // Exactly eleven rows are expected, so mirroring one more setting into the table changes
        // this count.
        assertEquals(11, rows.size());
        // the battery item asks for the exemption, unless the app has it already
        tap(f, "keyshowBatteryWhiteList");
        // With no exemption yet, the tap must start the system request screen for this package,
        // with a "package:" data URI.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Any other queued activity starts were drained just above, so the null check after the
        // next tap sees only what that tap started; marking the package exempt here selects the
        // toast branch.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        tap(f, "keyshowBatteryWhiteList");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.battery_already_exempt), ShadowToast.getTextOfLatestToast());
        // Switching to the radar must pick up the colour int written from the settings screen,
        // read back through the radar fragment's textColor field.
        started.activity.showScreen(R.id.nav_radar);
        StartedApp.idle();
        assertEquals(Color.RED, ((radarFragment) started.activity.getFragmentManager().findFragmentById(R.id.content_frame)).textColor);
    }

    @Test
    public void intervalOfOneCharacterIsShownAndStoredAsTen() {
        StartedApp started = StartedApp.launch();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // "5" is written straight into the default preferences, bypassing the settings screen,
        // before that screen is opened.
        sp.edit().putString("Speak_interval_key", "5").commit();
        settingFragment f = openSettings(started);
        assertEquals("Announce every: 10 meters", title(f, "Speak_interval_key"));
        // Writing "7" while the screen is open still gives a title of 10, so the same floor
        // applies to changes made after opening, and the table stores "10", not the raw value.
        sp.edit().putString("Speak_interval_key", "7").commit();
        assertEquals("Announce every: 10 meters", title(f, "Speak_interval_key"));
        assertEquals("10", settingsTable().get("Speak_interval_key"));
    }

    /** Robolectric's widget host lacks the by-provider update the service uses: hand it to the provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Replaces the by-provider update: the ids this shadow created for that provider are
         * looked up and each is updated through the id-array overload, so getViewFor(id) returns
         * the new views.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetDrawsCompassTrailAndTargetUntilTheLastIsRemoved() throws Exception {
        StartedApp.launch();
        // target stores a current target named Camp north-east of the fixes sent below, giving the
        // widget something to draw in yellow.
        target();
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // Registering an orientation sensor lets the update service find one to listen to; without
        // it no heading event can reach the service.
        sensors.addSensor(orientation);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget runs the Widget44 provider with the widget_3_4 layout, and the
        // provider is expected to start the update service, whose intent is taken next.
        int id = shadowOf(manager).createWidget(Widget44.class, R.layout.widget_3_4);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Widget44UpdateService.class.getName(), start.getComponent().getClassName());
        // The service is built from the captured intent so it runs with the same component and
        // extras the provider sent.
        ServiceController<Widget44UpdateService> service = Robolectric.buildService(Widget44UpdateService.class, start).create().startCommand(0, 1);
        assertEquals(View.INVISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.TextViewON).getVisibility());

        GnssStatus.Builder sky = new GnssStatus.Builder();
        // Six GPS satellites are reported and the i < 4 argument marks four of them as used in the
        // fix.
        for (int i = 0; i < 6; i++) sky.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30, 20, 40 * i, true, true, i < 4, false, 0, false, 0);
        shadowOf(StartedApp.locationManager()).simulateGnssStatus(sky.build());
        StartedApp.fix(55.7500, 37.6100);
        // The two fixes are two seconds of looper time apart, the second north-east of the first,
        // which gives the widget a trail to draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StartedApp.fix(55.7505, 37.6105);
        // A heading of 187.6 degrees is expected to be stored as 180, so the service drops to the
        // ten below rather than rounding to 190.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{187.6f, 0, 0}).build(), orientation);
        Thread.sleep(1300);                               // the service's own one-second timer redraws
        StartedApp.idle();
        assertEquals(180, service.get().Azimuth);         // heading snapped to tens
        View view = shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.TextViewON).getVisibility());
        Bitmap picture = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.ImageViewCompas)).getDrawable()).getBitmap();
        // The bitmap is written to a path relative to the working directory so it can be inspected
        // after a run.
        try (FileOutputStream out = new FileOutputStream("target/widget.png")) { picture.compress(Bitmap.CompressFormat.PNG, 100, out); }
        assertTrue(has(picture, Color.RED) && has(picture, Color.YELLOW) && has(picture, Color.GREEN));  // trail, target, compass

        // ACTION_APPWIDGET_DISABLED is what the system sends when the provider's last widget is
        // removed; the provider must then stop the update service.
        shadowOf(manager).getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(Widget44UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service runs its onDestroy, which must hide TextViewON again in the
        // widget.
        service.destroy();
        assertEquals(View.INVISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.TextViewON).getVisibility());
    }

    @Test
    public void backupAgentNamesTheDatabaseAndThePreferenceFiles() throws Exception {
        StartedApp started = StartedApp.launch();
        // create runs the agent's onCreate, which is where its backup helpers are registered.
        MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
        // The helper map is private to the agent's dispatcher, so it is read by reflection; its
        // keys are the names the helpers were added under.
        Map<String, Object> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertEquals("[data, prefs]", helpers.keySet().toString());
        String[] files = ReflectionHelpers.getField(helpers.get("data"), "mFiles");
        // The file helper's paths are relative to getFilesDir, so the canonical file resolves them
        // before comparing with the database path named "data".
        File db = new File(app.getFilesDir(), files[0]).getCanonicalFile();
        assertEquals(app.getDatabasePath("data").getCanonicalFile(), db);
        assertTrue(db.exists());
        // assertArrayEquals compares element by element, so the order in which the preference
        // groups were passed also matters.
        assertArrayEquals(new String[]{"com.brinetec.settings", mapsFragment.EDUCATION_PREFERENCES, "ZoomSharedPreferences",
                PreferenceManager.getDefaultSharedPreferencesName(app)}, ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups"));
        // The shadow BackupManager records dataChanged calls: no request before pausing, one
        // after.
        assertFalse(shadowOf(new BackupManager(app)).isDataChanged());
        started.activity.onPause(); // leaving the app asks for a backup
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
    }

    @Test
    public void speechThatCannotStartSendsTheUserToInstallVoiceData() {
        StartedApp started = StartedApp.launch();
        target();
        // The second status succeeds but, unlike the other speech tests, no language availability
        // is added, so the default locale has no voice.
        for (int status : new int[]{TextToSpeech.ERROR, TextToSpeech.SUCCESS /* but no voice for the language */}) {
            started.activity.check_and_starting_servis_go_home();
            Intent start = shadowOf(app).getNextStartedService();
            ServiceController<Go_home_point_service> service = Robolectric.buildService(Go_home_point_service.class, start).create().startCommand(0, 1);
            // The captured OnInitListener is called directly to stand in for the engine's callback
            // with this status.
            shadowOf(service.get().tts).getOnInitListener().onInit(status);
            Intent insert = shadowOf(app).getNextStartedActivity();
            assertEquals(TTS_insert.class.getName(), insert.getComponent().getClassName());
            // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, otherwise
            // Android refuses the start.
            assertTrue((insert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            // Destroying the service before the next pass leaves no running service behind for the
            // second status.
            service.destroy();
            // TTS_insert must forward to the system's install-voice-data screen and finish itself.
            TTS_insert screen = Robolectric.buildActivity(TTS_insert.class, insert).create().get();
            assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(screen).getNextStartedActivity().getAction());
            assertTrue(screen.isFinishing());
        }
    }

    private void target() {
        // A fresh adapter is opened and closed here, so the row is committed before any service
        // reads it.
        NotesDbAdapter db = new NotesDbAdapter(app).open();
        db.InsertFromCurrentTargetPoints(1, "Camp", 55.7520, 37.6120);
        db.close();
    }

    private static settingFragment openSettings(StartedApp started) {
        started.activity.showScreen(R.id.nav_settings);
        StartedApp.idle();
        return (settingFragment) started.activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(settingFragment f, String key) {
        // android.R.id.list is the ListView a PreferenceFragment shows; rows are matched by
        // identity with findPreference, and if none matches nothing is clicked and the later
        // assertions fail.
        ListView list = f.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == f.findPreference(key)) list.performItemClick(null, i, i);
        StartedApp.idle();
    }

    /** Taps a list preference and picks the entry of that value in its dialog. */
    private static void choose(settingFragment f, String key, String value) {
        tap(f, key);
        // The dialog is the one the list preference opened in tap, the latest one the shadow
        // recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, ((ListPreference) f.findPreference(key)).findIndexOfValue(value), 0);
        StartedApp.idle();
    }

    private static String title(settingFragment f, String key) {
        return f.findPreference(key).getTitle().toString();
    }

    /**
     * Column 0 is read as the key and column 1 as the value; a repeated key keeps the last row
     * read.
     */
    private Map<String, String> settingsTable() {
        Map<String, String> rows = new HashMap<>();
        NotesDbAdapter db = new NotesDbAdapter(app).open();
        Cursor c = db.fetchSetting();
        while (c.moveToNext()) rows.put(c.getString(0), c.getString(1));
        c.close();
        db.close();
        return rows;
    }

    /**
     * Pixels are compared as exact ARGB ints, so blended or translucent edge pixels never count;
     * the scan stops at the first hit.
     */
    private static boolean has(Bitmap b, int colour) {
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == colour) return true;
        return false;
    }
}
