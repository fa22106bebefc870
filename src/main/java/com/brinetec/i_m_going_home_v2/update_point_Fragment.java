/*
 * Edits one saved point. In onStart it opens a NotesDbAdapter, reads the point id from the "tag"
 * argument, loads that point's name, latitude and longitude, and fills the name and coordinate
 * fields. Save parses the typed coordinates, writes them to the point row, passes the same values
 * to insertToFireBase and returns to pointsFragment. Cancel returns without writing. The adapter
 * is opened in onStart and closed in onStop, so the click handlers depend on the fragment being
 * started.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class update_point_Fragment extends Fragment {


double latitude, longitude, altitude, accuracy;
int SatellitesInFix;


int Current_target_id;
/**
 * The *_from_position pair holds the coordinates as stored, copied from the cursor. The *_manually
 * pair holds what the user typed, parsed at save time, and falls back to 0 when parsing fails.
 */
double LAT_point_key_from_position, LON_point_key_from_position, latitude_manually=0, longitude_manually=0;


String Current_target_name;
Cursor For_Update_point_Cursor;

NotesDbAdapter mDbHelper;
Button button_cancel;
CheckBox checkBox_manually;
LinearLayout LinearLayout_coordinats,LinearLayout_coordinats_auto;

AutoCompleteTextView mAutoComplete;
EditText edit_latitude, edit_longitude;
TextView TextView_lat_auto, TextView_lon_auto;

Button buttonrecktrak,buttonrecpoint;
int dimension_array = 0;


View view;
FloatingActionButton fab;
String Text_lat;
String Text_lon;
final String LOG_TAG = "update_point_Fragment";
/**
 * Id of the point being edited. It stays 0 when the fragment has no arguments bundle.
 */
Integer recieveInfo =0;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.update_point_fragment, container, false);
    buttonrecpoint = (Button) view.findViewById(R.id.buttonrecpoint);
    button_cancel=(Button) view.findViewById(R.id.button_cancel);
    edit_latitude = (EditText) view.findViewById(R.id.editlat0);
    edit_longitude = (EditText) view.findViewById(R.id.editlon0);
    LinearLayout_coordinats= (LinearLayout) view.findViewById(R.id.LinearLayout_coordinats);
    LinearLayout_coordinats_auto= (LinearLayout) view.findViewById(R.id.LinearLayout_coordinats_auto);

    mAutoComplete = (AutoCompleteTextView) view.findViewById(R.id.editTop0);


    TextView_lat_auto = (TextView) view.findViewById(R.id.textview_lat_auto);
    TextView_lon_auto = (TextView) view.findViewById(R.id.textview_lon_auto);

    buttonrecpoint.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name_point = mAutoComplete.getText().toString();
            // Names shorter than two characters, including an empty field, are replaced by the
            // current time formatted as "HH:mm dd MMMM yyyy EEEE" in the device locale.
            if (name_point.length() < 2) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd MMMM yyyy EEEE", Locale.getDefault());
                name_point = sdf.format(Calendar.getInstance().getTime());
            }
            // Double.parseDouble throws on blank or non-numeric text, so that coordinate is saved
            // as 0. For example, "55,7" with a comma fails and becomes 0.0.
            try {
                latitude_manually = Double.parseDouble(edit_latitude.getText().toString());
            } catch (NumberFormatException e) {
                latitude_manually = 0;
            }
            try {
                longitude_manually = Double.parseDouble(edit_longitude.getText().toString());
            } catch (NumberFormatException e) {
                longitude_manually = 0;
            }
            // The row is chosen by Current_target_id, which fetch_data_from_bd set during onStart.
            // The same name and coordinates are then passed to insertToFireBase with 0 for its
            // last two arguments.
            mDbHelper.UpdatePoint(Current_target_id, name_point, latitude_manually, longitude_manually);
            mDbHelper.insertToFireBase(name_point, latitude_manually, longitude_manually, 0, 0);
            GoTopointFragmetn();
        }
    });

    button_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           GoTopointFragmetn();
        }
    });
    return view;
}


    /**
     * Hides the keyboard through this view's window token before the view is swapped out, then
     * puts a fresh pointsFragment in content_frame. No back-stack entry is added, so Back does not
     * return to this editor.
     */
    final void GoTopointFragmetn(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        Fragment fragment = new pointsFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.commit(); // Изменения вступили в силу
    }
