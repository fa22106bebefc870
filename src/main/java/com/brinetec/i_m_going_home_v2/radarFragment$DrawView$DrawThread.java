/*
 * Runs the drawing loop for a round radar screen on a SurfaceHolder, one frame per pass. Each pass
 * locks the canvas, waits 100 ms, and copies satellite and azimuth data from MainActivity into the
 * fragment. With fewer than 3 satellites in the fix it plots the satellites on a sky chart.
 * Otherwise it draws a zoom slider and, rotated by the device azimuth, the recorded track, the
 * current target point and the current way, all in one Mercator projection. Text lines and bottom
 * buttons follow. Canvas size, centre, zoom and button rectangles are written into fragment fields
 * each frame, so those fields always hold the latest frame's layout.
 */
package com.brinetec.i_m_going_home_v2;

import android.database.Cursor;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

class radarFragment$DrawView$DrawThread extends Thread {
    /**
     * Every piece of drawing state is read and written through drawView.fragment, so the fragment
     * must stay attached to a MainActivity while the loop runs, because each frame casts
     * getActivity() to it.
     */
    final radarFragment$DrawView drawView;
    /**
     * Volatile, so a setRunning call from another thread is seen by the loop test. The flag is
     * checked only at the top of each pass, so a frame already under way is finished and posted
     * before the loop ends.
     */
    private volatile boolean running;
    /**
     * Locked once at the start of each pass and posted once in the finally block.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * The thread starts in the stopped state, so setRunning(true) has to be called before start().
     * Otherwise run() finds the flag false and returns at once.
     */
    public radarFragment$DrawView$DrawThread(radarFragment$DrawView view, SurfaceHolder surfaceHolder) {
        this.drawView = view;
        this.running = false;
        this.surfaceHolder = surfaceHolder;
    }


    /**
     * Passing false makes run() return after the current frame. Passing true is required before
     * start() for the loop to run at all.
     */
    public void setRunning(boolean run) {
        this.running = run;
    }

