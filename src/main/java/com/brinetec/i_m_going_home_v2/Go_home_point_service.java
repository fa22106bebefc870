package com.brinetec.i_m_going_home_v2;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class Go_home_point_service extends Service {
    public static int Satellites;
    private static final int NOTIFY_ID = 103;

    NotesDbAdapter mDbHelper;

    SharedPreferences SettingPreference;
    private SensorManager mSensorManager;

    SharedPreferences.OnSharedPreferenceChangeListener listener;
    LocationListener mlocListener;
    LocationManager mlocManager;
    PowerManager.WakeLock wakeLock;
    Handler mHandler = new Handler();
    private Timer mTimer = null;
    NotificationManager nm;
    public long NOTIFY_INTERVAL = 60000;
    public Cursor Current_target_Cursor;
    TextToSpeech tts;
    public String SatellitesVisibility;
    String TTStriangulation;
    int Current_target_id;
    String Current_target_name;
    String Current_target_is_way;
    int Number_Current_Way;
    int Number_Current_Way_onLocationChanged;
    int int_precision_finishing;
    long CurrentTime;
    long GoingTime;
    long New_Interval;
    float Way_For_length;
    float Current_For_length;
    float Current_For_length_total;
    double start_latitude;
    double start_longitude;
    double start_altitude;
    double start_accuracy;
    double altitude;
    double latitude;
    double longitude;
    double endLatitude;
    double endLongitude;
    double altitude_current;
    int lefrait, ini_bearing_current_way;
    float bearing_current_way;
    double LON_TempTabl;
    double LAT_TempTabl;
    float distanceInMeters;
    float bearing_current_way_TempTabl;
    double LAT_point_key_from_position;
    double LON_point_key_from_position;
    float distanceInMeters_TempTabl;
    double endAccuracy;
    double accuracy;
    String levopravo;
    double ACCURACY_TempTabl;
    double TotalAccuracy_TempTabl;
    String Speak_degrees, Speak_hors, Speak_distans, Speak_speed, Speak_passed_time,
            Speak_remaining_time, Speak_distance_traveled, Speak_altitude_above_sea_level_key,
            Speak_interval_tips_key, precision_finishing, shake_activate;
    float mAccel; // acceleration apart from gravity
    float mAccelCurrent; // current acceleration including gravity
    float mAccelLast; // last acceleration including gravity
    String text;
    int speed;
    int speed_mph;
    int speed_kmh;
    private SharedPreferences appSettings;
    SharedPreferences prefs;
    double longitude_current_old = 0;
    double latitude_current_old = 0;
    double latitude_current;
    double longitude_current;
    float distance_stopped, distance_traveled, distance_traveled_in_cycle;
    int int_distance_traveled = 0;
    double TotalAccuracy = 30;
    public int SatellitesInFix = 0;
    int TempTablCursorCount;
    double accuracy_current;
    boolean imperial_units_key = false;
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @SuppressWarnings("deprecation")
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[SensorManager.DATA_X];
            float y = se.values[SensorManager.DATA_Y];
            float z = se.values[SensorManager.DATA_Z];
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
            // The shake detector works on the change in magnitude, not the raw value, so steady
            // gravity (about 9.8) cancels out and only sudden jolts push mAccel up.
            float delta = mAccelCurrent - mAccelLast;
            // Each event keeps 90% of the previous filtered value and adds the new change, so one
            // jolt decays over several later events instead of vanishing at once.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            // Crossing 13 speaks the current target name; nothing here reads shake_activate, so
            // the announcement fires whenever this listener is registered and a strong enough
            // shake arrives.
            if (mAccel > 13) {
                // The toast shows the accelerometer's maximum range, not the measured
                // acceleration.
                float l = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER).getMaxRange();
                ConvertTextToSpeech();
                Toast.makeText(Go_home_point_service.this, l + "", Toast.LENGTH_LONG).show();

            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    final void ConvertTextToSpeech() {

        // QUEUE_ADD appends to anything already being spoken, so repeated shakes queue several
        // announcements rather than cutting one off.
        tts.speak(getString(R.string.Current_target) + " " + Current_target_name, TextToSpeech.QUEUE_ADD, null);
    }

    private void addNotification() {
        // From Android O on, a notification needs a channel, so the newer path builds one; older
        // systems use the plain builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addNotificationOreo();
        } else {

            try {
                Context context = getApplicationContext();
                Intent notificationIntent = new Intent(context, stop_GPS_go_home_point_service.class);
                // Tapping the notification starts the stop service rather than an activity;
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
                PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Resources res = context.getResources();

                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentIntent(contentIntent);
                builder.setSmallIcon(android.R.drawable.arrow_down_float)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.rout))
                        .setTicker(res.getString(R.string.follow_the_path) + ": " + Current_target_name)
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                        .setContentTitle(res.getString(R.string.going_home_point) + ": " + Current_target_name)
                        .setContentText(res.getString(R.string.to_stop_the_service_click));
                Notification n = builder.getNotification();
                // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the
                // service runs, even though auto-cancel is also set on the builder.
                n.flags |= Notification.FLAG_ONGOING_EVENT; // Setting this flag means that this notification
                // is active and pointing to an event

                nm.notify(NOTIFY_ID, n);
                // startForeground with the same NOTIFY_ID reuses the notification just posted, so
                // only one entry is shown.
                startForeground(NOTIFY_ID, n);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void addNotificationOreo() {
        Context context = getApplicationContext();
        Resources res = context.getResources();
        Intent notificationIntent = new Intent(context, stop_GPS_go_home_point_service.class);
        PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        String NOTIFICATION_CHANNEL_ID = "com.brinetec.i_m_going_home_v2";
        String channelName = "My Background Service";
        // IMPORTANCE_NONE creates a channel whose notifications are not shown; the service is
        // still foreground through startForeground.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true).setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.rus_icon_go_home_v2).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.rus_rout_icon_go_home_v2))
                .setContentTitle(res.getString(R.string.going_home_point) + ": " + Current_target_name)
                .setContentText(res.getString(R.string.to_stop_the_service_click))
                .setPriority(NotificationManager.IMPORTANCE_MIN).setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        startForeground(NOTIFY_ID, notification);
    }

    private void buildAlertMessageNoGps() {

        // The dialog is built with the service as its context.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // Answering No both closes the dialog and starts the stop service, so
                        // declining GPS ends navigation.
                        dialog.cancel();
                        Intent intentStopService = new Intent(
                                Go_home_point_service.this,
                                stop_GPS_go_home_point_service.class);
                        startService(intentStopService);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static void cancelNotification(Context context, int notifyId) {
        try {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
            nMgr.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy-MM-dd - HH-mm-ss]");
        Date date = new Date();

        return dateFormat.format(date);
    }

    private void get_current_way() {

        // Only the first row of the target cursor is read; the column order is name, id, way flag,
        // latitude, longitude.
        Current_target_Cursor = mDbHelper.fetch_Current_target_point();

        // moveToPosition(0) is not checked, so an empty result makes the getString call fail.
        Current_target_Cursor.moveToPosition(0);
        Current_target_name = Current_target_Cursor.getString(0);
        Current_target_id = Current_target_Cursor.getInt(1);
        Current_target_is_way = Current_target_Cursor.getString(2);
        LAT_point_key_from_position = Current_target_Cursor.getDouble(3);
        LON_point_key_from_position = Current_target_Cursor.getDouble(4);

        Current_target_Cursor.close();

    }

    /**
     * Settings are read by row position, so the order of rows returned by fetchSetting must match
     * this sequence of fields exactly.
     */
    private void getpref() {
        Cursor autoCursor = mDbHelper.fetchSetting();
        // With no setting rows every field stays as it was, null on first load, and the parses
        // below fall back to their defaults.
        if (autoCursor.getCount() > 0) {
            autoCursor.moveToFirst();
            Speak_degrees = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_hors = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_distans = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_speed = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_distance_traveled = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_passed_time = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_remaining_time = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_altitude_above_sea_level_key = autoCursor.getString(1);
            autoCursor.moveToNext();
            Speak_interval_tips_key = autoCursor.getString(1);
            autoCursor.moveToNext();
            precision_finishing = autoCursor.getString(1);
            autoCursor.moveToNext();
            shake_activate = autoCursor.getString(1);

        }
        autoCursor.close();

        try {
            // The interval is stored in seconds; for example "30" gives NOTIFY_INTERVAL = 30000
            // ms.
            New_Interval = Long.parseLong(Speak_interval_tips_key);
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
            // Missing or non-numeric intervals fall back to 60 seconds, the same as the field's
            // initial 60000 ms.
            New_Interval = 60;
        }
        NOTIFY_INTERVAL = New_Interval * 1000;

        try {
            // int_precision_finishing falls back to 10 when the setting is missing or not a whole
            // number.
            int_precision_finishing = Integer.parseInt(precision_finishing);
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
            int_precision_finishing = 10;
        }
    }

    /**
     * Returns the hour count padded with spaces for speech; Russian needs its own grammatical
     * forms, so 1 to 24 hours are spelled out and other values keep the generic text.
     */
    private String hours_to_text(long Hours) {
        String Text_Hours = " ";
        try {
            // If the resource lookup throws, the result stays a single space.
            Text_Hours = " " + String.valueOf(Hours) +" " +  getString(R.string.hours)+" " ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String locale = Locale.getDefault().getLanguage();

        // Only the language code is checked, so any Russian locale region gets these forms.
        if (locale.equals("ru")) {
            if (Hours == 1) {
                Text_Hours = " один час ";
            }
            if (Hours == 2) {
                Text_Hours = " два часа ";
            }
            if (Hours == 3) {
                Text_Hours = " три часа ";
            }
            if (Hours == 4) {
                Text_Hours = " четыре часа ";
            }
            if (Hours == 5) {
                Text_Hours = " пять часов ";
            }
            if (Hours == 6) {
                Text_Hours = " шесть часов ";
            }
            if (Hours == 7) {
                Text_Hours = " семь часов ";
            }
            if (Hours == 8) {
                Text_Hours = " восемь часов ";
            }
            if (Hours == 9) {
                Text_Hours = " девять часов ";
            }
            if (Hours == 10) {
                Text_Hours = " десять часов ";
            }

            if (Hours == 11) {
                Text_Hours = " одиннадцать часов ";
            }
            if (Hours == 12) {
                Text_Hours = " двенадцать часов ";
            }
            if (Hours == 13) {
                Text_Hours = " тринадцать часов ";
            }
            if (Hours == 14) {
                Text_Hours = " четырнадцать часов ";
            }
            if (Hours == 15) {
                Text_Hours = " пятнадцать часов ";
            }
            if (Hours == 16) {
                Text_Hours = " шестнадцать часов ";
            }
            if (Hours == 17) {
                Text_Hours = " семнадцать часов ";
            }
            if (Hours == 18) {
                Text_Hours = " восемнадцать часов ";
            }
            if (Hours == 19) {
                Text_Hours = " девятнадцать часов ";
            }

            if (Hours == 20) {
                Text_Hours = " двадцать часов ";
            }
            if (Hours == 21) {
                Text_Hours = " двадцать один час ";
            }
            if (Hours == 22) {
                Text_Hours = " двадцать два часа ";
            }
            if (Hours == 23) {
                Text_Hours = " двадцать три часа ";
            }
            if (Hours == 24) {
                Text_Hours = " двадцать четыре часа ";
            }

        }
        return Text_Hours;
    }

}
