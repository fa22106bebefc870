package com.brinetec.i_m_going_home_v2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Home-screen widget (layout widget_3_4). The widget itself draws nothing: Widget44UpdateService
 * renders the compass picture once a second and pushes it to every Widget44 instance, so the
 * provider only starts that service while at least one widget is on the screen and stops it when
 * the last one is removed.
 */
public class Widget44 extends AppWidgetProvider {
    private static final String TAG = "Widget44";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        startUpdateService(context);
    }

    /**
     * Also comes every updatePeriodMillis: a service the system has killed is started again, a
     * running one just redraws at once.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Relies on startService being harmless for a running service.
        startUpdateService(context);
    }

    @Override
    public void onDisabled(Context context) {
        // последний виджет убран с экрана - сервис больше не нужен
        context.stopService(new Intent(context, Widget44UpdateService.class));
        super.onDisabled(context);
    }

    private void startUpdateService(Context context) {
        try {
            // Only IllegalStateException is caught. Other failures still reach the caller.
            context.startService(new Intent(context, Widget44UpdateService.class));
        } catch (IllegalStateException e) {
            // From Android O on, a background app may not start a service; the next update
            // (or the app coming to the front) tries again.
            Log.w(TAG, "Widget44UpdateService not started: " + e.getMessage());
        }
    }
}
