package com.brinetec.i_m_going_home_v2;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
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
import android.util.Log;
import android.widget.Toast;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Go_home_point_service extends Service {


    private Timer mTimer = null;
    double TotalAccuracy = 30; //на старте задаем минимальное значение
    double accuracy_current;
    NotesDbAdapter mDbHelper;
    public Cursor Current_target_Cursor;
    int TempTablCursorCount;
    double LAT_point_key_from_position;
    double LON_point_key_from_position;
    double start_longitude;
    double start_latitude;
    double start_accuracy;
    double endAccuracy;
    double endLongitude;
    double endLatitude;
    double LAT_TempTabl;
    double LON_TempTabl;
    double ACCURACY_TempTabl;
    double TotalAccuracy_TempTabl;
    float distanceInMeters;
    float distanceInMeters_TempTabl;
    float Current_For_length_total;
    float bearing_current_way;
    float bearing_current_way_TempTabl;
    int ini_bearing_current_way;
    String levopravo;
    int lefrait;
    public long NOTIFY_INTERVAL = 6000 * 10;
    private SensorManager mSensorManager;
    LocationManager mlocManager;
    LocationListener mlocListener;
    int speed_kmh;
    double altitude_current;
    long CurrentTime;
    long GoingTime;

    float mAccel; // ускорение устройства без учета гравитации
    float mAccelCurrent; // текущее ускорение включая гравитацию
    float mAccelLast; // последнее ускорение включая гравитацию
    String shake_activate;

    float distance_traveled = 0; // расстояние на которое мы переместились
    int int_distance_traveled = 0; // расстояние на которое мы переместились в целых метрах
    boolean imperial_units_key = false; // переключатель единиц измерения
    SharedPreferences SettingPreference;

    PowerManager.WakeLock wakeLock;

    String Speak_degrees;
    String Speak_hors;
    String Speak_distans;
    String Speak_speed;
    String Speak_distance_traveled;
    String Speak_passed_time;
    String Speak_remaining_time;
    String Speak_altitude_above_sea_level_key;


    /**
     * Opens the TTS setup screen as a new task because a service has no task of its own, then
     * stops this service.
     */
    final void start_TTS_insert() {
        // определяем намерение
        Intent intent = new Intent(this, TTS_insert.class);
        // добавляем флаг
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // запускаем Activity
        startActivity(intent);
        stopSelf();
    }


    TextToSpeech tts;
    String TTStriangulation; // строка для озвучивания
    void Verifying_conversion_text_to_speech() {
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                // On a failed engine start the service hands over to the TTS setup screen and
                // stops itself.
                if (status == TextToSpeech.ERROR) {
                    start_TTS_insert();
                    Log.e("TTSBeginning", "code error initialization" + status);
                } else {
                    Log.i("TTSBeginning", "Initialization OK" + status);

                }
            }
        });

    }

