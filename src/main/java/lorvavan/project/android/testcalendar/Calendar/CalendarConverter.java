/*
 * Converts Gregorian dates to Hijri and Jalali dates by way of a Julian day number, and turns
 * month, weekday and prayer indexes into display strings. The Hijri path shifts the Gregorian day
 * by a stored preference offset, computes the day number, applies tabular Islamic arithmetic, then
 * adjusts the length of month nine from a per-year table. The Jalali path computes the same day
 * number and runs it through the 2820-year cycle arithmetic of pj and jp, whose packed result y, m
 * and d unpack. Both return maps keyed by the string constants, which getJaliliDate and
 * getHijriDate read back through a JSONObject to build text. The Hijri path needs G.preferences
 * ready, and getPrayerTimeType needs G.context.
 */
package lorvavan.project.android.testcalendar.Calendar;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarConverter {

    /**
     * Keys of the maps the converters return; only gregorianToHijri also stores JULIAN_DATE, the
     * day number it computed.
     */
    public final static String JULIAN_DATE = "Julian";
    public final static String YEAR = "Year";
    public final static String MONTH = "Month";
    public final static String DAY = "Day";
    public final static String DAY_OF_WEEK = "DayOfWeek";
    /**
     * Length of the ninth Hijri month for Gregorian years 2015 to 2020, read at index gy - 2015 in
     * gregorianToHijri; e.g. 2016 reads index 1, giving 29 days.
     */
    public  final static int[] ramezanDates={30,29,30,29,29,29};

    /**
     * Returns DAY, MONTH (1 to 12) and YEAR of the Hijri date, plus JULIAN_DATE, the Julian day
     * number of the shifted Gregorian date.
     */
    public static Map<String, Integer> gregorianToHijri(int gy, int gm, int gd) {

        // The stored offset, 0 when unset, moves the Gregorian day before conversion. Only a day
        // below 1 is carried into the previous month; the day-number formula adds gd linearly, so
        // a day past the month's end still lands on the matching later date.
        int ramezanDate = G.preferences.getInt("RAMEZAN_DAY", 0);
        gd += ramezanDate;
        if (gd < 1) {
            gm--;
            if (gm < 1) {
                gy--;
                gm = 12;
            }
            // GregorianCalendar months are zero-based, hence gm - 1; e.g. offset -2 on 1 March
            // 2016 gives gd -1, month 2, plus February's 29 days, so 28 February.
            gd += new GregorianCalendar(gy, gm - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        }
        int d;
        // Uses the Gregorian formula from 15 October 1582 on and the Julian-calendar formula
        // before it. (gm - 14) / 12 is int division truncated toward zero, so it is -1 for January
        // and February and 0 otherwise, counting those months at the end of the prior year; e.g. 1
        // January 2000 yields 2451545.
        if (gy > 1582 || (gy == 1582 && gm > 10) || (gy == 1582 && gm == 10 && gd > 14)) {
            d = intPart((1461 * (gy + 4800 + intPart((gm - 14) / 12))) / 4) +
                    intPart((367 * (gm - 2 - 12 * (intPart((gm - 14) / 12)))) / 12) -
                    intPart((3 * (intPart((gy + 4900 + intPart((gm - 14) / 12)) / 100))) / 4) +
                    gd - 32075;
        } else {
            d = 367 * gy - intPart((7 * (gy + 5001 + intPart((gm - 9) / 7))) / 4) +
                    intPart((275 * gm) / 9) + gd + 1729777;
        }
        int l, j, n, m, day, year;
        // l becomes a day count relative to the Hijri epoch, n the number of whole 30-year cycles
        // of 10631 days, and l then the day within the current cycle plus 354.
        l = d - 1948440 + 10632;
        n = intPart((l - 1) / 10631);
        l = l - 10631 * n + 354;
        // j is the year within the 30-year cycle, derived from the day count l.
        j = (intPart((10985 - l) / 5316)) * (intPart((50 * l) / 17719)) + (intPart(l / 5670)) * (intPart((43 * l) / 15238));
        // l is reduced to the day within year j, offset by 29 so that m and day below come out
        // 1-based.
        l = l - (intPart((30 - j) / 15)) * (intPart((17719 * j) / 50)) -
                (intPart(j / 16)) * (intPart((15238 * j) / 43)) + 29;
        // 709 / 24 is about 29.54 days, the mean tabular month; m is the month from the day count
        // and day the remainder after its whole months.
        m = intPart((24 * l) / 709);
        day = l - intPart((709 * m) / 24);
        year = 30 * n + j - 30;
        // For 2015 to 2020 month nine gets the table's length: days past it become the first of
        // month ten, and later months move forward by the days month nine lacks; e.g. a 29-day
        // month nine adds 1 to l before m and day are recomputed.
        if (gy >= 2015 && gy <= 2020) {
            if (m == 9) {
                if (day > ramezanDates[gy - 2015]) {
                    m++;
                    day = 1;
                }
            } else if (m > 9) {
                l = (l + (30 - ramezanDates[gy - 2015]));
                m = intPart((24 * l) / 709);
                day = l - intPart((709 * m) / 24);
                year = 30 * n + j - 30;
            }
        } else {
            // Outside the table month nine counts as 30 days, so the amount added to l for later
            // months is zero.
            if (m == 9) {
                if (day > 30) {
                    m++;
                    day = 1;
                }
            } else if (m > 9) {
                l = (l + (30 - 30));
                m = intPart((24 * l) / 709);
                day = l - intPart((709 * m) / 24);
                year = 30 * n + j - 30;
            }
        }
        // A new HashMap is built on each call, keyed by the class constants.
        Map<String, Integer> result = new HashMap<String, Integer>();
        result.put(DAY, day);
        result.put(MONTH, m);
        result.put(YEAR, year);
        result.put(JULIAN_DATE, d);
        return result;
    }

    /**
     * Returns DAY, MONTH (1 to 12) and YEAR of the Jalali date; unlike gregorianToHijri it applies
     * no stored offset and stores no JULIAN_DATE.
     */
    public static Map<String, Integer> gregorianToJalali(int y, int m, int d) {
        long julianDate = julianDate(y, m, d);
        Map<String, Integer> result = new HashMap<String, Integer>();
        // jp packs the Jalali date into one long, which y, m and d then take apart.
        long date = jp(julianDate);
        y = y(date);
        m = m(date);
        d = d(date);
        result.put(DAY, d);
        result.put(MONTH, m);
        result.put(YEAR, y);
        return result;
    }

    /**
     * Truncates toward zero with a 1e-7 tolerance, so a value a hair below a whole number rounds
     * to it; e.g. -1.5 gives -1 and 2.99999999 gives 3. Every caller here passes an int expression
     * whose divisions Java has already truncated.
     */
    private static int intPart(double float_number) {
        int numTmp;
        if (float_number < -0.0000001) {
            numTmp = new Double(Math.ceil(float_number - 0.0000001)).intValue();
        } else {
            numTmp = new Double(Math.floor(float_number + 0.0000001)).intValue();
        }
        return numTmp;
    }

    /**
     * Floored modulo whose result takes the sign of b; e.g. mod(-1, 2820) is 2819, where Java's %
     * gives -1.
     */
    private static long mod(double a, double b) {
        return (long) (a - (b * Math.floor(a / b)));
    }

    /**
     * Floored division, e.g. div(-1, 2820) is -1 rather than 0, so a equals b * div(a, b) + mod(a,
     * b) for negative a as well.
     */
    private static long div(double a, double b) {
        return (long) Math.floor(a / b);
    }

    // Unpacks the year from a value built by jp
    private static int y(long packedDate) {
        return (int) (packedDate >> 16);
    }

    // Unpacks the month from a value built by jp
    private static int m(long packedDate) {
        // 65280 keeps bits 8 to 15, where jp stores the 1-based month.
        return (int) (packedDate & 65280) >> 8;
    }

    // Unpacks the day from a value built by jp
    private static int d(long packedDate) {
        return (int) (packedDate & 255);
    }

    // Persian date to Julian day number; the month is zero-based
    private static long pj(long jy, int jm, int jd) {
        // The year is placed in a 2820-year cycle based at year 474, so epYear falls in 474 to
        // 3293; each full cycle adds 1029983 days and each year 365.
        long epBase = jy - 474;
        long epYear = mod(epBase, 2820) + 474;
        long base = 1948320 + 1029983 * div(epBase, 2820) + 365 * (epYear - 1);
        // Months before jm add 31 days each for the first six and 30 after, so jm 7 adds 30 * 7 +
        // 6 = 216; the div term counts leap days. E.g. pj(475, 0, 1) = 2121330 + 115 + 1 =
        // 2121446.
        return ((jm > 6) ? (30 * jm + 6) : 31 * jm) + (div(682 * epYear - 110, 2816) + base) + jd;
    }

    // Julian day number to Persian date, packed as year << 16 | month << 8 | day
    private static long
    jp(long date) {

        long y, k, l;
        int m, d;

        // k is the day offset from the first day of year 475, l the whole 2820-year cycles and
        // then k the day within the current cycle.
        k = date - pj(475, 0, 1);
        l = div(k, 1029983);
        k = mod(k, 1029983);
        // The cycle's last day, k = 1029982, is given year 2820 of the cycle directly instead of
        // going through the formula.
        y = (k != 1029982) ? div(k * 2816 + 1031337, 1028522) + 2820 * l + 474 : 2820 + 2820 * l + 474;

        // k is the 1-based day of year y; days up to 186 fall in six 31-day months, later days in
        // 30-day months after an offset of 6. E.g. k 186 gives month index 5, k 187 gives ceil(181
        // / 30) - 1 = 6.
        k = date + 1 - pj(y, 0, 1);
        if (k > 186) {
            m = (int) (Math.ceil((k - 6) / 30.0) - 1);
        } else {
            m = (int) (Math.ceil(k / 31.0) - 1);
        }
        // 1-based day in the month, counted from the day number just before the month's first day.
        d = (int) ((date - (pj(y, m, 1) - 1)));

        // Month and day each fit in 8 bits, since k at most 366 gives month 12 and a day never
        // exceeds 31.
        return (y << 16) | ((m + 1) << 8) | d;
    }

    /**
     * Leap test of the same 2820-year cycle: the year's position in the cycle, plus 38, times 682
     * is taken modulo 2816, and the year is leap when that is below 682.
     */
    public static boolean isLeapYear(long jy) {
        return (mod((mod(jy - 474, 2820) + 474 + 38) * 682, 2816) < 682);
    }

    /**
     * Same day-number formula as gregorianToHijri, evaluated in int arithmetic and widened to
     * long, with no offset applied.
     */
    private static long julianDate(int gy, int gm, int gd) {
        long date;
        if (gy > 1582 || (gy == 1582 && gm > 10) || (gy == 1582 && gm == 10 && gd > 14)) {

            date = 1461 * (gy + 4800 + intPart((gm - 14) / 12)) / 4 + (367 * (gm - 2 - 12 * (intPart((gm - 14) / 12))) / 12) - (3 * (intPart((gy + 4900 + intPart((gm - 14) / 12)) / 100)) / 4) + gd - 32075;

        } else {

            date = 367 * gy - intPart((7 * (gy + 5001 + intPart((gm - 9) / 7))) / 4) + intPart((275 * gm) / 9) + gd + 1729777;
        }

        return date;

    }

    /**
     * Maps 1 to 12 to Hijri month names; any other value gives "not found".
     */
    public static String getHijriMonth(int month) {
        String s;
        switch (month) {
            case (1):
                s = "محرم";
                break;
            case (2):
                s = "صفر";
                break;
            case (3):
                s = "ربیع الاول";
                break;
            case (4):
                s = "ربیع الثانی";
                break;
            case (5):
                s = "جمادی الاول";
                break;
            case (6):
                s = "جمادی الثانی";
                break;
            case (7):
                s = "رجب";
                break;
            case (8):
                s = "شعبان";
                break;
            case (9):
                s = "رمضان";
                break;
            case (10):
                s = "شوال";
                break;
            case (11):
                s = "ذیقعده";
                break;
            case (12):
                s = "ذیحجه";
                break;
            default:
                s = "not found";
        }
        return s;
    }

    /**
     * Maps 1 to 12 to Jalali month names; any other value gives " * ".
     */
    public static String getJaliliMonth(int month) {
        String s;
        switch (month) {
            case (1):
                s = "فروردین";
                break;
            case (2):
                s = "اردیبهشت";
                break;
            case (3):
                s = "خرداد";
                break;
            case (4):
                s = "تیر";
                break;
            case (5):
                s = "مرداد";
                break;
            case (6):
                s = "شهریور";
                break;
            case (7):
                s = "مهر";
                break;
            case (8):
                s = "آبان";
                break;
            case (9):
                s = "آذر";
                break;
            case (10):
                s = "دی";
                break;
            case (11):
                s = "بهمن";
                break;
            case (12):
                s = "اسفند";
                break;
            default:
                s = " * ";
        }
        return s;
    }

    /**
     * Short weekday names for 1 to 7, where the middle five put a digit before a shared word;
     * other values give " * ".
     */
    public static String getDayOfWeekType2(int day) {
        String s;
        switch (day) {
            case (1):
                s = "شنبه";
                break;
            case (2):
                s = "1 شنبه";
                break;
            case (3):
                s = "2 شنبه";
                break;
            case (4):
                s = "3 شنبه";
                break;
            case (5):
                s = "4 شنبه";
                break;
            case (6):
                s = "5 شنبه";
                break;
            case (7):
                s = "جمعه";
                break;
            default:
                s = " * ";
        }
        return s;
    }

    /**
     * Full weekday names for 1 to 7, in the same order as getDayOfWeekType2; other values give " *
     * ".
     */
    public static String getDayOfWeek(int day) {
        String s;
        switch (day) {
            case (1):
                s = "شنبه";
                break;
            case (2):
                s = "یکشنبه";
                break;
            case (3):
                s = "دوشنبه";
                break;
            case (4):
                s = "سه شنبه";
                break;
            case (5):
                s = "چهارشنبه";
                break;
            case (6):
                s = "پنجشنبه";
                break;
            case (7):
                s = "جمعه";
                break;
            default:
                s = " * ";
        }
        return s;
    }

    /**
     * Builds "year month-name day" from a Gregorian date. If a JSON read fails the stack trace is
     * printed and the parts not yet read stay 0 or an empty string.
     */
    public static String getJaliliDate(int year, int month, int day) {
        int year1 = 0, day1 = 0;
        String month1 = "";
        JSONObject jsonObject = new JSONObject(CalendarConverter.gregorianToJalali(year, month, day));
        try {
            month1 = getJaliliMonth(jsonObject.getInt(CalendarConverter.MONTH));
            year1 = jsonObject.getInt(CalendarConverter.YEAR);
            day1 = jsonObject.getInt(CalendarConverter.DAY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String date = year1 + " " + month1 + " " + day1;
        return date;
    }

    /**
     * Like getJaliliDate but ordered "day month-name year", and it carries the stored day offset
     * applied in gregorianToHijri.
     */
    public static String getHijriDate(int year, int month, int day) {
        int year1 = 0, day1 = 0;
        String month1 = "";
        JSONObject jsonObject = new JSONObject(CalendarConverter.gregorianToHijri(year, month, day));
        try {
            month1 = getHijriMonth(jsonObject.getInt(CalendarConverter.MONTH));
            year1 = jsonObject.getInt(CalendarConverter.YEAR);
            day1 = jsonObject.getInt(CalendarConverter.DAY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String date = day1 + " " + month1 + " " + year1;
        return date;
    }

    /**
     * Applies a 33-year rule: leap when year % 33 is one of eight remainders; e.g. 1399 % 33 = 13,
     * so leap. Negative years give negative remainders and are never leap. The rule differs from
     * the cycle test in isLeapYear.
     */
    public static boolean checkJaliliLeapYear(int year) {

        if (year % 33 == 1 || year % 33 == 5 || year % 33 == 9 || year % 33 == 13 || year % 33 == 17 || year % 33 == 22 || year % 33 == 26 || year % 33 == 30) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Months 1 to 6 have 31 days, 7 to 11 have 30, and 12 has 30 in a leap year by
     * checkJaliliLeapYear and 29 otherwise; any other month gives 30.
     */
    public static int getJaliliNumbersDayOfMonth(int year, int Month) {
        int day = 0;
        switch (Month) {
            case 1:
                day = 31;
                break;
            case 2:
                day = 31;
                break;
            case 3:
                day = 31;
                break;
            case 4:
                day = 31;
                break;
            case 5:
                day = 31;
                break;
            case 6:
                day = 31;
                break;
            case 7:
                day = 30;
                break;
            case 8:
                day = 30;
                break;
            case 9:
                day = 30;
                break;
            case 10:
                day = 30;
                break;
            case 11:
                day = 30;
                break;
            case 12:
                if (CalendarConverter.checkJaliliLeapYear(year)) {
                    day = 30;
                } else {
                    day = 29;
                }
                break;

            default:
                day = 30;
        }
        return day;
    }

    /**
     * Maps 0 to 7 to prayer-time labels from string resources through G.context, which must be set
     * first; other values give an empty string.
     */
    public static String getPrayerTimeType(int number) {
        String prayerType;
        switch (number) {
            case 0:
                prayerType = G.context.getResources().getString(R.string.fajr);
                break;
            case 1:
                prayerType = G.context.getResources().getString(R.string.sunrise);
                break;
            case 2:
                prayerType = G.context.getResources().getString(R.string.zuhr);
                break;
            case 3:
                prayerType = G.context.getResources().getString(R.string.asr);
                break;
            case 4:
                prayerType = G.context.getResources().getString(R.string.sunset);
                break;
            case 5:
                prayerType = G.context.getResources().getString(R.string.maghrib);
                break;
            case 6:
                prayerType = G.context.getResources().getString(R.string.isha);
                break;
            case 7:
                prayerType = G.context.getResources().getString(R.string.midnight);
                break;
            default:
                prayerType = "";
        }
        return prayerType;
    }

    /**
     * English Gregorian month names for 1 to 12; out-of-range values also give December.
     */
    public static String getGregorianDateNewType(int number) {
        String month;
        switch (number) {
            case (1):
                month = "January";
                break;
            case (2):
                month = "February";
                break;
            case (3):
                month = "March";
                break;
            case (4):
                month = "April";
                break;
            case (5):
                month = "May";
                break;
            case (6):
                month = "June";
                break;
            case (7):
                month = "July";
                break;
            case (8):
                month = "August";
                break;
            case (9):
                month = "September";
                break;
            case (10):
                month = "October";
                break;
            case (11):
                month = "November";
                break;
            case (12):
                month = "December";
                break;
            default:
                month = "December";
        }
        return month;
    }

    /**
     * Persian spellings of the Gregorian month names for 1 to 12; out-of-range values fall back to
     * the December name.
     */
    public static String getGregorianDatePersianType(int number) {
        String month;
        switch (number) {
            case (1):
                month = "ژانویه";
                break;
            case (2):
                month = "فوریه";
                break;
            case (3):
                month = "مارس";
                break;
            case (4):
                month = "آوریل";
                break;
            case (5):
                month = "مه";
                break;
            case (6):
                month = "ژوئن";
                break;
            case (7):
                month = "ژوئیه";
                break;
            case (8):
                month = "اوت";
                break;
            case (9):
                month = "سپتامبر";
                break;
            case (10):
                month = "اکتبر";
                break;
            case (11):
                month = "نوامبر";
                break;
            case (12):
                month = "دسامبر";
                break;
            default:
                month = "دسامبر";
        }
        return month;
    }
}