    @Override
    public void run() {
        while (this.running) {
            Canvas canvas = null;
            try {
                // Passing null locks the whole surface. The result is null when the surface cannot
                // be drawn on yet; then nothing is drawn or posted and the loop tries again
                // straight away.
                canvas = this.surfaceHolder.lockCanvas(null);
                if (canvas == null) {
                } else {
                    try {
                        // The 100 ms pause sets the pace of the loop to at most about ten frames a
                        // second. It happens while the canvas is held locked.
                        sleep(100);
                    } catch (Exception ex) {
                        // The interruption is dropped and the frame is still drawn.
                        ex.getLocalizedMessage();
                    }
                    // Every text line below is drawn at this offset, which then grows by 40. In
                    // map mode the lines land at 40 (mode), 80 (visible satellites) and 120
                    // (target name).
                    drawView.fragment.PixelBottomTextint = 40;//Отступ для вывода текстовой информации
                    // These values are copied once per frame, so the whole frame uses one snapshot
                    // of them.
                    drawView.fragment.SatellitesVisibility = ((MainActivity) drawView.fragment.getActivity()).SatellitesVisibility;
                    drawView.fragment.SatellitesInFix = ((MainActivity) drawView.fragment.getActivity()).SatellitesInFix;
                    drawView.fragment.Azimuth = ((MainActivity) drawView.fragment.getActivity()).Azimuth;
                    // Both the radius and the horizontal centre come from the width. On a 1080 by
                    // 1920 canvas the radius is 540 and the centre is (540, 960), so the circle
                    // touches the left and right edges.
                    drawView.fragment.radius = canvas.getWidth() / 2;//Радиус круга наблюдения
                    drawView.fragment.centerX = canvas.getWidth() / 2;//центр наблюдения

                    drawView.fragment.centerY = canvas.getHeight() / 2;//центр наблюдения
                    drawView.fragment.canvas_x = canvas.getWidth();//Ширина полотна
                    drawView.fragment.canvas_y = canvas.getHeight();//Высота полотна

//отрисовываю круг
                    canvas.drawColor(drawView.fragment.fonColor);
                    // The same centre and radius are used later by every inside-the-circle test,
                    // so the points drawn stay within this circle.
                    canvas.drawCircle(canvas.getWidth() / 2, (canvas.getHeight() / 2), canvas.getWidth() / 2, drawView.fragment.paint);
//если в решении меньше 3 спутников, рисуем только спутники
                    if (drawView.fragment.SatellitesInFix < 3) {
                        try {

                            // The three lists are read as parallel lists through the same index i.
                            // If the azimuth or number list is shorter than the elevation list,
                            // get throws and the catch below ends satellite drawing for this
                            // frame.
                            drawView.fragment.SatellitElevationList = ((MainActivity) drawView.fragment.getActivity()).SatellitElevationList;//Получаем  массив углов спутников над горизонтом
                            drawView.fragment.SatellitAzimuthList = ((MainActivity) drawView.fragment.getActivity()).SatellitAzimuthList;//Получаем  массив азимутов спутников
                            drawView.fragment.SatellitPNRList = ((MainActivity) drawView.fragment.getActivity()).SatellitPNRList;//Получаем  массив номеров спутников
                            final int count = drawView.fragment.SatellitElevationList.size();//узнаем сколько спутников
                            for (int i = 0; i < count; i++) {//Цикл для построения спутников на координатной сетке
                                // The cosine of the elevation maps the horizon (0°) to the full
                                // radius of width/2 - 50 and the zenith (90°) to the centre. On a
                                // 1080 px wide canvas the horizon radius is 490, and a satellite
                                // at 60° lies 490 * 0.5 = 245 px from the centre.
                                final int radius_with_elevation = (int) ((canvas.getWidth() / 2 - 50) * Math.cos(Math.toRadians(drawView.fragment.SatellitElevationList.get(i))));// Радиус окружности для спутника с данным углом над горизонтом
                                // Azimuth is measured from north (up) and grows clockwise. It is
                                // not rotated by the device azimuth here.
                                final int x_point = (int) ((drawView.fragment.centerX + radius_with_elevation * Math.sin(drawView.fragment.SatellitAzimuthList.get(i) * Math.PI / 180)));// Координата Х по азимуту
                                // The cosine is subtracted because canvas y grows downward, so
                                // azimuth 0 ends up above the centre. Azimuth 90 gives sin 1 and
                                // cos 0, which puts the satellite r px to the right of the centre.
                                final int y_point = (int) ((drawView.fragment.centerY - radius_with_elevation * Math.cos(drawView.fragment.SatellitAzimuthList.get(i) * Math.PI / 180)));// Координата Y по азимуту
                                canvas.drawPoint(x_point, y_point, drawView.fragment.paint);//Размещаем спутник
                                // The 20 px offset on both axes would centre a 40 by 40 icon on
                                // the point.
                                canvas.drawBitmap(drawView.fragment.bitmap, x_point - 20, y_point - 20, drawView.fragment.paint);//Размещаем иконку спутника
                                //рисуем номер спутника около иконки
                                canvas.drawText(String.valueOf(drawView.fragment.SatellitPNRList.get(i)), x_point, y_point, drawView.fragment.paintText);
                            }
                            // The message is drawn at the canvas centre, on top of the satellite
                            // icons.
                            canvas.drawText(drawView.fragment.getString(R.string.str_no_satellit_in_fix), canvas.getWidth() / 2, canvas.getHeight() / 2, drawView.fragment.p);
                            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), drawView.fragment.paint);
                            // The status line takes the first text slot at offset 40 and then
                            // moves the offset on for the lines drawn after the branch.
                            canvas.drawText(drawView.fragment.getString(R.string.str_satellit_in_servise), 10, drawView.fragment.PixelBottomTextint, drawView.fragment.paintText);
                            drawView.fragment.PixelBottomTextint = drawView.fragment.PixelBottomTextint + 40;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
//рисую подложку ползунка
                            canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20, 20, canvas.getWidth() - canvas.getWidth() / 20, canvas.getHeight() - 20, drawView.fragment.paint);
                            // This line and the next each run 20 px out and 20 px down from the
                            // top of the track, forming an arrowhead at (track x, 20).
                            canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20 - 20, 40, canvas.getWidth() - canvas.getWidth() / 20, 20, drawView.fragment.paint);
                            canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20 + 20, 40, canvas.getWidth() - canvas.getWidth() / 20, 20, drawView.fragment.paint);
                            canvas.drawPoint(drawView.fragment.touch_x, drawView.fragment.touch_y, drawView.fragment.paint);

//зуммирование. Вычисляем zoom - отображаемое значение зуммирования
                            drawView.fragment.y_zooma = (canvas.getHeight() / 2);
                            if (drawView.fragment.prefs.contains("position_y")) {
                                drawView.fragment.y_zooma = drawView.fragment.prefs.getInt("position_y", (canvas.getHeight() / 2));//получаем y_zooma
                            }
                            // The higher the knob, the bigger the factor: y = 0 gives 60 and the
                            // bottom edge gives 0. On a 1920 px tall canvas a knob at 960 gives
                            // 960 * 60 / 1920 = 30, so zoom is 30000. A zoom of 0 would collapse
                            // every projected point onto the shift.
                            drawView.fragment.zoom_1000 = (drawView.fragment.canvas_y - drawView.fragment.y_zooma) * 60 / drawView.fragment.canvas_y;
                            drawView.fragment.zoom = drawView.fragment.zoom_1000 * 1000;//реальное значение зуммирования

// круг ползунка
                            if (drawView.fragment.drag == false) {
                                // When no drag is under way, the knob is drawn at the stored
                                // position.
                                canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, drawView.fragment.y_zooma, canvas.getWidth() / 20, drawView.fragment.button_paint);
                            }

//обработчик ползунка
                            if (drawView.fragment.drag == true) {
                                // Only a touch in the rightmost eighth of the width moves the
                                // knob. The touch y is saved as position_y, and the next frame
                                // reads it back at the top of this branch. So the label shows the
                                // zoom worked out from the position stored before this frame.
                                if (drawView.fragment.touch_x > canvas.getWidth() - ((canvas.getWidth() / 8))) {//касание в зоне ползунка - перемещаем его
                                    //рисуем нажим
                                    canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, drawView.fragment.touch_y, canvas.getWidth() / 20, drawView.fragment.button_paint_blue);
                                    canvas.drawText("ZOOM x " + drawView.fragment.zoom_1000, canvas.getWidth() - canvas.getWidth() / 4, drawView.fragment.touch_y, drawView.fragment.p);//текст выбранного зуммирования
                                    //сохраняем
                                    drawView.fragment.savePreferences("position_y", (int) drawView.fragment.touch_y);
                                } else {
                                    // A drag outside the slider zone leaves the knob at its stored
                                    // position.
                                    canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, drawView.fragment.y_zooma, canvas.getWidth() / 20, drawView.fragment.button_paint);
                                }
                            }

