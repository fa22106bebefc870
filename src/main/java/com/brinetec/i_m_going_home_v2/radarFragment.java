/*
 * A fragment that shows the radar screen and holds the state its draw view and timer task read and
 * write. onCreate loads a test icon and the screen density, and onCreateView builds every Paint
 * from the user's colour preferences before returning the drawing view. onStart opens the notes
 * database adapter and loads the current target and onStop closes it; onResume starts a one second
 * timer task and onPause cancels it. get_data_for_radar derives the mode text and
 * mode_for_button_sting from which of three app services is running, and select_target lets the
 * user pick a stored point as the new current target.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class radarFragment extends Fragment
{
    final String LOG_TAG = "RadarFragment";

    int[] WayPointArrayX;
    int[] WayPointArrayY;
    int dimension_array;

    NotesDbAdapter mDbHelper;
    String  Current_target_name;
    int  Current_target_id ;
    String Current_target_is_way;
    int Current_target_id_old;
    String Current_target_is_way_old;
    Cursor nCursorNameTrak;
    String mChosenTarget;

    int[] TempWayPointArrayX;
    int[] TempWayPointArrayY;
    private int OldTempWayPointArrayX;
    private int OldTempWayPointArrayY;
    private int TempWayPointCountpPoint;

    boolean imperial_units_key = false;
    SharedPreferences SettingPreference;

    Cursor Current_target_Cursor;
    Cursor Current_target_Cursor_point;
    Cursor Current_Way_Cursor;

    String string_distance = " ";

    String PACKAGE_NAME_STRING;
    String version;

    long currentTimeMillis = 0;
    long OldcurrentTimeMillis = 0;
    double X_Sdvig;
    double Y_Sdvig;

    int oldAzimuth = 0;
    int coundsecond = 0;
    float distanceInMeters = 0;

    SharedPreferences prefs;

    double target_x, target_y;
    boolean show_target;


    int canvas_x;
    int canvas_y;

    Bitmap bitmap;
    /**
     * Set by the BitmapTask's onPostExecute on the UI thread; null until such a task has finished.
     */
    Bitmap threadBitmap;
    radarFragment$BitmapTask BitmapTask;
    Path path_temp_way;



    Paint p, p_red, paint, paint_ANTI_ALIAS_FLAG,paint_red, paint_blue, paint_grey, paintLEFTtext, paintText, paintFon, paint_Mercator, paint_Mercator_Way, paint_Mercator_Point,paint_big_circle;
    Paint button_paint,button_paint_grey,button_paint_red,button_paint_blue;
    int centerX,centerY;
    int x, y;
    int y_zooma;

    int x_text_go;
    int y_text_go;
    int x_text_menu;
    int y_text_menu;
    int x_text_rec;
    int y_text_rec;

    int menu_button_left;
    int menu_button_right;
    int menu_button_top;
    int menu_button_bottom;
    int int_go_button_left;
    int int_go_button_right;
    int int_go_button_top;
    int int_go_button_bottom;
    int int_rec_button_left;
    int int_rec_button_right;
    int int_rec_button_top;
    int int_rec_button_bottom;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    Handler mHandler = new Handler();
    private Timer mTimer = null;
    private Timer zoomTimer = null;
    /**
     * Delay and period in milliseconds for the timer task scheduled in onResume.
     */
    public long NOTIFY_INTERVAL = 1000;


    public long ZOOM_INTERVAL = 100;

    int side = 100;
    float touch_x = 100, touch_y = 100;
    boolean drag = false;
    float dragX = 0, dragY = 0;
    boolean Chek_if_savePreferences = false;

    int zoom = 30;
    int PixelBottomTextint = 0;
    int degree = 0;
    int radius = 0;
    String SatellitesVisibility = "null";
    /**
     * The draw view requires at least 3 here before go or rec start anything.
     */
    int SatellitesInFix = 0;
    double latitude = 0;
    double longitude = 0;
    double latitudeOLD = 0;
    double longitudeOLD = 0;
    double getLAT_first = 0;
    double getLON_first = 0;
    int Azimuth = 0;
    int x_Azimuth = 0;
    int y_Azimuth = 0;
    double LAT_point_key_from_position = 0;
    double LON_point_key_from_position = 0;
    String mode = " ";
    /**
     * Holds "not" until get_data_for_radar sets "run", "rec" or "observation"; the draw view
     * chooses its button behaviour from it.
     */
    String mode_for_button_sting = "not";
    int zoom_1000 = 30;
    int textColor = Color.GREEN;
    int lineColor = Color.GREEN;
    int fonColor = Color.BLACK;
    ArrayList<Integer> SatellitElevationList = new ArrayList<>();
    ArrayList<Integer> SatellitAzimuthList = new ArrayList<>();
    ArrayList<Integer> SatellitPNRList = new ArrayList<>();
    float float_density = 0;
    int persent_1_th;
    boolean Cancel_prepare_pressed;
    ProgressDialog progressDialogprepare;
    WayPoint waypoint;
    boolean bitmap_prepare_created, recreat_paintbitmap;

    public radarFragment()
    {

    }

    /**
     * Puts (x, y) on a circle of radius around the centre at the current degree, then advances 2
     * degrees. Example: radius 100 at degree 90 gives (centerX, centerY + 100), below the centre
     * since screen y grows downward. degree wraps from 360 to 0 before use, so 180 calls make one
     * full turn.
     */
    private void calculateSinus()
    {
        if (degree == 360) {degree = 0;}
        x = (int) (centerX + radius * Math.cos((degree * Math.PI) / 180));
        y = (int) (centerY + radius * Math.sin((degree * Math.PI) / 180));
        degree += 2;
    }

    private void calculate_rotate(int i)
    {
        oldAzimuth = Azimuth;
    }

    /**
     * Services are checked in the order point, way, track recording, and the first running one
     * wins, so a running go-home service shows "run" even while recording also runs. An exception
     * from getString leaves both fields as they were.
     */
    final void get_data_for_radar()
    {
        try
        {
            // PACKAGE_NAME_STRING is set in onResume; each comparison uses that package name plus
            // the service class name.
            if (isServiceRunning(PACKAGE_NAME_STRING + ".Go_home_point_service"))
            {
                mode = getString(R.string.return_to_point);
                mode_for_button_sting = "run";
            }
            else if (isServiceRunning(PACKAGE_NAME_STRING + ".Go_home_way_service"))
            {
                mode = getString(R.string.return_to_point);
                mode_for_button_sting = "run";
            }
            else if(isServiceRunning(PACKAGE_NAME_STRING + ".GPS_reck_track_service"))
            {
                mode = getString(R.string.REC);
                mode_for_button_sting = "rec";
            }
            else
            {
                mode = getString(R.string.Sattelites);
                mode_for_button_sting = "observation";
            }
        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * Walks the running services ActivityManager reports and compares each full class name with
     * serviceName. It returns false when none matches or when anything throws, for example a
     * NullPointerException from getActivity() once the fragment is detached.
     */
    private boolean isServiceRunning(String serviceName)
    {
        boolean serviceRunning = false;

        try
        {
            ActivityManager am = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);

            for (int i = 0; i < services.size(); i++)
            {
                if ((services.get(i).service.getClassName()).equals(serviceName))
                {
                    serviceRunning = true;
                    break;
                }
            }
            return serviceRunning;
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * apply writes asynchronously to the ZoomSharedPreferences file; prefs is assigned in onStart,
     * so this must run after it.
     */
    final void savePreferences(String key, int value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Shows the names of all stored points in a dialog and passes the tapped row position to
     * write_as_current_selected_target, which repeats the same query and moves to that position,
     * so both queries must return rows in the same order. setCancelable(false) means back does not
     * close the dialog, only cancel or a choice does.
     */
    final void select_target()
    {
        nCursorNameTrak = mDbHelper.fetchPoints();
        // The array is sized from the row count, so each row fills one slot; an empty table gives
        // a dialog with no items.
        dimension_array = nCursorNameTrak.getCount();
        String[] yourArray = new String[dimension_array];
        int counter = 0;
        while (nCursorNameTrak.moveToNext())
        {
            yourArray[counter] = nCursorNameTrak.getString(1);
            counter++;
        }
        nCursorNameTrak.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.target);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.setItems(yourArray, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mChosenTarget = yourArray[which];
                write_as_current_selected_target(which);
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Stops both go-home services before changing the target, then writes the chosen point as the
     * current target and rereads the current target fields.
     */
    final void write_as_current_selected_target(int key)
    {
        getActivity().stopService(new Intent(getActivity(), Go_home_way_service.class));
        getActivity().stopService(new Intent(getActivity(), Go_home_point_service.class));

        Cursor currentCursor;
        String pick_targets_name;
        double pick_targets_Lat;
        double pick_targets_Long;
        int pick_targets_id;

        currentCursor = mDbHelper.fetchPoints();
        currentCursor.moveToPosition(key);

        // The id column is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        pick_targets_id = Integer.parseInt(currentCursor.getString(0));        //id
        pick_targets_name = currentCursor.getString(1);                     //points_name
        pick_targets_Lat = currentCursor.getDouble(2);                     //Latitude
        pick_targets_Long = currentCursor.getDouble(3);                    //Longitude

        mDbHelper.DeleteFromCurrentTarget(pick_targets_id);
        mDbHelper.InsertFromCurrentTargetPoints(pick_targets_id, pick_targets_name, pick_targets_Lat, pick_targets_Long);
        currentCursor.close();

        // The current target is read back from its table rather than from the chosen row; with no
        // row the fields fall back to the no_target text, id 0 and "not".
        currentCursor = mDbHelper.fetch_Current_target();
        if (currentCursor.getCount() == 0)
        {
            Current_target_name = getString(R.string.no_target);
            Current_target_id = 0;
            Current_target_is_way = "not";
        } else
        {
            currentCursor.moveToPosition(0);
            Current_target_name = currentCursor.getString(0);             //name
            Current_target_id = currentCursor.getInt(1);
            Current_target_is_way = currentCursor.getString(2);
        }
        currentCursor.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Decoded once per fragment.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_icon);
        // Display density factor, e.g. 2.0 on a 320 dpi screen, for scaling pixel sizes.
        float_density = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        // Paints are rebuilt on every view creation, so colour changes made in settings take
        // effect the next time the view is created.
        getAllPaint();
        return new radarFragment$DrawView3(this, getActivity());
    }

    boolean pressed_go = false;
    boolean pressed_rec = false;
    boolean pressed_stop = false;
    boolean pressed_targets = false;

    private void getAllPaint()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        int passed_Way_Color;
        int Track_Color;
        int Destination_Color;
        int textSize;

        /**Часть получения параметров**/
        textColor = sp.getInt("default_color_text", Color.GREEN);
        lineColor = sp.getInt("default_color_line", Color.GREEN);
        fonColor = sp.getInt("default_color_fon", Color.BLACK);
        passed_Way_Color = sp.getInt("default_color_passed_way", Color.RED);

        Track_Color = sp.getInt("default_color_track", Color.BLUE);
        Destination_Color = sp.getInt("default_color_destination", Color.YELLOW);

        // A pixel size from the dimension resource, already scaled for the screen density.
        textSize = getResources().getDimensionPixelSize(R.dimen.font_compas_text);

        /**Часть с Установкой параметров**/
        paint_ANTI_ALIAS_FLAG = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The line paints below share stroke width 3 and anti-aliasing and differ only in colour:
        // line, passed way, track and grey.
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);

        paint_red = new Paint();
        paint_red.setColor(passed_Way_Color);
        paint_red.setStyle(Paint.Style.STROKE);
        paint_red.setStrokeWidth(3);
        paint_red.setAntiAlias(true);

        paint_blue = new Paint();
        paint_blue.setColor(Track_Color);
        paint_blue.setStyle(Paint.Style.STROKE);
        paint_blue.setStrokeWidth(3);
        paint_blue.setAntiAlias(true);

        paint_grey = new Paint();
        paint_grey.setColor(Color.GRAY);
        paint_grey.setStyle(Paint.Style.STROKE);
        paint_grey.setStrokeWidth(3);
        paint_grey.setAntiAlias(true);

        paintLEFTtext = new Paint();
        paintLEFTtext.setColor(textColor);
        paintLEFTtext.setStyle(Paint.Style.STROKE);
        paintLEFTtext.setStrokeWidth(3);
        paintLEFTtext.setAntiAlias(true);
        paintLEFTtext.setTextAlign(Paint.Align.LEFT);
        paintLEFTtext.setTextSize(textSize);

        // p and p_red draw centred text of the same size in white and red; paintText draws filled
        // text in the user's text colour.
        p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);

        p_red = new Paint();
        p_red.setAntiAlias(true);
        p_red.setTextSize(textSize);
        p_red.setColor(Color.RED);
        p_red.setTextAlign(Paint.Align.CENTER);

        paintText = new Paint();
        paintText.setTextSize(textSize);
        paintText.setStrokeWidth(2);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setAntiAlias(true);
        paintText.setColor(textColor);

        paintFon = new Paint();
        paintFon.setColor(fonColor);

        // The Mercator paints use width 6 in the passed-way, destination and track colours.
        paint_Mercator = new Paint();
        paint_Mercator.setAntiAlias(true);
        paint_Mercator.setStrokeWidth(6);
        paint_Mercator.setColor(passed_Way_Color);

        paint_Mercator_Point = new Paint();
        paint_Mercator_Point.setAntiAlias(true);
        paint_Mercator_Point.setStrokeWidth(6);
        paint_Mercator_Point.setColor(Destination_Color);

        paint_Mercator_Way = new Paint();
        paint_Mercator_Way.setAntiAlias(true);
        paint_Mercator_Way.setStrokeWidth(6);
        paint_Mercator_Way.setColor(Track_Color);


        // Button paints use fixed colours that the preferences do not change.
        button_paint = new Paint();
        button_paint.setColor(Color.GREEN);
        button_paint.setStyle(Paint.Style.FILL);

        button_paint_red = new Paint();
        button_paint_red.setColor(Color.RED);
        button_paint_red.setStyle(Paint.Style.FILL);

        button_paint_blue = new Paint();
        button_paint_blue.setColor(Color.BLUE);
        button_paint_blue.setStyle(Paint.Style.FILL);

        button_paint_grey = new Paint();
        button_paint_grey.setColor(Color.GRAY);
        button_paint_grey.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(LOG_TAG, " FragmentRadar onResume");

        try
        {
            // The cast to MainActivity throws ClassCastException under any other activity, which
            // the outer catch absorbs.
            PACKAGE_NAME_STRING = getActivity().getApplicationContext().getPackageName();
            version = ((MainActivity) getActivity()).version;
            // A cancelled Timer cannot take new tasks, so the old one, cancelled in onPause, is
            // replaced; only this one timer runs the task.
            if (mTimer != null)
            {
                mTimer.cancel();
                mTimer = new Timer();
            }
            else
            {
                mTimer = new Timer();
            }
            // First run after one second, then every second at a fixed rate.
            try{mTimer.scheduleAtFixedRate(new radarFragment$TimeDisplayTimerTask(this), NOTIFY_INTERVAL, NOTIFY_INTERVAL);}catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The one second task stops with the screen; onResume schedules it on a new Timer.
        mTimer.cancel();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The adapter onStart opened is closed here; the next onStart opens a new one.
        mDbHelper.close();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Log.d(LOG_TAG, "FragmentRadar onStart");

        // Reread on every start, so a change of units in settings applies when the screen comes
        // back.
        SettingPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        imperial_units_key = SettingPreference.getBoolean("imperial_units_key", false);

        prefs = getActivity().getSharedPreferences("ZoomSharedPreferences", Context.MODE_PRIVATE);


        // A new adapter each start pairs with the close in onStop; select_target and
        // write_as_current_selected_target rely on it being open.
        mDbHelper = new NotesDbAdapter(getActivity());
        mDbHelper.open();
        Current_target_Cursor = mDbHelper.fetch_Current_target();

        // With no current target row the name is the no_target text, id 0 and is_way "not";
        // otherwise the first row gives name from column 0, id from column 1 and is_way from
        // column 2.
        if (Current_target_Cursor.getCount() == 0)
        {
            Current_target_name = getString(R.string.no_target);
            Current_target_id = 0;
            Current_target_is_way = "not";
        }
        else
        {
            Current_target_Cursor.moveToPosition(0);
            Current_target_name = Current_target_Cursor.getString(0);             //name
            Current_target_id = Current_target_Cursor.getInt(1);
            Current_target_is_way = Current_target_Cursor.getString(2);
        }
        Current_target_Cursor.close();

        // get_data_for_radar replaces this text with one chosen from the running services whenever
        // it is called.
        mode = getString(R.string.ready_to_go);
    }
}
