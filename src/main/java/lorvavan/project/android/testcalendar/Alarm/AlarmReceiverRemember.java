/*
 * Opens AlarmActivity with sound 0 as a follow-up alarm. It rings only when the current minute is
 * exactly 15 minutes after the stored LAST_REMEMBER_ALARM_* time and REMEMBER_ALARM_ACTIVE is
 * still true. Every dismissal path in AlarmRabanaActivity, and its onDestroy, set that value to
 * false.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import lorvavan.project.android.testcalendar.G;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmReceiverRemember extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int hour = 0;
        int minute = 0;
        int year = 0;
        int month = 0;
        int day = 0;

        hour = G.preferences.getInt("LAST_REMEMBER_ALARM_HOUR", 0);
        minute = G.preferences.getInt("LAST_REMEMBER_ALARM_MINUTE", 0);
        year = G.preferences.getInt("LAST_REMEMBER_ALARM_YEAR", 0);
        month = G.preferences.getInt("LAST_REMEMBER_ALARM_MONTH", 0);
        day = G.preferences.getInt("LAST_REMEMBER_ALARM_DAY", 0);

        // G.getDate() holds year, month, day, hour and minute at indices 0 to 4
        int currentMonth = G.getDate().get(1);
        int currentDay = G.getDate().get(2);
        int currentYear = G.getDate().get(0);
        int currentHour = G.getDate().get(3);
        int currentMinute = G.getDate().get(4);


        // A new GregorianCalendar starts at the current instant, and set() replaces every field
        // down to seconds but keeps its milliseconds; the division by 60000 below removes that
        // leftover.
        Calendar calendarRemember = new GregorianCalendar();
        // Calendar is lenient, so a minute past 59 carries into the hour: a stored 10:50 becomes
        // 11:05, and 23:50 becomes 00:05 of the next day. Both calendars receive month values the
        // same way, so the comparison stays consistent.
        calendarRemember.set(year, month, day, hour, minute + 15, 0);


        Calendar calendarNow = new GregorianCalendar();
        calendarNow.set(currentYear, currentMonth, currentDay, currentHour, currentMinute, 0);

        // Compares whole minutes since the epoch, so only an exact minute match fires.
        if (calendarNow.getTimeInMillis() / 60000 == calendarRemember.getTimeInMillis() / 60000 && G.preferences.getBoolean("REMEMBER_ALARM_ACTIVE", false)) {
            AlarmActivity.setSound(0);
            Intent intentActivity = new Intent(context, AlarmActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            G.context.startActivity(intentActivity);
        }
    }
}