//текущая цель
                            drawView.fragment.Current_target_Cursor = drawView.fragment.mDbHelper.fetch_Current_target();

                            // Everything drawn until the matching restore (track, target point,
                            // way) is turned by minus the azimuth about the centre, so the map
                            // follows the device heading. The slider above and the text below stay
                            // upright.
                            canvas.save();
                            canvas.rotate(-drawView.fragment.Azimuth, drawView.fragment.centerX, drawView.fragment.centerY);//поворот по азимуту

                            // With no current target only the name, id and type are reset. The way
                            // cursor and target coordinates loaded earlier are left as they are,
                            // so they keep being drawn.
                            if (drawView.fragment.Current_target_Cursor.getCount() == 0) {//если пустая таблица
                                drawView.fragment.Current_target_name = drawView.fragment.getString(R.string.Missed);//Нет данных
                                drawView.fragment.Current_target_id = 0;
                                drawView.fragment.Current_target_is_way = "not";
                            } else {
                                // Columns are read by position: 0 is the name, 1 the id, 2 the
                                // type string.
                                drawView.fragment.Current_target_Cursor.moveToPosition(0);
                                drawView.fragment.Current_target_name = drawView.fragment.Current_target_Cursor.getString(0);//Получаем имя цели
                                drawView.fragment.Current_target_id = drawView.fragment.Current_target_Cursor.getInt(1);//Получаем его id
                                drawView.fragment.Current_target_is_way = drawView.fragment.Current_target_Cursor.getString(2);//Получаем его это путь или нет
                                //Устанавливаю новый путь
                                if ((drawView.fragment.Current_target_id != drawView.fragment.Current_target_id_old || !drawView.fragment.Current_target_is_way.equals(drawView.fragment.Current_target_is_way_old)) & drawView.fragment.Current_target_is_way.equals("way")) {

                                    if (drawView.fragment.Current_Way_Cursor != null) {
                                        drawView.fragment.Current_Way_Cursor.close();
                                    }

                                    drawView.fragment.Current_Way_Cursor = drawView.fragment.mDbHelper.fetch_Current_way(drawView.fragment.Current_target_id);
                                    drawView.fragment.Current_target_id_old = drawView.fragment.Current_target_id;
                                    drawView.fragment.Current_target_is_way_old = drawView.fragment.Current_target_is_way;
                                    Log.w("Current_Way_Cursor = ", "Получаю Current_Way_Cursor");
                                    //точка цели
                                    drawView.fragment.Current_target_Cursor_point = drawView.fragment.mDbHelper.fetch_Current_target_point();
                                    drawView.fragment.Current_target_Cursor_point.moveToFirst();
                                    drawView.fragment.LAT_point_key_from_position = drawView.fragment.Current_target_Cursor_point.getDouble(3);
                                    drawView.fragment.LON_point_key_from_position = drawView.fragment.Current_target_Cursor_point.getDouble(4);
                                    drawView.fragment.Current_target_Cursor_point.close();
                                }
                                //интересующая точка
                                if ((drawView.fragment.Current_target_id != drawView.fragment.Current_target_id_old || !drawView.fragment.Current_target_is_way.equals(drawView.fragment.Current_target_is_way_old)) & drawView.fragment.Current_target_is_way.equals("point")) {

                                    // The way cursor is closed and cleared, so the way drawing
                                    // further down skips it.
                                    if (drawView.fragment.Current_Way_Cursor != null) {//Если точка - то закрываем путь, если он есть
                                        drawView.fragment.Current_Way_Cursor.close();
                                        drawView.fragment.Current_Way_Cursor = null;

                                    }
                                    drawView.fragment.Current_target_Cursor_point = drawView.fragment.mDbHelper.fetch_Current_target_point();
                                    drawView.fragment.Current_target_Cursor_point.moveToFirst();
                                    drawView.fragment.Current_target_name = drawView.fragment.Current_target_Cursor_point.getString(0);//Получаем имя цели
                                    drawView.fragment.Current_target_id = drawView.fragment.Current_target_Cursor_point.getInt(1);//Получаем его id
                                    drawView.fragment.Current_target_is_way = drawView.fragment.Current_target_Cursor_point.getString(2);//Получаем его это путь или нет
                                    drawView.fragment.LAT_point_key_from_position = drawView.fragment.Current_target_Cursor_point.getDouble(3);
                                    drawView.fragment.LON_point_key_from_position = drawView.fragment.Current_target_Cursor_point.getDouble(4);
                                    drawView.fragment.Current_target_id_old = drawView.fragment.Current_target_id;
                                    drawView.fragment.Current_target_is_way_old = drawView.fragment.Current_target_is_way;
                                    drawView.fragment.Current_target_Cursor_point.close();


                                }

                            }
                            // The target cursor is closed on every path through this frame,
                            // whether or not it had a row.
                            drawView.fragment.Current_target_Cursor.close();

                            // The current location is copied here and saved into the OLD fields
                            // once the track has been drawn.
                            drawView.fragment.latitude = ((MainActivity) drawView.fragment.getActivity()).latitude;
                            drawView.fragment.longitude = ((MainActivity) drawView.fragment.getActivity()).longitude;
                            //получаю точки для таблицы
                            Cursor dbCursor_map = drawView.fragment.mDbHelper.fetchAllNotesTempTable();
                            // The shifts are cleared each frame so they are recomputed from the
                            // newest point at the current zoom.
                            drawView.fragment.X_Sdvig = 0;//Сдвиг изображения. Заполнится при отрисовке первого значения
                            drawView.fragment.Y_Sdvig = 0;//== 0 это проверка.

                            // With no recorded point nothing is drawn, and the shift stays 0.
                            if (dbCursor_map.getCount() > 0) {
                                //Последний маяк
                                dbCursor_map.moveToLast();
                                drawView.fragment.getLAT_first = dbCursor_map.getFloat(0);
                                drawView.fragment.getLON_first = dbCursor_map.getFloat(1);

                                int icount = dbCursor_map.getCount();

                                // The count is capped only above 1000: 1000 rows draw all 1000,
                                // while 1001 rows draw the 999 newest.
                                if (icount > 1000) {
                                    icount = 999;//ограничение числа рисуемых точек
                                }
                                for (int i = 0; i < icount; i++) {

                                    double y = dbCursor_map.getFloat(0);//широта
                                    double x = dbCursor_map.getFloat(1);//долгота

                                    //проекция Меркатора
                                    x = x + 180;
                                    // One degree of longitude is canvas.getWidth() / 360.0 pixels,
                                    // the same scale y uses, so widths that 360 does not divide
                                    // keep the shape.
                                    x = x * (canvas.getWidth() / 360.0);

                                    // This is the Mercator latitude term. Latitude 0 gives
                                    // ln(tan(π/4)) = 0, and the next line then maps it to
                                    // height/2. Northern latitudes give positive values and so
                                    // smaller y, that is, higher on the canvas.
                                    y = Math.log(Math.tan((Math.PI * y / 180) / 2 + Math.PI / 4));
                                    y = canvas.getHeight() / 2 - canvas.getWidth() * y / (2 * Math.PI);

                                    // The zoom scales about the canvas origin, and the shift added
                                    // afterwards moves the result back under the centre.
                                    x = x * drawView.fragment.zoom;//масштабируем

                                    y = y * drawView.fragment.zoom;//масштабируем

                                    //Одноразовое перемещение карты, чтобы последний маяк был посередине
                                    if (drawView.fragment.X_Sdvig == 0) {
                                        // With zero as the "not set" mark, only the first point in
                                        // the loop sets each shift, and later points reuse it so
                                        // the whole track moves together.
                                        drawView.fragment.X_Sdvig = canvas.getWidth() / 2 - x;
                                    }
                                    if (drawView.fragment.Y_Sdvig == 0) {
                                        drawView.fragment.Y_Sdvig = canvas.getHeight() / 2 - y;
                                    }

                                    double x_s = x + drawView.fragment.X_Sdvig;
                                    double y_s = y + drawView.fragment.Y_Sdvig;

                                    //Проверка: попадает ли точка в круг
                                    if (Math.pow(x_s - canvas.getWidth() / 2, 2) + Math.pow(y_s - canvas.getHeight() / 2, 2) < Math.pow(canvas.getWidth() / 2, 2)) {
                                        canvas.drawPoint((float) x_s, (float) y_s, drawView.fragment.paint_Mercator);
                                    }
                                    dbCursor_map.getColumnCount();
                                    // Steps to the next older record for the next pass of the
                                    // loop.
                                    dbCursor_map.moveToPrevious();
                                }

                            }
                            dbCursor_map.close();

                            drawView.fragment.latitudeOLD = drawView.fragment.latitude;//записываю координаты старого местоположения
                            drawView.fragment.longitudeOLD = drawView.fragment.longitude;//записываю координаты старого местоположения

                            //точка цели
                            if (drawView.fragment.LAT_point_key_from_position != 0) {//0 - точка не задана
                                double LATx = drawView.fragment.LAT_point_key_from_position;
                                double LONx = drawView.fragment.LON_point_key_from_position;
                                int Point_1_int_map_canvas_X, Point_1_int_map_canvas_Y;
                                // Only the width and height feed this projection, in the same way
                                // as for track points.
                                Point_1_int_map_canvas_X = (canvas.getWidth());
                                Point_1_int_map_canvas_Y = (canvas.getHeight());
                                double Point_1_X = LONx + 180;
                                // The target point uses the same projection, zoom and shift as the
                                // track, so it lines up with it. If the track had no points,
                                // the shift is 0 and the target is drawn unshifted.
                                Point_1_X = Point_1_X * (Point_1_int_map_canvas_X / 360.0);
                                double Point_1_Y = Math.log(Math.tan((Math.PI * LATx / 180) / 2 + Math.PI / 4));
                                Point_1_Y = Point_1_int_map_canvas_Y / 2 - (Point_1_int_map_canvas_X * Point_1_Y / (2 * Math.PI));
                                Point_1_X = Point_1_X * drawView.fragment.zoom;//масштабируем:
                                Point_1_Y = Point_1_Y * drawView.fragment.zoom;//масштабируем:
                                double Point_1_X_s = drawView.fragment.X_Sdvig + Point_1_X;
                                double Point_1_Y_s = Point_1_Y + drawView.fragment.Y_Sdvig;
                                if ((Math.pow((Point_1_X_s - canvas.getWidth() / 2), 2) + (Math.pow((Point_1_Y_s - canvas.getHeight() / 2), 2))) < (Math.pow(canvas.getWidth() / 2, 2))) {//попадание в круг
                                    // The marker is a dot with two 10 px strokes, down and to the
                                    // right, drawn in the rotated frame.
                                    canvas.drawPoint((float) Point_1_X_s, (float) Point_1_Y_s, drawView.fragment.paint_Mercator_Point);
                                    canvas.drawLine((float) Point_1_X_s, (float) Point_1_Y_s, (float) Point_1_X_s, (float) (Point_1_Y_s + 10), drawView.fragment.paint_Mercator_Point);
                                    canvas.drawLine((float) Point_1_X_s, (float) Point_1_Y_s, (float) (Point_1_X_s + 10), (float) Point_1_Y_s, drawView.fragment.paint_Mercator_Point);
                                } else {
                                    int Mercator_Routes_off_43_avg_group_X = (canvas.getWidth() / 2);
                                    int Mercator_Routes_off_43_avg_group_Y = (canvas.getHeight() / 2);
                                    int Mercator_Routes_off_3_avg_group_X = (canvas.getWidth() / 2);
                                }
                            }

                            //РИСУЕМ путь
                            if (drawView.fragment.Current_Way_Cursor != null && drawView.fragment.Current_Way_Cursor.getCount() > 0) {
                                drawView.fragment.Current_Way_Cursor.moveToFirst();

                                int ic = drawView.fragment.Current_Way_Cursor.getCount();
                                for (int i = 0; i < ic; i++) {

                                    double y = drawView.fragment.Current_Way_Cursor.getFloat(0);//широта
                                    double x = drawView.fragment.Current_Way_Cursor.getFloat(1);//долгота

                                    x = x + 180;
                                    x = x * (canvas.getWidth() / 360.0);

                                    y = Math.log(Math.tan((Math.PI * y / 180) / 2 + Math.PI / 4));
                                    y = canvas.getHeight() / 2 - canvas.getWidth() * y / (2 * Math.PI);

                                    x = x * drawView.fragment.zoom;//масштабируем

                                    y = y * drawView.fragment.zoom;//масштабируем

                                    double x_s = x + drawView.fragment.X_Sdvig;
                                    double y_s = y + drawView.fragment.Y_Sdvig;

                                    //Проверка: попадает ли точка в круг
                                    if (Math.pow(x_s - canvas.getWidth() / 2, 2) + Math.pow(y_s - canvas.getHeight() / 2, 2) < Math.pow(canvas.getWidth() / 2, 2)) {
                                        canvas.drawPoint((float) x_s, (float) y_s, drawView.fragment.paint_Mercator_Way);
                                    }

                                    // Advances to the next way record; the loop count comes from
                                    // getCount, so it stops at the last row.
                                    drawView.fragment.Current_Way_Cursor.moveToNext();
                                }
                            }
                            // Undoes the rotation, so the mode line and everything after it is
                            // drawn upright.
                            canvas.restore();

                            // The mode line takes the first text slot in map mode.
                            canvas.drawText(drawView.fragment.mode, 10, drawView.fragment.PixelBottomTextint, drawView.fragment.paintText);
                            drawView.fragment.PixelBottomTextint = drawView.fragment.PixelBottomTextint + 40;
                        } catch (Exception ex) {
                            // An exception anywhere in map drawing skips the rest of the map. The
                            // common text and buttons below are still drawn.
                            ex.printStackTrace();
                        }
                    }

                    // Drawn in both modes, in the text slot after any mode-specific line.
                    canvas.drawText(drawView.fragment.SatellitesVisibility, 10, drawView.fragment.PixelBottomTextint, drawView.fragment.paintText);//видимые спутники
                    drawView.fragment.PixelBottomTextint = drawView.fragment.PixelBottomTextint + 40;//отступ для вывода текстовой информации

                    canvas.drawText(drawView.fragment.getString(R.string.Current_target) + " " + drawView.fragment.Current_target_name, 10, drawView.fragment.PixelBottomTextint, drawView.fragment.paintText);//текущее название цели
                    drawView.fragment.PixelBottomTextint = drawView.fragment.PixelBottomTextint + 40;
                    // The version sits at a fixed spot 20 px above the bottom rather than in the
                    // growing text column.
                    canvas.drawText(drawView.fragment.getString(R.string.Version) + " " + drawView.fragment.version, 10, canvas.getHeight() - 20, drawView.fragment.paintText);//текущая версия

