package com.brinetec.i_m_going_home_v2;

import android.database.Cursor;

/**
 * Voice guidance back along a recorded track (the TABLE_TARGET row flagged "way", whose id is the
 * track's id). The announcements of Go_home_point_service are given towards the current waypoint:
 * it starts at the track's last recorded point and steps back one point each time the fix comes
 * within int_precision_finishing of it. Arrival is announced, and the service stopped, only at the
 * track's first point.
 */
public class Go_home_way_service extends Go_home_point_service {
    Cursor Current_Way_Cursor; // the track's points: latitude, longitude, accuracy

    /**
     * Reads the current target, then leads to the track's last recorded point.
     */
    @Override
    void get_current_way() {
        super.get_current_way();
        // Emptied so the way's temp table holds only the waypoints passed in this run.
        mDbHelper.DeletToTempTableForWay();
        Current_Way_Cursor = mDbHelper.fetch_Current_way(Current_target_id);
        // Index of the last point: 5 points give 4.
        Number_Current_Way = Current_Way_Cursor.getCount() - 1;
        go_to_way_point();
    }

    /**
     * The waypoint reached is kept in the way's temp table and the point recorded before it becomes
     * the current one; at the track's first point the arrival of Go_home_point_service follows.
     */
    @Override
    void target_reached() {
        // Index 0 is the track's first recorded point. Only there does the arrival of
        // Go_home_point_service run.
        if (Number_Current_Way == 0) {
            super.target_reached();
        } else {
            // Stored before go_to_way_point overwrites LAT/LON_point_key_from_position, which
            // still hold the waypoint just reached.
            mDbHelper.InsertToTempWayTable(LAT_point_key_from_position, LON_point_key_from_position, accuracy_current, altitude_current);
            Number_Current_Way--;
            go_to_way_point();
        }
    }

    private void go_to_way_point() {
        Current_Way_Cursor.moveToPosition(Number_Current_Way);
        LAT_point_key_from_position = Current_Way_Cursor.getDouble(0);
        LON_point_key_from_position = Current_Way_Cursor.getDouble(1);
    }

    @Override
    Class<?> stop_service_class() {
        return stop_GPS_go_home_way_service.class;
    }

    @Override
    int notification_title() {
        return R.string.going_home_way;
    }

    @Override
    public void onDestroy() {
        if (Current_Way_Cursor != null && !Current_Way_Cursor.isClosed()) {
            // Closed before super.onDestroy, which may close mDbHelper.
            Current_Way_Cursor.close();
        }
        super.onDestroy();
    }
}
