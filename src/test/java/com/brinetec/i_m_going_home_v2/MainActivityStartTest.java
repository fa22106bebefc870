package com.brinetec.i_m_going_home_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start as the launcher does it: the licence shows, the first run opens the intro, and once the
 * licence is accepted the radar is the screen. Also writes target/start-radar.png of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityStartTest {

    @Test
    public void licenceFirstThenRadarIsTheScreen() throws Exception {
        // setup() runs create, start and resume. Preferences are empty in a fresh test, so
        // intro_shown is false and the intro starts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // getNextStartedActivity takes the intent off the queue, so it can be read only once.
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyIntro.class.getName(), intro.getComponent().getClassName());

        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(eula);
        assertTrue(eula.isShowing());
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, including the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!eula.isShowing());

        // Put there by onCreate because savedInstanceState is null.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof radarFragment);

        // The radar sizes itself by the canvas it draws on, as on a phone: draw it on its own
        // bitmap and lay that over the window where the view stands.
        View root = activity.getWindow().getDecorView();
        View radar = activity.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas screen = new Canvas(bitmap);
        root.draw(screen);
        Bitmap radarBitmap = Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888);
        radar.draw(new Canvas(radarBitmap));
        int[] at = new int[2];
        radar.getLocationInWindow(at);
        screen.drawBitmap(radarBitmap, at[0], at[1], null);
        // The fab is drawn last so it lies over the radar. draw paints at the canvas origin, hence
        // the translate to its window position.
        activity.fab.getLocationInWindow(at);
        screen.translate(at[0], at[1]);
        activity.fab.draw(screen);
        // Relative to the working directory of the test run. The target directory must exist.
        File out = new File("target/start-radar.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
