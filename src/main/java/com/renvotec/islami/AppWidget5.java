package com.renvotec.islami;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import lorvavan.project.android.testcalendar.G;

import java.util.ArrayList;

/**
 * 5x2 widget with today's three dates, event and the eight prayer times in one row, filled by
 * MainWidget.updatePrayerTimes. Refreshed on date, time and place changes through
 * G.updateAllWidgets.
 */
public class AppWidget5 extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget5);
        views.setOnClickPendingIntent(R.id.runProgram, G.getAppIntent());
        // G.getDate() holds year, month (0-based) and day at indices 0, 1 and 2.
        ArrayList<Integer> date = G.getDate();
        MainWidget.updatePrayerTimes(views, date.get(0), date.get(1) + 1, date.get(2));
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
