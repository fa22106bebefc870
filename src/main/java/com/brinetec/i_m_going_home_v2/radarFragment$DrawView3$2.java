package com.brinetec.i_m_going_home_v2;

import android.database.Cursor;
import android.location.Location;
import android.util.Log;

/**
 * Recomputes target, distance text and projected track and route points on the fragment, leaving
 * the view to draw them.
 */
class radarFragment$DrawView3$2 implements Runnable {
    final radarFragment$DrawView3 this$1;

    radarFragment$DrawView3$2(radarFragment$DrawView3 view3) {
        this.this$1 = view3;
    }

    @Override
    public void run() {
        this.this$1.this$0.Current_target_Cursor = this.this$1.this$0.mDbHelper.fetch_Current_target();
        if (this.this$1.this$0.Current_target_Cursor.getCount() == 0) {
            this.this$1.this$0.Current_target_name = this.this$1.this$0.getString(R.string.radar_no_target);
            this.this$1.this$0.Current_target_id = 0;
            this.this$1.this$0.Current_target_is_way = "not";
            // The removed target's point, mark and route go with it, and the next target is read afresh.
            this.this$1.this$0.Current_target_is_way_old = "not";
            this.this$1.this$0.LAT_point_key_from_position = 0.0d;
            this.this$1.this$0.LON_point_key_from_position = 0.0d;
            this.this$1.this$0.show_target = false;
            if (this.this$1.this$0.Current_Way_Cursor != null) {
                this.this$1.this$0.Current_Way_Cursor.close();
                this.this$1.this$0.Current_Way_Cursor = null;
                this.this$1.this$0.WayPointArrayX = null;
            }
        } else {
            this.this$1.this$0.Current_target_Cursor.moveToPosition(0);
            this.this$1.this$0.Current_target_name = this.this$1.this$0.Current_target_Cursor.getString(0);
            this.this$1.this$0.Current_target_id = this.this$1.this$0.Current_target_Cursor.getInt(1);
            this.this$1.this$0.Current_target_is_way = this.this$1.this$0.Current_target_Cursor.getString(2);
            // Route data is reloaded only when the target id or kind changes and the target is a route, so
            // an unchanged target keeps its open cursor.
            if (((this.this$1.this$0.Current_target_id != this.this$1.this$0.Current_target_id_old || !this.this$1.this$0.Current_target_is_way.equals(this.this$1.this$0.Current_target_is_way_old) ? 1 : 0) & (this.this$1.this$0.Current_target_is_way.equals("way") ? 1 : 0)) != 0) {
                if (this.this$1.this$0.Current_Way_Cursor != null) {
                    this.this$1.this$0.Current_Way_Cursor.close();
                }
                this.this$1.this$0.Current_Way_Cursor = this.this$1.this$0.mDbHelper.fetch_Current_way(this.this$1.this$0.Current_target_id);
                this.this$1.this$0.Current_target_id_old = this.this$1.this$0.Current_target_id;
                this.this$1.this$0.Current_target_is_way_old = this.this$1.this$0.Current_target_is_way;
                Log.w("Current_Way_Cursor = ", "Получаю Current_Way_Cursor");
                // The route's key point comes from the separate current-point query; its columns 3
                // and 4 hold latitude and longitude.
                this.this$1.this$0.Current_target_Cursor_point = this.this$1.this$0.mDbHelper.fetch_Current_target_point();
                this.this$1.this$0.Current_target_Cursor_point.moveToFirst();
                this.this$1.this$0.LAT_point_key_from_position = this.this$1.this$0.Current_target_Cursor_point.getDouble(3);
                this.this$1.this$0.LON_point_key_from_position = this.this$1.this$0.Current_target_Cursor_point.getDouble(4);
                this.this$1.this$0.Current_target_Cursor_point.close();
            }
            // For a single point the name, id and kind are re-read from the point query,
            // overwriting the values just taken from the target query.
            if (((this.this$1.this$0.Current_target_id != this.this$1.this$0.Current_target_id_old || !this.this$1.this$0.Current_target_is_way.equals(this.this$1.this$0.Current_target_is_way_old) ? 1 : 0) & (this.this$1.this$0.Current_target_is_way.equals("point") ? 1 : 0)) != 0) {
                // Any route cursor is closed when switching to a point and dropped with its projected
                // points, so no route is drawn.
                if (this.this$1.this$0.Current_Way_Cursor != null) {
                    this.this$1.this$0.Current_Way_Cursor.close();
                    this.this$1.this$0.Current_Way_Cursor = null;
                    this.this$1.this$0.WayPointArrayX = null;
                }
                this.this$1.this$0.Current_target_Cursor_point = this.this$1.this$0.mDbHelper.fetch_Current_target_point();
                this.this$1.this$0.Current_target_Cursor_point.moveToFirst();
                this.this$1.this$0.Current_target_name = this.this$1.this$0.Current_target_Cursor_point.getString(0);
                this.this$1.this$0.Current_target_id = this.this$1.this$0.Current_target_Cursor_point.getInt(1);
                this.this$1.this$0.Current_target_is_way = this.this$1.this$0.Current_target_Cursor_point.getString(2);
                this.this$1.this$0.LAT_point_key_from_position = this.this$1.this$0.Current_target_Cursor_point.getDouble(3);
                this.this$1.this$0.LON_point_key_from_position = this.this$1.this$0.Current_target_Cursor_point.getDouble(4);
                this.this$1.this$0.Current_target_id_old = this.this$1.this$0.Current_target_id;
                this.this$1.this$0.Current_target_is_way_old = this.this$1.this$0.Current_target_is_way;
                this.this$1.this$0.Current_target_Cursor_point.close();
            }
        }
        this.this$1.this$0.Current_target_Cursor.close();
        try {
            this.this$1.this$0.latitude = ((MainActivity) this.this$1.this$0.getActivity()).latitude;
            this.this$1.this$0.longitude = ((MainActivity) this.this$1.this$0.getActivity()).longitude;
            Location location2 = new Location("");
            location2.setLatitude(this.this$1.this$0.latitude);
            location2.setLongitude(this.this$1.this$0.longitude);
            Location location3 = new Location("");
            location3.setLatitude(this.this$1.this$0.LAT_point_key_from_position);
            location3.setLongitude(this.this$1.this$0.LON_point_key_from_position);
            this.this$1.this$0.distanceInMeters = location2.distanceTo(location3);
            // With no target (latitude 0) and for distances that are negative, NaN or at least 9e7 m
            // the text is blank; the negated comparisons also catch NaN.
            if (this.this$1.this$0.LAT_point_key_from_position == 0.0d || !(this.this$1.this$0.distanceInMeters > -1.0f) || !(this.this$1.this$0.distanceInMeters < 9.0E7f)) {
                this.this$1.this$0.string_distance = " ";
            } else if (!this.this$1.this$0.imperial_units_key) {
                // Metric text splits whole metres, e.g. 12345.6 m gives 12 km 345 m.
                int i = ((int) this.this$1.this$0.distanceInMeters) / 1000;
                int i2 = ((int) this.this$1.this$0.distanceInMeters) - (1000 * i);
                this.this$1.this$0.string_distance = this.this$1.this$0.getString(R.string.radar_distance_text) + " " + i + " " + this.this$1.this$0.getString(R.string.radar_distance_text_km) + " " + i2 + " " + this.this$1.this$0.getString(R.string.radar_distance_text_m);
            } else {
                // Imperial text: 12345.6 m is 12.3456 km, 7.671 mi, shown as 7 mi and 0.671 x 1760
                // = 1181 yd.
                double d2 = (double) (this.this$1.this$0.distanceInMeters / 1000.0f);
                Double.isNaN(d2);
                double d3 = d2 / 1.609344d;
                int i3 = (int) d3;
                double d4 = (double) i3;
                Double.isNaN(d4);
                this.this$1.this$0.string_distance = this.this$1.this$0.getString(R.string.radar_distance_text) + " " + i3 + " " + this.this$1.this$0.getString(R.string.radar_distance_text_mi) + " " + (((int) ((d3 - d4) * 1760.0d)) + 0) + " " + this.this$1.this$0.getString(R.string.radar_distance_text_yd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor fetchAllNotesTempTable = this.this$1.this$0.mDbHelper.fetchAllNotesTempTable();
        radarFragment radarfragment = this.this$1.this$0;
        // Shifts reset to 0 so the first projected point sets them again on this pass.
        this.this$1.this$0.Y_Sdvig = 0.0d;
        radarfragment.X_Sdvig = 0.0d;
        if (fetchAllNotesTempTable.getCount() > 0) {
            // Temp-table rows are walked from last to first, so the newest point is projected
            // first and becomes the centre.
            fetchAllNotesTempTable.moveToLast();
            this.this$1.this$0.getLAT_first = fetchAllNotesTempTable.getFloat(0);
            this.this$1.this$0.getLON_first = fetchAllNotesTempTable.getFloat(1);
            int count = fetchAllNotesTempTable.getCount();
            // Above 1000 rows only 999 are processed; exactly 1000 are all processed.
            if (count > 1000) {
                count = 999;
            }
            this.this$1.this$0.TempWayPointArrayX = new int[count];
            this.this$1.this$0.TempWayPointArrayY = new int[count];
            int i4 = 0;
            while (i4 < count) {
                i4++;
                double d5 = (double) fetchAllNotesTempTable.getFloat(0);
                double d6 = (double) fetchAllNotesTempTable.getFloat(1);
                int canvas_x = this.this$1.this$0.canvas_x;
                int canvas_y = this.this$1.this$0.canvas_y;
                // Mercator projection of the point onto the canvas, scaled by zoom
                double d2 = (double) canvas_x / 360;
                double log = Math.log(Math.tan(d5 * 3.141592653589793d / 180.0d / 2.0d + 0.7853981633974483d));
                double d3 = (double) (canvas_y / 2);
                double d4 = (double) canvas_x;
                double x = (d6 + 180.0d) * d2 * (double) this.this$1.this$0.zoom;
                double y = (d3 - d4 * log / 6.283185307179586d) * (double) this.this$1.this$0.zoom;
                // The newest point defines the shift that puts it at the canvas centre
                if (this.this$1.this$0.X_Sdvig == 0.0d) {
                    this.this$1.this$0.X_Sdvig = (double) (this.this$1.this$0.canvas_x / 2) - x;
                }
                if (this.this$1.this$0.Y_Sdvig == 0.0d) {
                    this.this$1.this$0.Y_Sdvig = (double) (this.this$1.this$0.canvas_y / 2) - y;
                }
                double shiftedX = x + this.this$1.this$0.X_Sdvig;
                double shiftedY = y + this.this$1.this$0.Y_Sdvig;
                // Only points inside the radar circle are stored
                if (Math.pow(shiftedX - (double) (this.this$1.this$0.canvas_x / 2), 2.0d) + Math.pow(shiftedY - (double) (this.this$1.this$0.canvas_y / 2), 2.0d) < Math.pow((double) (this.this$1.this$0.canvas_x / 2), 2.0d)) {
                    this.this$1.this$0.TempWayPointArrayX[i4 - 1] = (int) shiftedX;
                    this.this$1.this$0.TempWayPointArrayY[i4 - 1] = (int) shiftedY;
                }
                fetchAllNotesTempTable.getColumnCount();
                fetchAllNotesTempTable.moveToPrevious();
            }
        }
        fetchAllNotesTempTable.close();
        this.this$1.this$0.latitudeOLD = this.this$1.this$0.latitude;
        this.this$1.this$0.longitudeOLD = this.this$1.this$0.longitude;
        // A latitude of exactly 0 means no target, so show_target keeps its previous value.
        if (this.this$1.this$0.LAT_point_key_from_position != 0.0d) {
            int canvas_x = this.this$1.this$0.canvas_x;
            int canvas_y = this.this$1.this$0.canvas_y;
            double d9 = this.this$1.this$0.LON_point_key_from_position;
            double d10 = this.this$1.this$0.LAT_point_key_from_position;
            double d2 = (double) canvas_x / 360;
            double log = Math.log(Math.tan(d10 * 3.141592653589793d / 180.0d / 2.0d + 0.7853981633974483d));
            double d3 = (double) (canvas_y / 2);
            double d4 = (double) canvas_x;
            // The target uses the same projection and shift as the track so that all of them line
            // up on the canvas.
            double x = (d9 + 180.0d) * d2 * (double) this.this$1.this$0.zoom + this.this$1.this$0.X_Sdvig;
            double y = (d3 - d4 * log / 6.283185307179586d) * (double) this.this$1.this$0.zoom + this.this$1.this$0.Y_Sdvig;
            if (Math.pow(x - (double) (this.this$1.this$0.canvas_x / 2), 2.0d) + Math.pow(y - (double) (this.this$1.this$0.canvas_y / 2), 2.0d) < Math.pow((double) (this.this$1.this$0.canvas_x / 2), 2.0d)) {
                this.this$1.this$0.show_target = true;
                this.this$1.this$0.target_x = x;
                this.this$1.this$0.target_y = y;
            } else {
                this.this$1.this$0.show_target = false;
            }
        }
        // Route points are read first to last, and each slot matches its row; off-circle slots
        // remain 0,0.
        if (this.this$1.this$0.Current_Way_Cursor != null && this.this$1.this$0.Current_Way_Cursor.getCount() > 0) {
            this.this$1.this$0.Current_Way_Cursor.moveToFirst();
            int count2 = this.this$1.this$0.Current_Way_Cursor.getCount();
            this.this$1.this$0.WayPointArrayX = new int[count2];
            this.this$1.this$0.WayPointArrayY = new int[count2];
            int i26 = 0;
            while (i26 < count2) {
                i26++;
                double d11 = (double) this.this$1.this$0.Current_Way_Cursor.getFloat(0);
                double d12 = (double) this.this$1.this$0.Current_Way_Cursor.getFloat(1);
                int canvas_x = this.this$1.this$0.canvas_x;
                int canvas_y = this.this$1.this$0.canvas_y;
                double d2 = (double) canvas_x / 360;
                double log = Math.log(Math.tan(d11 * 3.141592653589793d / 180.0d / 2.0d + 0.7853981633974483d));
                double d3 = (double) (canvas_y / 2);
                double d4 = (double) canvas_x;
                double x = (d12 + 180.0d) * d2 * (double) this.this$1.this$0.zoom + this.this$1.this$0.X_Sdvig;
                double y = (d3 - d4 * log / 6.283185307179586d) * (double) this.this$1.this$0.zoom + this.this$1.this$0.Y_Sdvig;
                if (Math.pow(x - (double) (this.this$1.this$0.canvas_x / 2), 2.0d) + Math.pow(y - (double) (this.this$1.this$0.canvas_y / 2), 2.0d) < Math.pow((double) (this.this$1.this$0.canvas_x / 2), 2.0d)) {
                    this.this$1.this$0.WayPointArrayX[i26 - 1] = (int) x;
                    this.this$1.this$0.WayPointArrayY[i26 - 1] = (int) y;
                }
                this.this$1.this$0.Current_Way_Cursor.moveToNext();
            }
        }
    }
}
