/*
 * Dialog button handler that opens the system location source settings screen through the
 * service's context; which button was pressed is not checked.
 */
package com.brinetec.i_m_going_home_v2;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    private final Go_home_point_service service;

    LocationSettingsClickListener(Go_home_point_service go_home_point_service) {
        service = go_home_point_service;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        service. startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
