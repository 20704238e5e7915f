package lorvavan.project.android.testcalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarPrayerTest {

    private static ArrayList<String> timesAt(double latitude, double longitude, int year, int month, int day) {
        G.latitudeMain = latitude;
        G.longtitudeMain = longitude;
        G.setPrayerTimes(year, month, day);
        return G.prayerTimesMain;
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    @Test
    public void tehranTimesOnFirstOfDey() {
        // 1 Dey 1403; G takes UTC+3.5 in months 7-12. Midnight is halfway from sunset to the next fajr.
        assertEquals(Arrays.asList("05:40", "07:11", "12:03", "14:37", "16:55", "17:15", "18:06", "23:18"),
                timesAt(35.6892, 51.3890, 2024, 12, 21));
    }

    @Test
    public void halfHourShiftFallsOnTheLastDayOfALeapEsfand() {
        // 29 and 30 Esfand 1403, a leap year
        assertEquals("10:00", G.addTwoTime(4, 0, 6, 0, 2025, 3, 19));
        assertEquals("10:30", G.addTwoTime(4, 0, 6, 0, 2025, 3, 20));
    }

    @Test
    public void dayZeroAndThirtyTwoAreNeighbouringDays() {
        ArrayList<String> lastOfFebruary = timesAt(35.6892, 51.3890, 2024, 2, 29);
        assertEquals(lastOfFebruary, timesAt(35.6892, 51.3890, 2024, 3, 0));
        ArrayList<String> newYear = timesAt(35.6892, 51.3890, 2025, 1, 1);
        assertEquals(newYear, timesAt(35.6892, 51.3890, 2024, 12, 32));
    }

    @Test
    public void angleBasedRuleAtHighLatitude() {
        // At 59 degrees north at midsummer the sun sinks 8 degrees at most, so fajr and isha, and
        // maghrib too, sit angle/60 of the night from sunrise or sunset.
        ArrayList<String> times = timesAt(59, 51.3890, 2024, 6, 21);
        int sunrise = minutes(times.get(1)), sunset = minutes(times.get(4));
        double night = 1440 - (sunset - sunrise);
        assertEquals(sunrise - 17.7 / 60 * night, minutes(times.get(0)), 1);
        assertEquals(sunset + 4.5 / 60 * night, minutes(times.get(5)), 1);
        assertEquals(sunset + 14.0 / 60 * night, minutes(times.get(6)), 1);
    }
}
