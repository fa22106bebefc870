/*
 * Stores the app's saved points, recorded tracks, the current track and way buffers, the active
 * target and the settings in one SQLite database, and copies saved points to the Firebase Realtime
 * Database. A caller builds the adapter with a context, calls open() to get the writable database,
 * runs the insert, query, update and delete methods on it, then calls close(). Query methods
 * return open cursors that the caller must close. Tracks link to their points only through a
 * stored track id, with no foreign key, so deleting a track's name and its points are separate
 * calls.
 */
package com.brinetec.i_m_going_home_v2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method except open() and the Firebase methods reads the mDb field, so open() must run
 * first, or those methods throw a NullPointerException.
 */
public class NotesDbAdapter {
    public static final String KEY_ID = "key_id";
    public static final String KEY_NAME_TRACK = "key_name_track";
    public static final String KEY_DATE_TRACK = "key_date_track";
    private static final String KEY_NAME_TRACK_FROM_TABLE_TRACK_NAME = "key_name_track_from_table_track_name";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LON = "keylon";
    private static final String KEY_LAT = "keylat";
    private static final String KEY_ROWID = "_id";
    private static final String KEY_LAT_TRACK_POINTS = "key_latitude";
    private static final String KEY_LON_TRACK_POINTS = "key_longitude";
    private static final String KEY_ACCURACY = "key_accuracy";
    private static final String KEY_ALTITUDE = "key_altitude";
    private static final String KEY_LAT_TEMP_CURRENT_TRACK = "key_latitude_current_track";
    private static final String KEY_LON_TEMP_CURRENT_TRACK = "key_longitude_current_track";
    private static final String KEY_ACCURACY_TEMP_CURRENT_TRACK = "key_accuracy_current_track";
    private static final String KEY_SATELLITE_FIX = "key_satellites_fix";
    private static final String KEY_SATELLITE = "key_satellites";
    private static final String KEY_ALTITUDE_TEMP_CURRENT_TRACK = "key_altitude_current_track";
    private static final String KEY_TARGET_ID_FROM_OTHER_TABLE = "key_target_id_from_other_table";
    private static final String KEY_TARGET_NAME = "key_target_name";
    private static final String KEY_TARGET_LAT = "key_target_lat";
    private static final String KEY_TARGET_LON = "key_target_lon";
    private static final String KEY_TARGET_IS_WAY_FLAG = "key_target_is_way_flag";
    private static final String KEY_SETTING = "key_setting";
    private static final String KEY_SETTING_VALUE = "key_setting_value";
    private static final String KEY_ID_FROM_TABLE_TRACK_NAME = "key_id_from_table_track_name";
    private static final String TAG = "NotesDbAdapter";
    private static final String LOG = "DatabaseHelper";
    private static final String KEY_ID_TRACK_POINTS = "key_id_track_points";
    private static final String KEY_ID_TEMP_CURRENT_TRACK = "id_current_track";
    private static final String TABLE_TRACK_NAME = "TABLE_TRACK_NAME";
    private static final String TABLE_TRACK_POINTS = "TABLE_TRACK_POINTS";
    private static final String TABLE_TEMP_CURRENT_TRACK = "TABLE_TEMP_CURRENT_TRACK";
    private static final String TABLE_TARGET = "TABLE_TARGET";
    private static final String TABLE_SATELLITE = "TABLE_SATELLITE";
    private static final String TABLE_TEMP_FOR_WAY = "TABLE_TEMP_FOR_WAY";
    private static final String TABLE_SETTING = "TABLE_SETTING";
    private static final String DATABASE_NAME = "data";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * the next time the database is opened.
     */
    private final static int DATABASE_VERSION = 3;
    private static final String DATABASE_TABLE_OLD = "notes";

