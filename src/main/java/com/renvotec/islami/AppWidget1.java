/*
 * Home-screen widget that shows the current date. Each update builds a RemoteViews from a layout
 * chosen by API level, points the runProgram click at G's app intent, fills two text views through
 * setDate and hands the result to the widget manager. setDate combines the device weekday with G's
 * year, month and day. It turns those fields into the values for the Hijri and Gregorian text
 * through CalendarConverter2, and passes every string through FontConverter for its digits.
 * onEnabled and onDisabled are empty, so this class does no setup or teardown of its own.
 */
package com.renvotec.islami;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import lorvavan.project.android.testcalendar.Calendar.CalendarConverter;
import lorvavan.project.android.testcalendar.Calendar.CalendarConverter2;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;

import java.util.Calendar;
import java.util.TimeZone;

public class AppWidget1 extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        context.getString(R.string.appwidget_text);
        // Construct the RemoteViews object
        RemoteViews views;
        // API level 17 or above gets app_widget1 and older devices get app_widget1_low_api_level,
        // so both layouts must define runProgram, txtJaliliDate and txtDate, since the same code
        // sets them on either one.
        if (Build.VERSION.SDK_INT >= 17) {
            views = new RemoteViews(context.getPackageName(), R.layout.app_widget1);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.app_widget1_low_api_level);
        }
        // Attach an on-click listener to the button
        views.setOnClickPendingIntent(R.id.runProgram, G.getAppIntent());



        // The text views must be filled before updateAppWidget below, because only what the
        // RemoteViews holds at that call reaches the widget.
        setDate(views);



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

    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * The weekday comes from the device clock, and day, month and year from G's current fields,
     * which G.getDate() first sets to today.
     */
    public static void setDate(RemoteViews views) {
        G.getDate();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d % 7) + 1 turns Saturday 7 into 1,
        // Sunday 1 into 2 and Friday 6 into 7, so getDayOfWeek receives a Saturday-first index
        // from 1 to 7.
        String weekday = CalendarConverter.getDayOfWeek(((dayOfWeek % 7) + 1)) + ",";


        String monthName = "" + CalendarConverter.getJaliliMonth(G.currentMonth);
        monthName = FontConverter.convertNumbersToPersian(monthName);

        String year = "" + G.currentYear;
        year = FontConverter.convertNumbersToPersian(year);

        String day = "" + G.constDay;
        day = FontConverter.convertNumbersToPersian(day);

        //region convert

        CalendarConverter2 calendarConverter2 = new CalendarConverter2();
        // The three getters below are read after this call, so it has to run first for them to
        // hold values for G's current date.
        calendarConverter2.PersianToGregorian(G.currentYear, G.currentMonth, G.constDay);
        int gYear = calendarConverter2.getYear();
        int gMonth = calendarConverter2.getMonth();
        int gDay = calendarConverter2.getDay();

        // The Hijri string is built from the converted year, month and day, not from G's fields
        // directly.
        String hijriDate = CalendarConverter.getHijriDate(gYear, gMonth, gDay);
        hijriDate = "" + hijriDate;
        hijriDate = FontConverter.convertNumbersToPersian(hijriDate);

        // Reads the same getters as gDay, gMonth and gYear, in day-month-year order, with the
        // month turned into a name by getGregorianDatePersianType.
        String gregorianDate = calendarConverter2.getDay() + " " + CalendarConverter.getGregorianDatePersianType(calendarConverter2.getMonth()) + " " + calendarConverter2.getYear();
        gregorianDate = FontConverter.convertNumbersToPersian(gregorianDate);
        //endregion
        views.setTextViewText(R.id.txtJaliliDate, weekday + " " + day + " " + monthName);
        // The leading U+200F is the Unicode right-to-left mark, so the joined Hijri and Gregorian
        // text starts in right-to-left direction.
        views.setTextViewText(R.id.txtDate, "\u200F" + hijriDate + " - " + gregorianDate);

    }

}