/////////КНОПОЧКА START-STOP
                    drawView.fragment.int_go_button_left = 20;
                    drawView.fragment.int_go_button_top = drawView.fragment.canvas_y - drawView.fragment.canvas_y / 7;
                    drawView.fragment.int_go_button_right = drawView.fragment.canvas_x / 5;
                    drawView.fragment.int_go_button_bottom = drawView.fragment.canvas_y - drawView.fragment.canvas_y / 17;
                    drawView.fragment.x_text_go = ((drawView.fragment.int_go_button_right - drawView.fragment.int_go_button_left) / 2) + drawView.fragment.int_go_button_left;
                    drawView.fragment.y_text_go = ((drawView.fragment.int_go_button_bottom - drawView.fragment.int_go_button_top) / 2) + drawView.fragment.int_go_button_top + 10;
/////////КНОПОЧКА записи
                    drawView.fragment.int_rec_button_left = drawView.fragment.int_go_button_right - drawView.fragment.int_go_button_left + 20 + 20;
                    drawView.fragment.int_rec_button_top = drawView.fragment.int_go_button_top;
                    drawView.fragment.int_rec_button_right = drawView.fragment.int_go_button_right + 20 + (drawView.fragment.int_go_button_right - drawView.fragment.int_go_button_left);
                    drawView.fragment.int_rec_button_bottom = drawView.fragment.int_go_button_bottom;
                    drawView.fragment.x_text_rec = ((drawView.fragment.int_rec_button_right - drawView.fragment.int_rec_button_left) / 2) + drawView.fragment.int_rec_button_left;
                    drawView.fragment.y_text_rec = ((drawView.fragment.int_rec_button_bottom - drawView.fragment.int_rec_button_top) / 2) + drawView.fragment.int_rec_button_top + 10;

                    //решаю какой режим
                    if (drawView.fragment.mode_for_button_sting.equals("observation")) {
                        //рисую тень
                        canvas.drawRect(drawView.fragment.int_go_button_left + 4, drawView.fragment.int_go_button_top + 4, drawView.fragment.int_go_button_right + 4, drawView.fragment.int_go_button_bottom + 4, drawView.fragment.paint);
                        //рисую зеленый квадрат
                        if (!drawView.fragment.pressed_go) {//проверка было ли нажатие
                            canvas.drawRect(drawView.fragment.int_go_button_left, drawView.fragment.int_go_button_top, drawView.fragment.int_go_button_right, drawView.fragment.int_go_button_bottom, drawView.fragment.button_paint);
                        }
                        //рисую текст
                        canvas.drawText(drawView.fragment.getString(R.string.mode_start), drawView.fragment.x_text_go, drawView.fragment.y_text_go, drawView.fragment.p_red);

                        //рисую тень
                        canvas.drawRect(drawView.fragment.int_rec_button_left + 4, drawView.fragment.int_rec_button_top + 4, drawView.fragment.int_rec_button_right + 4, drawView.fragment.int_rec_button_bottom + 4, drawView.fragment.paint_red);
                        //рисую красный квадрат
                        if (!drawView.fragment.pressed_rec) {//проверка было ли нажатие
                            canvas.drawRect(drawView.fragment.int_rec_button_left, drawView.fragment.int_rec_button_top, drawView.fragment.int_rec_button_right, drawView.fragment.int_rec_button_bottom, drawView.fragment.button_paint_red);
                        }
                        //рисую текст
                        canvas.drawText(drawView.fragment.getString(R.string.recording), drawView.fragment.x_text_rec, drawView.fragment.y_text_rec, drawView.fragment.p);

                    }
                    else {
                        //рисую тень
                        canvas.drawRect(drawView.fragment.int_go_button_left + 4, drawView.fragment.int_go_button_top + 4, drawView.fragment.int_go_button_right + 4, drawView.fragment.int_go_button_bottom + 4, drawView.fragment.paint_blue);
                        //рисую голубой квадрат
                        if (!drawView.fragment.pressed_stop) {//проверка было ли нажатие
                            canvas.drawRect(drawView.fragment.int_go_button_left, drawView.fragment.int_go_button_top, drawView.fragment.int_go_button_right, drawView.fragment.int_go_button_bottom, drawView.fragment.button_paint_blue);
                        }
                        //рисую текст
                        canvas.drawText(drawView.fragment.getString(R.string.mode_stop), drawView.fragment.x_text_go, drawView.fragment.y_text_go, drawView.fragment.p);
                    }

                    //кнопка "ЦЕЛИ"
                    drawView.fragment.menu_button_left = drawView.fragment.int_rec_button_right + 20;
                    drawView.fragment.menu_button_top = drawView.fragment.int_rec_button_top;
                    drawView.fragment.menu_button_right = drawView.fragment.int_rec_button_right + 20 + (drawView.fragment.int_rec_button_right - drawView.fragment.int_rec_button_left);
                    drawView.fragment.menu_button_bottom = drawView.fragment.int_rec_button_bottom;
                    drawView.fragment.x_text_menu = ((drawView.fragment.menu_button_right - drawView.fragment.menu_button_left) / 2) + drawView.fragment.menu_button_left;
                    drawView.fragment.y_text_menu = ((drawView.fragment.menu_button_bottom - drawView.fragment.menu_button_top) / 2) + drawView.fragment.menu_button_top + 10;
                    if (drawView.fragment.mode_for_button_sting.equals("observation")) {//кнопка рисуется только в режиме наблюдения
                        //рисую тень
                        canvas.drawRect(drawView.fragment.menu_button_left + 4, drawView.fragment.menu_button_top + 4, drawView.fragment.menu_button_right + 4, drawView.fragment.menu_button_bottom + 4, drawView.fragment.paint_grey);
                        //рисую серый квадрат
                        if (!drawView.fragment.pressed_targets) {//проверка было ли нажатие
                            canvas.drawRect(drawView.fragment.menu_button_left, drawView.fragment.menu_button_top, drawView.fragment.menu_button_right, drawView.fragment.menu_button_bottom, drawView.fragment.button_paint_grey);
                        }
                        //рисую текст
                        canvas.drawText(drawView.fragment.getString(R.string.targets), drawView.fragment.x_text_menu, drawView.fragment.y_text_menu, drawView.fragment.p);
                    }
                }
            } finally {
                // Posting only a canvas that was actually locked keeps lock and unlock paired.
                // Doing it in finally posts the frame even if drawing throws.
                if (canvas != null) {
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
