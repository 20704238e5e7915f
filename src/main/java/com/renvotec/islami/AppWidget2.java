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
 * Widget filled from the three strings of G.getRemainedTimeForWidget2(); tapping runProgram fires
 * G.getAppIntent().
 */
public class AppWidget2 extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        context.getString(R.string.appwidget_text);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget2);
        // Attach an on-click listener to the button
        views.setOnClickPendingIntent(R.id.runProgram, G.getAppIntent());


        // The list must hold at least three entries, read in order into txtRemained, txtAzan and
        // txtTime; fewer throws IndexOutOfBoundsException.
        ArrayList<String> times = G.getRemainedTimeForWidget2();

        views.setTextViewText(R.id.txtRemained, times.get(0));
        views.setTextViewText(R.id.txtAzan, times.get(1));
        views.setTextViewText(R.id.txtTime, times.get(2));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        G.setWidgetAlarm();
        context.startService(new Intent(context, AlarmWidgetRefreshService.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
