/*
 * Runs as a foreground service that guides the user toward one stored target point with periodic
 * speech. onCreate reads the settings and the target from the database, keeps the CPU awake, and
 * starts text-to-speech, the accelerometer, a repeating Timer and GPS updates. Each Timer tick is
 * posted to the main thread, where it either restarts the trip after a shake or runs
 * calculate_triangulation_2. That method takes the last recorded track point and an earlier one
 * outside their combined GPS accuracy, solves the triangle they form with the target for a turn
 * side and angle, and queues phrases for the turn, distance, speed, distance traveled, times and
 * altitude. On Russian devices numbers are spoken as words. The callbacks and the tick share state
 * only through fields, and onStartCommand must run before the first tick because it sets the trip
 * clock and the preference object the tick reads.
 */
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
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The fields below are shared, without locking, by the accelerometer callback, the location
 * listener and the timer's posted runnable. The timer hands its work to the main looper, so all of
 * this code reads and writes these fields from the main thread.
 */
public class Go_home_point_service extends Service {
    public static int Satellites;
    /**
     * One id is used for notify, startForeground and cancelNotification, so every rebuild of the
     * notification replaces the previous one and onDestroy removes exactly that one.
     */
    private static final int NOTIFY_ID = 103;

    NotesDbAdapter mDbHelper;

    /**
     * Assigned only in onStartCommand and read by calculate_triangulation_2 for the
     * imperial_units_key flag, so onStartCommand has to run before the first timer tick.
     */
    SharedPreferences SettingPreference;
    private SensorManager mSensorManager;

    SharedPreferences.OnSharedPreferenceChangeListener listener;
    LocationListener mlocListener;
    LocationManager mlocManager;
    PowerManager.WakeLock wakeLock;
    Handler mHandler = new Handler();
    private Timer mTimer = null;
    NotificationManager nm;
    /**
     * Milliseconds between announcements. getpref replaces the 60000 default with the configured
     * seconds times 1000. onCreate hands the value to the Timer only once, so later getpref calls
     * change the field but not the running period.
     */
    public long NOTIFY_INTERVAL = 60000;
    /**
     * Holds the cursor from get_current_way, which closes it right after copying the row;
     * onDestroy closes it again only if it is still open.
     */
    public Cursor Current_target_Cursor;
    TextToSpeech tts;
    public String SatellitesVisibility;
    String TTStriangulation; // строка для озвучивания
    int Current_target_id;
    /**
     * Filled from the first row of the target query; the name is spoken on a hard jolt and on
     * arrival, and it appears in every notification title.
     */
    String Current_target_name;
    String Current_target_is_way;
    int Number_Current_Way;
    int Number_Current_Way_onLocationChanged;
    /**
     * Finishing radius in meters, parsed from the precision_finishing setting in getpref; it falls
     * back to 10 when the setting does not parse.
     */
    int int_precision_finishing;
    long CurrentTime;
    /**
     * Epoch milliseconds of the latest start command or shake restart; the elapsed and remaining
     * times in calculate_triangulation_2 are measured from it.
     */
    long GoingTime;
    /**
     * Announcement interval in seconds as parsed from the settings; 60 when parsing fails.
     */
    long New_Interval;
    float Way_For_length;
    float Current_For_length;
    float Current_For_length_total;
    /**
     * Start corner of the triangle, normally the newest row of the temp table. After a shake it
     * holds the target's own coordinates until the table again has at least two rows.
     */
    double start_latitude;
    double start_longitude;
    double start_altitude;
    double start_accuracy;
    double altitude;
    double latitude;
    double longitude;
    /**
     * Written with each fix by MyLocationListener, and overwritten with the target's coordinates
     * at the start of every calculate_triangulation_2.
     */
    double endLatitude;
    double endLongitude;
    double altitude_current;
    /**
     * Turn side: 0 selects the levo string and 1 the pravo string. Each of the four tests that set
     * it excludes differences of exactly 0 and ±180, so such a difference leaves the previous side
     * in place; the first value is 0.
     */
    int lefrait, ini_bearing_current_way;
    float bearing_current_way;
    double LON_TempTabl;
    double LAT_TempTabl;
    float distanceInMeters;
    float bearing_current_way_TempTabl;
    /**
     * Target coordinates from get_current_way. They are the end point of every distance and
     * bearing, and they become the new start after a shake.
     */
    double LAT_point_key_from_position;
    double LON_point_key_from_position;
    float distanceInMeters_TempTabl;
    double endAccuracy;
    double accuracy;
    /**
     * Side word from the levo or pravo resource, picked from lefrait and used only in the
     * Speak_degrees phrase.
     */
    String levopravo;
    double ACCURACY_TempTabl;
    /**
     * Search radius for the backward walk through the temp table. It is set to 0 when the walk
     * reaches the first row, and that 0 later selects the Path_recorded announcement instead of
     * all the others.
     */
    double TotalAccuracy_TempTabl;
    /**
     * Raw setting values, one from each settings row. Each announcement runs only when its value
     * equals the string "true", so any other text turns it off.
     */
    String Speak_degrees, Speak_hors, Speak_distans, Speak_speed, Speak_passed_time,
            Speak_remaining_time, Speak_distance_traveled, Speak_altitude_above_sea_level_key,
            Speak_interval_tips_key, precision_finishing, shake_activate;
    float mAccel; // acceleration apart from gravity
    float mAccelCurrent; // current acceleration including gravity
    float mAccelLast; // last acceleration including gravity
    boolean shaken; // a shake seen since the last timer tick
    String text;
    int speed;
    int speed_mph;
    /**
     * Whole km/h, taken from the fix's speed by truncation; it keeps its last value when a fix
     * carries no speed.
     */
    int speed_kmh;
    private SharedPreferences appSettings;
    SharedPreferences prefs;
    double longitude_current_old = 0;
    double latitude_current_old = 0;
    double latitude_current;
    double longitude_current;
    float distance_stopped, distance_traveled_in_cycle;
    float distance_traveled = 0; // расстояние на которое мы переместились
    int int_distance_traveled = 0; // расстояние на которое мы переместились в целых метрах
    double TotalAccuracy = 30; //на старте задаем минимальное значение
    public int SatellitesInFix = 0;
    /**
     * Row count of the temp table. The backward walk counts it down, and a value of 1 means the
     * cursor is on the first row.
     */
    int TempTablCursorCount;
    /**
     * Accuracy in meters of the latest fix. It is added to each row's own accuracy to form the
     * radius within which earlier rows are treated as the same spot.
     */
    double accuracy_current;
    boolean imperial_units_key = false; // переключатель единиц измерения
    /** Обнаружено сотрясение телефона! */
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @SuppressWarnings("deprecation")
        public void onSensorChanged(SensorEvent se) {
            // DATA_X, DATA_Y and DATA_Z index the x, y and z components in the event's values
            // array.
            float x = se.values[SensorManager.DATA_X];
            float y = se.values[SensorManager.DATA_Y];
            float z = se.values[SensorManager.DATA_Z];
            mAccelLast = mAccelCurrent;
            // The magnitude ignores direction, so the test reacts to how hard the phone moves and
            // not which way; at rest it stays near 9.81 m/s².
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            // Example: a reading that jumps from rest, at 9.81, to 25 gives a delta of about
            // 15.19. With mAccel at 0 before, the filter then yields about 15.19, which is above
            // both 9.8 and 13.
            float delta = mAccelCurrent - mAccelLast;
            // Each event keeps 90% of the previous filtered value and adds the new change, so the
            // change back to rest cancels the jolt at once.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter
            // A shake is therefore kept until the next timer tick reads it.
            if (mAccel > TimeDisplayTimerTask.SHAKE_THRESHOLD) shaken = true;

            // Above 13 the target's name is queued for speech and the accelerometer's maximum
            // range is shown as a number in a toast. This happens again on every event that stays
            // above 13, and because 13 also exceeds the shake threshold, the same jolt marks a
            // shake for the next tick.
            if (mAccel > 13) {
                float l = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER).getMaximumRange();
                ConvertTextToSpeech();
                Toast.makeText(Go_home_point_service.this, l + "", Toast.LENGTH_LONG).show();

            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Uses QUEUE_ADD, so the phrase waits behind anything already queued, unlike speak_tts, which
     * flushes. tts must already exist; Verifying_conversion_text_to_speech creates it in onCreate,
     * before the sensor events are handled.
     */
    final void ConvertTextToSpeech() {

        tts.speak(getString(R.string.Current_target) + " " + Current_target_name, TextToSpeech.QUEUE_ADD, null);
    }

    /**
     * Called from onStartCommand and after every timer tick, so the foreground notification is
     * rebuilt each interval with the current target name. Both branches use NOTIFY_ID, so each
     * rebuild replaces the notification instead of stacking a new one.
     */
    private void addNotification() {
        // Android 8 and later require a notification channel, and only the Oreo path creates one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addNotificationOreo();
        } else {

            try {
                Context context = getApplicationContext();
                // A tap starts the service class returned by stop_service_class rather than an
                // activity, which is why the PendingIntent comes from getService.
                Intent notificationIntent = new Intent(context, stop_service_class());
                // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same intent and
                // request code 0 before making this one, so only the newest one is live.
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
                        .setContentTitle(res.getString(notification_title()) + ": " + Current_target_name)
                        .setContentText(res.getString(R.string.to_stop_the_service_click));
                // getNotification returns the built Notification as an object, so its flags can be
                // changed before it is posted.
                Notification n = builder.getNotification();
                n.flags |= Notification.FLAG_ONGOING_EVENT; // Setting this flag means that this notification
                // is active and pointing to an event

                nm.notify(NOTIFY_ID, n);
                // Passing the same id to startForeground marks the service as foreground and ties
                // that notification to it.
                startForeground(NOTIFY_ID, n);
            } catch (Exception e) {
                // Any failure while building the notification on this path is only logged, and the
                // service keeps running without it.
                e.printStackTrace();
            }
        }
    }

    /**
     * The service the notification's tap starts to stop the guidance.
     */
    Class<?> stop_service_class() {
        // Both notification paths take the tap target from here. The method is neither private nor
        // final, so a subclass in the package can redirect it.
        return stop_GPS_go_home_point_service.class;
    }

    /**
     * The string resource the notification's title starts with.
     */
    int notification_title() {
        // Both notification paths prefix the title with this resource, followed by the target
        // name. A subclass in the package can override it.
        return R.string.going_home_point;
    }

