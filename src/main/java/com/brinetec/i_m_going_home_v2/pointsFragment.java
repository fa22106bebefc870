/*
 * Lists saved points from the database and, once a second, updates each visible row with its
 * distance and a direction arrow. The distance comes from the host activity's latitude and
 * longitude, and the arrow from a compass built on the accelerometer and magnetometer. Tapping a
 * row opens a menu to make the point the current target, delete it, share it or edit it. The
 * import button copies bundled .gpx assets into a storage folder when that folder is empty, then
 * parses a chosen file's waypoints into the database. The point cursor is shared by the adapter,
 * the menu and the timer refresh, which all index it by list position. onActivityCreated opens it,
 * onResume starts the timer, onPause cancels it and onDestroyView closes the cursor and database.
 */
package com.brinetec.i_m_going_home_v2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class pointsFragment extends Fragment {
    private static final String TAG = "point frag";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together whenever the write permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    MyCustomAdapter adapter;
    /**
     * Cursor over the points, reopened by filldata and closed in onDestroyView; column 0 holds the
     * id, 1 the name, 2 the latitude and 3 the longitude.
     */
    Cursor nCursorNameTrak;
    /**
     * Row values captured when a list item is tapped; the target service call, sharePosition and
     * the edit screen read them later.
     */
    String name_trak_key_from_position;
    int number_trak_key_from_position;
    double LAT_point_key_from_position;
    double LON_point_key_from_position;
    /**
     * Row count of the most recent filldata query.
     */
    int dimension_array=0;
    ListView listView;
    android.widget.Button buttonrecpoint_manually;
    boolean arrow_visible = false;
    double latitude=0;
    double longitude=0;
    /**
     * Bearing to the point being processed, in degrees east of true north as returned by
     * Location.bearingTo.
     */
    float bearing_current_way=0;
    float Correct_magnetic_direction_int = 0;
    /**
     * Set by the compass to 1 only when the magnetic sensor reports high accuracy, otherwise 0.
     */
    int good_compass_accuracy = 0;
    private Timer mTimer = null;
    /**
     * Milliseconds used as both the first delay and the period of the list refresh timer.
     */
    public long NOTIFY_INTERVAL = 1000;
    /**
     * Negated compass azimuth in degrees, written by Compass and added to each point's bearing to
     * turn the row arrows.
     */
    public int rotation_for_position_list_compass = 0;
    /**
     * Built when the fragment is constructed and used to move timer ticks onto that thread before
     * views are touched.
     */
    Handler mHandler = new Handler();
    String mChosenFile;
    String[] mFileList;
    Button button_import_GPX;
    NotesDbAdapter mDbHelper;
    SimpleCursorAdapter dataAdapter;
    String [] data = { "one", "two", "three", "four" };
    private ShareActionProvider mShareActionProvider;
    SharedPreferences prefs;
    SharedPreferences SettingPreference;
    /**
     * Reloaded on every resume, so a change to the units setting applies when the user comes back
     * to the list.
     */
    boolean imperial_units_key = false;
    TextToSpeech tts;
    boolean tts_ready = false;
    /**
     * Satellite count copied from MainActivity when a point is chosen as the target; a value below
     * 2 brings up the warning dialog.
     */
    int SatellitesInFix = 0;
    ProgressDialog pDialog;
    RadioButton ByDateRadioButton;
    RadioButton AlphabeticallyRadioButton;
    /**
     * false lists points with fetchPoints, true with fetchPointsAlphabetically; the radio buttons
     * switch it and call filldata.
     */
    boolean if_alphabetically = false;
    private pointsFragment.Compass compass;
    private double LatDouble;
    private double LonDouble;

    @Override
    public void onStart() {
        super.onStart();
        // Compass listeners are registered here and again in onResume; onPause and onStop both
        // unregister them.
        compass.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        compass.stop();
    }

    private static final String FTYPE = ".gpx";
    /**
     * Folder for GPX import and asset copies; java.io.File collapses the repeated separators in
     * the built path.
     */
    private File mPath = new File(Environment.getExternalStorageDirectory() + "//raus_gpx//");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate because onStart calls compass.start before any view exists.
        compass = new pointsFragment.Compass(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Fragment point", "onResume");
        compass.start();
        SettingPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        imperial_units_key = SettingPreference.getBoolean("imperial_units_key", false);
        try {
            // Runtime permission requests exist only from API 23, so older versions skip the
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                verifyStoragePermissions(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A cancelled Timer cannot schedule tasks again, so a new Timer replaces it on every
            // resume.
            if (mTimer != null) {
                //если активити уходит, а потом возвращается, то время надо обновить
                mTimer.cancel();
                mTimer = new Timer();
            } else {
                mTimer = new Timer();
            }
            try {
                // The first refresh fires one interval (1000 ms) after resume, then every interval
                // after that.
                mTimer.scheduleAtFixedRate(new pointsFragment.TimeDisplayTimerTask(), NOTIFY_INTERVAL, NOTIFY_INTERVAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "PointFragment: onPause()");
        // Stopping the sensors and the timer here means no ticks reach the list while the fragment
        // is paused.
        compass.stop();
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the write permission; if it is missing, both permissions are requested and the
     * result goes to the activity under REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Inflated without attaching to the container; the fragment manager adds the returned
        // root.
        LinearLayout ll = (LinearLayout) inflater.inflate(
                R.layout.points_layout, container, false);

        buttonrecpoint_manually = (android.widget.Button) ll.findViewById(R.id.button3_ADD_POINT);
        button_import_GPX = (Button) ll.findViewById(R.id.button_import_GPX);
        listView = (ListView) ll.findViewById(R.id.listView1);

        buttonrecpoint_manually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToAddPointFragment();
            }
        });

        button_import_GPX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Creates the folder, then opens the file picker or first copies the bundled
                    // GPX files.
                    check_mPath_mkdirs();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ByDateRadioButton = (RadioButton) ll.findViewById(R.id.ByDateradioButton);
        // Checked at start to match if_alphabetically's default of false.
        ByDateRadioButton.setChecked(true);
        ByDateRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-queries the list in date order whenever this button is checked after a click.
                if (ByDateRadioButton.isChecked()) {
                    if_alphabetically = false;
                    filldata();
                }
            }});

        AlphabeticallyRadioButton = (RadioButton) ll.findViewById(R.id.AlphabeticallyradioButton);
        AlphabeticallyRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AlphabeticallyRadioButton.isChecked()) {
                    if_alphabetically = true;
                    filldata();
                }
            }});

        return ll;
    }

    //открываем ЭКРАН добавления точки
    final void GoToAddPointFragment() {

        // Opens the point-adding screen with tag 1 in its arguments; the back stack entry lets
        // Back return to this list.
        Fragment fragment = new target_Fragment();

        Bundle args = new Bundle();
        args.putInt("tag", 1);

        fragment.setArguments(args);

        FragmentTransaction transaction=getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    final void TTS_not_work() {
        // Builds a dialog that cannot be dismissed, titled by ttsT, whose yes and no items do
        // nothing on click; the storno button cancels it.
        String[] items = {getString(R.string.yes), getString(R.string.no)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getApplicationContext());
        // заголовок диалогового окна
        builder.setTitle(getString(R.string.ttsT));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }//onClick
        });

        builder.setCancelable(false)  //не скрывает окно при нажатии
                .setNegativeButton(getString(R.string.storno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    //System, which checks whether TTS in the device
    private void Verifying_text_to_speech() {

        // Shows an indeterminate progress dialog, then creates a TextToSpeech engine whose
        // asynchronous onInit sets tts_ready from the status.
        pDialog = ProgressDialog.show(getActivity().getApplicationContext(), "check TTS...", "Please wait", true, false);

        tts = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts_ready = true;
                } else {
                    tts_ready = false;
                }
            }
        });

        // The engine is stopped and shut down right after construction, in the same call that
        // created it.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            Log.d("TTS", "TTS Destroyed");
        }
    }


    final void buildAlertMessageNoSatellitesInFix() {
        // Warning shown when too few satellites are in fix; Yes still sets the target, then swaps
        // in the help screen without adding a back stack entry.
        helpFragment fragment = new helpFragment();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.gps_no_satellites)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        check_and_starting_servis_go_home();

                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();


                    }
                })

                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();

        alert.show();
    }

    final void check_and_starting_servis_go_home() {
        // Deletes, then inserts, the current-target row for the selected id, using the fields
        // captured at tap time.
        mDbHelper.DeleteFromCurrentTarget(number_trak_key_from_position);

        mDbHelper.InsertFromCurrentTargetPoints(number_trak_key_from_position,
                name_trak_key_from_position,
                LAT_point_key_from_position,
                LON_point_key_from_position);

        //останавливаем службы, которые отвечают за поиск пути и работу с точкой
        getActivity().stopService(new Intent(getActivity(), Go_home_way_service.class));
        // Both services are stopped first, so the point service is restarted only after the new
        // target row has been written.
        getActivity().stopService(new Intent(getActivity(), Go_home_point_service.class));

        getActivity().startService(new Intent(getActivity(), Go_home_point_service.class));

    }

    final void check_mPath_mkdirs() {
        try {
            // mkdirs only fails by SecurityException here; any other failure leaves the folder
            // missing, and nothing else happens.
            mPath.mkdirs();
        } catch (SecurityException e) {
            Log.e(TAG, "unable to write on the sd card " + e.toString());
            Toast.makeText(getActivity().getApplicationContext(), "unable to write on the sd card", Toast.LENGTH_SHORT).show();
        }

        if (mPath.exists()) {
            // Any entry in the folder opens the picker straight away; an empty folder first gets
            // the bundled .gpx assets copied in the background, and that task opens the picker
            // when it finishes.
            if (mPath.listFiles().length > 0) {
                try {
                    metod_import_gpx();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                //папка пуста - копируем gpx из ассетов
                new pointsFragment.CopyFileTask().execute();

            }

        }
    }

    void displayListView() {
        // Builds a SimpleCursorAdapter that maps the id, name and date columns to the three row
        // text views and keeps it in dataAdapter.
        Cursor cursor = mDbHelper.fetchNameAndDateTrack();

        String[] columns_m = new String[] {
                "_id",
                "key_name_track",
                "key_date_track",
        };

        int[] to = new int[] {
                R.id.textViewIDpointFragment_manual,
                R.id.textView_name_point_manual,
                R.id.textViewDatePointFragment_manual,
        };

        // create the adapter using the cursor pointing to the desired data
        //as well as the layout information
        dataAdapter = new SimpleCursorAdapter(
                getActivity(),R.layout.activity_points_row, cursor,
                columns_m,
                to,
                0);

    }

    final void sharePosition() {
        // Plain-text share: the point name, a map place link with latitude and longitude joined by
        // a comma, and the app name, offered through a chooser.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        String sharetext = getString(R.string.point_sharetext1) + ": " +
                name_trak_key_from_position +
                " " +
                "https://www.google.ru/maps/place/"+
                LAT_point_key_from_position + ","+
                + LON_point_key_from_position +
                " " +
                getString(R.string.point_sharetext2) + ": "
                + getString(R.string.app_name) + "!";

        // The point name doubles as the subject line for apps that use one.
        share.putExtra(Intent.EXTRA_SUBJECT, name_trak_key_from_position);
        share.putExtra(Intent.EXTRA_TEXT, sharetext);
        startActivity(Intent.createChooser(share, "Share via"));
    }


    void filldata(){
        // The previous cursor is closed before a new one replaces it, so each refresh keeps only
        // one cursor open.
        if (nCursorNameTrak != null) {
            nCursorNameTrak.close();
        }
        if (!if_alphabetically) {
            nCursorNameTrak = mDbHelper.fetchPoints();
        } else {
            nCursorNameTrak = mDbHelper.fetchPointsAlphabetically();
        }

        // Example: 3 rows give a 3-slot name array and three adapter items, in cursor order.
        dimension_array = nCursorNameTrak.getCount();
        String map[] = new String[dimension_array];
        Log.w("!!! dimension_array = ",String.valueOf(dimension_array));

        // A fresh adapter is built per query, so list index i always matches cursor row i, which
        // getView, the tap handler and the timer rely on.
        adapter = new pointsFragment.MyCustomAdapter();
        int i=0;
        // A new cursor starts before its first row, so moveToNext visits every row once.
        while (nCursorNameTrak.moveToNext()) {
            String name_trak_new_adapter = nCursorNameTrak.getString(1);

            adapter.addItem(
                    name_trak_new_adapter);
            map[i] = name_trak_new_adapter;
            i++;
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> l, final View view, int position, long id) {

                // Moves the shared cursor to the tapped row; the list position is also the cursor
                // position.
                nCursorNameTrak.moveToPosition(position);

                // The id is read as a string and parsed as an int for the database calls and the
                // edit screen's argument.
                number_trak_key_from_position = Integer.parseInt(nCursorNameTrak.getString(0));
                name_trak_key_from_position = nCursorNameTrak.getString(1);

                LAT_point_key_from_position = nCursorNameTrak.getDouble(2);
                LON_point_key_from_position = nCursorNameTrak.getDouble(3);

                // Menu item order fixes the which values below: 0 target, 1 delete, 2 share, 3
                // edit, 4 storno.
                String[] items = {getString(R.string.addtocompas), getString(R.string.point_delete),
                        getString(R.string.point_shareMluc), getString(R.string.point_updateMluc), getString(R.string.storno)};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // заголовок диалогового окна
                builder.setTitle(getString(R.string.item));


                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            // Satellite count is read from MainActivity at the moment of choice;
                            // fewer than 2 shows the warning instead of setting the target
                            // directly.
                            SatellitesInFix = ((MainActivity) getActivity()).SatellitesInFix;
                            if (SatellitesInFix < 2) {
                                buildAlertMessageNoSatellitesInFix();
                            } else {
                                check_and_starting_servis_go_home();
                            }
                        }

                        if (which == 1) {
                            // The cursor is closed before the delete; filldata then opens a new
                            // one, and afterwards the point is cleared from the current target if
                            // it was the target.
                            nCursorNameTrak.close();
                            //удаляем название и точку

                            mDbHelper.DeletePointTablet(number_trak_key_from_position);

                            filldata();

                            mDbHelper.DeleteFromCurrentTarget_if_target_is_current(number_trak_key_from_position);
                        }

                        if (which == 2) {
                            //поделиться
                            sharePosition();
                        }

                        if (which == 3) {

                            // Opens the edit screen with the point id under "tag"; the back stack
                            // entry returns here.
                            Fragment fragment = new update_point_Fragment();

                            Bundle args = new Bundle();
                            args.putInt("tag", number_trak_key_from_position);

                            fragment.setArguments(args);

                            FragmentTransaction transaction=getFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }



                    }
                });

                // Back and outside taps do not close it; picking any item closes it, so storno,
                // index 4, which has no branch, just dismisses it.
                builder.setCancelable(false); //не скрывает окно при нажатии
                AlertDialog alert11 = builder.create();
                alert11.show();

            }
        });

    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // Repeats the tap menu that filldata installs on the list, reading the row from the shared
        // cursor at the given position.
        nCursorNameTrak.moveToPosition(position);

        number_trak_key_from_position = Integer.parseInt(nCursorNameTrak.getString(0));
        name_trak_key_from_position = nCursorNameTrak.getString(1);

        LAT_point_key_from_position = nCursorNameTrak.getDouble(2);
        LON_point_key_from_position = nCursorNameTrak.getDouble(3);

        String[] items = {getString(R.string.addtocompas), getString(R.string.point_delete),
                getString(R.string.point_shareMluc), getString(R.string.point_updateMluc), getString(R.string.storno)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // заголовок диалогового окна
        builder.setTitle(getString(R.string.item));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    SatellitesInFix = ((MainActivity) getActivity()).SatellitesInFix;
                    if (SatellitesInFix < 2) {
                        buildAlertMessageNoSatellitesInFix();
                    } else {
                        check_and_starting_servis_go_home();
                    }
                }

                if (which == 1) {
                    nCursorNameTrak.close();
                    //удаляем название и точку

                    mDbHelper.DeletePointTablet(number_trak_key_from_position);

                    filldata();

                    mDbHelper.DeleteFromCurrentTarget_if_target_is_current(number_trak_key_from_position);
                }

                if (which == 2) {
                    //поделиться
                    sharePosition();
                }

                if (which == 3) {

                    Fragment fragment = new update_point_Fragment();

                    Bundle args = new Bundle();
                    args.putInt("tag", number_trak_key_from_position);

                    fragment.setArguments(args);

                    FragmentTransaction transaction=getFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            }
        });

        builder.setCancelable(false); //не скрывает окно при нажатии
        builder.create();
        builder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The database is opened here because onCreateView has already set listView, which
        // filldata fills.
        mDbHelper = new NotesDbAdapter(getActivity());
        mDbHelper.open();

        filldata();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated opens them again for the next view; a queued list refresh would read the closed cursor.
        mHandler.removeCallbacksAndMessages(null);
        // Closing the cursor and the database here pairs with their reopening in
        // onActivityCreated.
        nCursorNameTrak.close();
        mDbHelper.close();
    }

    final void metod_import_gpx() {
        try {
            // Same folder creation as check_mPath_mkdirs, repeated because the picker can also
            // open after the asset copy.
            mPath.mkdirs();
        } catch (SecurityException e) {
            Log.e(TAG, "unable to write on the sd card " + e.toString());
            Toast.makeText(getActivity().getApplicationContext(), "unable to write on the sd card", Toast.LENGTH_SHORT).show();
        }

        if (mPath.exists()) {
            // Keeps names ending in .gpx plus subdirectories; a chosen directory makes
            // FileInputStream throw, which shows the import failure toast.
            FilenameFilter filter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    return filename.endsWith(FTYPE) || sel.isDirectory();
                }
            };
            mFileList = mPath.list(filter);
        }
        else {
            // Missing folder gives an empty list, so the dialog shows only the cancel button.
            mFileList= new String[0];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("SD/raus_gpx/");
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        builder.setItems(mFileList, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // The chosen name is kept in mChosenFile as well as passed on to the parser.
                mChosenFile = mFileList[which];

                try {
                    import_gpx_step2(mChosenFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(), "Unable to import " + mChosenFile, Toast.LENGTH_LONG).show();
                }


            }});

        // Back and outside taps do not close the picker; only cancel or a file choice does.
        builder.setCancelable(false); //не скрывает окно при нажатии

        //create alertdialog
        builder.show();
    }

    final void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies through a 1024-byte buffer until read returns -1; the streams stay open, and the
        // caller closes them.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }


    final void import_gpx_step2(String mChosenFile) throws IOException {
        // Reads the GPX file line by line: a waypoint's lat and lon must be on one line, and its
        // name tag on one line.
        String lineout = "";
        String lat_string = "";
        String lon_string = "";
        String name_temp_string = "";
        int count_points = 0;
        // Counter for names given to waypoints whose name tag is empty: 1, then 2, and so on.
        int additional_points = 1; //номер для точек без наименования

        // The reader, and with it the file, is closed however the reading ends.
        InputStream fis = new FileInputStream(mPath + "/" + mChosenFile);
        // The platform's default charset decodes the file bytes.
        BufferedReader readerBuff = new BufferedReader(new InputStreamReader(fis));
        try {

        // Each line is checked three times, in order, so a one-line waypoint such as <wpt
        // lat="55.1" lon="37.2"><name>A</name></wpt> is read and stored from that single line.
        while ((lineout = readerBuff.readLine()) != null) {

            //находим координаты широты и долготы точки
            if (lineout.contains("<wpt lat=\"") &&
                    (lineout.contains("\" lon=\"")) &&
                    (lineout.contains("\">"))
                    ) {

                //широта - от lat=" до " lon="
                int start_lat_i = lineout.indexOf("lat=\"");
                // Skips the five characters of lat=" ; for lat="55.1" lon="37.2"> this gives 55.1,
                // ending at the quote before lon.
                String lat_part = lineout.substring(start_lat_i + 5);
                int stop_lon_i = lat_part.indexOf("\" lon=\"");
                lat_string = lat_part.substring(0, stop_lon_i);
                //долгота - от " lon=" до ">
                int start_lon_i = lineout.indexOf("\" lon=\"");
                // Skips the seven characters of " lon=" and ends at "> , giving 37.2 for the
                // example; a tag with lon before lat, or with more attributes, does not match.
                String lon_part = lineout.substring(start_lon_i + 7);
                int stop_lon_string = lon_part.indexOf("\">");
                lon_string = lon_part.substring(0, stop_lon_string);

            }

            //если есть это, то будет правильное наименование
            if (lineout.contains("<name>") &&
                    (lineout.contains("</name>")
                            &&
                            lat_string !="")
                    ) {

                // Names are taken only after a latitude is captured, so a name line outside any
                // waypoint, such as the file's metadata name, is ignored.
                int stop_start_name_i = lineout.indexOf("<name>");
                String name_part = lineout.substring(stop_start_name_i + 6);
                int start_stop_name_i = name_part.indexOf("</name>");
                name_temp_string = name_part.substring(0, start_stop_name_i);

                //если у кого есть точки без наименования
                if (name_temp_string.isEmpty()) {
                    // An empty name gets the next running number, so two unnamed points become 1
                    // and 2.
                    name_temp_string = String.valueOf(additional_points);
                    additional_points++;
                }
            }

            //конец точки - записываем её
            if (lineout.contains("</wpt>")&&
                    (lat_string != "")) {

                // A point whose coordinate fails to parse is skipped, not stored at 0.
                try {
                    // Both values are parsed only at the closing tag; a waypoint with no name line
                    // is stored with an empty name.
                    LonDouble = Double.parseDouble(lon_string);
                } catch (NumberFormatException ex) {
                    lat_string = "";
                }
                try {
                    LatDouble = Double.parseDouble(lat_string);
                } catch (NumberFormatException ex) {
                    lat_string = "";
                }

                // Stores the point in the old table and in the Firebase copy with two extra zero
                // values, then counts it.
                if (!lat_string.isEmpty()) {
                    mDbHelper.InsertToOldTable (name_temp_string,
                            LatDouble,
                            LonDouble);

                    //ЗАПИСЬ ДАННЫХ В FIREBASE
                    mDbHelper.insertToFireBase(
                            name_temp_string,
                            LatDouble, LonDouble, 0, 0);

                    count_points++;
                }
                // Every field is reset after each closing tag, so one waypoint's values never
                // carry into the next.
                LatDouble = 0;
                LonDouble = 0;
                lat_string = "";
                lon_string = "";
                name_temp_string = "";

            }
        }
        } finally {
            // The reader is closed before the toast and refresh run, whether or not parsing
            // finished.
            readerBuff.close();
        }

        // Reports how many points were stored, then re-queries so the new points appear in the
        // list.
        Toast.makeText(getActivity().getApplicationContext(), "A successful import of " + count_points + "  points",
                Toast.LENGTH_LONG).show();

        filldata();

    }

    private class CopyFileTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            AssetManager assets = getActivity().getAssets();
            try {
                String[] files = assets.list("");
                if (files != null) {
                    for (String file : files) {
                        if (file.endsWith(FTYPE)) {
                            InputStream in = assets.open(file);
                            OutputStream out = new FileOutputStream(new File(mPath, file));
                            // Each pair of streams is closed even when a copy fails; an
                            // IOException stops the remaining copies and the picker still opens.
                            try {
                                copyFile(in, out);
                            } finally {
                                in.close();
                                out.close();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the copy, so it can build the picker dialog.
            metod_import_gpx();
        }
    }

    class Compass implements SensorEventListener {
        /**
         * Turns accelerometer and magnetometer readings into an azimuth and writes its negation to
         * rotation_for_position_list_compass for the arrows.
         */
        private SensorManager sManager;
        private Sensor accSensor;
        private Sensor magnetSensor;
        SharedPreferences prefs;

        Compass(Activity activity) {
            sManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            accSensor = sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetSensor = sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        }

        void start() {
            // SENSOR_DELAY_GAME gives frequent updates, so the arrows track the phone's turning
            // closely.
            sManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_GAME);
            sManager.registerListener(this, magnetSensor, SensorManager.SENSOR_DELAY_GAME);
        }

        void stop() {
            sManager.unregisterListener(this, accSensor);
            sManager.unregisterListener(this, magnetSensor);
        }

        int mAzimuth = 0; // degree
        private float[] accels = new float[3];
        private float[] mags = new float[3];

        private float[] truth = new float[9];
        private float[] truth_magn = new float[3];

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                Log.e("Magnetic", "Sensor accuracy: " + accuracy);
                // The accuracy flag changes only for the magnetic sensor; accelerometer accuracy
                // changes are ignored.
                if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                    good_compass_accuracy = 1;
                } else {
                    good_compass_accuracy = 0;
                }
            }
        }

        @Override
        public void onSensorChanged(SensorEvent se) {
            if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each event clones its values, so the sensor framework's array is never stored.
                accels = lowPass(se.values.clone(), accels);
            } else if (se.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mags = lowPass(se.values.clone(), mags);
            }

            // Returns false while the stored vectors cannot give a matrix, such as the all-zero
            // starting arrays before both sensors have reported, so the last azimuth is kept.
            if (SensorManager.getRotationMatrix(truth, null, accels, mags)) {
                SensorManager.getOrientation(truth, truth_magn);

                // getOrientation's azimuth is in radians from -π to π, so mAzimuth runs from -180
                // to 180 degrees.
                mAzimuth = (int) (Math.toDegrees(truth_magn[0]));

                // Example: facing east gives azimuth 90 and a rotation of -90; a point due east,
                // bearing 90, then gets an arrow angle of 0.
                rotation_for_position_list_compass = -mAzimuth;
            }
        }

        float[] lowPass( float[] input, float[] output ) {
            // output is never null here, because both fields start as arrays.
            if ( output == null ) return input;

            // Each new reading overwrites the stored one with no smoothing, and the same array is
            // returned, so the field keeps its object.
            for ( int i=0; i<input.length; i++ ) {
                output[i] = input[i]; //стрелка очень быстро поворачивается, но зато компактно
            }
            return output;
        }

    }

    private class MyCustomAdapter extends BaseAdapter {

        private ArrayList<String> mData = new ArrayList<String>();
        private HashMap<Integer, String> mDistances = new HashMap<Integer, String>();
        private HashMap<Integer, Integer> mRotations = new HashMap<Integer, Integer>();

        MyCustomAdapter() {
        }

        public void addItem(final String item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        //обновляет расстояние и направление для строки списка
        public void updDistance(int position, String distance, int rotation) {
            // Positions are keys, so a later tick replaces the earlier distance and angle for the
            // same row.
            mDistances.put(position, distance);
            mRotations.put(position, rotation);
            // Redraws the list once for every row updated, so each tick redraws it once per
            // visible row.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not database ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            View view;

            // Recycled row views are reused, and only a new row is inflated.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.activity_points_row, parent, false);
            } else {
                view = convertView;
            }
            // getView moves the same cursor as the timer and the tap handler, and expects it open
            // and in the order the names were added.
            nCursorNameTrak.moveToPosition(position);

            TextView pointID = (TextView) view.findViewById(R.id.textViewIDpointFragment_manual);
            pointID.setText(nCursorNameTrak.getString(0));

            TextView textviewPointName = (TextView) view.findViewById(R.id.textView_name_point_manual);
            textviewPointName.setText(nCursorNameTrak.getString(1));

            TextView textviewDatePoint = (TextView) view.findViewById(R.id.textViewDatePointFragment_manual);
            // The date text view shows the latitude and longitude (columns 2 and 3) joined by a
            // comma.
            textviewDatePoint.setText(nCursorNameTrak.getString(2) + ", " + nCursorNameTrak.getString(3));

            TextView textviewDistance = (TextView) view.findViewById(R.id.textViewSize_trak_value_manual);
            String distance = mDistances.get(position);
            // Until the timer stores a value for this position, the view keeps its current text
            // and rotation.
            if (distance != null) {
                textviewDistance.setText(distance);
            }

            ImageView turn_to_point = (ImageView) view.findViewById(R.id.arrow_size_point);
            Integer rotation = mRotations.get(position);
            if (rotation != null) {
                turn_to_point.setRotation(rotation);
            }

            return view;
        }
    }

    private class TimeDisplayTimerTask extends TimerTask {

        // views may only be touched on the main thread
        @Override
        public void run() {
            // Timer ticks run on the timer's own thread, so the refresh is posted to mHandler.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    get_data_for_list();

                }

            });
        }
    }

    final void get_data_for_list() {

        latitude = ((MainActivity) getActivity()).latitude;
        longitude = ((MainActivity) getActivity()).longitude;

        Log.w("get_data_for_list", "latitude = " + latitude);
        Log.w("get_data_for_list", "longitude = " + longitude);

        if (latitude != 0) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            int endCount = listView.getCount();

            Log.w("get_data_for_list", "firstVisiblePosition = " + firstVisiblePosition);
            Log.w("get_data_for_list", "lastVisiblePosition = " + lastVisiblePosition);

            // Example: rows 2 to 6 on screen give 5 passes; an empty list reports -1 as its last
            // position, so no rows are processed.
            int cikl = lastVisiblePosition - firstVisiblePosition + 1;

            Log.w("get_data_for_list", "cikl = " + cikl);

            for (int i=0;i<cikl;i++) {
                int currentposition = firstVisiblePosition+i;

                Log.w("get_data_for_list", "i  = " + i);
                Log.w("get_data_for_list", "currentposition = " + currentposition);

                // The cursor position equals the list position because the adapter was filled in
                // cursor order.
                nCursorNameTrak.moveToPosition(currentposition);

                double LAT_to = nCursorNameTrak.getDouble(2);
                double LON_to = nCursorNameTrak.getDouble(3);

                // A single space is the row text when the distance falls outside the accepted
                // range.
                String current_distance = " ";

                Location locationA = new Location("");
                locationA.setLatitude(latitude);
                locationA.setLongitude(longitude);

                Location locationB = new Location("");
                locationB.setLatitude(LAT_to);
                locationB.setLongitude(LON_to);

                // distanceTo gives meters and bearingTo gives degrees from -180 to 180 east of
                // true north, both on the WGS84 ellipsoid.
                float distance = locationA.distanceTo(locationB);
                bearing_current_way = locationA.bearingTo(locationB);


                // Example: compass rotation -30 plus bearing 120 gives an arrow angle of 90,
                // pointing right; the value and row text are then passed to adapter.updDistance
                // for this position.
                int rotate_current_to_way = (int) (rotation_for_position_list_compass + bearing_current_way);

                // Distances from 0 up to 90,000,000 meters are formatted; other values keep the
                // single space.
                if (distance > -1 && distance < 90000000) {


                    if (!imperial_units_key) {

                        // Example: 12345.6 m gives 12 km and 345 m, because both parts are
                        // truncated.
                        int dis_km = (int) (distance / 1000);
                        int dis_rest_meters = (int) (distance - (dis_km * 1000));

                        current_distance = getString(R.string.distance) + " " +
                                dis_km + " " + getString(R.string.km) + " " + dis_rest_meters + " " + getString(R.string.meters);

                    } else {
                        // Example: 12345.6 m is 7.671 miles, shown as 7 miles and 1181 yards
                        // (0.671 × 1760, truncated).
                        double dis_miles = distance / 1000 / 1.609344;

                        int dis_miles1 = (int) (dis_miles);

                        int dis_yards___ = (int) ((dis_miles - dis_miles1) * 1760);

                        current_distance = getString(R.string.distance) + " " +
                                dis_miles1 + " " + getString(R.string.miles) + " " + dis_yards___ + " " + getString(R.string.yards);

                    }
                }

                //передаём расстояние и пеленг в адаптер
                adapter.updDistance(currentposition, current_distance, rotate_current_to_way);
            }

        }

    }

}
