/*
 * For each widget id, builds RemoteViews with the tap intent and weekday text, lets
 * AppWidget1.setDate fill the date lines in the same views, and pushes the result to the manager.
 */
package com.renvotec.islami;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import lorvavan.project.android.testcalendar.G;

/**
 * 3x1 date widget: the short weekday beside AppWidget1's two date lines. Refreshed on date, time
 * and place changes through G.updateAllWidgets.
 */
public class AppWidget3 extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget3);
        views.setOnClickPendingIntent(R.id.runProgram, G.getAppIntent());
        views.setTextViewText(R.id.txtDayOfWeek, G.getDayOfWeekForWidget());
        // setDate must write into these views before updateAppWidget, because the manager shows
        // them as they are at that call.
        AppWidget1.setDate(views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
