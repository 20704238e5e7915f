/*
 * Tests for the Jalali and Gregorian conversions across the Esfand leap day, for the Hijri date
 * with a RAMEZAN_DAY offset, and for Persian digit conversion.
 */
package lorvavan.project.android.testcalendar.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarConverterTest {

    /**
     * The converter keeps the result of its last call in getYear, getMonth and getDay; the helper
     * joins them as y/m/d with no zero padding.
     */
    private static String persianToGregorian(int y, int m, int d) {
        CalendarConverter2 converter = new CalendarConverter2();
        converter.PersianToGregorian(y, m, d);
        return converter.getYear() + "/" + converter.getMonth() + "/" + converter.getDay();
    }

    private static String gregorianToPersian(int y, int m, int d) {
        CalendarConverter2 converter = new CalendarConverter2();
        converter.GregorianToPersian(y, m, d);
        return converter.getYear() + "/" + converter.getMonth() + "/" + converter.getDay();
    }

    @Test
    public void jalaliGregorianRoundTrip() {
        // 1403 is a leap year by checkJaliliLeapYear, 1404 is not, as the grid shows.
        assertEquals(30, CalendarConverter.getJaliliNumbersDayOfMonth(1403, 12));
        assertEquals(29, CalendarConverter.getJaliliNumbersDayOfMonth(1404, 12));
        // Esfand 30 1403 and Farvardin 1 1404 must be consecutive days, 20 and 21 March 2025.
        assertEquals("2025/3/20", persianToGregorian(1403, 12, 30));
        assertEquals("1403/12/30", gregorianToPersian(2025, 3, 20));
        assertEquals("2025/3/21", persianToGregorian(1404, 1, 1));
        assertEquals("1404/1/1", gregorianToPersian(2025, 3, 21));
        // Years before 1403 and a leap day of February
        assertEquals("2016/2/29", persianToGregorian(1394, 12, 10));
        assertEquals("1394/12/10", gregorianToPersian(2016, 2, 29));
        // Json asks for Esfand 30 of a common year: it is Farvardin 1 of the next one.
        assertEquals(persianToGregorian(1405, 1, 1), persianToGregorian(1404, 12, 30));
    }

    @Test
    public void negativeRamezanDayStepsIntoPreviousMonth() {
        // The expected date is computed before the offset is stored. In leap 2024, 1 March minus
        // two days is 28 February.
        String expected = CalendarConverter.getHijriDate(2024, 2, 28);
        G.preferences.edit().putInt("RAMEZAN_DAY", -2).commit();
        assertEquals(expected, CalendarConverter.getHijriDate(2024, 3, 1));
    }

    @Test
    public void persianDigitsKeepLengthAndParse() {
        String text = FontConverter.convertNumbersToPersian("12:05 / 31");
        // Each Persian digit U+06F0 to U+06F9 replaces one ASCII digit, so the positions stay the
        // same. "12:05 / " is eight characters, so index 8 starts the "31".
        assertEquals("\u06F1\u06F2:\u06F0\u06F5 / \u06F3\u06F1", text);
        // Integer.parseInt accepts these digits because it reads them through Character.digit.
        assertEquals(31, Integer.parseInt(text.substring(8)));
    }
}