        /**
         * The coordinate columns have text affinity, so SQLite stores the doubles that
         * InsertToOldTable and UpdatePoint put into them as text. The autoincrement _id is the row
         * key used by the delete, update and single-row fetch methods.
         */
        private static final String CREATE_DATABASE_TABLE_OLD =
                    "create table "+ DATABASE_TABLE_OLD+" (_id integer primary key autoincrement, title text not null, keylon text not null, keylat text not null);";

/*
    Таблица TABLE_SETTING содержит настройки.
*/
    private static final String CREATE_TABLE_SETTING =
                "CREATE TABLE "+ TABLE_SETTING+"("+
                        KEY_SETTING+ " TEXT,"+
                        KEY_SETTING_VALUE+ " TEXT,"+
                        KEY_DATE_TRACK+" DATETIME DEFAULT (datetime('now','localtime'))"+")";

/*
    Таблица CREATE_TABLE_TRACK_NAME содержит наименование трека.
    id это key_id

                     a.key_id,
                     a.key_name_track,
                     a.key_date_track
*/
    private static final String CREATE_TABLE_TRACK_NAME =
                "CREATE TABLE "+ TABLE_TRACK_NAME+"("+
                        KEY_ID+ " INTEGER PRIMARY KEY autoincrement NOT NULL,"+
                        KEY_NAME_TRACK+ " TEXT,"+
                        KEY_DATE_TRACK+" DATETIME DEFAULT (datetime('now','localtime'))"+")";
/*
    Таблица CREATE_TABLE_TRACK_POINTS - все точки пути TABLE_TRACK_POINTS
    Поле KEY_ID_FROM_TABLE_TRACK_NAME соотносится полю KEY_ID таблицы  TABLE_TRACK_NAME
                    а.key_id_from_table_track_name,
                    а.key_latitude,
                    а.key_longitude,
                    а.key_accuracy,
                    а.key_altitude,
                    а.key_name_track_from_table_track_name,
                    a.key_date_track,
 */

    private static final String CREATE_TABLE_TRACK_POINTS =
            "CREATE TABLE "+ TABLE_TRACK_POINTS+"("+
                    KEY_ID_TRACK_POINTS+ " INTEGER PRIMARY KEY autoincrement NOT NULL,"+
                    KEY_ID_FROM_TABLE_TRACK_NAME+ " INTEGER,"+
                    KEY_LAT_TRACK_POINTS+" REAL,"+
                    KEY_LON_TRACK_POINTS+" REAL,"+
                    KEY_ACCURACY+" REAL,"+
                    KEY_ALTITUDE+" REAL, "+
                    KEY_NAME_TRACK_FROM_TABLE_TRACK_NAME+" TEXT,"+
                    KEY_DATE_TRACK+" DATETIME DEFAULT (datetime('now','localtime'))"+
    ")";
/*
     Таблица TABLE_TEMP_CURRENT_TRACK содержит точки текущего трека.
*/
    private static final String CREATE_TABLE_TEMP_CURRENT_TRACK =
            "CREATE TABLE "+ TABLE_TEMP_CURRENT_TRACK +"("+
                    KEY_ID_TEMP_CURRENT_TRACK + " INTEGER PRIMARY KEY autoincrement NOT NULL,"+
                    KEY_LAT_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_LON_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_ACCURACY_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_ALTITUDE_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_DATE_TRACK+" DATETIME DEFAULT (datetime('now','localtime'))"+
                    ")";
/*
    Таблица TABLE_TARGET содержит текущую цель.
                    a.key_target_name,
                    а.key_target_id_from_other_table,
                    а.key_target_is_way_flag,
                    а.key_target_lat,
                    а.key_target_lon

*/
    private static final String CREATE_TABLE_TARGET =
            "CREATE TABLE "+ TABLE_TARGET+"("+
                    KEY_TARGET_ID_FROM_OTHER_TABLE + " INTEGER,"+
                    KEY_TARGET_NAME+" TEXT,"+
                    KEY_TARGET_LAT+" REAL,"+
                    KEY_TARGET_LON+" REAL,"+
                    KEY_TARGET_IS_WAY_FLAG+" TEXT,"+
                    KEY_DATE_TRACK+" DATETIME DEFAULT (datetime('now','localtime'))"+
                    ")";
/*
    Таблица для спутников
                    а.key_satellites,
                    а.key_satellites_fix
*/
    private static final String CREATE_TABLE_SATELLITE =
            "CREATE TABLE "+ TABLE_SATELLITE+"("+
                    KEY_SATELLITE + " INTEGER,"+
                    KEY_SATELLITE_FIX+" INTEGER,"+
                    KEY_DATE_TRACK+" DATETIME DEFAULT (datetime('now','localtime'))"+
                    ")";
/*
    Таблица создана для target точки.
 */
    private static final String CREATE_TABLE_TEMP_FOR_WAY =
            "CREATE TABLE "+ TABLE_TEMP_FOR_WAY +"("+
                    KEY_ID_TEMP_CURRENT_TRACK + " INTEGER PRIMARY KEY autoincrement NOT NULL,"+
                    KEY_LAT_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_LON_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_ACCURACY_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_ALTITUDE_TEMP_CURRENT_TRACK+" REAL,"+
                    KEY_DATE_TRACK+" DATETIME DEFAULT (datetime('now','localtime'))"+
                    ")";