/**
 * Closes the adapter first, then follows the same keyboard-and-replace steps with radarFragment.
 * Finally it shows the floating button that onCreate looked up, so fab must already be set.
 */
private void GoToRadarFragment(){

    mDbHelper.close();
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    Fragment fragment = new radarFragment();
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.replace(R.id.content_frame, fragment);
    ft.commit(); // Изменения вступили в силу
    fab.show();
}
    private void fetch_data_from_bd() {

        // Only the first row is read, with columns taken by index: 0 is the id, 1 the name, 2 the
        // latitude and 3 the longitude. If no row matches, moveToPosition(0) returns false and the
        // getInt below throws.
        For_Update_point_Cursor = mDbHelper.fetchPointsForUpdate(recieveInfo);

        For_Update_point_Cursor.moveToPosition(0);

            Current_target_id= For_Update_point_Cursor.getInt(0);
            Current_target_name = For_Update_point_Cursor.getString(1);
            LAT_point_key_from_position = For_Update_point_Cursor.getDouble(2);
            LON_point_key_from_position = For_Update_point_Cursor.getDouble(3);

            edit_latitude.setText(String.valueOf(LAT_point_key_from_position));
            edit_longitude.setText(String.valueOf(LON_point_key_from_position));
            mAutoComplete.setText(Current_target_name);

        // The cursor is closed once its values are copied into fields and views, so nothing reads
        // it afterwards.
        For_Update_point_Cursor.close();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with a forced request.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void updateTextView() {


        // Copies MainActivity's current latitude and longitude into the read-only text views as
        // plain strings. The cast throws if the host activity is not MainActivity.
        Text_lat = String.valueOf(((MainActivity) getActivity()).latitude);
        TextView_lat_auto.setText(Text_lat);

        Text_lon = String.valueOf(((MainActivity) getActivity()).longitude);
        TextView_lon_auto.setText(Text_lon);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "update_point_Fragment onActivityCreated");

    }

// This event is triggered when the Fragment is being created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "update_point_Fragment onCreate");
        // The floating action button belongs to the activity, not to this fragment's layout, so it
        // is looked up from the activity here for later use.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
    }

// This event is triggered when Fragment is no longer in use.
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "update_point_Fragment onDestroy");
    }

// This event is triggered when the Fragment's View hierarchy is being removed.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(LOG_TAG, "update_point_Fragment onDestroyView");
    }

// This event is triggered when the Fragment is detached from its activity.
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(LOG_TAG, "update_point_Fragment onDetach");
    }

// This event is triggered when the Fragment is no longer resumed.
    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "update_point_Fragment onPause");
    }

// This event is triggered when the Fragment becomes active again.
    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "update_point_Fragment onResume");
    }

// This event is triggered when the Fragment becomes visible.
    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "update_point_Fragment onStart");
        // A new adapter is created and opened on every start, matching the close in onStop.
        // Because fetch_data_from_bd runs after it, each return to the started state reloads the
        // fields from the database and replaces any unsaved edits.
        mDbHelper = new NotesDbAdapter(getActivity());
        mDbHelper.open();
        SatellitesInFix = ((MainActivity) getActivity()).SatellitesInFix;

        // id of the point to edit, passed in the arguments
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the "tag" key is missing.
            recieveInfo = arguments.getInt("tag");
        }
        fetch_data_from_bd();

    }

// This event is triggered when the Fragment is no longer started.
    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "update_point_Fragment onStop");
        // Pairs with the open in onStart. A save click after this point would use a closed
        // adapter.
        mDbHelper.close();
    }



}
