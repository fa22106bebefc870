/*
 * On each timer tick, posts a get_data_for_radar call to the fragment's mHandler instead of
 * running it on the timer thread.
 */
package com.brinetec.i_m_going_home_v2;

import java.util.TimerTask;

class radarFragment$TimeDisplayTimerTask
  extends TimerTask
{
  final radarFragment owner;

  radarFragment$TimeDisplayTimerTask(radarFragment fragment) {
    this.owner = fragment;
  }
  
  public void run()
  {
    this.owner.mHandler.post(new radarFragment$TimeDisplayTimerTask$1(this));
  }
}
