/*
 * Dialog button handler that dismisses its dialog by cancelling it, whichever button was pressed.
 */
package com.brinetec.i_m_going_home_v2;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    private final Go_home_point_service service;

    CancelClickListener(Go_home_point_service go_home_point_service) {
        service = go_home_point_service;
    }

    public void onClick(DialogInterface dialog, int whichButton) {

        dialog.cancel();

    }
}
