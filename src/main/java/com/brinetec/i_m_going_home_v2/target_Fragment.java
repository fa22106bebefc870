/*
 * Lets the user name and save a destination point, or begin recording a track, using the position
 * MainActivity currently holds in its public fields. A checkbox switches between typing
 * coordinates by hand and showing the live ones, and the track button is offered only in live
 * mode. Each action writes through NotesDbAdapter, which is opened in onStart and closed in
 * onStop, so the click handlers rely on running between those two calls. After saving, or on
 * cancel, the screen is replaced by radarFragment. An argument "tag" of 1 makes the screen open in
 * manual mode.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class target_Fragment extends Fragment {
    final String LOG_TAG = "TargetFragment";
    Button buttonrecktrak, buttonrecpoint, button_cancel;
    CheckBox checkBox_manually;
    View view;
    FirebaseDatabase database;
    DatabaseReference myRef;
    FloatingActionButton fab;
    EditText edit_latitude, edit_longitude;
    TextView TextView_lat_auto, TextView_lon_auto;
    LinearLayout LinearLayout_coordinats, LinearLayout_coordinats_auto;
    AutoCompleteTextView mAutoComplete;
    NotesDbAdapter mDbHelper;
    double latitude, longitude;
    /**
     * Fallbacks for manual entry: a field that does not parse as a number is saved as 0.
     */
    double latitude_manually = 0, longitude_manually = 0;
    double accuracy, altitude;
    String Text_lat, Text_lon;
    FirebaseAuth mAuth;
    FirebaseUser user;
    int SatellitesInFix = 0;
    /**
     * Copied from the fragment's "tag" argument in onStart. It stays 0 when no arguments are
     * given, and a value of 1 forces manual mode in checkBoxGetisChecked.
     */
    Integer recieveInfo = 0;

    /**
     * Hides the keyboard, then swaps content_frame for a new radarFragment without adding to the
     * back stack, so Back does not return to this screen. The floating button fetched in onCreate
     * is then shown again.
     */
    final void GoToRadarFragment() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.view.getApplicationWindowToken(), 0);
        radarFragment frag = new radarFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, frag);
        transaction.commit();
        fab.show();
    }

    /**
     * Called on each checkbox click and from onResume. Manual mode shows editable fields prefilled
     * with MainActivity's current latitude and longitude, so the user edits from the live fix, and
     * hides the track button. Otherwise the read-only fields show the same values.
     */
    final void checkBoxGetisChecked() {
        if (recieveInfo == 1) {
            checkBox_manually.setChecked(true);
        }
        if (checkBox_manually.isChecked()) {
            LinearLayout_coordinats.setVisibility(view.VISIBLE);
            buttonrecktrak.setVisibility(view.GONE);
            LinearLayout_coordinats_auto.setVisibility(view.GONE);
            Text_lat = String.valueOf(((MainActivity) getActivity()).latitude);
            edit_latitude.setText(Text_lat);
            Text_lon = String.valueOf(((MainActivity) getActivity()).longitude);
            edit_longitude.setText(Text_lon);
        } else {

            LinearLayout_coordinats.setVisibility(view.GONE);
            buttonrecktrak.setVisibility(view.VISIBLE);
            LinearLayout_coordinats_auto.setVisibility(view.VISIBLE);

            Text_lat = String.valueOf(((MainActivity) getActivity()).latitude);
            TextView_lat_auto.setText(Text_lat);
            Text_lon = String.valueOf(((MainActivity) getActivity()).longitude);
            TextView_lon_auto.setText(Text_lon);

        }
    }

    private void hideSoftKeyboard() {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Writes the point under Waypoint, then the signed-in user's uid, then MyWayPoint, at a new
     * push key, storing name, lat and lon all as strings. Without a signed-in user it only shows a
     * toast. keepSynced(true) keeps this subtree in the local Firebase cache.
     */
    private void insertToFireBase(String name, double Latitude, double Longitude) {

        Map<String, String> map = new HashMap<>();
        if (mAuth.getCurrentUser() != null) {
            user = mAuth.getCurrentUser();
            myRef = database.getReference("Waypoint").child(user.getUid()).child("MyWayPoint");
            myRef.keepSynced(true);
            String key = myRef.push().getKey();
            DatabaseReference childRef = myRef.child(key);

            map.put("name", name);
            map.put("lat", String.valueOf(Latitude));
            map.put("lon", String.valueOf(Longitude));
            childRef.setValue(map);
            Toast.makeText(getActivity().getApplicationContext(), map.toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "пользователь не авторизирован", Toast.LENGTH_SHORT).show();
        }

    }

    int dimension_array = 0;

    /**
     * Refreshes only the read-only live fields from MainActivity, the same step as the live branch
     * of checkBoxGetisChecked.
     */
    private void updateTextView() {
        Text_lat = String.valueOf(((MainActivity) getActivity()).latitude);
        TextView_lat_auto.setText(Text_lat);
        Text_lon = String.valueOf(((MainActivity) getActivity()).longitude);
        TextView_lon_auto.setText(Text_lon);
    }

    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "Fragment2 onActivityCreated");
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "Fragment2 onCreate");
        // The floating button belongs to the activity's layout, so it is looked up there, and the
        // activity's views must already exist when this runs.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
    }


    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.target_fragment, container, false);
        buttonrecktrak = (Button) view.findViewById(R.id.buttonrecktrak);
        buttonrecpoint = (Button) view.findViewById(R.id.buttonrecpoint);
        button_cancel = (Button) view.findViewById(R.id.button_cancel);
        checkBox_manually = (CheckBox) view.findViewById(R.id.checkBox_manually);
        edit_latitude = (EditText) view.findViewById(R.id.edit_latitude);
        edit_longitude = (EditText) view.findViewById(R.id.edit_longitude);
        LinearLayout_coordinats = (LinearLayout) view.findViewById(R.id.LinearLayout_coordinats);
        LinearLayout_coordinats_auto = (LinearLayout) view.findViewById(R.id.LinearLayout_coordinats_auto);
        mAutoComplete = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView);
        TextView_lat_auto = (TextView) view.findViewById(R.id.textview_lat);
        TextView_lon_auto = (TextView) view.findViewById(R.id.textview_lon);

        checkBox_manually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoxGetisChecked();
            }
        });

        buttonrecktrak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Names shorter than two characters are replaced by the current time in the
                // default locale: hour:minute, day, full month name, year and weekday name.
                String name = mAutoComplete.getText().toString();

                if (name.length() < 2) {
                    Locale locale = Locale.getDefault();
                    name = new SimpleDateFormat("HH:mm dd MMMM yyyy EEEE", locale).format(Calendar.getInstance().getTime());
                }

                mDbHelper.insertNewNameTrack(name);

                // Stopping before starting makes the recording service start afresh, rather than
                // only receiving another start request while it is already running.
                getActivity().stopService(new Intent(getActivity(), GPS_reck_track_service.class));
                getActivity().startService(new Intent(getActivity(), GPS_reck_track_service.class));
                GoToRadarFragment();
            }
        });

        buttonrecpoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String name = mAutoComplete.getText().toString();

                if (name.length() < 2) {
                    Locale locale = Locale.getDefault();
                    name = new SimpleDateFormat("HH:mm dd MMMM yyyy EEEE", locale).format(Calendar.getInstance().getTime());
                }
                // Manual mode parses the typed coordinates and passes 0 for both accuracy and
                // altitude. Live mode takes position, accuracy and altitude from MainActivity.
                // Both paths store the point twice, through insertToFireBase and InsertToOldTable,
                // then move to the radar screen.
                if (checkBox_manually.isChecked()) {

                    try {
                        latitude_manually = Double.parseDouble(edit_latitude.getText().toString());
                    } catch (NumberFormatException nfe) {
                        latitude_manually = 0;
                    }

                    try {
                        longitude_manually = Double.parseDouble(edit_longitude.getText().toString());
                    } catch (NumberFormatException nfe) {
                        longitude_manually = 0;
                    }

                    mDbHelper.insertToFireBase(name, latitude_manually, longitude_manually, 0, 0);
                    mDbHelper.InsertToOldTable(name, latitude_manually, longitude_manually);
                    GoToRadarFragment();

                } else {
                    latitude = ((MainActivity) getActivity()).latitude;
                    longitude = ((MainActivity) getActivity()).longitude;

                    int accInt = ((MainActivity) getActivity()).accInt;
                    int altInt = ((MainActivity) getActivity()).altInt;

                    mDbHelper.insertToFireBase(name, latitude, longitude, accInt, altInt);
                    mDbHelper.InsertToOldTable(name, latitude, longitude);
                    GoToRadarFragment();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GoToRadarFragment();
            }
        });

        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "Fragment2 onDestroy");
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.d(LOG_TAG, "Fragment2 onDestroyView");
    }

    public void onDetach() {
        super.onDetach();
        Log.d(LOG_TAG, "Fragment2 onDetach");

    }

    public void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "Fragment2 onPause");
    }

    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "Fragment2 onResume");

        // Unchecking first means each return to this screen starts in live mode, unless the "tag"
        // argument read in onStart asks for manual mode.
        checkBox_manually.setChecked(false);
        checkBoxGetisChecked();
    }

    public void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "Fragment2 onStart");

        // Opened here and closed in onStop, so a new adapter is created on every start, and the
        // click handlers use it.
        mDbHelper = new NotesDbAdapter(getActivity());
        mDbHelper.open();

        // A snapshot taken once per start, so later changes in MainActivity are not picked up
        // here.
        SatellitesInFix = ((MainActivity) getActivity()).SatellitesInFix;

        Bundle bundle = getArguments();
        if (bundle != null) {
            recieveInfo = bundle.getInt("tag");
        }

    }

    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "Fragment2 onStop");
        mDbHelper.close();
    }

}
