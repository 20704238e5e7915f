package lorvavan.project.android.testcalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarHolidayTest {

    @Test
    public void holidayOnDayThirtyOneIsMarked() {
        // 31 Shahrivar 1403 is 17 Rabi al-Awwal.
        assertTrue(Json.checkHoliday(1403, 6).contains(31));
    }

    @Test
    public void twoHolidaysOnOneDayAreMarked() {
        // 1 Farvardin 1404 is Nowruz and 21 Ramadan; 29 Esfand 1404 is oil nationalisation day
        // and 1 Shawwal. Esfand 1404 has no day 30.
        assertTrue(Json.checkHoliday(1404, 1).contains(1));
        ArrayList<Integer> esfand = Json.checkHoliday(1404, 12);
        assertTrue(esfand.contains(29));
        assertFalse(esfand.contains(30));
    }
}
