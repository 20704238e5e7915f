package com.renvotec.islami;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import lorvavan.project.android.testcalendar.G;

import java.util.ArrayList;

/**
 * 3x3 widget with today's three dates, event and eight prayer times, filled by
 * MainWidget.updatePrayerTimes. Refreshed on date, time and place changes through
 * G.updateAllWidgets.
 */
public class AppWidget3_3 extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        updateAppWidget(context, appWidgetManager, appWidgetId, R.layout.app_widget3_3);
    }

    // AppWidget5 fills its own layout the same way.
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                int layout) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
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
