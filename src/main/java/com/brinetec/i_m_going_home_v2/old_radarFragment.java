/*
 * Draws a round radar screen on a SurfaceView from a background thread, at most about ten frames a
 * second, and turns touches on that screen into zoom changes and button actions. Each frame reads
 * satellite and position data from the hosting MainActivity. With fewer than three satellites in
 * fix it plots the satellites by azimuth and elevation; otherwise it projects the recorded track,
 * the chosen target point and the target's way with a Mercator formula, centred on the newest
 * track row and rotated by the azimuth. The draw thread also lays out the Go, Rec, Stop and menu
 * buttons, and the touch handler reads those rectangles back to test hits. A Timer polls once a
 * second for which service is running, which sets the mode that decides the buttons shown. The
 * menu button opens a dialog that writes a chosen point as the current target through
 * NotesDbAdapter, which is open between onStart and onStop.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most fields below are shared state. Lifecycle, touch and timer callbacks write them on the UI
 * thread, while DrawThread reads them and rewrites the layout fields every frame.
 */
public class old_radarFragment extends Fragment {
    Paint paint;
    Paint paint_red;
    Paint paint_blue;
    Paint paint_grey;
    Paint paint_Mercator;
    Paint paint_Mercator_Point;
    Paint paint_Mercator_Way;
    Paint paintLEFTtext;
    Paint p;
    Paint p_red;
    Paint paintText;
    Paint paintFon;
    Paint paint_big_circle;
    final String LOG_TAG = "RadarFragment";
    /**
     * Last touch position in view pixels. The draw thread draws a test point there, and while a
     * drag is in the right eighth of the canvas it uses touch_y as the new zoom knob height.
     */
    float touch_x = 100, touch_y = 100;
    int side = 100;
    /**
     * True between ACTION_DOWN and ACTION_UP. While it is set, ACTION_MOVE updates the pressed
     * flags and the draw thread may move the zoom knob.
     */
    boolean drag = false;
    float dragX = 0, dragY = 0;
    private Timer zoomTimer = null;
    public long ZOOM_INTERVAL = 100;
    /**
     * Height in pixels of the zoom knob on the right edge. Each frame it is read from the
     * position_y preference, defaulting to half the canvas height, and then mapped to zoom_1000.
     */
    int y_zooma;


    /**
     * Status text drawn on the radar. onStart sets it to the not-running string, and
     * get_data_for_radar then replaces it with the work, recording or observation string.
     */
    String mode = " ";
    Cursor nCursorNameTrak;
    boolean Chek_if_savePreferences = false;
    NotesDbAdapter mDbHelper;
    Cursor Current_target_Cursor;
    /**
     * Stays open across frames and holds the points of the current way target. It is closed and
     * replaced when the target changes, and set to null when the target is a point.
     */
    Cursor Current_Way_Cursor;
    Cursor Current_target_Cursor_point;
    /**
     * The plain pair holds the target read this frame. The _old pair holds the id and kind for
     * which the way cursor and point coordinates were last loaded, so a reload runs only when one
     * of them changes.
     */
    int Current_target_id, Current_target_id_old;
    String Current_target_is_way, Current_target_is_way_old;
    String Current_target_name;

    int dimension_array;
    String mChosenTarget;


    Handler mHandler = new Handler();
    private Timer mTimer = null;


    int canvas_x;
    int canvas_y;




    SharedPreferences prefs;
    /**
     * Projection scale that multiplies every Mercator pixel coordinate. Each frame recomputes it
     * as zoom_1000 * 1000, so the starting 30 is replaced on the first frame with a fix.
     */
    int zoom = 30;
    int PixelBottomTextint = 0;
    int coundsecond = 0;

    int degree = 0;  // Угол спутника для рисования
    int radius = 0;  // Радиус окружности для рисования спутников
    int centerX;     // Центр координат - он же центр экрана  - координата Х
    int centerY;     // Центр координат - он же центр экрана  - координата Y
    int x;           // Искомая координата Х для вращения спутника
    int y;           // Искомая координата Y для вращения спутника


    String SatellitesVisibility = "null";
    /**
     * Number of satellites used in the fix, copied from MainActivity every frame. Below 3 the
     * radar shows satellites instead of the map, and Go and Rec show an alert instead of starting
     * anything.
     */
    int SatellitesInFix = 0;


    double latitude = 0;
    double longitude = 0;
    double latitudeOLD = 0;
    double longitudeOLD = 0;
    double getLAT_first = 0;
    double getLON_first = 0;
    /**
     * Offsets that move the newest track row to the canvas centre. The target point and the way
     * get the same shift, so all three stay aligned with each other.
     */
    double X_Sdvig, Y_Sdvig;
    int Azimuth = 0;
    int x_Azimuth = 0;
    int y_Azimuth = 0;
    /**
     * Coordinates of the current target point, loaded when the target changes. A latitude of
     * exactly 0 means the point marker is not drawn.
     */
    double LAT_point_key_from_position = 0;
    double LON_point_key_from_position = 0;
    /**
     * Button mode. "observation" shows Go, Rec and menu. Any other value shows only Stop,
     * including the initial "not" that holds until the first timer tick.
     */
    String  mode_for_button_sting = "not";


    Bitmap bitmap;
    /**
     * Ranges from 0 with the knob at the bottom of the canvas to 60 with it at the top. The
     * starting 30 matches a knob at half height.
     */
    int zoom_1000 = 30; // полученный зум после конвертации x1000


    String version;
    String PACKAGE_NAME_STRING;

    /**
     * Starting colours. getAllPaint replaces them with the values stored in the default
     * preferences before any frame is drawn.
     */
    int textColor = 0xFF00FF00;
    int lineColor = 0xFF00FF00;
    int fonColor = 0xff000000;


    /**
     * While a flag is set, the draw thread skips that button's filled face and leaves only its
     * offset outline. This is how a press shows under the finger.
     */
    boolean pressed_go = false;
    boolean pressed_rec = false;
    boolean pressed_stop = false;
    boolean pressed_targets = false;

