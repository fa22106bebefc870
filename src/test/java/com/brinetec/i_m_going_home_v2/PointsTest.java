/*
 * Robolectric tests cover the saved-points screens. Each test launches the app with a GPS fix at
 * (50.0, 14.0), then drives the add, list, edit and GPX-import screens through their views and
 * dialogs. Results are read back from the database with rows(), which opens and closes its own
 * NotesDbAdapter, and from the list's row views. Graphics run in native mode so views lay out,
 * draw and can be written to PNG. The list's timer is not waited for: showList calls
 * get_data_for_list itself.
 */
package com.brinetec.i_m_going_home_v2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Points: add, list, sort, share, delete, go there, edit, GPX import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsTest {
    /**
     * View ids of a list row's name and distance texts, read through rowText.
     */
    private static final int NAME = R.id.textView_name_point_manual, DISTANCE = R.id.textViewSize_trak_value_manual;
    private MainActivity activity;

    private void start() {
        activity = StartedApp.launch().activity;
        // This fix is the user's position for list distances and for a point added without manual
        // entry.
        StartedApp.fix(50.0, 14.0);
    }

    private Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        StartedApp.idle();
    }

    private void show(int navId) {
        activity.showScreen(navId);
        StartedApp.idle();
    }

    private void save(String name, double lat, double lon) {
        NotesDbAdapter db = new NotesDbAdapter(activity).open();
        db.InsertToOldTable(name, lat, lon);
        db.close();
    }

    /** "name lat lon" of every saved point by date, or (target) "name flag" of the current target. */
    private List<String> rows(boolean target) {
        NotesDbAdapter db = new NotesDbAdapter(activity).open();
        Cursor c = target ? db.fetch_Current_target() : db.fetchPoints();
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(target ? c.getString(0) + " " + c.getString(2) : c.getString(1) + " " + c.getDouble(2) + " " + c.getDouble(3));
        db.close();
        return rows;
    }

    private List<String> rows() {
        return rows(false);
    }

    /** The list, with distances and arrows filled as its timer does. */
    private pointsFragment showList() {
        show(R.id.nav_points);
        pointsFragment list = (pointsFragment) screen();
        // Called directly, as the list's timer would, so rows get distances and arrows without
        // waiting.
        list.get_data_for_list();
        StartedApp.idle();
        return list;
    }

    private ListView list() {
        return activity.findViewById(R.id.listView1);
    }

    private String rowText(int position, int id) {
        // getChildAt counts visible rows, so positions match only while every row is on screen.
        return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
    }

    private float arrow(int position) {
        return list().getChildAt(position).findViewById(R.id.arrow_size_point).getRotation();
    }

    /** Taps a row and picks from its menu: 0 go there, 1 delete, 2 share, 3 edit. */
    private void tap(int position, int choice) {
        // performItemClick runs the list's item listener, which opens the row's menu; clickOnItem
        // then picks the choice.
        list().performItemClick(list().getChildAt(position), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        StartedApp.idle();
    }

    @Test
    public void addPointFromFixAndTypedUploadsWhenSignedInAndReturnsToRadar() {
        start();
        // Without manual entry the point takes the fix (50.0, 14.0) and the typed name.
        activity.fab.performClick();
        StartedApp.idle();
        type(R.id.autoCompleteTextView, "Home");
        click(R.id.buttonrecpoint);
        assertTrue(screen() instanceof radarFragment);

        // Signed in only for the second point, so exactly one upload is expected.
        FirebaseAuth.getInstance().signInForTest("u-add", "walker@example.com");
        show(R.id.nav_add_point);
        click(R.id.checkBox_manually);
        // Ticking manual pre-fills the latitude field from the fix, as the text "50.0".
        assertEquals("50.0", text(R.id.edit_latitude));
        type(R.id.autoCompleteTextView, "Lake");
        type(R.id.edit_latitude, "50.01");
        type(R.id.edit_longitude, "14.02");
        click(R.id.buttonrecpoint);
        FirebaseAuth.getInstance().signOut();

        assertTrue(screen() instanceof radarFragment);
        assertEquals(asList("Home 50.0 14.0", "Lake 50.01 14.02"), rows());
        // Uploads sit under the user id at Waypoint/u-add/MyWayPoint, one child per point; Home
        // was saved signed out, so it is absent.
        Map<?, ?> uploads = (Map<?, ?>) FirebaseDatabase.getInstance().getReference("Waypoint/u-add/MyWayPoint").getValueForTest();
        assertEquals(1, uploads.size());
        Map<?, ?> up = (Map<?, ?>) uploads.values().iterator().next();
        assertEquals("Lake 50.01 14.02 walker@example.com", up.get("name") + " " + up.get("lat") + " " + up.get("lon") + " " + up.get("user"));
    }

    @Test
    public void shortNameBecomesDateAndTimeAndUnparseableCoordinatesBecomeZero() {
        start();
        // Names of length 0 and 1 are replaced by a date-and-time name while "ab" of length 2 is
        // kept; "north" and the empty longitude both parse to 0.0.
        for (String name : new String[] {"", "x", "ab"}) {
            show(R.id.nav_add_point);
            click(R.id.checkBox_manually);
            type(R.id.autoCompleteTextView, name);
            type(R.id.edit_latitude, "north");
            type(R.id.edit_longitude, "");
            click(R.id.buttonrecpoint);
        }
        // Time HH:MM, day, month word, four-digit year, weekday word, then 0.0 0.0; \p{L}+ accepts
        // letters of any locale.
        String dated = "\\d\\d:\\d\\d \\d\\d \\p{L}+ \\d{4} \\p{L}+ 0\\.0 0\\.0";
        assertTrue(rows().toString(), String.join("|", rows()).matches(dated + "\\|" + dated + "\\|ab 0\\.0 0\\.0"));
    }

    @Test
    public void listShowsMetricOrImperialDistancesTurnsArrowsSortsSharesDeletesGoesAndAdds() throws Exception {
        start();
        save("Mill", 50.01, 14.0);
        save("Bridge", 50.0, 14.02);
        pointsFragment list = showList();
        assertEquals("50.01, 14.0", rowText(0, R.id.textViewDatePointFragment_manual));
        // Mill is 0.01° north of the fix, about 1112 m, shown as 1 km 112 meters; Bridge is due
        // east, so its arrow is about 90 and Mill's 0, within 1 degree.
        assertEquals("Distance: 1 km 112 meters", rowText(0, DISTANCE));
        assertEquals(0, arrow(0), 1);
        assertEquals(90, arrow(1), 1);
        writePng("target/points-list.png");
        list.rotation_for_position_list_compass = 90; // what the compass sets when the phone faces west
        list.get_data_for_list();
        StartedApp.idle();
        // Each arrow adds the compass rotation: 0 + 90 for Mill and 90 + 90 for Bridge.
        assertEquals(90, arrow(0), 1);
        assertEquals(180, arrow(1), 1);

        click(R.id.AlphabeticallyradioButton);
        assertEquals("Bridge Mill", rowText(0, NAME) + " " + rowText(1, NAME));
        click(R.id.ByDateradioButton);
        assertEquals("Mill Bridge", rowText(0, NAME) + " " + rowText(1, NAME));

        tap(1, 2);
        // Sharing starts a chooser; the send intent itself travels in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " Bridge", send.getAction() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text holds the name followed by a map link built from the point's latitude and
        // longitude.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Bridge https://www.google.ru/maps/place/50.0,14.02"));

        // In date order row 1 is Bridge, so choice 1 deletes Bridge from both the database and the
        // adapter.
        tap(1, 1);
        assertEquals(asList("Mill 50.01 14.0"), rows());
        assertEquals(1, list().getCount());

        StartedApp.satellites(8, 6);
        // Drains services started earlier so the next assertion sees only the one the go-there
        // choice starts.
        while (shadowOf(activity.getApplication()).getNextStartedService() != null) { }
        tap(0, 0);
        assertEquals(Go_home_point_service.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(asList("Mill point"), rows(true));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("imperial_units_key", true).commit();
        showList();
        // 1112 m / 0.9144 ≈ 1216 yards, under a mile, so the text reads 0 miles 1216 yards.
        assertEquals("Distance: 0 miles 1216 yards", rowText(0, DISTANCE));

        // The list's add button opens the add screen already in manual mode.
        click(R.id.button3_ADD_POINT);
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_manually)).isChecked());
    }

    @Test
    public void editPointSavesNameAndCoordinatesAndReturnsToList() {
        start();
        save("Mill", 50.01, 14.0);
        showList();
        tap(0, 3);
        // The edit screen is pre-filled; only name and latitude change, so the longitude stays
        // 14.0.
        assertEquals("Mill 50.01", text(R.id.editTop0) + " " + text(R.id.editlat0));
        type(R.id.editTop0, "Old mill");
        type(R.id.editlat0, "50.02");
        click(R.id.buttonrecpoint);
        assertTrue(screen() instanceof pointsFragment);
        assertEquals(asList("Old mill 50.02 14.0"), rows());
    }

    @Test
    public void importCopiesBundledSampleIntoEmptyFolderAndImportsChosenFile() throws Exception {
        start();
        showList();
        click(R.id.button_import_GPX);
        AlertDialog picker = null;
        // Polls up to 100 times 50 ms, about 5 s, until the latest dialog is the file picker
        // titled with the folder.
        for (int i = 0; i < 100 && (picker == null || !"SD/raus_gpx/".contentEquals(shadowOf(picker).getTitle())); i++) {
            Thread.sleep(50); // the copy runs on an AsyncTask thread, then opens the picker
            StartedApp.idle();
            picker = ShadowAlertDialog.getLatestAlertDialog();
        }
        // The folder started empty, so the bundled sample was copied into it before the listing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "raus_gpx/sample_points.gpx").isFile());
        assertEquals("sample_points.gpx", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        StartedApp.idle();
        // The sample's waypoints keep file order, since rows() lists points by date.
        assertEquals(asList("Eiffel Tower 48.85837 2.294481", "Big Ben 51.500729 -0.124625", "Colosseum 41.89021 12.492231"), rows());
        assertEquals(3, list().getCount());
    }

    @Test
    public void gpxParserTakesEachWaypointNumbersUnnamedOnesAndSkipsOtherNames() throws Exception {
        start();
        pointsFragment list = showList();
        File dir = new File(Environment.getExternalStorageDirectory(), "raus_gpx");
        dir.mkdirs();
        // Three waypoints: one named with an elevation, two with empty names, split over lines or
        // on one line; the metadata name and the track name must not become points.
        Files.write(new File(dir, "several.gpx").toPath(), String.join("\n",
                "<gpx><metadata><name>My trip</name></metadata>",
                "<wpt lat=\"50.1\" lon=\"14.2\">", "<ele>300</ele>", "<name>Spring</name>", "</wpt>",
                "<wpt lat=\"-33.9\" lon=\"18.4\">", "<name></name>", "</wpt>",
                "<wpt lat=\"1.5\" lon=\"-2.5\"><name></name></wpt>", "<trk><name>Walk</name></trk></gpx>").getBytes("UTF-8"));
        // Takes the bare file name; the raus_gpx folder under external storage is implied.
        list.import_gpx_step2("several.gpx");
        // Unnamed waypoints are numbered 1 and 2 in file order; the elevation is ignored.
        assertEquals(asList("Spring 50.1 14.2", "1 -33.9 18.4", "2 1.5 -2.5"), rows());
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB_8888 bitmap and writes it as a
     * quality-100 PNG, creating parent folders first.
     */
    private void writePng(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
