package lorvavan.project.android.testcalendar.Calendar;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Converts one date at a time between the Jalali and Gregorian calendars, months 1-based. The
 * result is read back with getYear, getMonth and getDay. Jalali leap years follow
 * CalendarConverter.checkJaliliLeapYear, so conversions agree with getJaliliNumbersDayOfMonth.
 * A day past the end of a month (Esfand 30 of a common year, Gregorian day 0 or 32) carries into
 * the next or previous month.
 */
public class CalendarConverter2 {

    private static final long DAY_MILLIS = 86400000L;
    // Days from 1970-01-01 to 1 Farvardin 1403 (20 March 2024)
    private static final long FARVARDIN_1_1403 = 19802;

    private int year, month, day;

    public void PersianToGregorian(int jy, int jm, int jd) {
        long days = (jm <= 7 ? 31 * (jm - 1) : 30 * (jm - 1) + 6) + jd - 1;
        for (int y = 1403; y < jy; y++)
            days += yearLength(y);
        for (int y = jy; y < 1403; y++)
            days -= yearLength(y);
        GregorianCalendar calendar = utcCalendar();
        calendar.setTimeInMillis((FARVARDIN_1_1403 + days) * DAY_MILLIS);
        year = calendar.get(GregorianCalendar.YEAR);
        month = calendar.get(GregorianCalendar.MONTH) + 1;
        day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
    }

    public void GregorianToPersian(int gy, int gm, int gd) {
        GregorianCalendar calendar = utcCalendar();
        calendar.set(gy, gm - 1, gd);
        // UTC midnight: an exact multiple of a day
        long days = calendar.getTimeInMillis() / DAY_MILLIS - FARVARDIN_1_1403;
        int jy = 1403;
        while (days < 0)
            days += yearLength(--jy);
        while (days >= yearLength(jy))
            days -= yearLength(jy++);
        // days is now the 0-based day of year jy; the first six months have 31 days, the rest 30.
        int dayOfYear = (int) days;
        year = jy;
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1;
            day = dayOfYear % 31 + 1;
        } else {
            month = (dayOfYear - 186) / 30 + 7;
            day = (dayOfYear - 186) % 30 + 1;
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    private static int yearLength(int jy) {
        return CalendarConverter.checkJaliliLeapYear(jy) ? 366 : 365;
    }

    private static GregorianCalendar utcCalendar() {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        return calendar;
    }
}