    /**
     * Button rectangles computed by the draw thread from the canvas size each frame and read by
     * onTouchEvent. They stay 0 until the first frame has been drawn.
     */
    int int_go_button_left;
    int int_go_button_top;
    int int_go_button_right;
    int int_go_button_bottom;
    int int_rec_button_left;
    int int_rec_button_top;
    int int_rec_button_right;
    int int_rec_button_bottom;

    int x_text_go;
    int y_text_go;

    int x_text_rec;
    int y_text_rec;

    Paint button_paint;
    Paint button_paint_red;
    Paint button_paint_blue;
    Paint button_paint_grey;


    /**
     * Menu rectangle whose right value is smaller than its left, because it is measured leftward
     * from the right edge. The hit tests therefore compare against these values in reversed order.
     */
    int menu_button_left;
    int menu_button_top;
    int menu_button_right;
    int menu_button_bottom;

    int x_text_menu;
    int y_text_menu;

    /**
     * SurfaceView whose holder callbacks start a DrawThread when the surface exists and stop it
     * when the surface is destroyed. It also handles every touch on the radar.
     */
    class DrawView extends SurfaceView implements SurfaceHolder.Callback {
        private DrawThread drawThread;
        public DrawView(Context context) {
            super(context);
            // Registers this view for surface lifecycle callbacks. Without this call no draw
            // thread would ever be started.
            getHolder().addCallback(this);
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new thread is created each time the surface is created, because a Thread that has
            // finished can't be started again.
            drawThread = new DrawThread(getHolder());
            drawThread.setRunning(true);
            drawThread.start();
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the loop, then waits until the thread ends, so no canvas stays locked after
            // the surface is gone. An interrupt only repeats the join.
            boolean retry = true;
            drawThread.setRunning(false);
            while (retry) {
                try {
                    drawThread.join();
                    retry = false;
                } catch (InterruptedException e) {}
            }
        }


        /**
         * Tracks one finger. DOWN marks the button under it as pressed, MOVE re-tests each button
         * so sliding off releases it, and UP runs a button's action only when the finger is lifted
         * inside it. Which buttons count depends on mode_for_button_sting, and the rectangles come
         * from the last drawn frame. It returns true for every event so the view keeps receiving
         * the rest of the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Log.d(LOG_TAG, "FragmentRadar onTouchEvent");
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drag = true;
                    touch_x = x;
                    touch_y = y;

                    if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то кнопки Гоу и Рек
                        // The Go and Rec tests check left, right and top but not bottom, so any
                        // point below the top inside the horizontal span counts. On a 1000x1400
                        // canvas Go accepts 20 < x < 200 with y > 1200.
                        if ((touch_x > int_go_button_left)&&(touch_x < int_go_button_right)&&(touch_y > int_go_button_top)) {
                            pressed_go = true;
                        }
                        if ((touch_x > int_rec_button_left)&&(touch_x < int_rec_button_right)&&(touch_y > int_rec_button_top)) {
                            pressed_rec = true;
                        }
                    } else {                                            // Если статус рек либо гоу то кнопка Стоп
                        // In run or rec mode the Stop button uses the Go rectangle.
                        if ((touch_x > int_go_button_left)&&(touch_x < int_go_button_right)&&(touch_y > int_go_button_top)) {
                            pressed_stop = true;
                        }
                    }
                    if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то кнопка Меню
                        // The comparisons are reversed because menu_button_right <
                        // menu_button_left. With canvas_x 1000, a touch counts when 730 < x < 930
                        // and y is above canvas_y / 10.
                        if ((touch_x < menu_button_left)&&(touch_x > menu_button_right)&&(touch_y < menu_button_bottom)) {
                            pressed_targets = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Runs only while a press is in progress. The flags follow the finger, so a
                    // press can be abandoned by sliding off the button before lifting.
                    if (drag) {
                        touch_x = x;
                        touch_y = y;

                        if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то кнопки Гоу и Рек
                            if ((touch_x > int_go_button_left)&&(touch_x < int_go_button_right)&&(touch_y > int_go_button_top)) {
                                pressed_go = true;
                            } else {
                                pressed_go = false;
                            }
                            if ((touch_x > int_rec_button_left)&&(touch_x < int_rec_button_right)&&(touch_y > int_rec_button_top)) {
                                pressed_rec = true;
                            } else {
                                pressed_rec = false;
                            }
                        } else {                                            // Если статус рек либо гоу то кнопка Стоп
                            if ((touch_x > int_go_button_left)&&(touch_x < int_go_button_right)&&(touch_y > int_go_button_top)) {
                                pressed_stop = true;
                            } else {
                                pressed_stop = false;
                            }
                        }
                        if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то кнопка Меню
                            if ((touch_x < menu_button_left)&&(touch_x > menu_button_right)&&(touch_y < menu_button_bottom)) {
                                pressed_targets = true;
                            } else {
                                pressed_targets = false;
                            }
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    drag = false;
                    touch_x = x;
                    touch_y = y;

                    if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то кнопки Гоу и Рек
                        if ((touch_x > int_go_button_left)&&(touch_x < int_go_button_right)&&(touch_y > int_go_button_top)) {
                            pressed_go = false;
                            // With fewer than three satellites in fix, MainActivity shows an alert
                            // and no go-home service is started.
                            if (SatellitesInFix < 3) {
                                ((MainActivity) getActivity()).buildAlertMessageNoSatellitesInFix();
                            } else  {
                                ((MainActivity) getActivity()).check_and_starting_servis_go_home();
                            }
                        }
                        if ((touch_x > int_rec_button_left)&&(touch_x < int_rec_button_right)&&(touch_y > int_rec_button_top)) {
                            pressed_rec = false;
                            // The same three-satellite check guards the start of a recording.
                            if (SatellitesInFix < 3) {
                                ((MainActivity) getActivity()).buildAlertMessageNoSatellitesInFix();
                            } else  {
                                ((MainActivity) getActivity()).press_rec_button();
                            }
                        }
                    } else {                                            // Если статус рек либо гоу то кнопка Стоп
                        if ((touch_x > int_go_button_left)&&(touch_x < int_go_button_right)&&(touch_y > int_go_button_top)) {
                            // Outside observation mode, lifting on Stop ends the services through
                            // MainActivity.
                            pressed_stop = false;
                            ((MainActivity) getActivity()).stop_all_service();
                        }
                    }
                    if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то кнопка Меню
                        if ((touch_x < menu_button_left)&&(touch_x > menu_button_right)&&(touch_y < menu_button_bottom)) {
                            pressed_targets = false;
                            // Opens the target dialog. onTouchEvent runs on the UI thread, so the
                            // dialog can be built and shown from here.
                            select_target();
                        }
                    }
                    break;
                default:
                    break;
            }

            return true;
        }



        /**
         * Render loop that holds the surface canvas for one frame at a time: lock, draw, post.
         */
        class DrawThread extends Thread {
            /**
             * Written from the UI thread and read in the draw loop; volatile, so the loop sees the
             * stop request.
             */
            private volatile boolean running = false;
            private SurfaceHolder surfaceHolder;

