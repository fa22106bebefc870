/*
 * Countdown that stops the owning service when it runs out; ticks do nothing, so only the total
 * duration given to the constructor matters.
 */
package com.brinetec.i_m_going_home_v2;

import android.os.CountDownTimer;

class ShutdownTimer extends CountDownTimer {
    private final Go_home_point_service service;

    ShutdownTimer(Go_home_point_service go_home_point_service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        service = go_home_point_service;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        service.stopSelf();
    }

}