    /**
     * This stays null until open() runs, and close() leaves it pointing at a closed database.
     */
    private SQLiteDatabase mDb;
    private final Context mCtx;
    private DatabaseHelper mDbHelper;

    /**
     * Only keeps the context; the database is not touched until open().
     */
    public NotesDbAdapter(Context context) {
        this.mCtx = context;
    }

    /**
     * Adds one point to the points table, tagged with the owning track's id and name. The date
     * column takes its default of local now. Returns the new row id, or -1 if the insert fails.
     */
    public long InsertNewPoint(int max_id_name_track, double latitude,double longitude,double accuracy,double altitude,String name_track) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID_FROM_TABLE_TRACK_NAME, max_id_name_track);
        initialValues.put(KEY_LAT_TRACK_POINTS, latitude);
        initialValues.put(KEY_LON_TRACK_POINTS, longitude);
        initialValues.put(KEY_ACCURACY, accuracy);
        initialValues.put(KEY_ALTITUDE, altitude);
        initialValues.put(KEY_NAME_TRACK_FROM_TABLE_TRACK_NAME,name_track);
        return mDb.insert(TABLE_TRACK_POINTS, null, initialValues);
    }

    public long InsertToOldTable(String name, double latitude, double longitude) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, name);
        initialValues.put(KEY_LAT, latitude);
        initialValues.put(KEY_LON, longitude);
        return mDb.insert(DATABASE_TABLE_OLD, null, initialValues);
    }

    /**
     * Because key_id is an INTEGER PRIMARY KEY, it aliases the rowid, so the returned value is the
     * new track's key_id and can be passed as the track id to InsertNewPoint.
     */
    public long insertNewNameTrack(String name_track) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME_TRACK, name_track);
        return mDb.insert(TABLE_TRACK_NAME, null, initialValues);
    }

    /**
     * Returns every track's name and id in no set order. The query computes no maximum, so the
     * caller must scan the cursor to find the largest id.
     */
    public Cursor extract_max_int_name_track(){
        return  mDb.query(TABLE_TRACK_NAME, new String[] {KEY_NAME_TRACK,
                        KEY_ID}, null
                , null
                , null
                , null
                , null);
    }

    public Cursor fetchNameAndDateTrack() {

        return mDb.query(TABLE_TRACK_NAME, new String[]{KEY_ID,
                KEY_NAME_TRACK, KEY_DATE_TRACK}, null, null, null, null, null);
    }

    /**
     * Buffers one fix of the track being recorded. DeletToTempTable empties this buffer.
     */
    public long InsertToTempTable(double latitude,double longitude,double accuracy,double altitude){
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LAT_TEMP_CURRENT_TRACK, latitude);
        initialValues.put(KEY_LON_TEMP_CURRENT_TRACK, longitude);
        initialValues.put(KEY_ACCURACY_TEMP_CURRENT_TRACK, accuracy);
        initialValues.put(KEY_ALTITUDE_TEMP_CURRENT_TRACK, altitude);
        return mDb.insert(TABLE_TEMP_CURRENT_TRACK, null, initialValues);
    }

    /**
     * Writes to the way table, which reuses the current-track column names, so fetches must name
     * that table explicitly.
     */
    public long InsertToTempWayTable(double latitude,double longitude,double accuracy,double altitude){
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LAT_TEMP_CURRENT_TRACK, latitude);
        initialValues.put(KEY_LON_TEMP_CURRENT_TRACK, longitude);
        initialValues.put(KEY_ACCURACY_TEMP_CURRENT_TRACK, accuracy);
        initialValues.put(KEY_ALTITUDE_TEMP_CURRENT_TRACK, altitude);
        return mDb.insert(TABLE_TEMP_FOR_WAY, null, initialValues);
    }

    public Cursor fetchNamePoint() {
        return  mDb.query(DATABASE_TABLE_OLD, new String[] {  KEY_TITLE }, null, null, null, null, null);
    }
    public Cursor fetchAllNotesTempTable() {
        return  mDb.query(TABLE_TEMP_CURRENT_TRACK, new String[] {  KEY_LAT_TEMP_CURRENT_TRACK,KEY_LON_TEMP_CURRENT_TRACK }, null, null, null, null, null);
    }

    public Cursor fetchAllNotesTempTableForService() {
        return  mDb.query(TABLE_TEMP_CURRENT_TRACK, new String[] {  KEY_LAT_TEMP_CURRENT_TRACK,KEY_LON_TEMP_CURRENT_TRACK,KEY_ACCURACY_TEMP_CURRENT_TRACK }, null, null, null, null, null);
    }

    public Cursor fetchNameTrack() {
        return  mDb.query(TABLE_TRACK_NAME, new String[] {KEY_NAME_TRACK}, null, null, null, null, null);
    }

    /**
     * A null where clause removes every row. The result is true only if at least one row was
     * removed, so emptying an already empty table returns false.
     */
    public boolean DeletToTempTableForWay(){
        return  mDb.delete(TABLE_TEMP_FOR_WAY, null, null) > 0;
    }

    public boolean DeletToTempTable(){
        return  mDb.delete(TABLE_TEMP_CURRENT_TRACK, null, null) > 0;
    }

    /**
     * The id is an int joined straight into the where clause, so track 7 gives
     * "key_id_from_table_track_name=7". The cursor holds latitude, longitude and accuracy in
     * insertion order of the points.
     */
    public Cursor fetch_Current_way(int id_name_track) {
        return mDb.query(TABLE_TRACK_POINTS, new String[]{KEY_LAT_TRACK_POINTS,
                        KEY_LON_TRACK_POINTS, KEY_ACCURACY }, KEY_ID_FROM_TABLE_TRACK_NAME + "=" + id_name_track, null,
                        null, null, null);
    }

    /**
     * Removes only the name row. That track's points remain until DeleteTrakPoint is called with
     * the same id.
     */
    public boolean DeleteTrakName(int num) {
        return mDb.delete(TABLE_TRACK_NAME,KEY_ID + "=" + num, null) > 0;
    }

    public boolean DeleteTrakPoint(int num) {
        return mDb.delete(TABLE_TRACK_POINTS,KEY_ID_FROM_TABLE_TRACK_NAME + "=" + num, null) > 0;
    }

    /**
     * Clears every row of the target table, whatever value is passed.
     */
    public boolean DeleteFromCurrentTarget(int num) {
         return mDb.delete(TABLE_TARGET,null, null) >0;
    }

    /**
     * Removes only target rows whose stored source id equals num. Targets of both kinds share that
     * id column, so a way and a point with the same id are both removed.
     */
    public boolean DeleteFromCurrentTarget_if_target_is_current(int num) {
        return mDb.delete(TABLE_TARGET, KEY_TARGET_ID_FROM_OTHER_TABLE + "=" + num, null) >0;
    }

    public boolean DeletePointTablet(int rowId) {
        return mDb.delete(DATABASE_TABLE_OLD, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Records a track as the target, with the flag "way". The target table has no key and nothing
     * here clears it first, so rows pile up unless a delete method runs beforehand.
     */
    public long InsertFromCurrentTarget(int id_way, String name_way, double latitude,double longitude) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TARGET_ID_FROM_OTHER_TABLE, id_way);
        initialValues.put(KEY_TARGET_NAME, name_way);
        initialValues.put(KEY_TARGET_LAT, latitude);
        initialValues.put(KEY_TARGET_LON, longitude);
        initialValues.put(KEY_TARGET_IS_WAY_FLAG,"way");
        return mDb.insert(TABLE_TARGET, null, initialValues);
    }

    /**
     * Same as InsertFromCurrentTarget, but the flag "point" marks the row as a saved point rather
     * than a track.
     */
    public long InsertFromCurrentTargetPoints(int id_point, String name_point, double latitude,double longitude) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TARGET_ID_FROM_OTHER_TABLE, id_point);
        initialValues.put(KEY_TARGET_NAME, name_point);
        initialValues.put(KEY_TARGET_LAT, latitude);
        initialValues.put(KEY_TARGET_LON, longitude);
        initialValues.put(KEY_TARGET_IS_WAY_FLAG,"point");
        return mDb.insert(TABLE_TARGET, null, initialValues);
    }
    /**
     * Binds the id as a "?" argument, so rowId 5 matches "_id = 5". Returns true only if a row
     * with that id existed and was changed.
     */
    public boolean UpdatePoint(int rowId, String name, double keylatin, double keylonin) {
        String strId= String.valueOf(rowId);
        ContentValues args = new ContentValues();
        args.put(KEY_TITLE, name);
        args.put(KEY_LAT, keylatin);
        args.put(KEY_LON, keylonin);
        return mDb.update(DATABASE_TABLE_OLD, args, KEY_ROWID + " = ?", new String[]{strId}) > 0;
    }

    public Cursor fetchPoints() {
        return  mDb.query(DATABASE_TABLE_OLD, new String[] {KEY_ROWID, KEY_TITLE, KEY_LAT, KEY_LON }, null, null, null, null, null);
    }
    public Cursor fetchSetting() {
        return  mDb.query(TABLE_SETTING, new String[] {KEY_SETTING, KEY_SETTING_VALUE }, null, null, null, null, null);
    }
    public Cursor fetchPointsForUpdate(int rowId) {
        return mDb.query(DATABASE_TABLE_OLD, new String[]{KEY_ROWID, KEY_TITLE, KEY_LAT, KEY_LON }, KEY_ROWID + "=" + rowId, null, null, null, null);
    }
    /**
     * Sorts by title in SQLite's default binary collation, so uppercase names come before
     * lowercase ones.
     */
    public Cursor fetchPointsAlphabetically() {
        return mDb.query(DATABASE_TABLE_OLD, new String[] {KEY_ROWID, KEY_TITLE, KEY_LAT, KEY_LON },
                null, null, null, null, KEY_TITLE);
    }