    /**
     * Reached only from addNotification on Android 8 and later, which matches the annotation's
     * level.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void addNotificationOreo() {
        Context context = getApplicationContext();
        Resources res = context.getResources();
        Intent notificationIntent = new Intent(context, stop_service_class());
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, so it is added
        // here alongside FLAG_CANCEL_CURRENT.
        PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel id is fixed, so every call registers the same channel again. Creating a
        // channel that already exists does not reset the importance it already has.
        String NOTIFICATION_CHANNEL_ID = "com.brinetec.i_m_going_home_v2";
        String channelName = "My Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        // setOngoing keeps the user from swiping the notification away while the service runs; the
        // tap is the way to stop it.
        Notification notification = notificationBuilder.setOngoing(true).setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.rus_icon_go_home_v2).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.rus_rout_icon_go_home_v2))
                .setContentTitle(res.getString(notification_title()) + ": " + Current_target_name)
                .setContentText(res.getString(R.string.to_stop_the_service_click))
                .setPriority(NotificationCompat.PRIORITY_MIN).setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        // Unlike the older branch, this path does not post through NotificationManager.notify, and
        // exceptions here are not caught.
        startForeground(NOTIFY_ID, notification);
    }

    /**
     * Asks whether to open the system location settings. Yes opens them and leaves this service
     * running; No closes the dialog and starts stop_GPS_go_home_point_service.
     */
    private void buildAlertMessageNoGps() {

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

    /**
     * Static, so any Context can use it. onDestroy calls it after stopForeground to remove the
     * NOTIFY_ID notification, and any failure is only logged.
     */
    public static void cancelNotification(Context context, int notifyId) {
        try {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
            nMgr.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time in the device's default locale, with hyphens instead of colons
     * inside square brackets; a new formatter is made on each call.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy-MM-dd - HH-mm-ss]");
        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * Reads the first row of the target query: column 0 is the name, 1 the id, 2 is_way, 3
     * latitude and 4 longitude. The query must return at least one row, because the getters run
     * without checking the result of moveToPosition.
     */
    void get_current_way() {

        Current_target_Cursor = mDbHelper.fetch_Current_target_point();

        Current_target_Cursor.moveToPosition(0);
        Current_target_name = Current_target_Cursor.getString(0);
        Current_target_id = Current_target_Cursor.getInt(1);
        Current_target_is_way = Current_target_Cursor.getString(2);
        LAT_point_key_from_position = Current_target_Cursor.getDouble(3);
        LON_point_key_from_position = Current_target_Cursor.getDouble(4);

        // Only the copied fields are used after this point, so the cursor is closed straight away.
        Current_target_Cursor.close();

    }

    /**
     * Called by MyLocationListener when the fix is within int_precision_finishing of the point the
     * announcements lead to.
     */
    void target_reached() {
        // Inside the finishing radius the arrival is announced and the service stops 5 seconds
        // later, leaving time for the speech; later fixes are no longer taken, so it is said once.
        mlocManager.removeUpdates(mlocListener);
        // speak_tts flushes the TTS queue, so announcements still queued from the last tick are
        // dropped and the arrival is heard at once.
        String txt = " " + getString(R.string.arrived) + " " + Current_target_name;
        speak_tts(txt);
        new ShutdownTimer(this, 5000, 1000).start();
    }

    /**
     * Reads the settings as consecutive rows in a fixed order, taking column 1 of each: degrees,
     * hors, distans, speed, distance traveled, passed time, remaining time, altitude, interval,
     * finishing precision and shake. Inserting or reordering a settings row shifts every later
     * value. It is called from onCreate, onStartCommand and each calculate_triangulation_2, so
     * changed flags take effect at the next announcement.
     */
    private void getpref() {
        Cursor autoCursor = mDbHelper.fetchSetting();
        // On an empty result no Speak field is touched, so the fields keep their earlier values,
        // or null on the first call. Both parses below then fall back to their defaults.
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
            // Example: "30" gives New_Interval 30 and NOTIFY_INTERVAL 30000 ms. Text such as
            // "abc", or a null value, throws NumberFormatException and falls back to 60 seconds.
            New_Interval = Long.parseLong(Speak_interval_tips_key);
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
            New_Interval = 60;
        }
        NOTIFY_INTERVAL = New_Interval * 1000;

        try {
            // Example: "25" gives a 25 m finishing radius; an unparsable or null value gives 10 m.
            int_precision_finishing = Integer.parseInt(precision_finishing);
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
            int_precision_finishing = 10;
        }
    }

    /**
     * Every value first gets the generic form " N <hours> ". In the Russian locale, 1 to 24 are
     * then replaced with words and a matching noun ending, and other values keep the generic form.
     * calculate_triangulation_2 passes only 1 to 23, because whole days are split off first.
     */
    private String hours_to_text(long Hours) {
        String Text_Hours = " ";
        // If the resource lookup throws, the text stays a single space.
        try {
            Text_Hours = " " + String.valueOf(Hours) +" " +  getString(R.string.hours)+" " ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the language code is compared, so every Russian region matches "ru".
        String locale = Locale.getDefault().getLanguage();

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

    /// Расстояние в километрах текстом: для русской локали прописью,
    /// для остальных числом с единицей измерения.
    private String kilometrs_to_text(int km){
        String result = " ";
        String end_result_temp=" ";
        try {
            // Generic form; for example, 12 gives " 12 <km_arr> ". Non-Russian locales always
            // return it, including for 0.
            end_result_temp = " "+String.valueOf(km)+" "+ getString(R.string.km_arr)+" ";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String defaltLocale = Locale.getDefault().getLanguage();
        try {
            if (defaltLocale.equals("ru")) {
                result = end_result_temp;
                // In Russian, 0 becomes a single space so no zero kilometers is spoken, 1 to 79
                // become words, and 80 and above keep the generic form. Example: a distance of
                // 2345 m reaches this method as 2 and gives "два километра", with the 345 handled
                // by meters_to_text.
                if (km == 0) result = " ";
                if (km == 1) result = "один километр";
                if (km == 2) result = "два километра";
                if (km == 3) result = "три километра";
                if (km == 2) result = "два километра";
                if (km == 4) result = "четыре километра";
                if (km == 5) result = "пять километров";
                if (km == 6) result = "шесть километров";
                if (km == 7) result = "семь километров";
                if (km == 8) result = "восемь километров";
                if (km == 9) result = "девять километров";
                if (km == 10) result = "десять километров";
                if (km == 11) result = "одиннадцать километров";
                if (km == 12) result = "двенадцать километров";
                if (km == 13) result = "тринадцать километров";
                if (km == 14) result = "четырнадцать километров";
                if (km == 15) result = "пятнадцать километров";
                if (km == 16) result = "шестнадцать километров";
                if (km == 17) result = "семнадцать километров";
                if (km == 18) result = "восемнадцать километров";
                if (km == 19) result = "девятнадцать километров";
                if (km == 20) result = "двадцать километров";
                if (km == 21) result = "двадцать один километр";
                if (km == 22) result = "двадцать два километра";
                if (km == 23) result = "двадцать три километра";
                if (km == 24) result = "двадцать четыре километра";
                if (km == 25) result = "двадцать пять километров";
                if (km == 26) result = "двадцать шесть километров";
                if (km == 27) result = "двадцать семь километров";
                if (km == 28) result = "двадцать восемь километров";
                if (km == 29) result = "двадцать девять километров";
                if (km == 30) result = "тридцать километрров";
                if (km == 30) result = "тридцать километров";
                if (km == 31) result = "тридцать один километр";
                if (km == 32) result = "тридцать два километра";
                if (km == 33) result = "тридцать три километра";
                if (km == 34) result = "тридцать четыре километра";
                if (km == 35) result = "тридцать пять километров";
                if (km == 36) result = "тридцать шесть километров";
                if (km == 37) result = "тридцать семь километров";
                if (km == 38) result = "тридцать восемь километров";
                if (km == 39) result = "тридцать девять километров";
                if (km == 40) result = "сорок километров";
                if (km == 41) result = "сорок один километр";
                if (km == 42) result = "сорок два километра";
                if (km == 43) result = "сорок три километра";
                if (km == 44) result = "сорок четыре километра";
                if (km == 45) result = "сорок пять километров";
                if (km == 46) result = "сорок шесть километров";
                if (km == 47) result = "сорок семь километров";
                if (km == 48) result = "сорок восемь километров";
                if (km == 49) result = "сорок девять километров";
                if (km == 50) result = "пятьдесят километров";
                if (km == 51) result = "пятьдесят один километр";
                if (km == 52) result = "пятьдесят два километра";
                if (km == 53) result = "пятьдесят три километра";
                if (km == 54) result = "пятьдесят четыре километра";
                if (km == 55) result = "пятьдесят пять километров";
                if (km == 56) result = "пятьдесят шесть километров";
                if (km == 57) result = "пятьдесят семь километров";
                if (km == 58) result = "пятьдесят восемь километров";
                if (km == 59) result = "пятьдесят девять километров";
                if (km == 60) result = "шестьдесят километров";
                if (km == 61) result = "шестьдесят один километр";
                if (km == 62) result = "шестьдесят два километра";
                if (km == 63) result = "шестьдесят три километра";
                if (km == 64) result = "шестьдесят четыре километра";
                if (km == 65) result = "шестьдесят пять километров";
                if (km == 66) result = "шестьдесят шесть километров";
                if (km == 67) result = "шестьдесят семь километров";
                if (km == 68) result = "шестьдесят восемь километров";
                if (km == 69) result = "шестьдесят девять километров";
                if (km == 70) result = "семьдесят километров";
                if (km == 71) result = "семьдесят один километр";
                if (km == 72) result = "семьдесят два километра";
                if (km == 73) result = "семьдесят три километра";
                if (km == 74) result = "семьдесят четыре километра";
                if (km == 75) result = "семьдесят пять километров";
                if (km == 76) result = "семьдесят шесть километров";
                if (km == 77) result = "семьдесят семь километров";
                if (km == 78) result = "семьдесят восемь километров";
                if (km == 79) result = "семьдесят девять километров";

            } else {
                result = end_result_temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns a whole number of meters into spoken text. In Russian it splits off one hundreds word
     * and then spells the remainder from 0 to 99, so every value from 0 to 999 comes out fully in
     * words. It is used for the distance to the target, the meters left after whole kilometers,
     * the distance traveled and the altitude.
     */
    private String meters_to_text(int meters_to_text)
    {
        String string_meters=" ";
        try {
            // Generic form, e.g. 120 becomes " 120 <meters> ". Non-Russian locales return this as
            // is. In the Russian branch it also survives when the remainder after the hundreds
            // step is not in 0..99, which happens for values of 1000 and above and for negative
            // values. In that case the final join only prefixes the spaces to it.
            string_meters = " " + String.valueOf(meters_to_text) + " " + getString(R.string.meters) + " ";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String locale = Locale.getDefault().getLanguage();
        if (locale.equals("ru")) {
            try {
                // обработка сотен
                String string_hundreds = " ";
                // The hundreds tests run from 900 down, and each subtracts its hundreds, so after
                // one match the value is below 100 and no later test matches. Example: 905 matches
                // here, drops to 5, and ends as "девятьсот" joined to "пять метров".
                if (meters_to_text >= 900 & meters_to_text < 1000) {
                    string_hundreds = "девятьсот";
                    meters_to_text = meters_to_text - 900;
                }
                if (meters_to_text >= 800 & meters_to_text < 900) {
                    string_hundreds = "восемьсот";
                    meters_to_text = meters_to_text - 800;
                }
                if (meters_to_text >= 700 & meters_to_text < 800) {
                    string_hundreds = "семьсот";
                    meters_to_text = meters_to_text - 700;
                }
                if (meters_to_text >= 600 & meters_to_text < 700) {
                    string_hundreds = "шестьсот";
                    meters_to_text = meters_to_text - 600;
                }
                if (meters_to_text >= 600 & meters_to_text < 700) {
                    string_hundreds = "шестьсот";
                    meters_to_text = meters_to_text - 600;
                }
                if (meters_to_text >= 500 & meters_to_text < 600) {
                    string_hundreds = "пятьсот";
                    meters_to_text = meters_to_text - 500;
                }
                if (meters_to_text >= 400 & meters_to_text < 500) {
                    string_hundreds = "четыреста";
                    meters_to_text = meters_to_text - 400;
                }
                if (meters_to_text >= 300 & meters_to_text < 400) {
                    string_hundreds = "триста";
                    meters_to_text = meters_to_text - 300;
                }
                if (meters_to_text >= 200 & meters_to_text < 300) {
                    string_hundreds = "двести";
                    meters_to_text = meters_to_text - 200;
                }
                if (meters_to_text >= 100 & meters_to_text < 200) {
                    string_hundreds = "сто";
                    meters_to_text = meters_to_text - 100;
                }

                // обработка десятков
                if (meters_to_text == 0) {
                    // An exact multiple of a hundred takes only the unit word, so 500 becomes
                    // "пятьсот метров"; a plain 0 is "ноль метров", as the numeric form speaks it.
                    string_meters = string_hundreds.equals(" ") ? "ноль метров" : "метров";
                }
                // From here each test compares for equality with one remainder from 1 to 99, so at
                // most one of them assigns string_meters.
                if (meters_to_text == 1) {
                    string_meters = "один метр";
                }
                if (meters_to_text == 2) {
                    string_meters = "два метра";
                }
                if (meters_to_text == 3) {
                    string_meters = "три метра";
                }
                if (meters_to_text == 4) {
                    string_meters = "четыре метра";
                }
                if (meters_to_text == 5) {
                    string_meters = "пять метров";
                }
                if (meters_to_text == 6) {
                    string_meters = "шесть метров";
                }
                if (meters_to_text == 7) {
                    string_meters = "семь метров";
                }
                if (meters_to_text == 8) {
                    string_meters = "восемь метров";
                }
                if (meters_to_text == 9) {
                    string_meters = "девять метров";
                }
                if (meters_to_text == 10) {
                    string_meters = "десять метров";
                }

                if (meters_to_text == 11) {
                    string_meters = "одиннадцать метров";
                }
                if (meters_to_text == 12) {
                    string_meters = "двенадцать метров";
                }
                if (meters_to_text == 13) {
                    string_meters = "тринадцать метров";
                }
                if (meters_to_text == 14) {
                    string_meters = "четырнадцать метров";
                }
                if (meters_to_text == 15) {
                    string_meters = "пятнадцать метров";
                }
                if (meters_to_text == 16) {
                    string_meters = "шестнадцать метров";
                }
                if (meters_to_text == 17) {
                    string_meters = "семнадцать метров";
                }
                if (meters_to_text == 18) {
                    string_meters = "восемнадцать метров";
                }
                if (meters_to_text == 19) {
                    string_meters = "девятнадцать метров";
                }

                if (meters_to_text == 20) {
                    string_meters = "двадцать метров";
                }

                if (meters_to_text == 21) {
                    string_meters = "двадцать один метр";
                }
                if (meters_to_text == 22) {
                    string_meters = "двадцать два метра";
                }
                if (meters_to_text == 23) {
                    string_meters = "двадцать три метра";
                }
                if (meters_to_text == 24) {
                    string_meters = "двадцать четыре метра";
                }
                if (meters_to_text == 25) {
                    string_meters = "двадцать пять метров";
                }
                if (meters_to_text == 26) {
                    string_meters = "двадцать шесть метров";
                }
                if (meters_to_text == 27) {
                    string_meters = "двадцать семь метров";
                }
                if (meters_to_text == 28) {
                    string_meters = "двадцать восемь метров";
                }
                if (meters_to_text == 29) {
                    string_meters = "двадцать девять метров";
                }

                if (meters_to_text == 30) {
                    string_meters = "тридцать метров";
                }

                if (meters_to_text == 31) {
                    string_meters = "тридцать один метр";
                }
                if (meters_to_text == 32) {
                    string_meters = "тридцать два метра";
                }
                if (meters_to_text == 33) {
                    string_meters = "тридцать три метра";
                }
                if (meters_to_text == 34) {
                    string_meters = "тридцать четыре метра";
                }
                if (meters_to_text == 35) {
                    string_meters = "тридцать пять метров";
                }
                if (meters_to_text == 36) {
                    string_meters = "тридцать шесть метров";
                }
                if (meters_to_text == 37) {
                    string_meters = "тридцать семь метров";
                }
                if (meters_to_text == 38) {
                    string_meters = "тридцать восемь метров";
                }
                if (meters_to_text == 39) {
                    string_meters = "тридцать девять метров";
                }

                if (meters_to_text == 40) {
                    string_meters = "сорок метров";
                }

                if (meters_to_text == 41) {
                    string_meters = "сорок один метр";
                }
                if (meters_to_text == 42) {
                    string_meters = "сорок два метра";
                }
                if (meters_to_text == 43) {
                    string_meters = "сорок три метра";
                }
                if (meters_to_text == 44) {
                    string_meters = "сорок четыре метра";
                }
                if (meters_to_text == 45) {
                    string_meters = "сорок пять метров";
                }
                if (meters_to_text == 46) {
                    string_meters = "сорок шесть метров";
                }
                if (meters_to_text == 47) {
                    string_meters = "сорок семь метров";
                }
                if (meters_to_text == 48) {
                    string_meters = "сорок восемь метров";
                }
                if (meters_to_text == 49) {
                    string_meters = "сорок девять метров";
                }

                if (meters_to_text == 50) {
                    string_meters = "пятьдесят метров";
                }

                if (meters_to_text == 51) {
                    string_meters = "пятьдесят один метр";
                }
                if (meters_to_text == 52) {
                    string_meters = "пятьдесят два метра";
                }
                if (meters_to_text == 53) {
                    string_meters = "пятьдесят три метра";
                }
                if (meters_to_text == 54) {
                    string_meters = "пятьдесят четыре метра";
                }
                if (meters_to_text == 55) {
                    string_meters = "пятьдесят пять метров";
                }
                if (meters_to_text == 56) {
                    string_meters = "пятьдесят шесть метров";
                }
                if (meters_to_text == 57) {
                    string_meters = "пятьдесят семь метров";
                }
                if (meters_to_text == 58) {
                    string_meters = "пятьдесят восемь метров";
                }
                if (meters_to_text == 59) {
                    string_meters = "пятьдесят девять метров";
                }


                if (meters_to_text == 60) {
                    string_meters = "шестьдесят метров";
                }

                if (meters_to_text == 61) {
                    string_meters = "шестьдесят один метр";
                }
                if (meters_to_text == 62) {
                    string_meters = "шестьдесят два метра";
                }
                if (meters_to_text == 63) {
                    string_meters = "шестьдесят три метра";
                }
                if (meters_to_text == 64) {
                    string_meters = "шестьдесят четыре метра";
                }
                if (meters_to_text == 65) {
                    string_meters = "шестьдесят пять метров";
                }
                if (meters_to_text == 66) {
                    string_meters = "шестьдесят шесть метров";
                }
                if (meters_to_text == 67) {
                    string_meters = "шестьдесят семь метров";
                }
                if (meters_to_text == 68) {
                    string_meters = "шестьдесят восемь метров";
                }
                if (meters_to_text == 69) {
                    string_meters = "шестьдесят девять метров";
                }

                if (meters_to_text == 70) {
                    string_meters = "семьдесят метров";
                }

                if (meters_to_text == 71) {
                    string_meters = "семьдесят один метр";
                }
                if (meters_to_text == 72) {
                    string_meters = "семьдесят два метра";
                }
                if (meters_to_text == 73) {
                    string_meters = "семьдесят три метра";
                }
                if (meters_to_text == 74) {
                    string_meters = "семьдесят четыре метра";
                }
                if (meters_to_text == 75) {
                    string_meters = "семьдесят пять метров";
                }
                if (meters_to_text == 76) {
                    string_meters = "семьдесят шесть метров";
                }
                if (meters_to_text == 77) {
                    string_meters = "семьдесят семь метров";
                }
                if (meters_to_text == 78) {
                    string_meters = "семьдесят восемь метров";
                }
                if (meters_to_text == 79) {
                    string_meters = "семьдесят девять метров";
                }

                if (meters_to_text == 80) {
                    string_meters = "восемьдесят метров";
                }

                if (meters_to_text == 81) {
                    string_meters = "восемьдесят один метр";
                }
                if (meters_to_text == 82) {
                    string_meters = "восемьдесят два метра";
                }
                if (meters_to_text == 83) {
                    string_meters = "восемьдесят три метра";
                }
                if (meters_to_text == 84) {
                    string_meters = "восемьдесят четыре метра";
                }
                if (meters_to_text == 85) {
                    string_meters = "восемьдесят пять метров";
                }
                if (meters_to_text == 86) {
                    string_meters = "восемьдесят шесть метров";
                }
                if (meters_to_text == 87) {
                    string_meters = "восемьдесят семь метров";
                }
                if (meters_to_text == 88) {
                    string_meters = "восемьдесят восемь метров";
                }
                if (meters_to_text == 89) {
                    string_meters = "восемьдесят девять метров";
                }

                if (meters_to_text == 90) {
                    string_meters = "девяносто метров";
                }

                if (meters_to_text == 91) {
                    string_meters = "девяносто один метр";
                }
                if (meters_to_text == 92) {
                    string_meters = "девяносто два метра";
                }
                if (meters_to_text == 93) {
                    string_meters = "девяносто три метра";
                }
                if (meters_to_text == 94) {
                    string_meters = "девяносто четыре метра";
                }
                if (meters_to_text == 95) {
                    string_meters = "девяносто пять метров";
                }
                if (meters_to_text == 96) {
                    string_meters = "девяносто шесть метров";
                }
                if (meters_to_text == 97) {
                    string_meters = "девяносто семь метров";
                }
                if (meters_to_text == 98) {
                    string_meters = "девяносто восемь метров";
                }
                if (meters_to_text == 99) {
                    string_meters = "девяносто девять метров";
                }
                // Joins the hundreds and the remainder with a space, so 342 becomes "триста сорок
                // два метра". When there are no hundreds, the result starts with two spaces.
                string_meters = string_hundreds + " " + string_meters;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return string_meters;
    }

    // Turns a number of minutes into text; on a Russian device 1..59 are written out in words.
    private String minutes_to_text(long minutes) {
        String need_time = " ";

        try {
            // Generic form; for example, 7 gives " 7 <minutes> ". Non-Russian locales return it
            // unchanged.
            need_time = " " + String.valueOf(minutes) + " " + getString(R.string.minutes)+ " ";

        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // In Russian, 0 becomes a single space and 60 or more keep the numeric form; 1 to 59 get
        // words with the correct noun ending.
        if (Locale.getDefault().getLanguage().equals("ru")) {
            String with_number = need_time;
            need_time = " ";
            if (minutes != 0)need_time = with_number;
            if (minutes == 1) need_time = "одна минута";
            if (minutes == 2) need_time = "две минуты";
            if (minutes == 3) need_time = "три минуты";
            if (minutes == 4) need_time = "четыре минуты";
            if (minutes == 5) need_time = "пять минут";
            if (minutes == 6) need_time = "шесть минут";
            if (minutes == 7) need_time = "семь минут";
            if (minutes == 8) need_time = "восемь минут";
            if (minutes == 9) need_time = "девять минут";
            if (minutes == 10) need_time = "десять минут";
            if (minutes == 11) need_time = "одиннадцать минут";
            if (minutes == 12) need_time = "двенадцать минут";
            if (minutes == 13) need_time = "тринадцать минут";
            if (minutes == 14) need_time = "четырнадцать минут";
            if (minutes == 15) need_time = "пятнадцать минут";
            if (minutes == 16) need_time = "шестнадцать минут";
            if (minutes == 17) need_time = "семнадцать минут";
            if (minutes == 18) need_time = "восемнадцать минут";
            if (minutes == 19) need_time = "девятнадцать минут";
            if (minutes == 20) need_time = "двадцать минут";
            if (minutes == 21) need_time = "двадцать одна минута";
            if (minutes == 22) need_time = "двадцать две минуты";
            if (minutes == 23) need_time = "двадцать три минуты";
            if (minutes == 24) need_time = "двадцать четыре минуты";
            if (minutes == 25) need_time = "двадцать пять минут";
            if (minutes == 26) need_time = "двадцать шесть минут";
            if (minutes == 27) need_time = "двадцать семь минут";
            if (minutes == 28) need_time = "двадцать восемь минут";
            if (minutes == 29) need_time = "двадцать девять минут";
            if (minutes == 30) need_time = "тридцать минут";
            if (minutes == 31) need_time = "тридцать одна минута";
            if (minutes == 32) need_time = "тридцать две минуты";
            if (minutes == 33) need_time = "тридцать три минуты";
            if (minutes == 34) need_time = "тридцать четыре минуты";
            if (minutes == 35) need_time = "тридцать пять минут";
            if (minutes == 36) need_time = "тридцать шесть минут";
            if (minutes == 37) need_time = "тридцать семь минут";
            if (minutes == 38) need_time = "тридцать восемь минут";
            if (minutes == 39) need_time = "тридцать девять минут";
            if (minutes == 40) need_time = "сорок минут";
            if (minutes == 41) need_time = "сорок одна минута";
            if (minutes == 42) need_time = "сорок две минуты";
            if (minutes == 43) need_time = "сорок три минуты";
            if (minutes == 44) need_time = "сорок четыре минуты";
            if (minutes == 45) need_time = "сорок пять минут";
            if (minutes == 46) need_time = "сорок шесть минут";
            if (minutes == 47) need_time = "сорок семь минут";
            if (minutes == 48) need_time = "сорок восемь минут";
            if (minutes == 49) need_time = "сорок девять минут";
            if (minutes == 50) need_time = "пятьдесят минут";
            if (minutes == 51) need_time = "пятьдесят одна минута";
            if (minutes == 52) need_time = "пятьдесят две минуты";
            if (minutes == 53) need_time = "пятьдесят три минуты";
            if (minutes == 54) need_time = "пятьдесят четыре минуты";
            if (minutes == 55) need_time = "пятьдесят пять минут";
            if (minutes == 56) need_time = "пятьдесят шесть минут";
            if (minutes == 57) need_time = "пятьдесят семь минут";
            if (minutes == 58) need_time = "пятьдесят восемь минут";
            if (minutes == 59) need_time = "пятьдесят девять минут";
        }

        return need_time;
    }

    /**
     * Spoken turn amount for an angle in degrees. In Russian, 0 asks to go straight, 1 to 159 are
     * spelled with "на" and the degree noun, and anything above 159 becomes the turn-around
     * phrase. calculate_triangulation_2 calls it only for angles from 15 to 180.
     */
    private String numeral_to_text_turn(int ii) {
       String item = " ";
       try {
           // If getString throws, the catch logs it and item stays " ". In the "ru" branch any
           // value from 0 up is overwritten anyway, so the failure only shows for other languages
           // and for negative values.
           item = String.valueOf(ii)+" "+getString(R.string.degrees);
       } catch (Exception e) {
           e.printStackTrace();
       }

       // Non-Russian locales keep the numeric form, such as "90 <degrees>", for every angle.
       if (Locale.getDefault().getLanguage().equals("ru")) {

           if (ii==0){ item = "идите прямо"; }
           if (ii==1){ item = "на один градус"; }
           if (ii==2){ item = "на два градуса"; }
           if (ii==3){ item = "на три градуса"; }
           if (ii==4){ item = "на четыре градуса"; }
           if (ii==5){ item = "на пять градусов"; }
           if (ii==6){ item = "на шесть градусов"; }
           if (ii==7){ item = "на семь градусов"; }
           if (ii==8){ item = "на восемь градусов"; }
           if (ii==9){ item = "на девять градусов"; }
           if (ii==10){ item = "на десять градусов"; }
           if (ii==11){ item = "на одиннадцать градусов"; }
           if (ii==12){ item = "на двенадцать градусов"; }
           if (ii==13){ item = "на тринадцать градусов"; }
           if (ii==14){ item = "на четырнадцать градусов"; }
           if (ii==15){ item = "на пятнадцать градусов"; }
           if (ii==16){ item = "на шестнадцать градусов"; }
           if (ii==17){ item = "на семнадцать градусов"; }
           if (ii==18){ item = "на восемнадцать градусов"; }
           if (ii==19){ item = "на девятнадцать градусов"; }

           if (ii==20){ item = "на двадцать градусов"; }
           if (ii==21){ item = "на двадцать один градус"; }
           if (ii==22){ item = "на двадцать два градуса"; }
           if (ii==23){ item = "на двадцать три градуса"; }
           if (ii==24){ item = "на двадцать четыре градуса"; }
           if (ii==25){ item = "на двадцать пять градусов"; }
           if (ii==26){ item = "на двадцать шесть градусов"; }
           if (ii==27){ item = "на двадцать семь градусов"; }
           if (ii==28){ item = "на двадцать восемь градусов"; }
           if (ii==29){ item = "на двадцать девять градусов"; }

           if (ii==30){ item = "на тридцать градусов"; }
           if (ii==31){ item = "на тридцать один градус"; }
           if (ii==32){ item = "на тридцать два градуса"; }
           if (ii==33){ item = "на тридцать три градуса"; }
           if (ii==34){ item = "на тридцать четыре градуса"; }
           if (ii==35){ item = "на тридцать пять градусов"; }
           if (ii==36){ item = "на тридцать шесть градусов"; }
           if (ii==37){ item = "на тридцать семь градусов"; }
           if (ii==38){ item = "на тридцать восемь градусов"; }
           if (ii==39){ item = "на тридцать девять градусов"; }

           if (ii==40){ item = "на сорок градусов"; }
           if (ii==41){ item = "на сорок один градус"; }
           if (ii==42){ item = "на сорок два градуса"; }
           if (ii==43){ item = "на сорок три градуса"; }
           if (ii==44){ item = "на сорок четыре градуса"; }
           if (ii==45){ item = "на сорок пять градусов"; }
           if (ii==46){ item = "на сорок шесть градусов"; }
           if (ii==47){ item = "на сорок семь градусов"; }
           if (ii==48){ item = "на сорок восемь градусов"; }
           if (ii==49){ item = "на сорок девять градусов"; }

           if (ii==50){ item = "на пятьдесят градусов"; }
           if (ii==51){ item = "на пятьдесят один градус"; }
           if (ii==52){ item = "на пятьдесят два градуса"; }
           if (ii==53){ item = "на пятьдесят три градуса"; }
           if (ii==54){ item = "на пятьдесят четыре градуса"; }
           if (ii==55){ item = "на пятьдесят пять градусов"; }
           if (ii==56){ item = "на пятьдесят шесть градусов"; }
           if (ii==57){ item = "на пятьдесят семь градусов"; }
           if (ii==58){ item = "на пятьдесят восемь градусов"; }
           if (ii==59){ item = "на пятьдесят девять градусов"; }

           if (ii==60){ item = "на шестьдесят градусов"; }
           if (ii==61){ item = "на шестьдесят один градус"; }
           if (ii==62){ item = "на шестьдесят два градуса"; }
           if (ii==63){ item = "на шестьдесят три градуса"; }
           if (ii==64){ item = "на шестьдесят четыре градуса"; }
           if (ii==65){ item = "на шестьдесят пять градусов"; }
           if (ii==66){ item = "на шестьдесят шесть градусов"; }
           if (ii==67){ item = "на шестьдесят семь градусов"; }
           if (ii==68){ item = "на шестьдесят восемь градусов"; }
           if (ii==69){ item = "на шестьдесят девять градусов"; }

           if (ii==70){ item = "на семьдесят градусов"; }
           if (ii==71){ item = "на семьдесят один градус"; }
           if (ii==72){ item = "на семьдесят два градуса"; }
           if (ii==73){ item = "на семьдесят три градуса"; }
           if (ii==74){ item = "на семьдесят четыре градуса"; }
           if (ii==75){ item = "на семьдесят пять градусов"; }
           if (ii==76){ item = "на семьдесят шесть градусов"; }
           if (ii==77){ item = "на семьдесят семь градусов"; }
           if (ii==78){ item = "на семьдесят восемь градусов"; }
           if (ii==79){ item = "на семьдесят девять градусов"; }

           if (ii==80){ item = "на восемьдесят градусов"; }
           if (ii==81){ item = "на восемьдесят один градус"; }
           if (ii==82){ item = "на восемьдесят два градуса"; }
           if (ii==83){ item = "на восемьдесят три градуса"; }
           if (ii==84){ item = "на восемьдесят четыре градуса"; }
           if (ii==85){ item = "на восемьдесят пять градусов"; }
           if (ii==86){ item = "на восемьдесят шесть градусов"; }
           if (ii==87){ item = "на восемьдесят семь градусов"; }
           if (ii==88){ item = "на восемьдесят восемь градусов"; }
           if (ii==89){ item = "на восемьдесят девять градусов"; }

           if (ii==90){ item = "на девяносто градусов"; }
           if (ii==91){ item = "на девяносто один градус"; }
           if (ii==92){ item = "на девяносто два градуса"; }
           if (ii==93){ item = "на девяносто три градуса"; }
           if (ii==94){ item = "на девяносто четыре градуса"; }
           if (ii==95){ item = "на девяносто пять градусов"; }
           if (ii==96){ item = "на девяносто шесть градусов"; }
           if (ii==97){ item = "на девяносто семь градусов"; }
           if (ii==98){ item = "на девяносто восемь градусов"; }
           if (ii==99){ item = "на девяносто девять градусов"; }

           if (ii==100){ item = "на сто градусов"; }
           if (ii==101){ item = "на сто один градус"; }
           if (ii==102){ item = "на сто два градуса"; }
           if (ii==103){ item = "на сто три градуса"; }
           if (ii==104){ item = "на сто четыре градуса"; }
           if (ii==105){ item = "на сто пять градусов"; }
           if (ii==106){ item = "на сто шесть градусов"; }
           if (ii==107){ item = "на сто семь градусов"; }
           if (ii==108){ item = "на сто восемь градусов"; }
           if (ii==109){ item = "на сто девять градусов"; }

           if (ii==110){ item = "на сто десять градусов"; }
           if (ii==111){ item = "на сто одиннадцать градусов"; }
           if (ii==112){ item = "на сто двенадцать градусов"; }
           if (ii==113){ item = "на сто тринадцать градусов"; }
           if (ii==114){ item = "на сто четырнадцать градусов"; }
           if (ii==115){ item = "на сто пятнадцать градусов"; }
           if (ii==116){ item = "на сто шестнадцать градусов"; }
           if (ii==117){ item = "на сто семнадцать градусов"; }
           if (ii==118){ item = "на сто восемнадцать градусов"; }
           if (ii==119){ item = "на сто девятнадцать градусов"; }

           if (ii==120){ item = "на сто двадцать градусов"; }
           if (ii==121){ item = "на сто двадцать один градус"; }
           if (ii==122){ item = "на сто двадцать два градуса"; }
           if (ii==123){ item = "на сто двадцать три градуса"; }
           if (ii==124){ item = "на сто двадцать четыре градуса"; }
           if (ii==125){ item = "на сто двадцать пять градусов"; }
           if (ii==126){ item = "на сто двадцать шесть градусов"; }
           if (ii==127){ item = "на сто двадцать семь градусов"; }
           if (ii==128){ item = "на сто двадцать восемь градусов"; }
           if (ii==129){ item = "на сто двадцать девять градусов"; }

           if (ii==130){ item = "на сто тридцать градусов"; }
           if (ii==131){ item = "на сто тридцать один градус"; }
           if (ii==132){ item = "на сто тридцать два градуса"; }
           if (ii==133){ item = "на сто тридцать три градуса"; }
           if (ii==134){ item = "на сто тридцать четыре градуса"; }
           if (ii==135){ item = "на сто тридцать пять градусов"; }
           if (ii==136){ item = "на сто тридцать шесть градусов"; }
           if (ii==137){ item = "на сто тридцать семь градусов"; }
           if (ii==138){ item = "на сто тридцать восемь градусов"; }
           if (ii==139){ item = "на сто тридцать девять градусов"; }

           if (ii==140){ item = "на сто сорок градусов"; }
           if (ii==141){ item = "на сто сорок один градус"; }
           if (ii==142){ item = "на сто сорок два градуса"; }
           if (ii==143){ item = "на сто сорок три градуса"; }
           if (ii==144){ item = "на сто сорок четыре градуса"; }
           if (ii==145){ item = "на сто сорок пять градусов"; }
           if (ii==146){ item = "на сто сорок шесть градусов"; }
           if (ii==147){ item = "на сто сорок семь градусов"; }
           if (ii==148){ item = "на сто сорок восемь градусов"; }
           if (ii==149){ item = "на сто сорок девять градусов"; }

           if (ii==150){ item = "на сто пятьдесят градусов"; }
           if (ii==151){ item = "на сто пятьдесят один градус"; }
           if (ii==152){ item = "на сто пятьдесят два градуса"; }
           if (ii==153){ item = "на сто пятьдесят три градуса"; }
           if (ii==154){ item = "на сто пятьдесят четыре градуса"; }
           if (ii==155){ item = "на сто пятьдесят пять градусов"; }
           if (ii==156){ item = "на сто пятьдесят шесть градусов"; }
           if (ii==157){ item = "на сто пятьдесят семь градусов"; }
           if (ii==158){ item = "на сто пятьдесят восемь градусов"; }
           if (ii==159){ item = "на сто пятьдесят девять градусов"; }


            // Because the turn angle never exceeds 180, this covers every angle from 160 to 180.
            if (ii>159){ item = "развернитесь назад"; }
       }

      return item;
    }


    // Секунды текстом для озвучки
    private String secunds_to_text(long time) {
        String msg = " ";
        String sec;
        // If the lookup throws, sec becomes a single space, and non-Russian locales then return
        // that space.
        try {
            sec = " " + String.valueOf(time) + " " + getString(R.string.sec) + " ";
        } catch (Exception e) {
            e.printStackTrace();
            sec = " ";
        }

        // для русского языка число пишется словами с нужным окончанием
        if (Locale.getDefault().getLanguage().equals("ru")) {
            // Zero keeps msg a single space, so no zero seconds is spoken, and 60 and above keep
            // the numeric form. calculate_triangulation_2 passes only the seconds part of a split
            // duration, from 1 to 59.
            if (time != 0) {
                msg = sec;
            }
            if (time == 1) {
                msg = "одна секунда";
            }
            if (time == 2) {
                msg = "две секунды";
            }
            if (time == 3) {
                msg = "три секунды";
            }
            if (time == 4) {
                msg = "четыре секунды";
            }
            if (time == 5) {
                msg = "пять секунд";
            }
            if (time == 6) {
                msg = "шесть секунд";
            }
            if (time == 7) {
                msg = "семь секунд";
            }
            if (time == 8) {
                msg = "восемь секунд";
            }
            if (time == 9) {
                msg = "девять секунд";
            }
            if (time == 10) {
                msg = "десять секунд";
            }
            if (time == 11) {
                msg = "одиннадцать секунд";
            }
            if (time == 12) {
                msg = "двенадцать секунд";
            }
            if (time == 13) {
                msg = "тринадцать секунд";
            }
            if (time == 14) {
                msg = "четырнадцать секунд";
            }
            if (time == 15) {
                msg = "пятнадцать секунд";
            }
            if (time == 16) {
                msg = "шестнадцать секунд";
            }
            if (time == 17) {
                msg = "семнадцать секунд";
            }
            if (time == 18) {
                msg = "восемнадцать секунд";
            }
            if (time == 19) {
                msg = "девятнадцать секунд";
            }
            if (time == 20) {
                msg = "двадцать секунд";
            }
            if (time == 21) {
                msg = "двадцать одна секунда";
            }
            if (time == 22) {
                msg = "двадцать две секунды";
            }
            if (time == 23) {
                msg = "двадцать три секунды";
            }
            if (time == 24) {
                msg = "двадцать четыре секунды";
            }
            if (time == 25) {
                msg = "двадцать пять секунд";
            }
            if (time == 26) {
                msg = "двадцать шесть секунд";
            }
            if (time == 27) {
                msg = "двадцать семь секунд";
            }
            if (time == 28) {
                msg = "двадцать восемь секунд";
            }
            if (time == 29) {
                msg = "двадцать девять секунд";
            }
            if (time == 30) {
                msg = "тридцать секунд";
            }
            if (time == 31) {
                msg = "тридцать одна секунда";
            }
            if (time == 32) {
                msg = "тридцать две секунды";
            }
            if (time == 33) {
                msg = "тридцать три секунды";
            }
            if (time == 34) {
                msg = "тридцать четыре секунды";
            }
            if (time == 35) {
                msg = "тридцать пять секунд";
            }
            if (time == 36) {
                msg = "тридцать шесть секунд";
            }
            if (time == 37) {
                msg = "тридцать семь секунд";
            }
            if (time == 38) {
                msg = "тридцать восемь секунд";
            }
            if (time == 39) {
                msg = "тридцать девять секунд";
            }
            if (time == 40) {
                msg = "сорок секунд";
            }
            if (time == 41) {
                msg = "сорок одна секунда";
            }
            if (time == 42) {
                msg = "сорок две секунды";
            }
            if (time == 43) {
                msg = "сорок три секунды";
            }
            if (time == 44) {
                msg = "сорок четыре секунды";
            }
            if (time == 45) {
                msg = "сорок пять секунд";
            }
            if (time == 46) {
                msg = "сорок шесть секунд";
            }
            if (time == 47) {
                msg = "сорок семь секунд";
            }
            if (time == 48) {
                msg = "сорок восемь секунд";
            }
            if (time == 49) {
                msg = "сорок девять секунд";
            }
            if (time == 50) {
                msg = "пятьдесят секунд";
            }
            if (time == 51) {
                msg = "пятьдесят одна секунда";
            }
            if (time == 52) {
                msg = "пятьдесят две секунды";
            }
            if (time == 53) {
                msg = "пятьдесят три секунды";
            }
            if (time == 54) {
                msg = "пятьдесят четыре секунды";
            }
            if (time == 55) {
                msg = "пятьдесят пять секунд";
            }
            if (time == 56) {
                msg = "пятьдесят шесть секунд";
            }
            if (time == 57) {
                msg = "пятьдесят семь секунд";
            }
            if (time == 58) {
                msg = "пятьдесят восемь секунд";
            }
            if (time == 59) {
                msg = "пятьдесят девять секунд";
            }
        } else {
            msg = sec;
        }
        return msg;
    }
    /**
     * QUEUE_FLUSH drops everything queued or playing and says this message at once. The timer's
     * announcements use QUEUE_ADD instead, so they follow one another. It is used for the
     * first-fix, shake, arrival and GPS-disabled messages.
     */
    final void speak_tts(String message) {
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
    }

    // Builds the spoken speed phrase; in Russian, speeds up to 79 km/h are spelled out in words.
    private String speed_kmh_to_text( int speed ) {

        String speed_text = " ";

        try {
            // Generic form, used for speeds the word list does not cover and for every other
            // language.
            speed_text = " " + String.valueOf(speed) + " " + getString( R.string.km_in_hour ) + " ";

        }catch (Exception e){
            e.printStackTrace();
        }

        if     ( Locale.getDefault().getLanguage().equals("ru") ) {
            // Zero is spelled out here, unlike in the time helpers, which blank it; speeds of 80
            // and above, and negative speeds, keep the generic form.
            if ( speed == 0 )   { speed_text = "ноль километров в час"; }
            if ( speed == 1 )   { speed_text = "один километр в час"; }
            if ( speed == 2 )   { speed_text = "два километра в час"; }
            if ( speed == 3 )   { speed_text = "три километра в час"; }
            if ( speed == 2 )   { speed_text = "два километра в час"; }
            if ( speed == 4 )   { speed_text = "четыре километра в час"; }
            if ( speed == 5 )   { speed_text = "пять километров в час"; }
            if ( speed == 6 )   { speed_text = "шесть километров в час"; }
            if ( speed == 7 )   { speed_text = "семь километров в час"; }
            if ( speed == 8 )   { speed_text = "восемь километров в час"; }
            if ( speed == 9 )   { speed_text = "девять километров в час"; }
            if ( speed == 10 )   { speed_text = "десять километров в час"; }
            if ( speed == 11 )   { speed_text = "одиннадцать километров в час"; }
            if ( speed == 12 )   { speed_text = "двенадцать километров в час"; }
            if ( speed == 13 )   { speed_text = "тринадцать километров в час"; }
            if ( speed == 14 )   { speed_text = "четырнадцать километров в час"; }
            if ( speed == 15 )   { speed_text = "пятнадцать километров в час"; }
            if ( speed == 16 )   { speed_text = "шестнадцать километров в час"; }
            if ( speed == 17 )   { speed_text = "семнадцать километров в час"; }
            if ( speed == 18 )   { speed_text = "восемнадцать километров в час"; }
            if ( speed == 19 )   { speed_text = "девятнадцать километров в час"; }
            if ( speed == 20 )   { speed_text = "двадцать километров в час"; }
            if ( speed == 21 )   { speed_text = "двадцать один километр в час"; }
            if ( speed == 22 )   { speed_text = "двадцать два километра в час"; }
            if ( speed == 23 )   { speed_text = "двадцать три километра в час"; }
            if ( speed == 24 )   { speed_text = "двадцать четыре километра в час"; }
            if ( speed == 25 )   { speed_text = "двадцать пять километров в час"; }
            if ( speed == 26 )   { speed_text = "двадцать шесть километров в час"; }
            if ( speed == 27 )   { speed_text = "двадцать семь километров в час"; }
            if ( speed == 28 )   { speed_text = "двадцать восемь километров в час"; }
            if ( speed == 29 )   { speed_text = "двадцать девять километров в час"; }
            if ( speed == 30 )   { speed_text = "тридцать километрров в час"; }

            if ( speed == 30 )   { speed_text = "тридцать километров в час"; }
            if ( speed == 31 )   { speed_text = "тридцать один километр в час"; }
            if ( speed == 32 )   { speed_text = "тридцать два километра в час"; }
            if ( speed == 33 )   { speed_text = "тридцать три километра в час"; }
            if ( speed == 34 )   { speed_text = "тридцать четыре километра в час"; }
            if ( speed == 35 )   { speed_text = "тридцать пять километров в час"; }
            if ( speed == 36 )   { speed_text = "тридцать шесть километров в час"; }
            if ( speed == 37 )   { speed_text = "тридцать семь километров в час"; }
            if ( speed == 38 )   { speed_text = "тридцать восемь километров в час"; }
            if ( speed == 39 )   { speed_text = "тридцать девять километров в час"; }
            if ( speed == 40 )   { speed_text = "сорок километров в час"; }
            if ( speed == 41 )   { speed_text = "сорок один километр в час"; }
            if ( speed == 42 )   { speed_text = "сорок два километра в час"; }
            if ( speed == 43 )   { speed_text = "сорок три километра в час"; }
            if ( speed == 44 )   { speed_text = "сорок четыре километра в час"; }
            if ( speed == 45 )   { speed_text = "сорок пять километров в час"; }
            if ( speed == 46 )   { speed_text = "сорок шесть километров в час"; }
            if ( speed == 47 )   { speed_text = "сорок семь километров в час"; }
            if ( speed == 48 )   { speed_text = "сорок восемь километров в час"; }
            if ( speed == 49 )   { speed_text = "сорок девять километров в час"; }
            if ( speed == 50 )   { speed_text = "пятьдесят километров в час"; }
            if ( speed == 51 )   { speed_text = "пятьдесят один километр в час"; }
            if ( speed == 52 )   { speed_text = "пятьдесят два километра в час"; }
            if ( speed == 53 )   { speed_text = "пятьдесят три километра в час"; }
            if ( speed == 54 )   { speed_text = "пятьдесят четыре километра в час"; }
            if ( speed == 55 )   { speed_text = "пятьдесят пять километров в час"; }
            if ( speed == 56 )   { speed_text = "пятьдесят шесть километров в час"; }
            if ( speed == 57 )   { speed_text = "пятьдесят семь километров в час"; }
            if ( speed == 58 )   { speed_text = "пятьдесят восемь километров в час"; }
            if ( speed == 59 )   { speed_text = "пятьдесят девять километров в час"; }
            if ( speed == 60 )   { speed_text = "шестьдесят километров в час"; }
            if ( speed == 61 )   { speed_text = "шестьдесят один километр в час"; }
            if ( speed == 62 )   { speed_text = "шестьдесят два километра в час"; }
            if ( speed == 63 )   { speed_text = "шестьдесят три километра в час"; }
            if ( speed == 64 )   { speed_text = "шестьдесят четыре километра в час"; }
            if ( speed == 65 )   { speed_text = "шестьдесят пять километров в час"; }
            if ( speed == 66 )   { speed_text = "шестьдесят шесть километров в час"; }
            if ( speed == 67 )   { speed_text = "шестьдесят семь километров в час"; }
            if ( speed == 68 )   { speed_text = "шестьдесят восемь километров в час"; }
            if ( speed == 69 )   { speed_text = "шестьдесят девять километров в час"; }
            if ( speed == 70 )   { speed_text = "семьдесят километров в час"; }
            if ( speed == 71 )   { speed_text = "семьдесят один километр в час"; }
            if ( speed == 72 )   { speed_text = "семьдесят два километра в час"; }
            if ( speed == 73 )   { speed_text = "семьдесят три километра в час"; }
            if ( speed == 74 )   { speed_text = "семьдесят четыре километра в час"; }
            if ( speed == 75 )   { speed_text = "семьдесят пять километров в час"; }
            if ( speed == 76 )   { speed_text = "семьдесят шесть километров в час"; }
            if ( speed == 77 )   { speed_text = "семьдесят семь километров в час"; }
            if ( speed == 78 )   { speed_text = "семьдесят восемь километров в час"; }
            if ( speed == 79 )   { speed_text = "семьдесят девять километров в час"; }

        }

        return speed_text;

    }

    final void start_TTS_insert() {
        // определяем намерение
        Intent intent = new Intent(this, TTS_insert.class);
        // добавляем флаг
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // запускаем Activity
        startActivity(intent);
        // Once the activity is launched the service stops itself, which leads to onDestroy
        // releasing what onCreate acquired.
        stopSelf();
    }

    void Verifying_conversion_text_to_speech() {
        // TextToSpeech initializes asynchronously and reports the outcome to TtsInitListener's
        // onInit; speech requested before that finishes is not guaranteed to play.
        tts = new TextToSpeech(this, new TtsInitListener(this));
    }

/**
 * Runs on each timer tick that does not follow a shake. It takes the newest recorded track point
 * as the start and walks back through the temp table to the first earlier point outside the
 * combined accuracy. From the triangle of start, earlier point and target it gets the turn side
 * and angle. It then queues each enabled phrase in turn with QUEUE_ADD: turn advice, distance to
 * target, speed, distance traveled, elapsed time, remaining time and altitude.
 */
public void calculate_triangulation_2()
{
    // Re-reading the settings on every tick lets changed flags apply from the next announcement;
    // the interval does not change, because the Timer already holds its period.
    getpref();

    // Columns 0, 1 and 2 hold latitude, longitude and accuracy. The code treats the last row as
    // the newest point and walks from it toward the first.
    Cursor Temp_triangulation_Cursor = mDbHelper.fetchAllNotesTempTableForService();
    TempTablCursorCount = Temp_triangulation_Cursor.getCount();

    // With fewer than two rows, start_latitude and start_longitude keep their previous values;
    // after a shake those are the target's own coordinates.
    if (Temp_triangulation_Cursor.getCount() > 1)
    {
        // The newest point is the corner shared by the distance to the target and the triangle
        // below.
        Temp_triangulation_Cursor.moveToLast();
        start_latitude = Temp_triangulation_Cursor.getDouble(0);
        start_longitude = Temp_triangulation_Cursor.getDouble(1);
        start_accuracy = Temp_triangulation_Cursor.getDouble(2);
    }
    // The target, not the latest fix, is the end point, which overwrites the fix coordinates
    // stored by the location listener.
    endLatitude = LAT_point_key_from_position;
    endLongitude = LON_point_key_from_position;

    // для тригонометрических расчетов
    Location startPoint = new Location("");
    startPoint.setLatitude(start_latitude);
    startPoint.setLongitude(start_longitude);
    Location endPoint = new Location("");
    endPoint.setLatitude(endLatitude);
    endPoint.setLongitude(endLongitude);

    //Calculate the distance (distanceInMeters) between both points.
    distanceInMeters = startPoint.distanceTo(endPoint);//distance
    // bearingTo gives degrees east of true north in the range -180 to 180; the value is moved into
    // 0 to 360 further down.
    bearing_current_way = startPoint.bearingTo(endPoint);

    TotalAccuracy = endAccuracy + accuracy_current;

    // если в таблице последнего сегмента есть хотя бы две точки
    if (Temp_triangulation_Cursor.getCount() > 1)
    {
        //Переходим в таблице на последнюю строку
        Temp_triangulation_Cursor.moveToLast();
        // Получаем значения из полей строки, используя их числовые индексы
        LAT_TempTabl = Temp_triangulation_Cursor.getDouble(0);
        LON_TempTabl = Temp_triangulation_Cursor.getDouble(1);
        ACCURACY_TempTabl = Temp_triangulation_Cursor.getDouble(2);
        // для тригонометрических расчетов
        Location startPoint_TempTabl_test = new Location("");
        // The start and LAT_TempTabl both come from the last row here, so this first distance is
        // 0. The loop below therefore runs at least once whenever the combined accuracy is
        // positive.
        startPoint_TempTabl_test.setLatitude(start_latitude);
        startPoint_TempTabl_test.setLongitude(start_longitude);
        Location endPoint_TempTabl_test = new Location("");
        endPoint_TempTabl_test.setLatitude(LAT_TempTabl);
        endPoint_TempTabl_test.setLongitude(LON_TempTabl);
        //Calculate the distance (distanceInMeters) between both points.
        distanceInMeters_TempTabl = startPoint_TempTabl_test.distanceTo(endPoint_TempTabl_test);//distance
        bearing_current_way_TempTabl = startPoint_TempTabl_test.bearingTo(endPoint_TempTabl_test);
        // суммарная погрешность текущего и предыдущего положения
        TotalAccuracy_TempTabl = ACCURACY_TempTabl + accuracy_current;

        // идем назад по записям, пока предыдущая точка лежит в пределах погрешности
        if ((TempTablCursorCount > 1))
        {
            // Example: the last point's accuracy is 8 m and the fix's is 12 m, giving a 20 m
            // radius. Rows 5 m and 14 m back are skipped, and a row 26 m back ends the walk as the
            // earlier point. With N rows, after k steps the cursor is on row N-1-k and the counter
            // is N-k, so the counter reaches 1 exactly on the first row.
            while (distanceInMeters_TempTabl < TotalAccuracy_TempTabl)
            {
                //Переходим в таблице на предыдущую строку
                Temp_triangulation_Cursor.moveToPrevious();
                // Получаем значения из полей строки, используя их числовые индексы
                LAT_TempTabl = Temp_triangulation_Cursor.getDouble(0);
                LON_TempTabl = Temp_triangulation_Cursor.getDouble(1);
                ACCURACY_TempTabl = Temp_triangulation_Cursor.getDouble(2);
                // для тригонометрических расчетов
                Location startPoint_TempTabl = new Location("");
                startPoint_TempTabl.setLatitude(start_latitude);
                startPoint_TempTabl.setLongitude(start_longitude);
                Location endPoint_TempTabl = new Location("");
                endPoint_TempTabl.setLatitude(LAT_TempTabl);
                endPoint_TempTabl.setLongitude(LON_TempTabl);
                //Calculate the distance (distanceInMeters) between both points.
                distanceInMeters_TempTabl = startPoint_TempTabl.distanceTo(endPoint_TempTabl);//distance
                bearing_current_way_TempTabl = startPoint_TempTabl.bearingTo(endPoint_TempTabl);
                //Уменьшаем счетчик на: 1
                TempTablCursorCount--;
                // дошли до первой записи - останавливаем цикл
                if (TempTablCursorCount == 1) {TotalAccuracy_TempTabl = 0;}
            }
        }
        // With exactly two rows, the first step already lands on the first row, so two recorded
        // points always lead to the Path_recorded message.
        Temp_triangulation_Cursor.close();
    }
    else
    {
        // With fewer than two rows, the earlier-point fields keep the previous tick's values,
        // including TotalAccuracy_TempTabl, which is 0 before any walk has run.
        Temp_triangulation_Cursor.close();
    }

    // The cast truncates toward zero, so 999.9 m is spoken as 999.
    int meters = (int)distanceInMeters;

    // Example: -90 becomes 270, so both bearings lie between 0 and 360 before they are subtracted.
    if (bearing_current_way < 0) { bearing_current_way = bearing_current_way + 360;}
    if (bearing_current_way_TempTabl < 0) {bearing_current_way_TempTabl = bearing_current_way_TempTabl + 360;}

    ini_bearing_current_way = Math.round(bearing_current_way);

    // определяем сторону поворота по разнице азимутов; bearing_current_way_TempTabl points back
    // to the earlier fix, so it is subtracted the other way round to leave the side as walked
    double bearing_current_way_MINUS_before_bearing_current_way = bearing_current_way_TempTabl - bearing_current_way;
    // Example: walking toward 20 degrees puts the earlier point at bearing 200, and with the
    // target at 90 the difference is 110, so lefrait becomes 1 and pravo is chosen; the target
    // lies clockwise from the heading. With the earlier point at 20 and the target at 270, the
    // heading is 200 and the difference is -250, which also gives 1.
    if (bearing_current_way_MINUS_before_bearing_current_way > 0 && bearing_current_way_MINUS_before_bearing_current_way < 180) {lefrait = 1;}
    if (bearing_current_way_MINUS_before_bearing_current_way > 0 && bearing_current_way_MINUS_before_bearing_current_way > 180) { lefrait = 0;}
    if (bearing_current_way_MINUS_before_bearing_current_way < 0 && bearing_current_way_MINUS_before_bearing_current_way > -180) {lefrait = 0;}
    if (bearing_current_way_MINUS_before_bearing_current_way < 0 && bearing_current_way_MINUS_before_bearing_current_way < -180) { lefrait = 1;}


    if (lefrait ==0) {levopravo =  getString (R.string.levo);}
    else {levopravo = getString (R.string.pravo);}


    // a is the side opposite the start corner, the distance from the target to the earlier point;
    // b runs from the start to the target and c from the start to the earlier point.
    Location center = new Location("");
    center.setLatitude(endLatitude);
    center.setLongitude(endLongitude);
    Location point_next = new Location("");
    point_next.setLatitude(LAT_TempTabl);
    point_next.setLongitude(LON_TempTabl);
    float a = center.distanceTo(point_next);//distance

    float b = distanceInMeters;
    float c = distanceInMeters_TempTabl;

    // угол поворота по теореме косинусов
    double cosinus_triangle_1 = (b*b+c*c-a*a)/(2*b*c);
    // acos gives the inner angle at the start between the direction back to the earlier point and
    // the direction on to the target; 180 minus it is the turn away from the walked direction.
    // Example: b 100, c 50 and a 111.8 give cosine 0, an inner angle of 90 and a turn of 90. A
    // target straight ahead gives 180 inside and 0 to turn. If b or c is 0 the cosine is NaN, the
    // cast makes it 0, and the turn is 180.
    int angle_triangle_1_SITOexpress = 180 - (int) Math.toDegrees(Math.acos(cosinus_triangle_1));

    TTStriangulation = " ";
    // Reached when the backward walk ended on the first row, when the radius was 0, or with a
    // stale 0 from fewer than two rows. Everything below, from the degrees phrase to the altitude,
    // sits in the else branch, so only this phrase is queued on such ticks.
    if (TotalAccuracy_TempTabl == 0) {
        TTStriangulation = " " + getString(R.string.Path_recorded) + " ";
        tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
        TTStriangulation = " ";
    }

    else {
        // Under 15 degrees the TTSexEgoEentActuLalong phrase is used; otherwise the phrase is the
        // use string, the side word and the angle from numeral_to_text_turn. Example: 90 with
        // lefrait 1 gives use, pravo, then the 90 phrase.
        if (Speak_degrees.equals("true"))
        {
            if (angle_triangle_1_SITOexpress <15) {
                TTStriangulation = " " + getString(R.string.TTSexEgoEentActuLalong) + " ";
            }
            else {
                TTStriangulation = " " + getString(R.string.use)  + " " + levopravo + " " + numeral_to_text_turn(angle_triangle_1_SITOexpress) + " ";
            }
            tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
            TTStriangulation = " ";
        }

      // The tests run from the widest threshold down, and each later match overwrites the one
      // before, so the smallest threshold still above the angle wins. The bands are: 150 to 180
      // Bollon, 130 to 149 Big, 100 to 129 Middle, 70 to 99 Left1, 40 to 69 Left2, 15 to 39 Left3,
      // and below 15 TTSexEgoEentActuLalong. Example: 85 ends on Left1.
      if (Speak_hors.equals("true")) {

      if (lefrait == 0) {
           // Every angle passes this test, since the turn angle never exceeds 180.
           if (angle_triangle_1_SITOexpress < 181) {
                TTStriangulation = " " + getString(R.string.Bollon) + " ";
            }

            if (angle_triangle_1_SITOexpress < 150) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.Big) + " ";
            }
            if (angle_triangle_1_SITOexpress < 130) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.Middle) + " ";
            }
            if (angle_triangle_1_SITOexpress < 100) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.Left1) + " ";
            }
            if (angle_triangle_1_SITOexpress < 70) {
                TTStriangulation = " " + getString(R.string.use) + " "  + getString(R.string.Left2) + " ";
            }
            if (angle_triangle_1_SITOexpress < 40) {
               TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.Left3) + " ";
           }
         if (angle_triangle_1_SITOexpress < 15) {
                TTStriangulation = " " + getString(R.string.TTSexEgoEentActuLalong) + " ";
            }
      }else{
            // Same bands as the levo side, with BigRight, MiddleRight and Right1 to Right3 in
            // place of the left-side resources.
            if (angle_triangle_1_SITOexpress < 181) {
                TTStriangulation = " " + getString(R.string.Bollon) + " ";
            }
            if (angle_triangle_1_SITOexpress < 150) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.BigRight) + " ";
            }
            if (angle_triangle_1_SITOexpress < 130) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.MiddleRight) + " ";
            }
            if (angle_triangle_1_SITOexpress < 100) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.Right1) + " ";
            }
            if (angle_triangle_1_SITOexpress < 70) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.Right2) + " ";
            }
            if (angle_triangle_1_SITOexpress < 40) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(R.string.Right3) + " ";
            }
            if (angle_triangle_1_SITOexpress < 15) {
               TTStriangulation = " " + getString(R.string.TTSexEgoEentActuLalong) + " ";
            }
      }

            // The phrase of either side is spoken here.
            tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
            TTStriangulation = " ";
    }

    // The units flag is re-read here and also steers the speed, traveled-distance and altitude
    // phrases below; when Speak_distans is off, those use the value read in onStartCommand or at
    // an earlier tick.
    if (Speak_distans.equals("true"))
    {
        imperial_units_key = SettingPreference.getBoolean("imperial_units_key", false);

        if(imperial_units_key == false)
        {

            // Only distances above 1000 are split. Example: 2345 gives kilometrs_to_text(2) and
            // meters_to_text(345). Exactly 1000 goes to the else branch and is passed whole as
            // 1000 meters.
            if (meters > 1000) {
                // целые единицы
                int kilometers = meters / 1000;
                int meters_left = meters - kilometers * 1000;
                // TTStriangulation is always a single space at this point, so each phrase is only
                // prefixed with spaces before it is queued.
                TTStriangulation = " " + TTStriangulation + " " + getString(R.string.DISTANCE_TO_OBJECT) + " " + kilometrs_to_text(kilometers) + " " + meters_to_text(meters_left) + " ";
                tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                TTStriangulation = " ";
            } else {
                TTStriangulation = " " + TTStriangulation + " " + getString(R.string.DISTANCE_TO_OBJECT) + " " + meters_to_text(meters) + " ";
                tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                TTStriangulation = " ";
            }

        }
         else
            {
                // расчитываем сколько миль от точки до точки
                // 1 mile = 1.609344 kilometers, 1 mile = 1760 yards
                double miles = ((distanceInMeters / 1000) / 1.609344);
                // Example: 2000 m is 1.2427 miles, spoken as 1 mile and 427 yards, where 0.2427 ×
                // 1760 is truncated to 427.
                int miles_only_int = (int) miles;
                int yards_left = (int) ((miles - miles_only_int) * 1760);
                TTStriangulation = " " + TTStriangulation + " " + getString(R.string.DISTANCE_TO_OBJECT) + " " + miles_only_int + " " + getString(R.string.miles) + " " + yards_left + " " + getString(R.string.yards) + " ";
                tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                TTStriangulation = " ";
            }
        }
    /// СКОРОСТЬ
        if (Speak_speed.equals("true"))
        {
    // Metric speed goes through speed_kmh_to_text. The imperial branch converts with 0.621371 into
    // a local variable that hides the field of the same name; for example, 50 km/h becomes 31 mph
    // after truncation.
    if(imperial_units_key == false) // если метрическая система
    {
        TTStriangulation = " " + TTStriangulation + " " + getString(R.string.SPEED) + " " + speed_kmh_to_text(speed_kmh) + " ";
        tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
        TTStriangulation = " ";
    }
    else //если идет выбор на "миля/мили"
    {
        // переводим в "мили/ч"
        int speed_mph = (int) (speed_kmh * 0.621371);
        TTStriangulation = " " + TTStriangulation + " " + getString(R.string.SPEED) + " " + speed_mph + " " + getString(R.string.miles_per_hour) + " ";
        tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
        TTStriangulation = " ";
    }
        }
    // пройденное расстояние
    if (Speak_distance_traveled.equals("true"))
    {
    // distance_traveled is split at 1000 in the same way as the target distance; for example,
    // 1500.7 m gives 1 km and 500 m. It is 0 again after a shake restart.
    if (imperial_units_key == false)
        {
            if (distance_traveled > 1000) {
                int distance_traveled_kilometers = (int) ((distance_traveled / 1000));
                int_distance_traveled = (int) (distance_traveled);
                int distance_traveled_metres_left = int_distance_traveled - distance_traveled_kilometers * 1000;
                TTStriangulation = " " + TTStriangulation + " " + getString(R.string.PATH_TRAVELED) + " " + kilometrs_to_text(distance_traveled_kilometers) + " " + meters_to_text(distance_traveled_metres_left) + " ";
                tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                TTStriangulation = " ";
            } else {
                int_distance_traveled = (int) (distance_traveled);
                TTStriangulation = " " + TTStriangulation + " " + getString(R.string.PATH_TRAVELED) + " " + meters_to_text(int_distance_traveled) + " ";
                tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                TTStriangulation = " ";
            }
        } else
        {
          // расчитываем сколько миль пройдено
          // 1 mile = 1.609344 kilometers, 1 mile = 1760 yards
          double miles_traveled = ((distance_traveled / 1000) / 1.609344);
          // Same mile-and-yard split as the target distance, applied to distance_traveled.
          int miles_only_int_traveled = (int) miles_traveled;
          int yards_left_traveled = (int) ((miles_traveled - miles_only_int_traveled) * 1760);
          TTStriangulation = " " + TTStriangulation + " " + getString(R.string.PATH_TRAVELED) + " " + miles_only_int_traveled + " " + getString(R.string.miles) + " " + yards_left_traveled + " " + getString(R.string.yards) + " ";
          tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
          TTStriangulation = " ";
       }
    }

        ///////////// ВРЕМЯ В ПУТИ
        CurrentTime = new Date().getTime();
        // diff is used up unit by unit below, so diff_all_duration keeps the whole elapsed time
        // for the remaining-time estimate.
        long diff = (CurrentTime - GoingTime);
        long diff_all_duration = (CurrentTime - GoingTime);

        if (Speak_passed_time.equals("true"))
        {
            // Example: 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5 seconds. Parts equal to
            // zero are left out of the phrase.
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            diff -= TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            diff -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            diff -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

            String string = " " + getString(R.string.time_on_a_way) + " ";
            // Days are spoken as a plain number followed by the days string, in every locale.
            if (days > 0) {
                string += " " + days + " " + getString(R.string.days) + " ";
            }
            if (hours > 0) {
                string += " " + hours_to_text(hours) + " ";
            }
            if (minutes > 0) {
                string += " " + minutes_to_text(minutes) + " ";
            }
            if (seconds > 0) {
                string += " " + secunds_to_text(seconds) + " ";
            }

            TTStriangulation = " " + TTStriangulation + " " + string;
            tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
            TTStriangulation = " ";
        }

        // рассчитываем и озвучиваем через сколько времени будем на точке назначения
        if (Speak_remaining_time.equals("true"))
        {
            // избегаем деления на 0
            if(distance_traveled > 0) {
                // оставшееся время пропорционально затраченному на пройденный путь
                long diff_distanceInMeters = (long) (diff_all_duration*meters/ distance_traveled);
                // The estimate assumes the pace so far holds: elapsed time times remaining meters,
                // divided by meters traveled. Example: 600,000 ms for 500 m traveled, with 1500 m
                // left, gives 1,800,000 ms, spoken as 30 minutes. The long product is divided as a
                // float and then truncated back to long.
                long days = TimeUnit.MILLISECONDS.toDays(diff_distanceInMeters);
                diff_distanceInMeters -= TimeUnit.DAYS.toMillis(days);
                long hours = TimeUnit.MILLISECONDS.toHours(diff_distanceInMeters);
                diff_distanceInMeters -= TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(diff_distanceInMeters);
                diff_distanceInMeters -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff_distanceInMeters);

                String string = " " + getString(R.string.time_on_arival) + " ";

                if (days > 0) {
                    string += " " + days + " " + getString(R.string.days) + " ";
                }
                if (hours > 0) {
                    string += " " + hours_to_text(hours) + " ";
                }
                if (minutes > 0) {
                    string += " " + minutes_to_text(minutes) + " ";
                }
                if (seconds > 0) {
                    string += " " + secunds_to_text(seconds) + " ";
                }


                TTStriangulation = " " + TTStriangulation + " " + string;
                tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                TTStriangulation = " ";
            }
        }


        // высота над уровнем моря
        if (Speak_altitude_above_sea_level_key.equals("true"))
        {
            // Truncated to whole meters. Zero or negative altitudes say nothing, and so does an
            // altitude still at its initial 0 because no fix has carried one.
            int way_point_altitude_above_sea_level = (int) (altitude_current);
            if (way_point_altitude_above_sea_level > 0) {
                if (imperial_units_key == false) {
                    TTStriangulation = " " + TTStriangulation + " " + getString(R.string.way_point_altitude_above_sea_level) + " " + meters_to_text(way_point_altitude_above_sea_level) + " ";
                    tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                    TTStriangulation = " ";
                } else {
                    // переводим из метров в ярды
                    int altitude_above_sea_level_yards = (int) (way_point_altitude_above_sea_level * 1.0936);
                    // Example: 250 m becomes 273 yards with the 1.0936 factor, truncated.
                    TTStriangulation = " " + TTStriangulation + " " + getString(R.string.way_point_altitude_above_sea_level) + " " + altitude_above_sea_level_yards + " " + getString(R.string.yards) + " ";
                    tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                    TTStriangulation = " ";
                }
            }
        }
    }
}

    /**
     * Returning null means clients cannot bind, so the service runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    /**
     * Sets up in a fixed order: accelerometer, database, settings, wake lock, target, TTS,
     * repeating timer, then GPS. The database must be open before getpref and get_current_way read
     * it, and getpref must run before the timer is scheduled so that NOTIFY_INTERVAL holds the
     * configured period.
     */
    @Override
    public void onCreate() {
// ВКЛЮЧАЕМ СЕНСОР СОТРЯСЕНИЯ
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
       // Registered here whatever the shake setting is; onStartCommand registers the same listener
       // again when shake_activate is "true".
       mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mAccel = 0.00f;
        // Starting both readings at Earth's gravity makes the first at-rest event give a delta
        // near 0. Starting them at 0 would give about 9.81, above the 9.8 threshold, and mark a
        // shake that never happened.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        mDbHelper = new NotesDbAdapter(this);
        // Opened once here and closed in onDestroy; getpref, get_current_way and every tick query
        // through it.
        mDbHelper.open();

        getpref(); // отслеживаем изменения настроек и записываем в переменные

//Выключаем режим сна
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so the timer and location
        // callbacks continue; onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyWakelockTag");
        wakeLock.acquire();

        // Loads the target before onStartCommand builds the first notification title from
        // Current_target_name.
        get_current_way();
//TTS
        Verifying_conversion_text_to_speech();

        //Берем таймер -> если не null -> отменяем, иначе создаем новый.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            // On a fresh instance mTimer is null, so this builds the Timer. The first tick comes
            // one interval after creation and then one per interval; at a fixed rate, ticks
            // delayed by a busy thread are run in quick succession to catch up.
            mTimer = new Timer();
        }

        //schedule -> повтор каждые NOTIFY_INTERVAL милисекунд
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), NOTIFY_INTERVAL, NOTIFY_INTERVAL);

