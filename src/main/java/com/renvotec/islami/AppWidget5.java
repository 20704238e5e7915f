package com.renvotec.islami;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * 5x2 widget with today's three dates, event and the eight prayer times in one row, filled like
 * AppWidget3_3. Refreshed on date, time and place changes through G.updateAllWidgets.
 */
public class AppWidget5 extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        AppWidget3_3.updateAppWidget(context, appWidgetManager, appWidgetId, R.layout.app_widget5);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
