/*
 * Places each kind of home-screen widget through Robolectric's AppWidgetManager shadow and
 * inspects the inflated views, comparing their texts with what G computes for the date, prayer
 * times and countdowns. Several tests first mark a TextView "stale" and then trigger a refresh
 * path, so a changed text proves that path rewrote the view: the minute alarm received by
 * AlarmReceiverWidget, the screen-on broadcast handled by AlarmWidgetRefreshService, and
 * G.updateAllWidgets. One test lays out three kinds at the minimum size declared in their provider
 * info to check that every text fits. G's static fields and the scheduled alarms carry over
 * between the calls within a test.
 */
package com.renvotec.islami;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.PowerManager;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import lorvavan.project.android.testcalendar.Alarm.AlarmManage;
import lorvavan.project.android.testcalendar.Alarm.AlarmReceiverWidget;
import lorvavan.project.android.testcalendar.Calendar.CalendarConverter;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.TenOClock;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.Services.AlarmWidgetRefreshService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The application and shadows of its widget and alarm managers, fetched again for each test in
     * setUp.
     */
    private Application app;
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;

    @Rule
    public final TenOClock tenOClock = new TenOClock();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Creates one widget of the provider with the given layout, which runs the provider's update,
     * and returns the view rendered from its RemoteViews.
     */
    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    /**
     * Assumes the id names a TextView in the widget; a missing id throws a NullPointerException.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Overwrites a text so that a later assertNotEquals("stale", ...) passes only if a refresh
     * rewrote it.
     */
    private static void stale(View widget, int id) {
        ((TextView) widget.findViewById(id)).setText("stale");
    }

    /**
     * Scans the scheduled alarms for the one whose PendingIntent targets AlarmReceiverWidget;
     * returns null when none is scheduled, which the tests use to see whether the minute alarm was
     * cancelled or re-armed.
     */
    private ShadowAlarmManager.ScheduledAlarm widgetAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (AlarmReceiverWidget.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        return null;
    }

    /**
     * Concatenating with "" turns ints, Integers and Strings alike into text before the digits are
     * converted.
     */
    private static String persian(Object o) {
        return FontConverter.convertNumbersToPersian("" + o);
    }

    @Test
    public void eachKindShowsTodaysValues() {
        // As after a cold start: G's date fields still hold their initial values.
        G.currentYear = 0;
        G.currentMonth = 0;
        G.constDay = 1;
        View w1 = place(AppWidget1.class, R.layout.app_widget1);
        View w3 = place(AppWidget3.class, R.layout.app_widget3);
        View w33 = place(AppWidget3_3.class, R.layout.app_widget3_3);
        View w5 = place(AppWidget5.class, R.layout.app_widget5);
        // Countdowns are read before the last three kinds are placed and again after; those kinds
        // must match one of the two readings, since the minute may turn in between.
        ArrayList<String> before = G.getRemainedTimeForWidgetText();
        String before2 = G.getRemainedTimeForWidget2().get(0);
        View main = place(MainWidget.class, R.layout.main_widget);
        View w2 = place(AppWidget2.class, R.layout.app_widget2);
        View w22 = place(AppWidget2_2.class, R.layout.app_widget2_2);
        ArrayList<String> next = G.getRemainedTimeForWidgetText();
        String next2 = G.getRemainedTimeForWidget2().get(0);

        ArrayList<Integer> now = G.getDate();
        // G.constDay and G.constMonth are read after placement to build the day-and-month ending
        // every Jalali date text must have; getDate's month is passed on one higher at both calls
        // below.
        String today = persian(G.constDay) + " " + CalendarConverter.getJaliliMonth(G.constMonth);
        for (View w : new View[]{w1, w3, w33, w5, main})
            assertTrue(text(w, R.id.txtJaliliDate), text(w, R.id.txtJaliliDate).endsWith(today));
        String hijri = CalendarConverter.getHijriDate(now.get(0), now.get(1) + 1, now.get(2));
        // Expected text starts with a right-to-left mark, then the Hijri date in Persian digits,
        // then " - ".
        assertTrue(text(w1, R.id.txtDate).startsWith("\u200F" + persian(hijri) + " - "));
        assertEquals(text(w1, R.id.txtDate), text(w3, R.id.txtDate));
        assertEquals(G.getDayOfWeekForWidget(), text(w3, R.id.txtDayOfWeek));

        // Recomputes today's prayer times into G.prayerTimesMain so the eight time fields of the
        // three full kinds can be compared one by one.
        G.setPrayerTimes(now.get(0), now.get(1) + 1, now.get(2));
        int[] times = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5, R.id.txt6, R.id.txt7, R.id.txt8};
        for (int i = 0; i < 8; i++)
            for (View w : new View[]{w33, w5, main})
                assertEquals(persian(G.prayerTimesMain.get(i)), text(w, times[i]));
        assertEquals(persian(hijri), text(main, R.id.txtHijriDate));

        // The minute may turn while the countdowns are placed.
        if (!next.get(0).equals(text(w22, R.id.txtRemained)))
            next = before;
        // main and AppWidget2_2 must both agree with whichever reading was kept.
        assertEquals(next.get(0), text(main, R.id.txtRemaind));
        assertEquals(next.get(0), text(w22, R.id.txtRemained));
        assertEquals(next.get(1), text(w22, R.id.txtAzan));
        assertEquals(next.get(2), text(w22, R.id.txtTime));
        // AppWidget2 draws its countdown from getRemainedTimeForWidget2, so either reading of that
        // list is accepted.
        assertTrue(Arrays.asList(before2, next2).contains(text(w2, R.id.txtRemained)));
        assertEquals(next.get(2), text(w2, R.id.txtTime));
    }

    @Test
    public void countdownsChangeOnTheMinuteRefreshAndReArmIt() {
        View w2 = place(AppWidget2.class, R.layout.app_widget2);
        View w22 = place(AppWidget2_2.class, R.layout.app_widget2_2);
        View main = place(MainWidget.class, R.layout.main_widget);
        View w1 = place(AppWidget1.class, R.layout.app_widget1);
        // Enabling AppWidget2_2 must arm the minute alarm and start AlarmWidgetRefreshService.
        new AppWidget2_2().onEnabled(app);
        ShadowAlarmManager.ScheduledAlarm alarm = widgetAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The trigger must fall on a whole minute, e.g. 10:01:00.000, whose epoch millis are a
        // multiple of 60000, and lie in the future.
        assertEquals(0, alarm.getTriggerAtMs() % 60000);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmWidgetRefreshService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        stale(w2, R.id.txtRemained);
        stale(w22, R.id.txtRemained);
        stale(main, R.id.txtRemaind);
        // AppWidget1's date is not a countdown, so it must stay "stale" after the minute refresh.
        stale(w1, R.id.txtDate);
        // Cancelling first means any alarm found afterwards was armed anew by onReceive.
        AlarmManage.turnOffDefineWidgetRefresh();
        assertEquals(null, widgetAlarm());
        // Delivers the captured intent directly, as if the alarm had gone off.
        new AlarmReceiverWidget().onReceive(app, fired);

        assertNotEquals("stale", text(w2, R.id.txtRemained));
        assertNotEquals("stale", text(w22, R.id.txtRemained));
        assertNotEquals("stale", text(main, R.id.txtRemaind));
        assertEquals("stale", text(w1, R.id.txtDate));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 1);
        // The expected trigger is the start of the next minute: at 10:00:30 the next minute is
        // 10:01:30, floored to 10:01:00; the 60000 ms delta absorbs a minute turning during the
        // test.
        assertEquals(next.getTimeInMillis() / 60000 * 60000, widgetAlarm().getTriggerAtMs(), 60000);
    }

    @Test
    public void refreshServiceFollowsTheScreen() {
        View w22 = place(AppWidget2_2.class, R.layout.app_widget2_2);
        // Runs onCreate and then onStartCommand with start id 1.
        Robolectric.buildService(AlarmWidgetRefreshService.class).create().startCommand(0, 1);
        stale(w22, R.id.txtTime);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper delivers the screen-on broadcast to what the service registered,
        // which must refresh the widget and arm the minute alarm.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotEquals("stale", text(w22, R.id.txtTime));
        assertTrue(widgetAlarm() != null);

        // With the screen reported non-interactive, a new start command must cancel the minute
        // alarm.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Robolectric.buildService(AlarmWidgetRefreshService.class).create().startCommand(0, 2);
        assertEquals(null, widgetAlarm());
    }

    @Test
    public void tapOpensMainActivity() {
        View w5 = place(AppWidget5.class, R.layout.app_widget5);
        // The runProgram view's click intent is expected to start MainActivity.
        w5.findViewById(R.id.runProgram).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    // Every text shown in the widget, with the top of each relative to the widget.
    private static void texts(View view, int top, Map<TextView, Integer> found) {
        // top accumulates each ancestor's getTop, giving the text's offset from the widget's top;
        // the root adds 0 because it is laid out at (0,0).
        top += view.getTop();
        // Only visible texts with at least one character are collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
            found.put((TextView) view, top);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), top, found);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachKindShowsALineOfEveryTextAtItsDeclaredMinimumSize() throws Exception {
        // On a 320x470 px mdpi screen, as Robolectric's.
        Object[][] kinds = {
                {MainWidget.class, R.layout.main_widget, R.xml.main_widget_info},
                {AppWidget2_2.class, R.layout.app_widget2_2, R.xml.app_widget2_2_info},
                {AppWidget5.class, R.layout.app_widget5, R.xml.app_widget5_info}};
        for (Object[] kind : kinds) {
            @SuppressWarnings("unchecked")
            View widget = place((Class<? extends AppWidgetProvider>) kind[0], (Integer) kind[1]);
            // The loop below skips parser events up to the first tag, whose minWidth and minHeight
            // are then read.
            XmlResourceParser info = app.getResources().getXml((Integer) kind[2]);
            while (info.next() != XmlPullParser.START_TAG) ;
            TypedArray size = app.getResources().obtainAttributes(Xml.asAttributeSet(info),
                    new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
            // Dimensions resolve to pixels; a missing attribute gives 0.
            int width = size.getDimensionPixelSize(0, 0), height = size.getDimensionPixelSize(1, 0);
            size.recycle();
            // Measuring with EXACTLY forces the widget to the declared minimum size before layout.
            widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            widget.layout(0, 0, width, height);

            Map<TextView, Integer> found = new LinkedHashMap<>();
            texts(widget, 0, found);
            for (Map.Entry<TextView, Integer> text : found.entrySet()) {
                TextView view = text.getKey();
                // The bottom of its first line, within the text and within the widget.
                int line = view.getTotalPaddingTop() + view.getLayout().getLineBottom(0);
                int top = text.getValue();
                assertTrue(kind[0] + " \"" + view.getText() + "\"",
                        top >= 0 && line <= view.getHeight() && top + line <= height);
            }
        }
    }

    @Test
    public void updateAllWidgetsRefreshesEachPlacedKind() {
        View[] placed = {
                place(MainWidget.class, R.layout.main_widget), place(AppWidget1.class, R.layout.app_widget1),
                place(AppWidget2.class, R.layout.app_widget2), place(AppWidget2_2.class, R.layout.app_widget2_2),
                place(AppWidget3.class, R.layout.app_widget3), place(AppWidget3_3.class, R.layout.app_widget3_3),
                place(AppWidget5.class, R.layout.app_widget5)};
        // One text id per placed view, in the same order, so each kind has a field that
        // updateAllWidgets must rewrite.
        int[] shown = {R.id.txt1, R.id.txtJaliliDate, R.id.txtAzan, R.id.txtTime, R.id.txtDayOfWeek,
                R.id.txt8, R.id.txtHijriDate};
        for (int i = 0; i < placed.length; i++)
            stale(placed[i], shown[i]);
        G.updateAllWidgets();
        for (int i = 0; i < placed.length; i++)
            assertNotEquals("stale", text(placed[i], shown[i]));
    }
}
