/*
 * Runnable that makes the captured radar drawing view redraw itself by calling its invalidate
 * method.
 */
package com.brinetec.i_m_going_home_v2;

class radarFragment$DrawView3$1 implements Runnable {
    final radarFragment$DrawView3 view;

    radarFragment$DrawView3$1(radarFragment$DrawView3 view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.invalidate();
    }
}
