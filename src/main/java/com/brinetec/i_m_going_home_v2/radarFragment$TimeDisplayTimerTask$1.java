/*
 * Runnable posted by the timer task; running it calls get_data_for_radar on the fragment, on
 * mHandler's thread.
 */
package com.brinetec.i_m_going_home_v2;

class radarFragment$TimeDisplayTimerTask$1
  implements Runnable
{
  final radarFragment$TimeDisplayTimerTask timerTask;

  radarFragment$TimeDisplayTimerTask$1(radarFragment$TimeDisplayTimerTask timerTask) {
    this.timerTask = timerTask;
  }
  
  public void run()
  {
    this.timerTask.owner.get_data_for_radar();
  }
}