            public DrawThread(SurfaceHolder surfaceHolder) {
                this.surfaceHolder = surfaceHolder;
            }
            public void setRunning(boolean running) {
                this.running = running;
            }

            @Override
            public void run() {
                Canvas canvas;
                // Each pass draws a whole frame. running is checked only between frames, so a stop
                // takes effect after the current frame is posted.
                while (running) {
                    canvas = null;
                    try {
                        canvas = surfaceHolder.lockCanvas(null);
                        // lockCanvas returns null when the surface isn't ready. The frame is then
                        // skipped without the sleep, and the finally block posts nothing.
                        if (canvas == null)
                            continue;

                        // The sleep happens while the canvas is locked, which paces the loop to
                        // one frame per 100 ms plus drawing time.
                        int delay = 100;
                        try {
                            Thread.sleep(delay);
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                        // Text lines on the left start at y = 40 and each drawn line adds 40. In
                        // fix, the mode, satellites and target lines land at 40, 80 and 120.
                        PixelBottomTextint = 40;

                        //  получить данные от GPS
                        SatellitesVisibility = ((MainActivity) getActivity()).SatellitesVisibility;
                        // These reads sit outside the inner catch blocks, so the loop keeps
                        // running only while the fragment is attached to a MainActivity.
                        SatellitesInFix = ((MainActivity) getActivity()).SatellitesInFix;
                        Azimuth = ((MainActivity) getActivity()).Azimuth;

                        // The radar circle is centred on the canvas with radius half the width.
                        // Later map points are drawn only inside it.
                        radius = (canvas.getWidth() / 2); //внешний радиус
                        centerX = canvas.getWidth() / 2;  //начальная координата центра окружности по оси Х
                        centerY = canvas.getHeight() / 2; //начальная координата центра окружности по оси Y

                        canvas_x = canvas.getWidth();
                        canvas_y = canvas.getHeight();
                        // Clears to the background colour and redraws the circle every frame, so
                        // nothing from the previous frame remains.
                        canvas.drawColor(fonColor);
                        canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, canvas.getWidth()/2, paint);


                        //Меняем элементы в главном массиве (массиве спутников)
                        if (SatellitesInFix < 3) {   // неопределено местоположение
                            // The lists are taken from MainActivity and must hold Integer values
                            // at matching indexes. Any cast or index error ends this branch for
                            // the frame through the catch.
                            try {
                                SatellitElevationList = ((MainActivity) getActivity()).SatellitElevationList;
                                SatellitAzimuthList = ((MainActivity) getActivity()).SatellitAzimuthList;
                                SatellitPNRList = ((MainActivity) getActivity()).SatellitPNRList;
                                int sizeElements = SatellitElevationList.size();
                                for (int i = 0; i < sizeElements; i++) {
                                    //Рисуем спутники с сигналом и без
                                    int newrX = ((int) (((canvas.getWidth() / 2) - 50) * Math.cos(Math.toRadians((Integer) SatellitElevationList.get(i)))));
                                    // Azimuth 0 points up and grows clockwise, because sin gives
                                    // the x offset and the y offset is subtracted. Azimuth 90 with
                                    // r = 245 puts the satellite 245 px right of centre.
                                    int x = (int) (centerX + newrX * Math.sin((((Integer) SatellitAzimuthList.get(i)) * Math.PI) / 180));
                                    int y = (int) (centerY - newrX * Math.cos((((Integer) SatellitAzimuthList.get(i)) * Math.PI) / 180));
                                    canvas.drawPoint(x, y, paint);
                                    // The icon is shifted 20 px up and left of the computed point,
                                    // and the satellite number is drawn at the point itself.
                                    canvas.drawBitmap(bitmap, x - 20, y - 20, paint);
                                    canvas.drawText(String.valueOf(SatellitPNRList.get(i)), x, y, paintText);
                                }
                                canvas.drawText(getString(R.string.noNavigation), canvas.getWidth()/2, canvas.getHeight()/2, p);
                                // Frames the whole canvas in the line paint while there is no fix.
                                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                                canvas.drawText(getString(R.string.pleaseConnectTheSatellites), 10, PixelBottomTextint, paintText);
                                PixelBottomTextint = PixelBottomTextint + 40;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try{ // Если в фиксе рисуем вертикаль
                                // Vertical zoom track near the right edge, running from y 20 to
                                // height - 20. The two short lines at its top form an upward arrow
                                // head.
                                canvas.drawLine(canvas.getWidth() - canvas.getWidth()/20, 20, canvas.getWidth() - canvas.getWidth()/20, canvas.getHeight() - 20, paint);
                                canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20 - 20, 40, canvas.getWidth() - canvas.getWidth() / 20, 20, paint);
                                canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20 + 20, 40, canvas.getWidth() - canvas.getWidth() / 20, 20, paint);


                                canvas.drawPoint(touch_x, touch_y, paint);  // Для теста

                                //проверяем есть ли сохраненное значение зума справа на экране

                                y_zooma = canvas.getHeight()/2;
                                // A saved knob height overrides the default of half the canvas
                                // height. It lives in the ZoomSharedPreferences file, so it
                                // persists between runs.
                                if (prefs.contains("position_y")) {
                                    y_zooma = prefs.getInt("position_y", canvas.getHeight()/2);
                                }
                                // Converts knob height to the zoom factor: the top gives 60 and
                                // the bottom 0. With canvas_y 1400 and the knob at 350, (1050 *
                                // 60) / 1400 = 45, so zoom becomes 45000.
                                zoom_1000 = ((canvas_y - y_zooma )*60)/canvas_y;
                                zoom = zoom_1000*1000;




                                // At rest the knob sits at the saved height.
                                if (drag == false) {
                                    canvas.drawCircle(canvas.getWidth() - canvas.getWidth()/20, y_zooma, canvas.getWidth()/20, button_paint);
                                }
                                if (drag == true) {
                                    // A drag moves the knob only when the finger is in the right
                                    // eighth of the canvas. The knob then follows touch_y, and the
                                    // height is saved every frame so the next frame's zoom uses
                                    // it. The label shows the value computed from the previous
                                    // position.
                                    if (touch_x > (canvas.getWidth() - canvas.getWidth()/8)) {
                                            canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, touch_y, canvas.getWidth() / 20, button_paint_blue);
                                            canvas.drawText("ZOOM x " + zoom_1000, canvas.getWidth() - canvas.getWidth()/4, touch_y, p);
                                            savePreferences("position_y", (int) touch_y);

                                    } else {
                                        canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, y_zooma, canvas.getWidth() / 20, button_paint);
                                    }

                                }

                                // The current target is re-read every frame, so a target written
                                // by the dialog shows up on the next frame.
                                Current_target_Cursor = mDbHelper.fetch_Current_target();
                                canvas.save();
                                // Everything up to canvas.restore is drawn rotated by minus the
                                // azimuth about the centre, so the map turns against the heading.
                                // Text and buttons drawn after restore stay upright.
                                canvas.rotate(-Azimuth, centerX, centerY);

                                // An empty table gives the default name, id 0 and kind "not". The
                                // reload blocks are skipped, so any previously loaded way and
                                // point are kept.
                                if((Current_target_Cursor.getCount() == 0)){
                                    Current_target_name = getString(R.string.NameTarget);
                                    Current_target_id = 0;
                                    Current_target_is_way = "not";

                                } else {
                                    Current_target_Cursor.moveToPosition(0);   // переходим к первой строке


                                    // Columns are read by position: 0 is the name, 1 the id and 2
                                    // the kind, compared below with "way" and "point".
                                    Current_target_name = Current_target_Cursor.getString(0);
                                    Current_target_id = Current_target_Cursor.getInt(1);
                                    Current_target_is_way = Current_target_Cursor.getString(2);

                                    // The single & evaluates both sides; Current_target_is_way
                                    // must be non-null here or the equals call throws. The way
                                    // cursor is refetched only when the target id or kind changes,
                                    // and the previous cursor is closed first so only one stays open.
                                    if ((Current_target_id != Current_target_id_old || !Current_target_is_way.equals(Current_target_is_way_old))&Current_target_is_way.equals("way")) {
                                        if(Current_Way_Cursor != null) {
                                            Current_Way_Cursor.close();
                                        }
                                        Current_Way_Cursor = mDbHelper.fetch_Current_way(Current_target_id); // точки пути
                                        Current_target_id_old = Current_target_id; // сохраняем старое значение id цели
                                        Current_target_is_way_old = Current_target_is_way;
                                        Log.w("Current_Way_Cursor = ", "Получаю Current_Way_Cursor");

                                        // Получаю текущий путь для метки "Дом"
                                        Current_target_Cursor_point = mDbHelper.fetch_Current_target_point();
                                        // For a way, the marker coordinates come from columns 3
                                        // and 4 of the target-point cursor. An empty result makes
                                        // getDouble throw, which ends the frame's drawing through
                                        // the outer catch.
                                        Current_target_Cursor_point.moveToFirst();
                                        // Получаю координаты точки
                                        LAT_point_key_from_position = Current_target_Cursor_point.getDouble(3);
                                        LON_point_key_from_position = Current_target_Cursor_point.getDouble(4);

                                        Current_target_Cursor_point.close();
                                    }

                                    // For a plain point target, the old way cursor is closed and
                                    // dropped, so the way-drawing block below draws no way.
                                    if ((Current_target_id != Current_target_id_old || !Current_target_is_way.equals(Current_target_is_way_old))&Current_target_is_way.equals("point")) {
                                        if(Current_Way_Cursor != null) {
                                            Current_Way_Cursor.close();
                                            Current_Way_Cursor = null;
                                        }
                                        // Получаю текущий путь для метки "Дом"
                                        Current_target_Cursor_point = mDbHelper.fetch_Current_target_point();
                                        Current_target_Cursor_point.moveToFirst(); // переходим к первой записи
                                        // Получаю название пути
                                        Current_target_name = Current_target_Cursor_point.getString(0);
                                        // Name, id and kind are re-read from the target-point
                                        // cursor and stored as the _old values, so this block runs
                                        // once per change.
                                        Current_target_id = Current_target_Cursor_point.getInt(1);
                                        Current_target_is_way = Current_target_Cursor_point.getString(2);
                                        // Получаю координаты точки
                                        LAT_point_key_from_position = Current_target_Cursor_point.getDouble(3);
                                        LON_point_key_from_position = Current_target_Cursor_point.getDouble(4);
                                        Current_target_id_old = Current_target_id;  // сохраняем старое значение id цели
                                        Current_target_is_way_old = Current_target_is_way;
                                        Current_target_Cursor_point.close();
                                    }

                                }
                                // Closed every frame, because a new cursor is fetched at the top
                                // of the next one.
                                Current_target_Cursor.close();


                                latitude = ((MainActivity) getActivity()).latitude;
                                longitude = ((MainActivity) getActivity()).longitude;


                            // The recorded track. Rows are walked from the last one backwards, so
                            // the newest row fixes the centring shift.
                            Cursor cursor = mDbHelper.fetchAllNotesTempTable();
                            X_Sdvig = 0;
                            Y_Sdvig = 0;
                            // A track with no row draws nothing, and X_Sdvig / Y_Sdvig stay 0, so
                            // the target point and the way below are then drawn without centring;
                            // one row is enough to centre them.
                            if (cursor.getCount() > 0) {
                                cursor.moveToLast(); // переходим к последней строке
                                getLAT_first = cursor.getFloat(0);
                                getLON_first = cursor.getFloat(1);
                                int size_cursor = cursor.getCount();
                                // Once the track exceeds 1000 rows, only the newest 999 are drawn.
                                // A track of exactly 1000 rows is drawn in full.
                                if (size_cursor > 1000) {
                                    size_cursor = 999;
                                }
                                double x;
                                double y;
                                for (int i = 0; i < size_cursor; i++ ) {
                                    double lat = cursor.getFloat(0); // lat
                                    double lon = cursor.getFloat(1);  // lon

                                    // conversion x
                                    x = (lon + 180) * (canvas.getWidth() / 360.0);
                                    // conversion y
                                    y = canvas.getHeight()/2 - (canvas.getWidth() * Math.log(Math.tan(lat * Math.PI / 180 / 2 + Math.PI / 4))) / (2 * Math.PI);
                                    // Spherical Mercator scaled so the whole world spans the
                                    // canvas width, then multiplied by zoom. Only differences
                                    // matter after the shift: with width 1080 and zoom 30000,
                                    // 0.0001 degree of longitude is 0.0001 * 3 * 30000 = 9 px.
                                    x = x*zoom;
                                    y = y*zoom;

                                    // X_Sdvig was reset to 0 above, so the first row processed,
                                    // the newest one, sets the shift that puts it at the centre.
                                    // Later rows reuse that shift.
                                    if (X_Sdvig == 0) {
                                        X_Sdvig = canvas.getWidth()/2 - x;
                                    }

                                    if (Y_Sdvig == 0) {
                                        Y_Sdvig = canvas.getHeight()/2 - y;
                                    }

                                    x = x + X_Sdvig;
                                    y = y + Y_Sdvig;



                                    // Points are drawn only strictly inside the radar circle of
                                    // radius width/2.
                                    if (Math.pow(x - canvas.getWidth()/2, 2) + Math.pow(y - canvas.getHeight()/2, 2) < Math.pow(canvas.getWidth()/2, 2)) {
                                        canvas.drawPoint((float) x, (float) y, paint_Mercator);
                                    }

                                    // Moves toward older rows, while i counts how many rows have
                                    // been visited.
                                    cursor.moveToPrevious();
                                }
                            }
                            cursor.close();
                            latitudeOLD = latitude;
                            longitudeOLD = longitude;

                            // Рисуем точку которую выбрали
                            if (LAT_point_key_from_position != 0) {
                                // The target point uses the same projection, zoom and shift as the
                                // track, so it sits in the right place relative to the newest
                                // track row.
                                double x_point_Mercator;
                                double y_point_Mercator;

                                // conversion x
                                x_point_Mercator = (LON_point_key_from_position + 180) * (canvas.getWidth() / 360.0);
                                // conversion y
                                y_point_Mercator = canvas.getHeight() / 2 - (canvas.getWidth() * Math.log(Math.tan(LAT_point_key_from_position * Math.PI / 180 / 2 + Math.PI / 4))) / (2 * Math.PI);
                                x_point_Mercator = x_point_Mercator*zoom;
                                y_point_Mercator = y_point_Mercator*zoom;

                                x_point_Mercator = X_Sdvig + x_point_Mercator;
                                y_point_Mercator = y_point_Mercator + Y_Sdvig;


                                if (Math.pow(x_point_Mercator - canvas.getWidth() / 2, 2) + Math.pow(y_point_Mercator - canvas.getHeight() / 2, 2) < Math.pow(canvas.getWidth() / 2, 2)) {

                                    // The marker is a dot plus two 10 px strokes from the point,
                                    // one downward and one to the right.
                                    canvas.drawPoint((float) x_point_Mercator, (float) y_point_Mercator, paint_Mercator_Point);
                                    canvas.drawLine((float) x_point_Mercator, (float) y_point_Mercator, (float) (x_point_Mercator), (float) (y_point_Mercator + 10), paint_Mercator_Point);
                                    canvas.drawLine((float) x_point_Mercator, (float) y_point_Mercator, (float) (x_point_Mercator + 10), (float) (y_point_Mercator), paint_Mercator_Point);
                                } else {
                                    int HalfCanvasWidth = canvas.getWidth()/2;
                                    int HalfCanvasHeight = canvas.getHeight()/2;
                                    int r = canvas.getWidth()/2;
                                }
                            }


                            // The way is drawn from its first row forward, with every row included
                            // and the same projection and shift as the track. No row cap applies
                            // here.
                            if(Current_Way_Cursor!= null && Current_Way_Cursor.getCount()>0) {
                                double getLAT_pointMercator;
                                double getLON_pointMercator;
                                double X_point_Mercator;
                                double Y_point_Mercator;
                                Current_Way_Cursor.moveToFirst(); // переходим к первой записи
                                int size_cursor = Current_Way_Cursor.getCount();
                                for (int i = 0; i < size_cursor; i++ ) {
                                    getLAT_pointMercator = Current_Way_Cursor.getFloat(0);  // получаю координаты
                                    getLON_pointMercator = Current_Way_Cursor.getFloat(1);  // получаю координаты
                                    // conversion x
                                    X_point_Mercator = (getLON_pointMercator + 180) * (canvas.getWidth() / 360.0);
                                    // conversion y
                                    Y_point_Mercator = canvas.getHeight()/2 - (canvas.getWidth() * Math.log(Math.tan(getLAT_pointMercator * Math.PI / 180 / 2 + Math.PI / 4))) / (2 * Math.PI);
                                    X_point_Mercator = X_point_Mercator*zoom;
                                    Y_point_Mercator = Y_point_Mercator*zoom;

                                    X_point_Mercator = X_point_Mercator + X_Sdvig;
                                    Y_point_Mercator = Y_point_Mercator + Y_Sdvig;

                                    if (Math.pow(X_point_Mercator - canvas.getWidth()/2, 2) + Math.pow(Y_point_Mercator - canvas.getHeight()/2, 2) < Math.pow(canvas.getWidth()/2, 2)) {
                                        canvas.drawPoint((float) X_point_Mercator, (float) Y_point_Mercator, paint_Mercator_Way);
                                    }

                                    Current_Way_Cursor.moveToNext();
                                }

                            }

                                // Ends the rotated frame begun by canvas.save. The mode line is
                                // then drawn upright on the left.
                                canvas.restore();
                                canvas.drawText(mode, 10, PixelBottomTextint, paintText);
                                PixelBottomTextint = PixelBottomTextint + 40;



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Drawn in both branches. The target name is the one from the latest read,
                        // or from onStart or the dialog if no frame has read one yet.
                        canvas.drawText(SatellitesVisibility, 10, PixelBottomTextint, paintText);
                        PixelBottomTextint = PixelBottomTextint + 40;
                        canvas.drawText(getString(R.string.Target) + " " + Current_target_name, 10, PixelBottomTextint, paintText);
                        PixelBottomTextint = PixelBottomTextint + 40;
                        // The version comes from MainActivity and is pinned 20 px above the
                        // bottom, independent of the other text lines.
                        canvas.drawText(getString(R.string.resources_version) + " " + version, 10, canvas.getHeight() - 20, paintText);


                        // Button layout depends only on the canvas size. On 1000x1400, Go spans x
                        // 20..200 and y 1200..1318; Rec starts at 200 - 20 + 40 = 220, ends at 200
                        // + 20 + 180 = 400, and shares Go's top and bottom.
                        int_go_button_left = 20;
                        int_go_button_top = canvas_y - canvas_y/7;
                        int_go_button_right = canvas_x/5;
                        int_go_button_bottom = canvas_y - canvas_y/17;

                        // Each label sits at the horizontal centre of its rectangle and 10 px
                        // below the vertical centre, for example (110, 1269) for Go in the layout
                        // above.
                        x_text_go = (int_go_button_right - int_go_button_left)/2 + int_go_button_left;
                        y_text_go = (int_go_button_bottom - int_go_button_top)/2 + int_go_button_top +10;

                        int_rec_button_left = int_go_button_right - int_go_button_left + 40;
                        int_rec_button_top = int_go_button_top;
                        int_rec_button_right = int_go_button_right+20+(int_go_button_right - int_go_button_left);
                        int_rec_button_bottom = int_go_button_bottom;

                        x_text_rec = (int_rec_button_right - int_rec_button_left)/2 + int_rec_button_left;
                        y_text_rec = (int_rec_button_bottom - int_rec_button_top)/2 + int_rec_button_top +10;


                        if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то рисуем кнопки Гоу и Рек

                            // Each button is an outline offset 4 px right and down, with a filled
                            // face drawn over it unless the button is pressed. A press therefore
                            // shows as the face vanishing, and the label is drawn either way.
                            canvas.drawRect(int_go_button_left + 4 , int_go_button_top + 4, int_go_button_right + 4, int_go_button_bottom + 4, paint);
                            if (pressed_go == false) {
                                canvas.drawRect(int_go_button_left, int_go_button_top, int_go_button_right, int_go_button_bottom, button_paint);
                            }
                            canvas.drawText(getString(R.string.go_button), x_text_go, y_text_go, p_red);

                            canvas.drawRect(int_rec_button_left + 4, int_rec_button_top + 4, int_rec_button_right + 4, int_rec_button_bottom + 4, paint_red);
                            if (pressed_rec == false) {
                                canvas.drawRect(int_rec_button_left, int_rec_button_top, int_rec_button_right, int_rec_button_bottom, button_paint_red);
                            }
                            canvas.drawText(getString(R.string.rec_button), x_text_rec, y_text_rec, p);

                        } else {     // Если статус рек либо гоу то кнопка Стоп

                            canvas.drawRect(int_go_button_left + 4, int_go_button_top + 4, int_go_button_right + 4, int_go_button_bottom + 4, paint_blue);
                            if (pressed_stop == false) {
                                canvas.drawRect(int_go_button_left, int_go_button_top, int_go_button_right, int_go_button_bottom, button_paint_blue);
                            }
                            canvas.drawText(getString(R.string.stop_button), x_text_go, y_text_go, p);
                        }

                        // The menu's left edge is 70 px from the right edge, and its right edge is
                        // a fifth of the width further left. With canvas_x 1000 the box spans x
                        // 730..930 and y 20..canvas_y/10.
                        menu_button_left = canvas_x - 70;
                        menu_button_top = 20;
                        menu_button_right = canvas_x - canvas_x/5 - 70;
                        menu_button_bottom = canvas_y/10;

                        x_text_menu = (menu_button_right - menu_button_left)/2 + menu_button_left;
                        y_text_menu = (menu_button_bottom - menu_button_top)/2 + menu_button_top +10;

                        if (mode_for_button_sting.equals("observation")) {  // Если статус наблюдение то кнопка Меню
                            canvas.drawRect(menu_button_left + 4, menu_button_top + 4, menu_button_right + 4, menu_button_bottom + 4, paint_grey);
                            if (pressed_targets == false) {
                                canvas.drawRect(menu_button_left, menu_button_top, menu_button_right, menu_button_bottom, button_paint_grey);
                            }
                            canvas.drawText(getString(R.string.menu_button), x_text_menu, y_text_menu, p);
                        }

                    } finally {
                        // Runs even when drawing throws or the frame is skipped, so a locked
                        // canvas is posted before any exception leaves the loop.
                        if (canvas != null) {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves a point around a circle of the given radius about centerX, centerY by 2 degrees per
     * call and stores it in x and y. In screen coordinates degree 0 points right and 90 points
     * down, so with radius 100, degree 90 gives (centerX, centerY + 100). The reset to 0 works
     * because steps of 2 from 0 reach 360 exactly.
     */
    private void calculateSinus()
    {
        // обнуляем 360-градусов
        if (degree == 360) degree = 0;
        // перевод градусов в радианы
        double radian = (degree * Math.PI) / 180;
        // делаем расчет
        x = (int) (centerX + radius * Math.cos(radian));
        y = (int) (centerY + radius * Math.sin(radian));
        // увеличиваем угол
        degree += 2;
    }

    /**
     * Period and initial delay, in milliseconds, of the mode-polling timer.
     */
    public long NOTIFY_INTERVAL = 1000;

    /**
     * Each no-fix frame replaces these with MainActivity's lists, and the three are read at the
     * same index for one satellite.
     */
    ArrayList SatellitElevationList = new ArrayList();
    ArrayList SatellitAzimuthList = new ArrayList();
    ArrayList SatellitPNRList = new ArrayList();

    /**
     * Decodes the satellite icon once per fragment instance. The draw thread uses it only in the
     * no-fix view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.buddy);
    }


    /**
     * Builds all paints from the stored colour settings before returning a new DrawView. The draw
     * thread starts later, once the view's surface exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)  {

        getAllPaint();
        return new DrawView(getActivity());
    }
        /**
         * Reads the colour settings and the text size, then builds every Paint the draw thread
         * uses; it must run before any frame, because all paint fields start null. Stroke paints
         * draw radar lines, outlines and button shadows, while fill paints draw button faces. The
         * three Mercator paints draw the track, the target point and the way, using the
         * passed-way, destination and track colour settings.
         */
        private void getAllPaint() {

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
            textColor = settings.getInt("default_color_text", 0xFF00FF00);
            lineColor = settings.getInt("default_color_line", 0xFF00FF00);
            fonColor = settings.getInt("default_color_fon", 0xFF000000);
            int Color_Red = settings.getInt("default_color_passed_way", Color.RED);
            int Color_Blue = settings.getInt("default_color_track", Color.BLUE);
            int Color_Green = settings.getInt("default_color_destination", Color.YELLOW);

            // Text size in pixels from a dimension resource, shared by all text paints.
            float textsize = getResources().getDimensionPixelSize(R.dimen.textsize_radar); // получаем размеры из dimens.xml файла

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);

            paint_red = new Paint();
            paint_red.setColor(Color_Red);
            paint_red.setStyle(Paint.Style.STROKE);
            paint_red.setStrokeWidth(3);
            paint_red.setAntiAlias(true);

            paint_blue = new Paint();
            paint_blue.setColor(Color_Blue);
            paint_blue.setStyle(Paint.Style.STROKE);
            paint_blue.setStrokeWidth(3);
            paint_blue.setAntiAlias(true);

            paint_grey = new Paint();
            paint_grey.setColor(0xFF888888);
            paint_grey.setStyle(Paint.Style.STROKE);
            paint_grey.setStrokeWidth(3);
            paint_grey.setAntiAlias(true);


        paintLEFTtext = new Paint();
        paintLEFTtext.setColor(textColor);
        paintLEFTtext.setStyle(Paint.Style.STROKE);
        paintLEFTtext.setStrokeWidth(3);
        paintLEFTtext.setAntiAlias(true);

        paintLEFTtext.setTextAlign(Paint.Align.LEFT); // Выравниваем как нам удобно
        paintLEFTtext.setTextSize(textsize);  // задаем размер

            // Paint для белого текста
        p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(textsize);
        p.setColor(0xFFFFFFFF);
        p.setTextAlign(Paint.Align.CENTER);


        p_red = new Paint();
        p_red.setAntiAlias(true);
        p_red.setTextSize(textsize);
        p_red.setColor(0xFFFF0000);
        p_red.setTextAlign(Paint.Align.CENTER);

        // Paint для текста
       paintText = new Paint();
       paintText.setTextSize(textsize);
       paintText.setStrokeWidth(2);
       paintText.setStyle(Paint.Style.FILL);
       paintText.setAntiAlias(true);
        paintText.setColor(textColor);


            paintFon = new Paint();
            paintFon.setColor(fonColor);

            paint_Mercator = new Paint();
            paint_Mercator.setAntiAlias(true);
            paint_Mercator.setStrokeWidth(4);
            paint_Mercator.setColor(Color_Red);

            paint_Mercator_Point = new Paint();
            paint_Mercator_Point.setAntiAlias(true);
            paint_Mercator_Point.setStrokeWidth(6);
            paint_Mercator_Point.setColor(Color_Green);

            paint_Mercator_Way = new Paint();
            paint_Mercator_Way.setAntiAlias(true);
            paint_Mercator_Way.setStrokeWidth(4);
            paint_Mercator_Way.setColor(Color_Blue);

        // Button face colours are fixed and don't follow the colour settings.
        button_paint = new Paint();
        button_paint.setColor(0xFF00FF00);
        button_paint.setStyle(Paint.Style.FILL);

        button_paint_red = new Paint();
        button_paint_red.setColor(0xFFFF0000);
        button_paint_red.setStyle(Paint.Style.FILL);

        button_paint_blue = new Paint();
        button_paint_blue.setColor(0xFF0000FF);
        button_paint_blue.setStyle(Paint.Style.FILL);

        button_paint_grey = new Paint();
        button_paint_grey.setColor(0xFF888888);
        button_paint_grey.setStyle(Paint.Style.FILL);

    }

        /**
         * Opens the zoom preferences and reads the current target, so the first frame has a name
         * to show. The mode is set to the not-running text until the timer reports otherwise.
         */
        @Override
        public void onStart() {
            super.onStart();
            Log.d(LOG_TAG, "FragmentRadar onStart");
            prefs = getActivity().getSharedPreferences("ZoomSharedPreferences", Context.MODE_PRIVATE);


            // The database is opened here on each start and closed again in onStop.
            mDbHelper = new NotesDbAdapter(getActivity());
            mDbHelper.open();

            Current_target_Cursor = mDbHelper.fetch_Current_target();

            if((Current_target_Cursor.getCount() == 0)){  // Нет цели
                Current_target_name = getString(R.string.NameTarget);
                Current_target_id = 0;
                Current_target_is_way = "not";

            } else {
                Current_target_Cursor.moveToPosition(0);   // переходим к первой строке
                Current_target_name = Current_target_Cursor.getString(0);
                Current_target_id = Current_target_Cursor.getInt(1);
                Current_target_is_way = Current_target_Cursor.getString(2);
            }
            Current_target_Cursor.close();

            mode = getString(R.string.NameNotService);
        }

        @Override
        public void onStop() {
            super.onStop();
            mDbHelper.close();
        }


        /**
         * Reads the package name used to build service class names and the version shown on
         * screen, then restarts the mode poll. A cancelled Timer can't accept new tasks, so a
         * fresh Timer is created on each resume.
         */
        @Override
        public void onResume() {
            super.onResume();
            Log.d(LOG_TAG, " FragmentRadar onResume");
            try {
                PACKAGE_NAME_STRING = getActivity().getApplicationContext().getPackageName();
                version = ((MainActivity) getActivity()).version;
                if (mTimer != null) {  // Если таймер уже запущен
                    // перезапуск таймера
                    mTimer.cancel();
                    mTimer = new Timer();
                } else {
                    // запуск таймера
                    mTimer = new Timer();
                }
                try { // периодически обновляем режим работы
                    // The first poll runs after NOTIFY_INTERVAL ms and then repeats every
                    // NOTIFY_INTERVAL ms at a fixed rate.
                    mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), NOTIFY_INTERVAL, NOTIFY_INTERVAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPause() {
            super.onPause();
            // The mode polling stops with the screen; onResume schedules it on a new Timer.
            mTimer.cancel();
        }


        /**
         * Runs on the Timer's own thread and only posts to mHandler. get_data_for_radar therefore
         * runs on the thread whose looper mHandler was bound to when the fragment was built.
         */
        class TimeDisplayTimerTask extends TimerTask {
            @Override
            public void run() {

                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        get_data_for_radar();
                    }
                });

            }
        }