////////// настройки по умолчанию: имена и значения
    String[] name_setting = {"Speak_degrees_key","Speak_hours_key","Speak_distans_key","Speak_speed_key","Speak_distance_traveled_key"
            ,"Speak_passed_time_key","Speak_remaining_time_key"
            ,"Speak_altitude_above_sea_level_key","Speak_interval_key","precision_finishing_key","shake_key"};
    /**
     * This array runs parallel to name_setting, and index i of each forms one pair, so index 8
     * pairs "Speak_interval_key" with "50". Both arrays must keep the same order and hold at least
     * the 11 entries insert_setting reads.
     */
    String[] value_setting = {"true","false","true","true","true"
            ,"true","true"
            ,"false","50","10","false"};
    /**
     * Seeds the default settings only when the settings table is empty, so existing values are
     * never overwritten. The one ContentValues is reused, but both keys are replaced on every
     * pass, so each insert writes the current pair. The cursor is closed on both paths.
     */
    public void insert_setting() {
        Cursor c = mDb.query(TABLE_SETTING, null, null, null, null, null, null);
            if (c.getCount() == 0) {
                ContentValues cv = new ContentValues();
                for (int i = 0; i < 11; i++) {
                    cv.put(KEY_SETTING, name_setting[i]);
                    cv.put(KEY_SETTING_VALUE, value_setting[i]);
                    mDb.insert(TABLE_SETTING, null, cv);
                }
            }
                c.close();
    }

    /**
     * Matches the setting by name through a bound argument and returns true if at least one row
     * was updated. An unknown name changes nothing and returns false.
     */
    public boolean UpdateSettingPreference(String name_setting ,String value_setting) {

                String name_setting_up = KEY_SETTING + "=" + name_setting;
                ContentValues args = new ContentValues();
                args.put(KEY_SETTING_VALUE, value_setting);
                return mDb.update(TABLE_SETTING, args,  KEY_SETTING + " = ?", new String[]{name_setting}) > 0;
    }

    /**
     * getWritableDatabase creates or upgrades the file through DatabaseHelper's callbacks on first
     * use, and throws SQLiteException if the database can't be opened. Returning this lets a
     * caller chain open() onto the constructor.
     */
    public NotesDbAdapter open() {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database that mDb refers to, so any later call needs another
     * open().
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns every target row with its name, source id, "way"/"point" flag and coordinates, in no
     * set order.
     */
    public Cursor fetch_Current_target() {
        return mDb.query(TABLE_TARGET, new String[]{KEY_TARGET_NAME,
                        KEY_TARGET_ID_FROM_OTHER_TABLE,KEY_TARGET_IS_WAY_FLAG,KEY_TARGET_LAT,KEY_TARGET_LON}, null,
                null, null, null, null);

    }
    public Cursor fetch_Current_target_point() {
        return mDb.query(TABLE_TARGET, new String[]{KEY_TARGET_NAME,
                        KEY_TARGET_ID_FROM_OTHER_TABLE,KEY_TARGET_IS_WAY_FLAG,KEY_TARGET_LAT,KEY_TARGET_LON}, null,
                null, null, null, null);

    }
    static boolean calledAlready = false;
    public  void deletToFireBase(int pos){
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        if (mAuth.getCurrentUser() != null) {
            FirebaseUser user = mAuth.getCurrentUser();
            DatabaseReference myRef = database.getReference("Waypoint")
                    .child(user.getUid()).child("MyWayPoint");
            myRef.keepSynced(true);
            String uniqueKey = myRef.push().getKey(); // automatically generate a key
            String user_id = user.getEmail();
            DatabaseReference myAdress = myRef.child(uniqueKey); // create a reference to the new key
            myAdress.setValue(new HashMap<String, String>()); // set the new value at location
}

    }
    /**
     * Does nothing when no user is signed in. Otherwise it writes one new child under
     * Waypoint/<uid>/MyWayPoint, keyed by a locally generated push id, so every call adds an entry
     * instead of replacing one. All values are stored as strings, so a latitude of 55.75 becomes
     * "55.75". keepSynced keeps the local cache of that node current. setValue runs asynchronously
     * and its result isn't observed here.
     */
    public void insertToFireBase(String name_point,double lan,double lon,double acc,double alt ){
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        if (mAuth.getCurrentUser() != null) {
            FirebaseUser user = mAuth.getCurrentUser();
            DatabaseReference myRef = database.getReference("Waypoint")
                    .child(user.getUid()).child("MyWayPoint");
            myRef.keepSynced(true);
            String uniqueKey = myRef.push().getKey(); // automatically generate a key
            String user_id = user.getEmail();
            DatabaseReference myAdress = myRef.child(uniqueKey); // create a reference to the new key


            Map<String, String > userMap = new HashMap<String, String>();
            userMap.put("name", name_point);
            userMap.put("lat", String.valueOf(lan));
            userMap.put("lon", String.valueOf(lon));
            userMap.put("acc", String.valueOf(acc));
            userMap.put("alt", String.valueOf(alt));
            userMap.put("user", String.valueOf(user.getEmail()));

            myAdress.setValue(userMap); // set the new value at location
        }
    }

    /**
     * Builds the schema when the "data" file is first created and migrates it on version changes.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist, and creates all eight tables at the
         * current version.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DATABASE_TABLE_OLD);
            db.execSQL(CREATE_TABLE_TRACK_NAME);
            db.execSQL(CREATE_TABLE_TRACK_POINTS);
            db.execSQL(CREATE_TABLE_TEMP_CURRENT_TRACK);
            db.execSQL(CREATE_TABLE_TARGET);
            db.execSQL(CREATE_TABLE_SATELLITE);
            db.execSQL(CREATE_TABLE_TEMP_FOR_WAY);
            db.execSQL(CREATE_TABLE_SETTING);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(LOG, " --- onUpgrade database from " + oldVersion + " to "
                    + newVersion + " version --- " );
            // Only the step from version 2 to 3 is handled. It creates every table that onCreate
            // makes except the notes table, so any other pair of versions leaves the schema as it
            // was.
            if (oldVersion == 2 && newVersion == 3) {
                Log.e(LOG, "  NOT ERROR!!!-- onUpgrade database from " + oldVersion + " to "
                        + newVersion + " version --- " );
                db.execSQL(CREATE_TABLE_TRACK_NAME);
                db.execSQL(CREATE_TABLE_TRACK_POINTS);
                db.execSQL(CREATE_TABLE_TEMP_CURRENT_TRACK);
                db.execSQL(CREATE_TABLE_TARGET);
                db.execSQL(CREATE_TABLE_SATELLITE);
                db.execSQL(CREATE_TABLE_TEMP_FOR_WAY);
                db.execSQL(CREATE_TABLE_SETTING);
            }

        }
    }
}
