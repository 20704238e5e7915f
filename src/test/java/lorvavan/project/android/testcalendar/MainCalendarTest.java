/*
 * Robolectric tests of the month calendar in MainActivity, launched with the launcher intent after
 * FIRST_RUNABLE is set false, under the TenOClock rule. The checks go through MainActivity's
 * static pager and header views, through pages found by the tag "view" plus their position, and
 * through day cells lay1 to lay42. Expected values are computed separately with
 * CalendarConverter2, CalendarConverter, Json and G.setPrayerTimes, then compared with the
 * displayed text in Persian digits. G's statics hold the city, the tapped day and the prayer times
 * across tests, so setup and some tests reset the ones they depend on.
 */
package lorvavan.project.android.testcalendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;

import lorvavan.project.android.testcalendar.Calendar.CalendarConverter;
import lorvavan.project.android.testcalendar.Calendar.CalendarConverter2;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.ViewPager.DatePagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainCalendarTest {
    /**
     * The text colour of holiday and Friday cells, used to tell red days by exact match.
     */
    private static final int RED = Color.rgb(234, 54, 55);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Rule
    public final TenOClock tenOClock = new TenOClock();

    // A later start: the intro is done, and the launcher starts the app.
    @Before
    public void start() {
        // Preferences keeps the editor made when this JVM's first test loaded it. A process has one
        // set of preferences, so G reads the ones that editor writes, emptied for this test.
        G.preferences = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Preferences.class, "editor"), "this$0");
        G.preferences.edit().clear().commit();
        // With the flag false, MainActivity stays open instead of finishing and starting the
        // intro, as MainLaunchTest's first test shows.
        Preferences.BooleanEditor("FIRST_RUNABLE", false);
        // G's statics outlive a test; the last tapped day must not swallow this test's tap.
        G.clickableIsTrue = "cancel";
        Intent intent = G.context.getPackageManager().getLaunchIntentForPackage(G.context.getPackageName());
        // setup runs create, start and resume, so the pager and header are ready when the test
        // body runs.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private View page(int position) {
        // Returns null if the pager has not built the page at that position.
        return MainActivity.pager.findViewWithTag("view" + position);
    }

    private TextView text(View page, int id) {
        return (TextView) page.findViewById(id);
    }

    // The cell of a day on a page: lay1..lay42, each holding its day's TextView as child 0.
    private LinearLayout cell(View page, int day) {
        // Cells show Persian digits, so the day is converted before the texts are compared.
        String digits = FontConverter.convertNumbersToPersian("" + day);
        // Scans cells 1 to 42 in order and returns the first whose text matches. If no cell
        // matches, it throws an AssertionError naming the day.
        for (int i = 1; i <= 42; i++) {
            // Cell ids are looked up by name at run time, since the 42 ids are numbered resources.
            int id = activity.getResources().getIdentifier("lay" + i, "id", activity.getPackageName());
            LinearLayout lay = (LinearLayout) page.findViewById(id);
            if (((TextView) lay.getChildAt(0)).getText().toString().equals(digits)) {
                return lay;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private ArrayList<String> times(int year, int month, int day) {
        CalendarConverter2 converter = new CalendarConverter2();
        converter.PersianToGregorian(year, month, day);
        // Prayer times are computed on the Gregorian date and left in G.prayerTimesMain,
        // overwriting what the app last stored there.
        G.setPrayerTimes(converter.getYear(), converter.getMonth(), converter.getDay());
        ArrayList<String> times = new ArrayList<>();
        for (String time : G.prayerTimesMain) {
            times.add(FontConverter.convertNumbersToPersian(time));
        }
        return times;
    }

    private void assertDay(View page, int year, int month, int day) {
        CalendarConverter2 converter = new CalendarConverter2();
        converter.PersianToGregorian(year, month, day);
        assertEquals(FontConverter.convertNumbersToPersian(CalendarConverter.getHijriDate(
                converter.getYear(), converter.getMonth(), converter.getDay())),
                text(page, R.id.txtHijriDate).getText().toString());
        assertEquals(converter.getDay() + " " + CalendarConverter.getGregorianDateNewType(converter.getMonth())
                + " " + converter.getYear(), text(page, R.id.txtGregorianDate).getText().toString());
        // The events line must equal Json's event text for that Persian date.
        assertEquals(Json.getEvent(year, month, day, 0).toString(), text(page, R.id.txtEvents).getText().toString());
        ArrayList<String> times = times(year, month, day);
        int[] ids = {R.id.txtPrayerTime1, R.id.txtPrayerTime2, R.id.txtPrayerTime3, R.id.txtPrayerTime4,
                R.id.txtPrayerTime5, R.id.txtPrayerTime6, R.id.txtPrayerTime7, R.id.txtPrayerTime8};
        // The eight time fields, in order, must match the eight computed times.
        for (int i = 0; i < 8; i++) {
            assertEquals(times.get(i), text(page, ids[i]).getText().toString());
        }
    }

    @Test
    public void laterLaunchShowsTodaysMonthWithTodayMarked() {
        assertSame(activity, G.mainActivity);
        assertSame(activity, G.currentActivity);
        assertTrue(G.openedMainActivity);
        // A launch opens at positionMain, the page of today's month.
        assertEquals(DatePagerAdapter.positionMain, MainActivity.pager.getCurrentItem());

        Calendar now = Calendar.getInstance();
        CalendarConverter2 today = new CalendarConverter2();
        // Calendar.MONTH counts from 0, so 1 is added before converting to the Persian date.
        today.GregorianToPersian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        int year = today.getYear(), month = today.getMonth(), day = today.getDay();
        assertEquals(FontConverter.convertNumbersToPersian(CalendarConverter.getJaliliMonth(month)),
                MainActivity.txtMonth1.getText().toString());
        assertEquals(FontConverter.convertNumbersToPersian("" + day), MainActivity.txtCalendar.getText().toString());

        View page = page(DatePagerAdapter.positionMain);
        // Today's cell TextView carries the today background.
        assertEquals(R.drawable.today, background(cell(page, day).getChildAt(0)));
        assertDay(page, year, month, day);
        // The prayer-time heading is the fixed string followed by the city G holds.
        assertEquals(activity.getString(R.string.oghat_shari) + " " + G.city,
                text(page, R.id.txtPrayerTime).getText().toString());
    }

    @Test
    public void swipingShowsEarlierAndLaterMonthsWithHolidaysRed() {
        ViewPager pager = MainActivity.pager;
        // Higher pages are earlier months; this one is month 1 of this year, which has holidays.
        int first = DatePagerAdapter.positionMain + G.constMonth - 1;
        pager.setCurrentItem(first, false);
        assertEquals(first, G.currentPositionOfViewPager);
        assertEquals(FontConverter.convertNumbersToPersian(CalendarConverter.getJaliliMonth(1)),
                MainActivity.txtMonth1.getText().toString());
        ArrayList<Integer> holidays = Json.checkHoliday(G.constYear, 1);
        // Checking the colours proves little unless the month has at least one holiday.
        assertFalse(holidays.isEmpty());
        View page = page(first);
        // Persian month 1 has 31 days.
        for (int day = 1; day <= 31; day++) {
            TextView txt = (TextView) cell(page, day).getChildAt(0);
            CalendarConverter2 converter = new CalendarConverter2();
            converter.PersianToGregorian(G.constYear, 1, day);
            Calendar date = Calendar.getInstance();
            // Calendar months count from 0, so 1 is taken off to set the date.
            date.set(converter.getYear(), converter.getMonth() - 1, converter.getDay());
            // In Farvardin today's cell is on this page, and today is black on its own background.
            boolean red = (holidays.contains(day) || date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                    && !(G.constMonth == 1 && day == G.constDay);
            // The message names the day, so a failure shows which cell had the wrong colour.
            assertEquals("day " + day, red, txt.getCurrentTextColor() == RED);
        }

        // The month after today's, with the year added when it is another year.
        pager.setCurrentItem(DatePagerAdapter.positionMain - 1, false);
        // The month after today's wraps from 12 to 1. For example, 5 gives 6 and 12 gives 1.
        int month = G.constMonth % 12 + 1;
        // When the next month is month 1, the header adds two spaces and next year's number.
        String year = month == 1 ? "  " + (G.constYear + 1) : "";
        assertEquals(FontConverter.convertNumbersToPersian(CalendarConverter.getJaliliMonth(month) + year),
                MainActivity.txtMonth1.getText().toString());
        assertNotNull(page(DatePagerAdapter.positionMain - 1));
    }

    @Test
    public void tappingADayShowsItsDatesEventsAndTimes() {
        View page = page(DatePagerAdapter.positionMain);
        // Not day 1, which a new page already shows.
        int day = G.constDay == 2 ? 3 : 2;
        LinearLayout lay = cell(page, day);
        lay.performClick();
        assertEquals(R.drawable.day, background(lay.getChildAt(0)));
        // Tapping another day leaves today's mark in place.
        assertEquals(R.drawable.today, background(cell(page, G.constDay).getChildAt(0)));
        assertDay(page, G.constYear, G.constMonth, day);

        // The same number on the next month is that month's day.
        int next = DatePagerAdapter.positionMain - 1;
        MainActivity.pager.setCurrentItem(next, false);
        // The same day number on the next page must show that month's dates. When the month wraps
        // to 1, the year moves on by one.
        cell(page(next), day).performClick();
        int month = G.constMonth % 12 + 1;
        assertDay(page(next), month == 1 ? G.constYear + 1 : G.constYear, month, day);
    }

    @Test
    public void aCityPickedInSettingsShowsOnTheCalendarAfterBack() throws Exception {
        // G keeps the last city between tests; the calendar starts under Tehran's name.
        G.city = "تهران";
        // Recreating makes the calendar build again under Tehran before the settings screen opens.
        controller.recreate();
        controller.pause();
        ActivityController<ActivitySetting> setting = Robolectric.buildActivity(ActivitySetting.class).setup();
        // The first city found for the prefix is picked, and the assertion below expects Mashhad.
        ListView list = SettingActivityTest.searchCity(setting, "مشه");
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        setting.pause();
        // Resuming the calendar after pausing settings mirrors coming back with Back.
        controller.resume();
        // The screen is made again from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(DatePagerAdapter.positionMain);
        assertEquals(activity.getString(R.string.oghat_shari) + " مشهد", text(page, R.id.txtPrayerTime).getText().toString());
        // The times for today must also follow the new city.
        assertDay(page, G.constYear, G.constMonth, G.constDay);
    }

    @Test
    public void longPressOpensTheSystemCalendarAtThatDay() {
        View page = page(DatePagerAdapter.positionMain);
        // Any day other than today.
        int day = G.constDay == 1 ? 2 : 1;
        cell(page, day).performLongClick();
        // The intent is started on the application instance, so it is read from that shadow, not
        // the activity's.
        Intent intent = shadowOf(G.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        CalendarConverter2 converter = new CalendarConverter2();
        converter.PersianToGregorian(G.constYear, G.constMonth, day);
        Calendar shown = Calendar.getInstance();
        // The last path segment is the day's time in epoch milliseconds.
        shown.setTimeInMillis(Long.parseLong(intent.getData().getLastPathSegment()));
        // Removing the trailing slash and digits leaves the fixed calendar URI.
        assertEquals("content://com.android.calendar/time", intent.getData().toString().replaceAll("/\\d+$", ""));
        assertEquals(converter.getYear(), shown.get(Calendar.YEAR));
        assertEquals(converter.getMonth() - 1, shown.get(Calendar.MONTH));
        assertEquals(converter.getDay(), shown.get(Calendar.DAY_OF_MONTH));
    }
}
