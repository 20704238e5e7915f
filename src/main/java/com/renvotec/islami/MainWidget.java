/*
 * Main home-screen widget, which shows a remaining-time text, the date in three calendars, an
 * event and eight prayer-time strings. Each update reads G's remaining-time list and date, builds
 * a main_widget RemoteViews, sets the click intent and the time, and lets updatePrayerTimes fill
 * the rest before pushing the views to the manager. When the first widget is added, onEnabled arms
 * G's widget alarm and starts AlarmWidgetRefreshService. updatePrayerTimes needs G.setPrayerTimes
 * to leave at least eight entries in G.prayerTimesMain, because it reads indices 0 to 7.
 * buildUpdate and convertDayToInt are standalone helpers.
 */
package com.renvotec.islami;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;

import lorvavan.project.android.testcalendar.Calendar.CalendarConverter;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Json;
import lorvavan.project.android.testcalendar.Services.AlarmWidgetRefreshService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MainWidget extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Only the first entry of G's remaining-time list is shown by this widget.
        ArrayList<String> times = G.getRemainedTimeForWidgetText();
        String time = times.get(0);

        // G.getDate() holds year, month and day at indices 0, 1 and 2
        int day = G.getDate().get(2);
        int month = G.getDate().get(1);
        int year = G.getDate().get(0);


        CharSequence widgetText = context.getString(R.string.appwidget_text);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget);
        // Attach an on-click listener to the button
        views.setOnClickPendingIntent(R.id.runProgram, G.getAppIntent());
        // updatePrayerTimes sets txt1 again later, and RemoteViews applies its actions in order,
        // so the prayer time replaces this string on screen.
        views.setTextViewText(R.id.txt1, widgetText);
        views.setTextViewText(R.id.txtRemaind, time);
        // The month read from G.getDate() is passed on shifted by one, so a stored 3 arrives in
        // updatePrayerTimes as 4.
        updatePrayerTimes(views, year, month + 1, day);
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
        // onEnabled runs only for the first instance, so the alarm and the service are started
        // once, not on every widget update.
        context.startService(new Intent(context, AlarmWidgetRefreshService.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * Draws on a new 100x50 ARGB bitmap with one black, filled, antialiased paint: the time string
     * centred on x=100 at baseline y=150, and a circle of radius 20 centred at (40, 40).
     */
    public static Bitmap buildUpdate(String time) {

        Bitmap myBitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.CENTER);
        myCanvas.drawText(time, 100, 150, paint);
        myCanvas.drawCircle(40, 40, 20, paint );
        return myBitmap;

    }

    /**
     * Sets every remaining text view of the layout on each of its eight passes. The Hijri and
     * Gregorian lines come from the arguments, the Jalili line and event from G's current fields,
     * and the prayer times from G.prayerTimesMain.
     */
    public static void updatePrayerTimes(RemoteViews views, int year, int month, int day) {
        G.getDate();
        for (int i = 0; i <= 7; i++) {

            // Must run before the txt1 to txt8 reads, which take G.prayerTimesMain entries 0 to 7.
            G.setPrayerTimes(year, month, day);


            String hijriDate = CalendarConverter.getHijriDate(year, month, day);


            Calendar cal = Calendar.getInstance();

            cal.set(year, month, day); // Ex : Calendar.April --> 3;

            long startTime = cal.getTimeInMillis();

            // The weekday name is formatted with Locale.ENGLISH so that it matches
            // convertDayToInt's English case labels.
            String weekdayName = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(startTime);
            convertDayToInt(weekdayName);

            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // The weekday shown comes from the device's current day, not from cal, and uses the
            // same mapping, which turns Saturday 7 into 1 and Friday 6 into 7.
            String weekday = CalendarConverter.getDayOfWeek(((dayOfWeek % 7) + 1)) + ",";


            String monthName = "" + CalendarConverter.getJaliliMonth(G.currentMonth);
            monthName = FontConverter.convertNumbersToPersian(monthName);

            String day2 = "" + G.constDay;
            day2 = FontConverter.convertNumbersToPersian(day2);


            // The event comes from Json.getEvent for G's current year, month and constDay, with 0
            // as the last argument.
            views.setTextViewText(R.id.txtEvent, Json.getEvent(G.currentYear, G.currentMonth, G.constDay, 0));


            // Each entry is turned into a string and has its digits converted, with txt1 to txt8
            // taking indices 0 to 7 in order.
            views.setTextViewText(R.id.txt1, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(0)));
            views.setTextViewText(R.id.txt2, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(1)));
            views.setTextViewText(R.id.txt3, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(2)));
            views.setTextViewText(R.id.txt4, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(3)));
            views.setTextViewText(R.id.txt5, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(4)));
            views.setTextViewText(R.id.txt6, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(5)));

            views.setTextViewText(R.id.txt7, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(6)));
            views.setTextViewText(R.id.txt8, FontConverter.convertNumbersToPersian("" + G.prayerTimesMain.get(7)));


            // Unlike the other lines, the Gregorian date is not passed through
            // convertNumbersToPersian, so its day and year keep Latin digits around the month name
            // from getGregorianDateNewType.
            views.setTextViewText(R.id.txtGregorianDate, "" +day+" "+ CalendarConverter.getGregorianDateNewType(month) +" "+year);

            views.setTextViewText(R.id.txtHijriDate, FontConverter.convertNumbersToPersian("" + hijriDate));
            views.setTextViewText(R.id.txtJaliliDate, "" + weekday + " " + day2 + " " + monthName);

        }


    }

    /**
     * Maps an exact English weekday name to a Saturday-first index, where Saturday gives 0, Sunday
     * 1 and so on up to Friday 6. Any other string, including "monday" in lower case, gives 7, and
     * a null argument throws NullPointerException from the String switch.
     */
    public static int convertDayToInt(String str)
    {
        int dayOfWeek;
        switch (str) {

            case "Monday":
                dayOfWeek = 2;
                break;

            case "Tuesday":
                dayOfWeek = 3;
                break;

            case "Wednesday":
                dayOfWeek = 4;
                break;

            case "Thursday":
                dayOfWeek = 5;
                break;

            case "Friday":
                dayOfWeek = 6;
                break;

            case "Saturday":
                dayOfWeek = 0;
                break;

            case "Sunday":
                dayOfWeek = 1;
                break;

            default:
                dayOfWeek = 7;
        }

        return dayOfWeek;
    }

}
