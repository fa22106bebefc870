/*
 * Shows the settings screen from R.xml.settings and copies most changed values into the
 * NotesDbAdapter database. The announce-interval and finishing-precision entries show their
 * current value in their titles: the announce interval from onCreate onward, and both whenever
 * they change. Colour entries are stored as ints by a per-preference listener, and the
 * shared-preference listener skips them and the imperial-units key. The listener is registered in
 * onCreate and onResume and removed in onPause, so database writes happen only while the screen is
 * in the foreground.
 */
package com.brinetec.i_m_going_home_v2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.text.SimpleDateFormat;
import java.util.Date;

public class settingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Formats the current time as a bracketed date followed by hour, minute and second separated
     * by hyphens.
     */
    private String getDateTime() {
        // get date time in custom format
        SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd - HH-mm-ss]");
        return sdf.format(new Date());
    }

    private NotesDbAdapter mDbHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // загрузка настроек из XML
        addPreferencesFromResource(R.xml.settings);

        // A stored value shorter than two characters is shown as 10, so "5" is titled as 10 while
        // "50" or "100" stay as they are.
        String Speak_interval = getPreferenceScreen().getSharedPreferences().getString("Speak_interval_key", "51");
        if (Speak_interval.length() < 2) Speak_interval = "10";

        getPreferenceScreen().findPreference("Speak_interval_key").setTitle(getString(R.string.Announce_each) + ": " + Speak_interval + " " + getString(R.string.meters_2));
        // The colour lists persist nothing (radarFragment reads colours with getInt): the chosen
        // colour is stored here as an int, a key the listener below keeps out of the database.
        Preference.OnPreferenceChangeListener colour = (preference, newValue) -> preference.getSharedPreferences().edit().putInt(preference.getKey(), Color.parseColor((String) newValue)).commit();
        // parseColor turns each chosen entry, such as "#FF0000", into a packed ARGB int before it
        // is stored; these six keys are the same colour keys that onSharedPreferenceChanged
        // returns early on.
        for (String key : new String[]{"default_color_text", "default_color_fon", "default_color_line", "default_color_passed_way", "default_color_track", "default_color_destination"})
            findPreference(key).setOnPreferenceChangeListener(colour);
        // регистрация слушателя для изменения состояния настроек
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(settingFragment.this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Keys can be null for entries without a key. Returning true marks the click as handled,
        // and returning false lets PreferenceFragment handle any other entry in its default way.
        final String key = preference.getKey();
        if (key != null && !key.isEmpty()) {
            if (key.equals("keyshowBatteryWhiteList")) {
                ((MainActivity) getActivity()).checkBatteryOptimizations();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Opens a fresh adapter for each change, works out the string to store, and closes the adapter
     * again after UpdateSettingPreference. Any key not named in the checks below is read as a
     * boolean with default true and stored as "true" or "false".
     */
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if (key.equals("default_color_text") || key.equals("default_color_fon") || key.equals("default_color_line") || key.equals("default_color_passed_way") || key.equals("default_color_track") || key.equals("default_color_destination") || key.equals("imperial_units_key"))
            // эти настройки не сохраняются в базу
            return;
        else {
            String value;
            mDbHelper = new NotesDbAdapter(getActivity());

            mDbHelper.open();

            if (key.equals("Speak_interval_key")) {
                value = sharedPreferences.getString(key, "50");
                // The same two-character rule as in onCreate, here with 50 as the default.
                if (value.length() < 2) value = "10";
                findPreference(key).setTitle(getString(R.string.Announce_each) + ": " + value + " " + getString(R.string.meters_2));
            } else if (key.equals("precision_finishing_key")) {
                value = sharedPreferences.getString(key, "10");
                findPreference(key).setTitle(getString(R.string.acceptable_shift) + ": " + value + " " + getString(R.string.meters_1));
            } else value = String.valueOf(sharedPreferences.getBoolean(key, true));

            mDbHelper.UpdateSettingPreference(key, value);

            mDbHelper.close();
        }
    }
}