//обработчик GPS

        mlocManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        // The package's MyLocationListener class, built with this service, receives every fix
        // requested below.
        mlocListener = new com.brinetec.i_m_going_home_v2.MyLocationListener(this);
        // Without fine or coarse location permission onCreate ends here, so neither location
        // updates nor the GNSS status callback are registered, while the timer still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission( android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        // Updates come from GPS no more often than every 1000 ms, and only after a move of at
        // least 2 m.
        mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 2, mlocListener);
        // If GPS is off, the user is told by toast and by speech, and the request is made again
        // after 5 seconds.
        if( !mlocManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
        {
            String error = " " + getString(R.string.GPS_is_disabled) + " ";
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            speak_tts(error);

            // Ticks once a second without doing anything; only onFinish, after 5 seconds, acts.
            CountDownTimer onTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {

                    // Shows that listening to GPS resumes, then repeats the permission check
                    // before requesting updates.
                    String SpeakStringTts = " " + getString(R.string.listening_to_GPS) + " ";
                    Toast.makeText(getApplicationContext(), SpeakStringTts, Toast.LENGTH_SHORT).show();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission( android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                        return;
                    }

                    // Requesting again with the same listener replaces its earlier request rather
                    // than adding a second one.
                    mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 2, mlocListener);

                }
            };
            onTimer.start();

        }

        //Для получения состояния GPS используем: registerGnssStatusCallback.
        mlocManager.registerGnssStatusCallback(new GpsStatusListener(this));


    }

    /**
     * Scheduled from onCreate. Timer runs it on its own background thread, so it only posts the
     * real work to the main looper, where the sensor and location callbacks also arrive.
     */
    public class TimeDisplayTimerTask extends TimerTask {

        /**
         * Threshold in m/s² for the filtered acceleration; the sensor listener compares mAccel
         * with it and sets shaken.
         */
        private static final float SHAKE_THRESHOLD = 9.8F;

        @Override
        public void run() {
            // выполняем в главном потоке
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

//Первая проверка это ускорение/сотрясение
                    if(shaken && shake_activate.equals("true"))
                    {
                        // A shake since the last tick restarts the trip. A flushing announcement
                        // is spoken, the start becomes the target point, the traveled distance
                        // becomes 0 and GoingTime becomes now, so elapsed and remaining times
                        // count from here. No guidance is computed on this tick.
                        speak_tts(" " + getString(R.string.RECORDING_A_NEW_TRACK) + " ");
                        start_latitude = LAT_point_key_from_position;
                        start_longitude = LON_point_key_from_position;
                        start_accuracy = endAccuracy;
                        distance_traveled = 0; // сбрасываем счетчик пройденного расстояния, началось новое путешествие
                        addNotification();// обновляем оповещение что идет запись
                        GoingTime =new Date().getTime(); // обновляем начало времени отсечки
                    }
                    else
                   {
                       // Without a shake the normal announcement runs, and then the notification
                       // is rebuilt.
                       calculate_triangulation_2();
                       addNotification();
                   }
                    // Cleared after every tick, so one shake triggers at most one restart, and a
                    // shake while the setting is off is simply dropped.
                    shaken = false;


                }
            });
        }

    }

    /**
     * Copies each fix into the service's fields, and the announcements read them at the next tick.
     * The listener registered in onCreate is built from the package's class of the same name, not
     * from this inner class.
     */
    public class MyLocationListener implements LocationListener {
        boolean announced; // the start is announced on the first fix only
        public void onLocationChanged(Location loc) {
            // A null location is ignored, and all fields keep their values.
            if (loc != null) {
       endAccuracy = loc.getAccuracy();
       endLatitude = loc.getLatitude();
       endLongitude = loc.getLongitude();
       // endAccuracy and accuracy_current get the same value from the fix.
       accuracy_current = endAccuracy;

        // Example: 1.5 m/s × 3.6 gives 5.4, kept as 5 km/h.
        if(loc.hasSpeed())
        {    speed_kmh = (int) ((loc.getSpeed() * 3.6));} // метры в секунду в км в час

        if(loc.hasAltitude())
         {    altitude_current = loc.getAltitude(); }// текущая высота над уровнем моря

        if (!announced) {
        announced = true;
        String toastText = " " + getString(R.string.scanning_GPS_completed_I_am_on_the_go) + " ";
        Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
        // speak_tts flushes, so this message replaces anything else being spoken.
        speak_tts(toastText);
        }

            }


        }

        /**
         * Provider changes need no action here; a disabled GPS is handled only once, in onCreate.
         */
        public void onProviderDisabled(String provider) { }

        public void onProviderEnabled(String provider) { }

        public void onStatusChanged(String provider, int status, Bundle extras) { }
    }



    @Override
    public void onDestroy() {
        // unregisterListener with only the listener removes it from every sensor, which covers the
        // second registration made in onStartCommand.
        mSensorManager.unregisterListener(mSensorListener); // отключаем сенсоры

        // Without location permission no updates were requested, so only their removal is
        // skipped; the database, TTS, wake lock and timer are released below either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission( android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED  || checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            mlocManager.removeUpdates(mlocListener);
        }
        // Closes the database opened in onCreate.
        mDbHelper.close();
        // stop cuts off current speech, and shutdown frees the engine.
        if (tts != null) { tts.stop(); tts.shutdown(); }
        // Releases the wake lock acquired once in onCreate.
        wakeLock.release();

        //Обнуляем таймер
        mTimer.cancel();
        mTimer = null;

        if (Current_target_Cursor != null && !Current_target_Cursor.isClosed()) {
            Current_target_Cursor.close();
        }

        // stopForeground(true) removes the foreground notification, and cancelNotification also
        // cancels NOTIFY_ID, which covers the copy posted by notify on older Android versions.
        stopForeground(true);// если убираем сервис, то убираем и его нотификацию
        cancelNotification(getBaseContext(), NOTIFY_ID);

        stopSelf(); //останавливаем сервис
    }

    /**
     * Runs on each start request, after onCreate on the first one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(shake_activate.equals("true")){ mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL); }
        // Each start resets the trip clock, so elapsed and remaining times count from the latest
        // start.
        GoingTime = new Date().getTime(); // узнаем время с которого мы начали запись

        getpref(); // отслеживаем изменения настроек и записываем в переменные
        // Makes the service foreground, with the title built from the target name loaded in
        // onCreate.
        addNotification();
        // SettingPreference is first assigned here. calculate_triangulation_2 reads the units flag
        // from it, so this must run before the first tick, which comes one interval after
        // onCreate.
        SettingPreference = PreferenceManager.getDefaultSharedPreferences(this);
        imperial_units_key = SettingPreference.getBoolean("imperial_units_key", false);

        super.onStartCommand(intent, flags, startId);


        // If the system kills the service, it is recreated and the last Intent is delivered again,
        // so onCreate and this method run afresh.
        return START_REDELIVER_INTENT;
    }

}