    /**
     * Sets the status text and button mode from the first running service found, checked in the
     * order point service, way service, recording service. Both go-home services give "run", the
     * recorder gives "rec", and none gives "observation". On an exception the previous values
     * stay.
     */
    final void get_data_for_radar() {
        try {
            if (isServiceRunning(PACKAGE_NAME_STRING + ".Go_home_point_service")) {
                mode = getString(R.string.NameWork);
                mode_for_button_sting = "run";
                // если мы в поход
            } else if (isServiceRunning(PACKAGE_NAME_STRING + ".Go_home_way_service")) {
                mode = getString(R.string.NameWork);
                mode_for_button_sting = "run";
                // если запущен серис GPS в поход
            } else if (isServiceRunning(PACKAGE_NAME_STRING + ".GPS_reck_track_service")) {
                mode = getString(R.string.NameRec);
                mode_for_button_sting = "rec";
            } else {
                mode = getString(R.string.NameObservation);
                mode_for_button_sting = "observation";
                // если не запущен серис GPS
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Compares the full class name, made of the package name and the service name, with every
     * running service the system reports. It returns false when nothing matches or the lookup
     * throws.
     */
    private boolean isServiceRunning(String classname) {
        try {
            ActivityManager manager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (service.service.getClassName().equals(classname)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background,
     * so the next frame's getInt already sees the new knob height.
     */
    final void savePreferences(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

            /**
             * Lists every stored point by name in a modal dialog; picking one writes it as the
             * current target, and Cancel just closes the dialog. The list index is passed on as a
             * row position, so it matches only while fetchPoints returns the same rows in the same
             * order on both calls.
             */
            final void select_target() {
        nCursorNameTrak = mDbHelper.fetchPoints();
        dimension_array = nCursorNameTrak.getCount();
        final String[] ss = new String[dimension_array];
        int count = 0;
        // Заполняем массив именами
        while (nCursorNameTrak.moveToNext()) {
            // Column 1 is the point name. The array is sized from getCount, so each row gets one
            // slot.
            ss[count] = nCursorNameTrak.getString(1); // Название точки
            count = count + 1;
        }
        nCursorNameTrak.close();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alertDialogList);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                mChosenTarget = ss[item];
                write_as_current_selected_target(item);
            }
        });
        // Back presses and outside taps don't dismiss the dialog; only an item or Cancel closes
        // it.
        builder.setCancelable(false);  // ставим отмену возврата
        builder.show();
    }

                // Запись в базу как выбранный цель
    final void write_as_current_selected_target(int position) {
        // Stops both go-home services, then copies the chosen point into the current-target table
        // with DeleteFromCurrentTarget followed by InsertFromCurrentTargetPoints, and re-reads the
        // current target into the fields. The draw thread sees the new id or kind against its _old
        // values on its next frame and reloads the way cursor and point coordinates.
        getActivity().stopService(new Intent(getActivity(), Go_home_way_service.class));
        getActivity().stopService(new Intent(getActivity(), Go_home_point_service.class));
        Cursor nCursorWay = mDbHelper.fetchPoints(); // выбираем таблицу

        nCursorWay.moveToPosition(position);   // переходим к выбранной позиции в массиве

        // Column 0 holds the id as text. parseInt throws NumberFormatException when it isn't a
        // decimal integer.
        int nRow = Integer.parseInt(nCursorWay.getString(0));
        String PointName = nCursorWay.getString(1);
        double LatPoint = nCursorWay.getDouble(2);
        double LonPoint = nCursorWay.getDouble(3);

        mDbHelper.DeleteFromCurrentTarget(nRow);
        mDbHelper.InsertFromCurrentTargetPoints(nRow, PointName, LatPoint, LonPoint);
        nCursorWay.close();

        // Получаю текущую цель
        Cursor nCursorTarget = mDbHelper.fetch_Current_target();
        // Refreshes the shown name, id and kind at once. The draw thread reads the same table
        // again on its next frame.
        if(nCursorTarget.getCount() == 0) {  // Нет цели
            Current_target_name = getString(R.string.NameTarget);
            Current_target_id = 0;
            Current_target_is_way = "not";
        } else {
            nCursorTarget.moveToPosition(0);   // переходим к первой строке
            // Получаю название цели
            Current_target_name = nCursorTarget.getString(0);
            Current_target_id = nCursorTarget.getInt(1);
            Current_target_is_way = nCursorTarget.getString(2);
        }
        nCursorTarget.close();
    }

    }
