package com.brinetec.i_m_going_home_v2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;


/**
 * Records the newest track (the highest key_id of TABLE_TRACK_NAME): every GPS fix goes into
 * TABLE_TRACK_POINTS under that track and into the temp table of the current track, from which the
 * radar and the map draw the trail. Runs in the foreground; tapping its notification starts
 * stop_GPS_reck_track_service.
 */
public class GPS_reck_track_service extends Service {
    private static final String TAG = "GPS_reck_track_service";
    /**
     * Id of the foreground notification. onDestroy cancels by the same number, so both must stay
     * in step.
     */
    private static final int NOTIFY_ID = 104;

    NotesDbAdapter mDbHelper;
    LocationManager mlocManager;
    LocationListener mlocListener;

    // Трек, в который пишем: id и имя из TABLE_TRACK_NAME
    int id_name_track;
    String name_track;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opened here and closed in onDestroy. The listener writes through it between the two.
        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();

        // Must run before any fix arrives. With no track row, id_name_track stays 0 and name_track
        // null, so points go under id 0 and the title reads "null".
        get_newest_track();

        // Временная таблица держит только текущий трек: радар и карта рисуют из нее след
        mDbHelper.DeletToTempTable();

        mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Created before the permission check, so onDestroy always finds a listener to pass to
        // removeUpdates.
        mlocListener = new RecLocationListener();
        // Without either location permission nothing is requested; onStartCommand then stops the
        // service.
        if (!has_location_permission()) {
            return;
        }

        // Updates at most every 1000 ms and only after a move of at least 2 meters.
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2, mlocListener);
        // Registration goes ahead even with GPS off. This only tells the user, and
        // onProviderEnabled reports when it comes back.
        if (!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(getApplicationContext(), " " + getString(R.string.GPS_is_disabled) + " ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A location foreground service may not start without location permission, and there
        // would be nothing to record.
        if (!has_location_permission()) {
            Toast.makeText(getApplicationContext(), getString(R.string.location_permission_needed), Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Comes after onCreate, which has already set name_track for the notification's title.
        addNotification();
        // If the system kills the service, it is started again with the last intent. onCreate then
        // takes the newest track again and empties the temp table, so the trail drawn starts over.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (mlocManager != null && mlocListener != null) {
            // Updates are removed before the database closes, so no late fix writes through a
            // closed adapter.
            mlocManager.removeUpdates(mlocListener);
        }
        mDbHelper.close();

        stopForeground(true); // если убираем сервис, то убираем и его нотификацию
        Go_home_point_service.cancelNotification(getBaseContext(), NOTIFY_ID);
        super.onDestroy();
    }

    private boolean has_location_permission() {
        // True below M, where permissions come with the install, and when either fine or coarse
        // location is granted. False only when both are denied.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Picks the row with the highest key_id; extract_max_int_name_track returns all rows as
     * (name, key_id); the starters (target_Fragment, MainActivity.press_rec_button) insert the track
     * just before.
     */
    private void get_newest_track() {
        id_name_track = 0;
        name_track = null;
        Cursor cursor = mDbHelper.extract_max_int_name_track();
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(1);
                // Strict comparison: among equal ids the first row wins, and ids of 0 or less are
                // never taken.
                if (id > id_name_track) {
                    id_name_track = id;
                    name_track = cursor.getString(0);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void addNotification() {
        // From Android O on, a notification needs a channel, so the newer path builds one; older
        // systems use the plain builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addNotificationOreo();
        } else {
            Context context = getApplicationContext();
            Resources res = context.getResources();
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(stopIntent(context))
                    .setSmallIcon(R.drawable.rus_icon_go_home_v2)
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.recactive))
                    .setTicker(res.getString(R.string.recording_track) + ": " + name_track)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(res.getString(R.string.recording_track) + ": " + name_track)
                    .setContentText(res.getString(R.string.to_stop_recording_click));
            // getNotification() is the older name of build().
            Notification n = builder.getNotification();
            n.flags |= Notification.FLAG_ONGOING_EVENT; // идет запись, смахнуть нельзя
            // Makes the service foreground and shows n under NOTIFY_ID.
            startForeground(NOTIFY_ID, n);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void addNotificationOreo() {
        Context context = getApplicationContext();
        Resources res = context.getResources();
        // Same channel as Go_home_point_service
        String NOTIFICATION_CHANNEL_ID = "com.brinetec.i_m_going_home_v2";
        String channelName = "My Background Service";
        // Creating a channel that already exists doesn't change its importance on that device.
        // Editing IMPORTANCE_NONE here only affects installs that haven't created it yet.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true).setContentIntent(stopIntent(context))
                .setSmallIcon(R.drawable.rus_icon_go_home_v2).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.recactive))
                .setTicker(res.getString(R.string.recording_track) + ": " + name_track)
                .setContentTitle(res.getString(R.string.recording_track) + ": " + name_track)
                .setContentText(res.getString(R.string.to_stop_recording_click))
                .setPriority(NotificationManager.IMPORTANCE_MIN).setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        startForeground(NOTIFY_ID, notification);
    }

    /**
     * Tapping the notification starts the stop service rather than an activity.
     */
    private PendingIntent stopIntent(Context context) {
        Intent notificationIntent = new Intent(context, stop_GPS_reck_track_service.class);
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0. From Android
        // 12 on, a PendingIntent must state its mutability.
        return PendingIntent.getService(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Writes each fix twice: into the track's own points and into the temp table of the current
     * track.
     */
    public class RecLocationListener implements LocationListener {
        public void onLocationChanged(Location loc) {
            if (loc == null) {
                return;
            }
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            double accuracy = loc.getAccuracy();
            double altitude = loc.getAltitude();

            // The same fix is kept for good with the track and goes into the temp table, which the
            // next start of the service empties.
            mDbHelper.InsertNewPoint(id_name_track, latitude, longitude, accuracy, altitude, name_track);
            mDbHelper.InsertToTempTable(latitude, longitude, accuracy, altitude);
        }

        public void onProviderDisabled(String provider) {
            Toast.makeText(getApplicationContext(), " " + getString(R.string.GPS_is_disabled) + " ", Toast.LENGTH_SHORT).show();
        }

        public void onProviderEnabled(String provider) {
            Toast.makeText(getApplicationContext(), " " + getString(R.string.listening_to_GPS) + " ", Toast.LENGTH_SHORT).show();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes are only logged. Recording goes on regardless.
            Log.d(TAG, "GPS status " + status + " for track " + name_track);
        }
    }
}
