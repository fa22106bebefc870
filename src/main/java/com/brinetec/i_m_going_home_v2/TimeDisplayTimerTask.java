/*
 * Timer task that posts a triangulation request to the service's handler on each run. The
 * calculation then runs on the handler's thread, not on the Timer's own background thread.
 */
package com.brinetec.i_m_going_home_v2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

class TimeDisplayTimerTask extends TimerTask {
    private final Go_home_point_service service;

    TimeDisplayTimerTask(Go_home_point_service go_home_point_service) {
        super();
        service = go_home_point_service;
    }

    private String getDateTime() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
        Date date = new Date();
        return dateFormat.format(date);

    }

    public void run() {

        // run on the handler's thread
        service.mHandler.post(new Runnable() {
            public void run() {

                service.calculate_triangulation_2();
            }
        });
    }

}
