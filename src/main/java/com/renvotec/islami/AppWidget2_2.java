/*
 * Draws the 2x2 widget into a fresh RemoteViews for each widget id and hands it to
 * AppWidgetManager. onUpdate repeats this for every id it is given, and onEnabled arms the widget
 * alarm and starts the refresh service.
 */
package com.renvotec.islami;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Services.AlarmWidgetRefreshService;

import java.util.ArrayList;

/**
 * 2x2 countdown widget filled from the three strings of G.getRemainedTimeForWidgetText(),
 * refreshed every minute with AppWidget2 and MainWidget; tapping runProgram fires
 * G.getAppIntent().
 */
public class AppWidget2_2 extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget2_2);
        views.setOnClickPendingIntent(R.id.runProgram, G.getAppIntent());

        // The list needs at least three entries, or get throws IndexOutOfBoundsException; entries
        // 0, 1 and 2 go to the remaining-time, azan and clock views in that order.
        ArrayList<String> times = G.getRemainedTimeForWidgetText();
        views.setTextViewText(R.id.txtRemained, times.get(0));
        views.setTextViewText(R.id.txtAzan, times.get(1));
        views.setTextViewText(R.id.txtTime, times.get(2));

        // The manager shows the views as they stand now, so the tap intent and all three texts
        // must be set before this call.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Android calls onEnabled when the first instance of this provider is placed, so these
        // start only once, not once per widget.
        G.setWidgetAlarm();
        context.startService(new Intent(context, AlarmWidgetRefreshService.class));
    }
}
