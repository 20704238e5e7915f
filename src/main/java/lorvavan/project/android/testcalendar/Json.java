/*
 * Static helpers that take a Persian date and produce event text or the holiday days of a month.
 * Each helper converts the date to Gregorian with the shared converter. It then gets the Hijri day
 * and month from the JSON string returned by CalendarConverter.gregorianToHijri and passes all
 * three calendars' day and month to Events. getJson reads the raw events resource into a String.
 * The activity does nothing beyond the default onCreate.
 */
package lorvavan.project.android.testcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;

import lorvavan.project.android.testcalendar.Calendar.CalendarConverter;
import lorvavan.project.android.testcalendar.Calendar.CalendarConverter2;
import lorvavan.project.android.testcalendar.Sql.Events;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Json extends Activity {

    public static Spannable wordtoSpan;
    /**
     * Holds the result of the last PersianToGregorian call, which getYear, getMonth and getDay
     * then read. Each conversion and its reads must stay together.
     */
    public static CalendarConverter2 converter = new CalendarConverter2();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public static Spannable getEvent(int Year, int Month, int Day, int color) {
        Events events = new Events();
        // These defaults of 1 are kept when the JSON lacks the Hijri keys.
        int hijriMonth = 1, hijriDay = 1;
        int year, month, day;

        converter.PersianToGregorian(Year, Month, Day);
        year = converter.getYear();
        month = converter.getMonth();
        day = converter.getDay();
        JSONObject json = new JSONObject(CalendarConverter.gregorianToHijri(year, month, day)) ;

        try {
            hijriMonth = json.getInt(CalendarConverter.MONTH);
            hijriDay = json.getInt(CalendarConverter.DAY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Argument order is Persian day and month, then Hijri day and month, then Gregorian day
        // and month. No year is passed to Events.
        return events.getEvents(Day, Month, hijriDay, hijriMonth, day, month, color);
    }

    public static ArrayList<Integer> checkHoliday(int Year, int month) {
        // Loops over every day of the Persian month. For example, a 31-day month checks days 1 to
        // 31.
        int dayCountOfMonth = CalendarConverter.getJaliliNumbersDayOfMonth(Year, month);
        ArrayList<Integer> arrayList = new ArrayList<>();
        Events events = new Events();
        for (int i = 1; i <= dayCountOfMonth; i++) {
            int hijriMonth = 1, hijriDay = 1;
            int year, gregorianMonth, day;
            converter.PersianToGregorian(Year, month, i);
            year = converter.getYear();
            gregorianMonth = converter.getMonth();
            day = converter.getDay();
            JSONObject json = new JSONObject(CalendarConverter.gregorianToHijri(year, gregorianMonth, day)) ;
            try {
                hijriMonth = json.getInt(CalendarConverter.MONTH);
                hijriDay = json.getInt(CalendarConverter.DAY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stores the Persian day number, so the result is an ascending list of holiday days,
            // or empty if there are none.
            if (events.checkHoliday(i, month, hijriDay, hijriMonth, day, gregorianMonth)) {

                arrayList.add(i);

            }
        }
        return arrayList;
    }


    public static String getJson() {
        String json = null;
        try {
            InputStream is = G.context.getResources().openRawResource(R.raw.events);
            // available() sets the buffer size, and one read call fills it. On IOException the
            // method returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded with the platform default charset.
            json = new String(buffer);


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


}
