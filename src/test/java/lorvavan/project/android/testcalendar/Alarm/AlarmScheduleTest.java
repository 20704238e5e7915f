/*
 * Robolectric tests that drive the app's alarm scheduling through G, AlarmManage and system
 * broadcasts, then read the results back from the shadow AlarmManager, posted notifications,
 * started activities and shared preferences. Each test first sets the local clock with the support
 * helpers, because the app reads the time through Calendar in the default zone. It then schedules,
 * finds the pending alarm by its receiver class, and fires it. Firing moves the clock to the
 * alarm's trigger minute before delivery, so a receiver sees the time it was meant for.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The notice before azan, Rabana, the date notification and the system events. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest extends AlarmTestSupport {

    /**
     * The date notification is looked up under the id stored in NOTIFICATION_ID; 0 is returned
     * while the key is unset.
     */
    private static int dateNotificationId() {
        return G.preferences.getInt("NOTIFICATION_ID", 0);
    }

    @Test
    public void noticeFiveMinutesBeforeTheAzan() throws Exception {
        Preferences.BooleanEditor("NOTIFICATION_BEFORE_AZAN", true);
        setNowDays(0, 11, 0);
        G.setAlarm();
        ScheduledAlarm notice = alarmFor(AlarmNotificationBeforeAzanReceiver.class);
        // The notice must trigger exactly 300000 ms, five minutes, before the azan alarm itself.
        assertEquals(5 * 60000, alarmFor(AlarmReceiver.class).triggerAtTime - notice.triggerAtTime);
        fire(notice);
        // AZAN_NUMBER selects the prayer whose name the title must carry; -1 is returned if the
        // key is missing.
        String name = G.getNameOfPrayerTime(G.preferences.getInt("AZAN_NUMBER", -1));
        // The title opens with U+200F, the right-to-left mark, and the notice is posted under id
        // 456321.
        assertEquals("\u200F" + G.context.getString(R.string.remained_text) + " " + name,
                shadowOf(notification(456321)).getContentTitle());
    }

    @Test
    public void rabanaPlaysBeforeMaghribAndStops() throws Exception {
        Preferences.BooleanEditor("PLAY_RABANA", true);
        // the place moved east until maghrib is two minutes past the hour, so the Rabana rings in
        // the hour before it
        setNowDays(0, 12, 0);
        // Longitude enters only through the shift on the second pass. The first pass adds (2-2)/4
        // = 0 and just reads maghrib, index 5. One degree of longitude moves solar times by four
        // minutes, so the second pass moves east by (minute-2)/4 degrees. For example, 17:15 gives
        // 13/4 = 3.25 degrees, bringing maghrib to about 17:02.
        int hour = 0, minute = 2;
        for (int i = 0; i < 2; i++) {
            G.longtitudeMain += (minute - 2) / 4.0;
            G.setPrayerTimes(now().get(Calendar.YEAR), now().get(Calendar.MONTH) + 1, now().get(Calendar.DAY_OF_MONTH));
            hour = Integer.parseInt(G.prayerTimesMain.get(5).substring(0, 2));
            minute = Integer.parseInt(G.prayerTimesMain.get(5).substring(3, 5));
        }
        // This checks that the shift really left maghrib in the first minutes of its hour.
        assertTrue(minute < 5);
        // minute - 20 is negative, for example 2 - 20 = -18. The lenient Calendar in setNow rolls
        // that back into the previous hour, so 17:-18 becomes 16:42.
        setNowDays(0, hour, minute - 20);
        G.setAlarm();
        ScheduledAlarm rabana = alarmFor(AlarmReceiverRabana.class);
        assertEquals(5 * 60000, alarmFor(AlarmReceiver.class).triggerAtTime - rabana.triggerAtTime);
        fire(rabana);
        Intent started = startedActivity(AlarmRabanaActivity.class);
        assertNotNull(started);
        // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, with no other bit set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        ActivityController<AlarmRabanaActivity> screen = open(AlarmRabanaActivity.class, started);
        // The created screen must be the one G.rabanaActivity points to.
        assertSame(screen.get(), G.rabanaActivity);

        // a tap on its notification leaves the open screen as it is
        Intent tap = shadowOf(notification(223).contentIntent).getSavedIntent();
        // A second instance built from the notification's intent finishes itself during create,
        // and the first screen stays registered in G.
        ActivityController<AlarmRabanaActivity> again = Robolectric.buildActivity(AlarmRabanaActivity.class, tap).create();
        assertTrue(again.get().isFinishing());
        again.destroy();
        assertSame(screen.get(), G.rabanaActivity);
        assertNotNull(notification(223));

        // Action 0 of notification 223 removes the notification and finishes the open screen.
        tapAction(223, 0);
        assertNull(notification(223));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void midnightRollsTheDateNotificationOver() throws Exception {
        // At 23:50, midnight is ten minutes ahead.
        setNowDays(0, 23, 50);
        AlarmManage.turnOnDefineNotification();
        ScheduledAlarm midnight = alarmFor(AlarmReceiverNotification.class);
        assertEquals(10, minutesAhead(midnight.triggerAtTime));
        fire(midnight);
        Notification date = notification(dateNotificationId());
        // The small icon must be the one G.getIcon returns for G.constDay.
        assertEquals(G.getIcon(G.constDay), date.getSmallIcon().getResId());
        // After firing, the receiver re-arms itself a full day, 1440 minutes, ahead.
        assertEquals(24 * 60, minutesAhead(alarmFor(AlarmReceiverNotification.class).triggerAtTime));
    }

    @Test
    public void dateNotificationCountsDownToTheAzanUntilPopupsAreOff() throws Exception {
        Preferences.BooleanEditor("POPUP_SHOW", true);
        setNowDays(0, 11, 0);
        G.setAlarm();
        // The clock is placed ten minutes before the azan alarm, so the notification text has a
        // countdown to show.
        moveTo(alarmFor(AlarmReceiver.class).triggerAtTime - 10 * 60000);
        send(Intent.ACTION_DATE_CHANGED);
        CharSequence before = shadowOf(notification(dateNotificationId())).getContentText();
        ScheduledAlarm refresh = alarmFor(AlarmReceiverNotificationRefresh.class);
        // With POPUP_SHOW on, the refresh runs every minute, so it is due one minute ahead.
        assertEquals(1, minutesAhead(refresh.triggerAtTime));
        fire(refresh);
        // One minute later the countdown text must differ, and the refresh re-arms itself.
        assertNotEquals(before, shadowOf(notification(dateNotificationId())).getContentText());
        assertNotNull(alarmFor(AlarmReceiverNotificationRefresh.class));

        Preferences.BooleanEditor("POPUP_SHOW", false);
        send(Intent.ACTION_TIME_CHANGED);
        // Once popups are off, a time change must leave no refresh alarm.
        assertNull(alarmFor(AlarmReceiverNotificationRefresh.class));
    }

    @Test
    public void bootRearmsAlarmsReminderAndNotification() throws Exception {
        setNowDays(0, 11, 0);
        // Remember was pressed five minutes before the phone restarted
        Calendar snooze = now();
        snooze.add(Calendar.MINUTE, -5);
        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", true);
        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_YEAR", snooze.get(Calendar.YEAR));
        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MONTH", snooze.get(Calendar.MONTH));
        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_DAY", snooze.get(Calendar.DAY_OF_MONTH));
        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_HOUR", snooze.get(Calendar.HOUR_OF_DAY));
        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MINUTE", snooze.get(Calendar.MINUTE));
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNotNull(alarmFor(AlarmReceiver.class));
        assertNotNull(alarmFor(AlarmReceiverNotification.class));
        assertNotNull(notification(dateNotificationId()));
        ScheduledAlarm reminder = alarmFor(AlarmReceiverRemember.class);
        // With the press at 10:55 and the boot at 11:00, the reminder must be re-armed for 11:10,
        // ten minutes ahead.
        assertEquals(10, minutesAhead(reminder.triggerAtTime));
        fire(reminder);
        assertNotNull(startedActivity(AlarmActivity.class));
    }

    @Test
    public void dateTimeOrZoneChangeRearmsAndDropsTheReminder() throws Exception {
        setNowDays(0, 11, 0);
        for (String action : new String[]{Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // Alarms and notifications are cleared on each pass, so each broadcast is checked from
            // an empty state.
            AlarmManage.turnOff(0);
            AlarmManage.turnOffDefineNotification();
            notifications().cancelAll();
            Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", true);
            // The reminder is set a year ahead so it cannot fire by itself during the test.
            AlarmManage.turnOnRemember(3, now().get(Calendar.YEAR) + 1, 0, 1, 0, 0);
            send(action);
            assertNotNull(action, alarmFor(AlarmReceiver.class));
            assertNotNull(action, alarmFor(AlarmReceiverNotification.class));
            assertNull(action, alarmFor(AlarmReceiverRemember.class));
            // The default true makes a missing key fail the check; the broadcast must write false.
            assertFalse(action, G.preferences.getBoolean("REMEMBER_ALARM_ACTIVE", true));
            assertNotNull(action, notification(dateNotificationId()));
        }
    }

    @Test
    public void firstAzanOfTheMonthIsNotSkipped() throws Exception {
        // At 23:59 on a month's last day, the next azan falls on the 1st of the following month.
        setNowMonthEnd(23, 59);
        G.setAlarm();
        ScheduledAlarm azan = alarmFor(AlarmReceiver.class);
        fire(azan);
        assertNotNull(startedActivity(AlarmActivity.class));
        assertEquals(1, now().get(Calendar.DAY_OF_MONTH));
        assertEquals(1, G.preferences.getInt("LAST_ALARM_DAY", 0));
    }
}
