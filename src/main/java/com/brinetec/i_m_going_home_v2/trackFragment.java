/*
 * Lists the names of recorded tracks from NotesDbAdapter and offers, for each tapped row, to route
 * along the track, delete it or go back. The cursor nCursorNameTrak stays open from filldata until
 * onDestroyView, because a tap uses the row position to move that cursor and read the track's id
 * and name. Routing needs at least two satellites in fix, read from MainActivity; with fewer, a
 * dialog offers the help screen instead. Starting a route makes the track the current target and
 * restarts the way-guidance service.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class trackFragment extends ListFragment {
    int dimension_array = 0;
    NotesDbAdapter mDbHelper;
    String[] data = {"one", "two", "three", "four"};
    SimpleCursorAdapter dataAdapter;
    /**
     * The tapped track's id, parsed from column 0 of the name cursor, and its name, from column 1.
     * Both are set on each tap and read by check_and_starting_servis_go_home and by the delete
     * branch.
     */
    int number_trak_key_from_position;
    String name_trak_key_from_position;
    Cursor nCursorNameTrak;
    private TextToSpeech tts;
    int SatellitesInFix=0;

    /**
     * The dialog closes only through its buttons. OK opens helpFragment in content_frame on the
     * back stack, so Back returns to the list, and hides the floating button.
     */
    final void buildAlertMessageNoSatellitesInFix() {

        final helpFragment helpFrag = new helpFragment();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.alert_no_satellites_in_fix)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ((MainActivity) getActivity()).fTrans = getFragmentManager().beginTransaction();
                        ((MainActivity) getActivity()).fTrans.replace(R.id.content_frame, helpFrag);

                        ((MainActivity) getActivity()).fTrans.addToBackStack(null);
                        ((MainActivity) getActivity()).fTrans.commit();
                        ((MainActivity) getActivity()).fab.hide();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clears any current-target row for this track before inserting a new one, using the latitude
     * and longitude in columns 0 and 1 of the first row that fetch_Current_way returns. Both
     * guidance services are stopped before the way service starts, so the point service does not
     * run alongside it.
     */
    final void check_and_starting_servis_go_home() {
        mDbHelper.DeleteFromCurrentTarget(number_trak_key_from_position);

        Cursor mCursor = mDbHelper.fetch_Current_way(number_trak_key_from_position);
        mCursor.moveToFirst();
        double latitude = mCursor.getDouble(0);
        double longitude = mCursor.getDouble(1);
        mCursor.close();

        mDbHelper.InsertFromCurrentTarget(number_trak_key_from_position, name_trak_key_from_position, latitude, longitude);

        getActivity().stopService(new Intent(getActivity(), Go_home_way_service.class));
        getActivity().stopService(new Intent(getActivity(), Go_home_point_service.class));
        getActivity().startService(new Intent(getActivity(), Go_home_way_service.class));
    }

    void displayListView() {
        Cursor cursor = mDbHelper.fetchNameAndDateTrack();

        String[] columns = new String[] {
                "_id",
                "key_name_track",
                "key_date_track",
                };

        int[] to = new int[] {
                R.id.textViewkey_rowid,
                R.id.textViewkey_name_track,
                R.id.textViewkey_date_track,
                };

        // Maps the columns _id, key_name_track and key_date_track onto the three text views of
        // list_item_layout; flag 0 registers no content observer.
        dataAdapter = new SimpleCursorAdapter(
                getActivity(), R.layout.list_item_layout,
                 cursor,
                columns,
                to,
                0);

    }

    /**
     * The row count sizes the array, and moveToNext walks every row from before the first, copying
     * column 1, so list position n holds row n. An empty result gives an empty list.
     */
    void filldata() {

        nCursorNameTrak = mDbHelper.fetchNameAndDateTrack();

        dimension_array = nCursorNameTrak.getCount();

        String[] dataTrakArray = new String[dimension_array];

        Log.w("!!! dimension_array = ", String.valueOf(dimension_array));

        int counter_for_dataTrakArray = 0;

        while (nCursorNameTrak.moveToNext()) {
            dataTrakArray[counter_for_dataTrakArray] = nCursorNameTrak.getString(1);
            counter_for_dataTrakArray = counter_for_dataTrakArray + 1;
        }


        // create an ArrayAdapter from the String Array
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.track_item_layout, dataTrakArray);

        setListAdapter(adapter);

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDbHelper = new NotesDbAdapter(getActivity());
        mDbHelper.open();
        filldata();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated opens both again when the list is shown anew.
        nCursorNameTrak.close();
        mDbHelper.close();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // The cast needs the root of track_fragment to be a LinearLayout.
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.track_fragment, container, false);
        return v;
    }

    public void onListItemClick(ListView l, View v, final int position, long id) {
        super.onListItemClick(l, v, position, id);

        // This works because filldata placed row n at list position n.
        nCursorNameTrak.moveToPosition(position);

        number_trak_key_from_position = Integer.parseInt(nCursorNameTrak.getString(0));
        name_trak_key_from_position = nCursorNameTrak.getString(1);

        final String[] items = {getString(R.string.build_a_route), getString(R.string.remove), getString(R.string.back)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.make_a_choice));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which==0) {
                    //маршрут

                    SatellitesInFix = ((MainActivity) getActivity()).SatellitesInFix;

                    if (SatellitesInFix<2){
                        buildAlertMessageNoSatellitesInFix();
                    }
                    else{
                        check_and_starting_servis_go_home();
                    }
                }
                // The old cursor is closed first because filldata replaces it with a fresh query
                // after the name is deleted. The track's points, and its target row if it is the
                // current target, are removed afterwards.
                if(which==1){
                    nCursorNameTrak.close();
                    //удалить
                    mDbHelper.DeleteTrakName(number_trak_key_from_position);
                    filldata();
                    mDbHelper.DeleteTrakPoint(number_trak_key_from_position);
                    mDbHelper.DeleteFromCurrentTarget_if_target_is_current(number_trak_key_from_position);
                }
            }
        });
        // Only choosing an item closes the dialog; the third item does nothing beyond that.
        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();

    }

}
