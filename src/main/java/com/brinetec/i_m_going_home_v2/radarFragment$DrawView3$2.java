/*
 * Refreshes the radar fragment's fields from the database and the activity's position so the
 * drawing view can render them; nothing is drawn here. It resolves the current target, comparing
 * against the *_old fields so the route cursor is reloaded only on change, then formats the
 * distance text. It then projects the stored track, the target and the route onto canvas pixels
 * with a Mercator mapping, shifted so the last track row sits at the canvas centre. The track loop
 * must run first because it sets the X_Sdvig and Y_Sdvig shifts the later projections add.
 */
package com.brinetec.i_m_going_home_v2;

import android.database.Cursor;
import android.location.Location;
import android.util.Log;

class radarFragment$DrawView3$2 implements Runnable {
    /**
     * Fragment whose fields run reads and overwrites, taken from the view at construction.
     */
    final radarFragment owner;

    radarFragment$DrawView3$2(radarFragment$DrawView3 view) {
        this.owner = view.owner;
    }

    @Override
    public void run() {
        // Columns 0, 1 and 2 of this cursor are read below as the target's name, id and kind,
        // which is compared with "way" and "point".
        owner.Current_target_Cursor = owner.mDbHelper.fetch_Current_target();
        if (owner.Current_target_Cursor.getCount() == 0) {
            owner.Current_target_name = owner.getString(R.string.radar_no_target);
            owner.Current_target_id = 0;
            owner.Current_target_is_way = "not";
            // The removed target's point, mark and route go with it, and the next target is read afresh.
            owner.Current_target_is_way_old = "not";
            owner.LAT_point_key_from_position = 0.0d;
            owner.LON_point_key_from_position = 0.0d;
            owner.show_target = false;
            if (owner.Current_Way_Cursor != null) {
                owner.Current_Way_Cursor.close();
                owner.Current_Way_Cursor = null;
                owner.WayPointArrayX = null;
            }
        } else {
            owner.Current_target_Cursor.moveToPosition(0);
            owner.Current_target_name = owner.Current_target_Cursor.getString(0);
            owner.Current_target_id = owner.Current_target_Cursor.getInt(1);
            owner.Current_target_is_way = owner.Current_target_Cursor.getString(2);
            // Route data is reloaded only when the target id or kind changes and the target is a route, so
            // an unchanged target keeps its open cursor.
            if ((owner.Current_target_id != owner.Current_target_id_old || !owner.Current_target_is_way.equals(owner.Current_target_is_way_old)) & owner.Current_target_is_way.equals("way")) {
                if (owner.Current_Way_Cursor != null) {
                    owner.Current_Way_Cursor.close();
                }
                // The previous route cursor is closed before it is replaced, and the new one stays
                // open past this run because the route loop at the end reads it.
                owner.Current_Way_Cursor = owner.mDbHelper.fetch_Current_way(owner.Current_target_id);
                owner.Current_target_id_old = owner.Current_target_id;
                owner.Current_target_is_way_old = owner.Current_target_is_way;
                Log.w("Current_Way_Cursor = ", "Получаю Current_Way_Cursor");
                // For a route, the target coordinates come from columns 3 and 4 of the target
                // point row, while name and id stay those of the target row.
                owner.Current_target_Cursor_point = owner.mDbHelper.fetch_Current_target_point();
                owner.Current_target_Cursor_point.moveToFirst();
                owner.LAT_point_key_from_position = owner.Current_target_Cursor_point.getDouble(3);
                owner.LON_point_key_from_position = owner.Current_target_Cursor_point.getDouble(4);
                owner.Current_target_Cursor_point.close();
            }
            if ((owner.Current_target_id != owner.Current_target_id_old || !owner.Current_target_is_way.equals(owner.Current_target_is_way_old)) & owner.Current_target_is_way.equals("point")) {
                // Any route cursor is closed when switching to a point and dropped with its projected
                // points, so no route is drawn.
                if (owner.Current_Way_Cursor != null) {
                    owner.Current_Way_Cursor.close();
                    owner.Current_Way_Cursor = null;
                    owner.WayPointArrayX = null;
                }
                // For a point target this row also overwrites name, id and kind, and its columns 3
                // and 4 become the target latitude and longitude.
                owner.Current_target_Cursor_point = owner.mDbHelper.fetch_Current_target_point();
                owner.Current_target_Cursor_point.moveToFirst();
                owner.Current_target_name = owner.Current_target_Cursor_point.getString(0);
                owner.Current_target_id = owner.Current_target_Cursor_point.getInt(1);
                owner.Current_target_is_way = owner.Current_target_Cursor_point.getString(2);
                owner.LAT_point_key_from_position = owner.Current_target_Cursor_point.getDouble(3);
                owner.LON_point_key_from_position = owner.Current_target_Cursor_point.getDouble(4);
                owner.Current_target_id_old = owner.Current_target_id;
                owner.Current_target_is_way_old = owner.Current_target_is_way;
                owner.Current_target_Cursor_point.close();
            }
        }
        // The target cursor is closed on every path; each run fetches a new one.
        owner.Current_target_Cursor.close();
        try {
            // A null activity or one that is not MainActivity throws here into the catch below,
            // which leaves the previous distance text unchanged.
            owner.latitude = ((MainActivity) owner.getActivity()).latitude;
            owner.longitude = ((MainActivity) owner.getActivity()).longitude;
            Location here = new Location("");
            here.setLatitude(owner.latitude);
            here.setLongitude(owner.longitude);
            Location target = new Location("");
            target.setLatitude(owner.LAT_point_key_from_position);
            target.setLongitude(owner.LON_point_key_from_position);
            owner.distanceInMeters = here.distanceTo(target);
            // With no target (latitude 0) and for distances that are negative, NaN or at least 9e7 m
            // the text is blank; the negated comparisons also catch NaN.
            if (owner.LAT_point_key_from_position == 0.0d || !(owner.distanceInMeters > -1.0f) || !(owner.distanceInMeters < 9.0E7f)) {
                owner.string_distance = " ";
            } else if (!owner.imperial_units_key) {
                // Truncating division splits whole metres, e.g. 2345.7 m becomes 2345, shown as 2
                // km 345 m.
                int kilometers = ((int) owner.distanceInMeters) / 1000;
                int meters_left = ((int) owner.distanceInMeters) - (1000 * kilometers);
                owner.string_distance = owner.getString(R.string.radar_distance_text) + " " + kilometers + " " + owner.getString(R.string.radar_distance_text_km) + " " + meters_left + " " + owner.getString(R.string.radar_distance_text_m);
            } else {
                // Whole miles are km / 1.609344 truncated and yards are the fraction times 1760,
                // e.g. 2000 m gives 1.2427 mi, shown as 1 mi 427 yd.
                double kilometers = owner.distanceInMeters / 1000.0f;
                double miles = kilometers / 1.609344d;
                int miles_only_int = (int) miles;
                owner.string_distance = owner.getString(R.string.radar_distance_text) + " " + miles_only_int + " " + owner.getString(R.string.radar_distance_text_mi) + " " + ((int) ((miles - miles_only_int) * 1760.0d)) + " " + owner.getString(R.string.radar_distance_text_yd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor tempTableCursor = owner.mDbHelper.fetchAllNotesTempTable();
        // Shifts restart at 0 each run; with an empty track table they stay 0, so the target and
        // route are projected without centring.
        owner.Y_Sdvig = 0.0d;
        owner.X_Sdvig = 0.0d;
        if (tempTableCursor.getCount() > 0) {
            // Rows are read from the last one backwards, so the last row sets
            // getLAT_first/getLON_first and the centring shift.
            tempTableCursor.moveToLast();
            owner.getLAT_first = tempTableCursor.getFloat(0);
            owner.getLON_first = tempTableCursor.getFloat(1);
            int count = tempTableCursor.getCount();
            // Counts above 1000 are cut to 999 entries while exactly 1000 keeps all 1000; rows
            // beyond the cut are not read.
            if (count > 1000) {
                count = 999;
            }
            // New arrays are built each run; slots for points outside the circle keep Java's
            // default 0.
            owner.TempWayPointArrayX = new int[count];
            owner.TempWayPointArrayY = new int[count];
            int i = 0;
            while (i < count) {
                i++;
                double lat = tempTableCursor.getFloat(0);
                double lon = tempTableCursor.getFloat(1);
                // Mercator projection of the point onto the canvas, scaled by zoom
                double scale_x = (double) owner.canvas_x / 360;
                // For lat 0 this is ln(tan(45°)) = ln(1) = 0, so y becomes canvas_y / 2 times
                // zoom.
                double log = Math.log(Math.tan(lat * Math.PI / 180.0d / 2.0d + Math.PI / 4));
                // Example: lon 0, canvas_x 360 and zoom 1 give scale_x 1 and x = 180.
                double x = (lon + 180.0d) * scale_x * owner.zoom;
                double y = (owner.canvas_y / 2 - owner.canvas_x * log / (2 * Math.PI)) * owner.zoom;
                // The newest point defines the shift that puts it at the canvas centre
                if (owner.X_Sdvig == 0.0d) {
                    owner.X_Sdvig = owner.canvas_x / 2 - x;
                }
                if (owner.Y_Sdvig == 0.0d) {
                    owner.Y_Sdvig = owner.canvas_y / 2 - y;
                }
                double shiftedX = x + owner.X_Sdvig;
                double shiftedY = y + owner.Y_Sdvig;
                // Only points inside the radar circle are stored
                if (Math.pow(shiftedX - owner.canvas_x / 2, 2.0d) + Math.pow(shiftedY - owner.canvas_y / 2, 2.0d) < Math.pow(owner.canvas_x / 2, 2.0d)) {
                    // Index i - 1 because i was already incremented at the top of the loop.
                    owner.TempWayPointArrayX[i - 1] = (int) shiftedX;
                    owner.TempWayPointArrayY[i - 1] = (int) shiftedY;
                }
                tempTableCursor.moveToPrevious();
            }
        }
        tempTableCursor.close();
        owner.latitudeOLD = owner.latitude;
        owner.longitudeOLD = owner.longitude;
        // A zero latitude means no target; show_target was already cleared above and
        // target_x/target_y keep their old values.
        if (owner.LAT_point_key_from_position != 0.0d) {
            double scale_x = (double) owner.canvas_x / 360;
            double log = Math.log(Math.tan(owner.LAT_point_key_from_position * Math.PI / 180.0d / 2.0d + Math.PI / 4));
            double x = (owner.LON_point_key_from_position + 180.0d) * scale_x * owner.zoom + owner.X_Sdvig;
            double y = (owner.canvas_y / 2 - owner.canvas_x * log / (2 * Math.PI)) * owner.zoom + owner.Y_Sdvig;
            // The same circle test as for track points decides whether the target marker is shown.
            if (Math.pow(x - owner.canvas_x / 2, 2.0d) + Math.pow(y - owner.canvas_y / 2, 2.0d) < Math.pow(owner.canvas_x / 2, 2.0d)) {
                owner.show_target = true;
                owner.target_x = x;
                owner.target_y = y;
            } else {
                owner.show_target = false;
            }
        }
        // The route is projected from its first row forwards with the same shifts, into arrays
        // sized to every route row whose slots outside the circle stay 0.
        if (owner.Current_Way_Cursor != null && owner.Current_Way_Cursor.getCount() > 0) {
            owner.Current_Way_Cursor.moveToFirst();
            int count = owner.Current_Way_Cursor.getCount();
            owner.WayPointArrayX = new int[count];
            owner.WayPointArrayY = new int[count];
            int i = 0;
            while (i < count) {
                i++;
                double lat = owner.Current_Way_Cursor.getFloat(0);
                double lon = owner.Current_Way_Cursor.getFloat(1);
                double scale_x = (double) owner.canvas_x / 360;
                double log = Math.log(Math.tan(lat * Math.PI / 180.0d / 2.0d + Math.PI / 4));
                double x = (lon + 180.0d) * scale_x * owner.zoom + owner.X_Sdvig;
                double y = (owner.canvas_y / 2 - owner.canvas_x * log / (2 * Math.PI)) * owner.zoom + owner.Y_Sdvig;
                if (Math.pow(x - owner.canvas_x / 2, 2.0d) + Math.pow(y - owner.canvas_y / 2, 2.0d) < Math.pow(owner.canvas_x / 2, 2.0d)) {
                    owner.WayPointArrayX[i - 1] = (int) x;
                    owner.WayPointArrayY[i - 1] = (int) y;
                }
                owner.Current_Way_Cursor.moveToNext();
            }
        }
    }
}