public void calculate_triangulation_2()
{
    getpref();

    Cursor Temp_triangulation_Cursor = mDbHelper.fetchAllNotesTempTableForService();
    TempTablCursorCount = Temp_triangulation_Cursor.getCount();

    // With one row or none, the start coordinates keep whatever values they held before, which may
    // be zero on the first run or the point set after a shake.
    if (Temp_triangulation_Cursor.getCount() > 1)
    {
        (Temp_triangulation_Cursor).moveToLast();
        start_latitude = Temp_triangulation_Cursor.getDouble(0);
        start_longitude = Temp_triangulation_Cursor.getDouble(1);
        start_accuracy = Temp_triangulation_Cursor.getDouble(2);
    }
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
    bearing_current_way = startPoint.bearingTo(endPoint);

    // The field set here is not read again in this method; the temp-table branch uses its own sum
    // of the row accuracy and the current one.
    TotalAccuracy = endAccuracy + accuracy_current;

    // если в таблице последнего сегмента есть хотя бы две точки
    if (Temp_triangulation_Cursor.getCount() > 1)
    {
        //Переходим в таблице на последнюю строку
        (Temp_triangulation_Cursor).moveToLast();
        // Получаем значения из полей строки, используя их числовые индексы
        LAT_TempTabl = Temp_triangulation_Cursor.getDouble(0);
        LON_TempTabl = Temp_triangulation_Cursor.getDouble(1);
        ACCURACY_TempTabl = Temp_triangulation_Cursor.getDouble(2);
        // для тригонометрических расчетов
        Location startPoint_TempTabl_test = new Location("");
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
            // Walks back through the temp table until it reaches a point farther from the start
            // than the combined accuracy, so the turn is measured against a point that is really
            // separate from the current fix. The loop ends only when a far enough point is found
            // or the counter reaches 1 and zeroes the accuracy sum.
            while (distanceInMeters_TempTabl < TotalAccuracy_TempTabl)
            {
                //Переходим в таблице на предыдущую строку
                (Temp_triangulation_Cursor).moveToPrevious();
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
        Temp_triangulation_Cursor.close();
    }
    else
    {
        Temp_triangulation_Cursor.close();
    }

    int meters = (int)distanceInMeters;

    // Location.bearingTo returns -180..180; adding 360 to negatives puts both bearings in 0..360
    // so their difference is comparable.
    if (bearing_current_way < 0) { bearing_current_way = bearing_current_way + 360;}
    if (bearing_current_way_TempTabl < 0) {bearing_current_way_TempTabl = bearing_current_way_TempTabl + 360;}

    ini_bearing_current_way = Math.round(bearing_current_way);

    // определяем сторону поворота по разнице азимутов
    double bearing_current_way_MINUS_before_bearing_current_way = bearing_current_way - bearing_current_way_TempTabl;
    if (bearing_current_way_MINUS_before_bearing_current_way > 0 && bearing_current_way_MINUS_before_bearing_current_way < 180) {lefrait = 1;}
    if (bearing_current_way_MINUS_before_bearing_current_way > 0 && bearing_current_way_MINUS_before_bearing_current_way > 180) { lefrait = 0;}
    if (bearing_current_way_MINUS_before_bearing_current_way < 0 && bearing_current_way_MINUS_before_bearing_current_way > -180) {lefrait = 0;}
    if (bearing_current_way_MINUS_before_bearing_current_way < 0 && bearing_current_way_MINUS_before_bearing_current_way < -180) { lefrait = 1;}


    if (lefrait ==0) {levopravo =  getString (R.string.levo);}
    else {levopravo = getString (R.string.pravo);}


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
    // The turn angle is 180 minus the interior angle, so a straight line through all three points
    // (interior 180) gives 0, below the 15-degree threshold for "keep going".
    int angle_triangle_1_SITOexpress = 180 - (int) Math.toDegrees(Math.acos(cosinus_triangle_1));

    TTStriangulation = " ";
    // Zero here means the walk back used up the table without finding a distinct point, so only
    // the recorded message is spoken in place of turn and direction.
    if (TotalAccuracy_TempTabl == 0) {
        TTStriangulation = " " + getString(R.string.Path_recorded) + " ";
        tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
        TTStriangulation = " ";
    }

    else {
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

      if (Speak_hors.equals("true")) {

      // The checks run from wide to narrow and each overwrites the last, so the smallest matching
      // band wins. Example: 60 degrees matches <181, <150, <130, <100 and <70, and ends with
      // Left2.
      if (lefrait == 0) {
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
            if (angle_triangle_1_SITOexpress < 181) {
                TTStriangulation = " " + getString(R.string.Bollon) + " ";
            }
            if (angle_triangle_1_SITOexpress < 150) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(2131689795) + " ";
            }
            if (angle_triangle_1_SITOexpress < 130) {
                TTStriangulation = " " + getString(R.string.use) + " " + getString(2131689796) + " ";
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


            // In this branch only the right-side phrase is spoken; the left-side phrase built
            // above is left in the text and gets prefixed to the distance message that follows.
            tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
            TTStriangulation = " ";
      }
    }

    if (Speak_distans.equals("true"))
    {
        // The unit setting is reread here only when distance is spoken; the speed,
        // traveled-distance and altitude parts use whatever value the field already holds.
        imperial_units_key = SettingPreference.getBoolean("imperial_units_key", false);

        if(imperial_units_key == false)
        {

            // Exactly 1000 m falls to the meters-only branch and is spoken as 1000 meters.
            if (meters > 1000) {
                // целые единицы
                int kilometers = (int) ((meters / 1000));
                // Example: 2345 m gives kilometers=2 and meters_left=345.
                int meters_left = (int) (meters - kilometers * 1000);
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
    if(imperial_units_key == false) // если метрическая система
    {
        TTStriangulation = " " + TTStriangulation + " " + getString(R.string.SPEED) + " " + speed_kmh_to_text(speed_kmh) + " ";
        tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
        TTStriangulation = " ";
    }
    else //если идет выбор на "миля/мили"
    {
        // переводим в "мили/ч"
        int speed_mph = (int) ((double) speed_kmh * 0.621371);
        TTStriangulation = " " + TTStriangulation + " " + getString(R.string.SPEED) + " " + speed_mph + " " + getString(R.string.miles_per_hour) + " ";
        tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
        TTStriangulation = " ";
    }
        }
    // пройденное расстояние
    if (Speak_distance_traveled.equals("true"))
    {
    if (imperial_units_key == false)
        {
            if (distance_traveled > 1000) {
                int distance_traveled_kilometers = (int) ((distance_traveled / 1000));
                int_distance_traveled = (int) (distance_traveled);
                int distance_traveled_metres_left = (int) (int_distance_traveled - distance_traveled_kilometers * 1000);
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
          int miles_only_int_traveled = (int) miles_traveled;
          int yards_left_traveled = (int) ((miles_traveled - miles_only_int_traveled) * 1760);
          TTStriangulation = " " + TTStriangulation + " " + getString(R.string.PATH_TRAVELED) + " " + miles_only_int_traveled + " " + getString(R.string.miles) + " " + yards_left_traveled + " " + getString(R.string.yards) + " ";
          tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
          TTStriangulation = " ";
       }
    }

        ///////////// ВРЕМЯ В ПУТИ
        CurrentTime = new Date().getTime();
        // Both copies start as the elapsed time; diff is reduced step by step into days, hours,
        // minutes and seconds, while diff_all_duration keeps the total for the arrival estimate.
        long diff = (CurrentTime - GoingTime);
        long diff_all_duration = (CurrentTime - GoingTime);

        if (Speak_passed_time.equals("true"))
        {
            // Example: 3 723 000 ms gives 0 days, 1 hour, 2 minutes and 3 seconds; zero parts are
            // not spoken.
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            diff -= TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            diff -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            diff -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

            String string = " " + getString(R.string.time_on_a_way) + " ";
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
            // Altitude is truncated to whole meters, and zero or negative values are not spoken at
            // all.
            int way_point_altitude_above_sea_level = (int) (altitude_current);
            if (way_point_altitude_above_sea_level > 0) {
                if (imperial_units_key == false) {
                    TTStriangulation = " " + TTStriangulation + " " + getString(R.string.way_point_altitude_above_sea_level) + " " + meters_to_text(way_point_altitude_above_sea_level) + " ";
                    tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                    TTStriangulation = " ";
                } else {
                    // переводим из метров в ярды
                    int altitude_above_sea_level_yards = (int) ((double) way_point_altitude_above_sea_level * 1.0936);
                    TTStriangulation = " " + TTStriangulation + " " + getString(R.string.way_point_altitude_above_sea_level) + " " + altitude_above_sea_level_yards + " " + getString(R.string.yards) + " ";
                    tts.speak(TTStriangulation, TextToSpeech.QUEUE_ADD, null);
                    TTStriangulation = " ";
                }
            }
        }
    }
}

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
// ВКЛЮЧАЕМ СЕНСОР СОТРЯСЕНИЯ
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
       // The accelerometer is registered here whatever the shake setting says; onStartCommand
       // registers it again when shake is enabled.
       mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Starting both readings at standard gravity keeps the first delta near zero for a phone
        // at rest, so no false shake is seen at startup.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();

        getpref(); // отслеживаем изменения настроек и записываем в переменные

//Выключаем режим сна
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off so the timer and GPS
        // callbacks keep firing; it is released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyWakelockTag");
        wakeLock.acquire();

        get_current_way();
//TTS
        Verifying_conversion_text_to_speech();

        //Берем таймер -> если не null -> отменяем, иначе создаем новый.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }

        //schedule -> повтор каждые NOTIFY_INTERVAL милисекунд
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), NOTIFY_INTERVAL, NOTIFY_INTERVAL);

//обработчик GPS

        mlocManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        mlocListener = new MyLocationListener();
        // Without either location permission the method returns here, so GPS updates and the
        // status listener are never set up.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission( android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        // Updates at most every 1000 ms and only after a move of at least 2 meters.
        mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 2, mlocListener);
        if( !mlocManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
        {
            String error = " " + getString(R.string.GPS_is_disabled) + " ";
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            speak_tts(error);

            // After 5 s the request for GPS updates is repeated; ticks do nothing.
            CountDownTimer onTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {

                    String SpeakStringTts = " " + getString(R.string.listening_to_GPS) + " ";
                    Toast.makeText(getApplicationContext(), SpeakStringTts, Toast.LENGTH_SHORT).show();

            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission( android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                        return;
                    }

                    mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 2, mlocListener);

                }
            };
            onTimer.start();

        }

        //Для получения состояния GPS используем: addGpsStatusListener.
        GpsStatus.Listener listener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int i) {
                switch (i) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        //Событие - GPS включен.
                        break;

                    case GpsStatus.GPS_EVENT_STOPPED:
                        //Событие - GPS выключен.
                        break;
                }
            }
        };

        mlocManager.addGpsStatusListener(listener);


    }

    public class TimeDisplayTimerTask extends TimerTask {

        /**
         * Compared with the filtered acceleration change, not raw acceleration, so a phone at rest
         * stays near 0.
         */
        private static final float SHAKE_THRESHOLD = 9.8F;

        @Override
        public void run() {
            // выполняем в главном потоке
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

//Первая проверка это ускорение/сотрясение
                    if(mAccel > SHAKE_THRESHOLD && shake_activate.equals("true"))
                    {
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
                       calculate_triangulation_2();
                       addNotification();
                   }


                }
            });
        }

    }

    public class MyLocationListener implements LocationListener {
        public void onLocationChanged(Location loc) {
            if (loc != null) {
       endAccuracy = loc.getAccuracy();
       endLatitude = loc.getLatitude();
       endLongitude = loc.getLongitude();
       // The new fix accuracy is kept in both fields; the combined accuracy checks use
       // accuracy_current.
       accuracy_current = endAccuracy;

        if(loc.hasSpeed())
        {    speed_kmh = (int) ((loc.getSpeed() * 3.6));} // метры в секунду в км в час

        if(loc.hasAltitude())
         {    altitude_current = loc.getAltitude(); }// текущая высота над уровнем моря

        String toastText = " " + getString(R.string.scanning_GPS_completed_I_am_on_the_go) + " ";
        Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
        speak_tts(toastText);

            }


        }

        public void onProviderDisabled(String provider) { }

        public void onProviderEnabled(String provider) { }

        public void onStatusChanged(String provider, int status, Bundle extras) { }
    }



    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(mSensorListener); // отключаем сенсоры

        // Without location permission the method returns before removing updates, closing the
        // database, shutting TTS down, releasing the wake lock or cancelling the timer.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission( android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        mlocManager.removeUpdates(mlocListener);
        mDbHelper.close();
        // The null check covers a destroy that happens before TTS was created.
        if (tts != null) { tts.stop(); tts.shutdown(); }
        wakeLock.release();

        //Обнуляем таймер
        mTimer.cancel();
        mTimer = null;

        if (Current_target_Cursor != null && !Current_target_Cursor.isClosed()) {
            Current_target_Cursor.close();
        }

        stopForeground(true);// если убираем сервис, то убираем и его нотификацию
        cancelNotification(getBaseContext(), 103);

        stopSelf(); //останавливаем сервис
    }

    /** Обнаружено сотрясение телефона! */
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt((double) (x*x + y*y + z*z));
            float delta = mAccelCurrent - mAccelLast;
            // A low-cut filter: each delta adds to a value that decays by 10% per event, so short
            // spikes add up while a constant reading drifts back to 0.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // shake_activate is read here before getpref is called again, so it comes from the call
        // made in onCreate.
        if(shake_activate.equals("true")){ mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL); }
        GoingTime = new Date().getTime(); // узнаем время с которого мы начали запись

        getpref(); // отслеживаем изменения настроек и записываем в переменные
        addNotification();
        SettingPreference = PreferenceManager.getDefaultSharedPreferences(this);
        imperial_units_key = SettingPreference.getBoolean("imperial_units_key", false);

        super.onStartCommand(intent, flags, startId);


        // Asks the system to restart the service after it is killed and to hand back the last
        // intent.
        return START_REDELIVER_INTENT;
    }

}
