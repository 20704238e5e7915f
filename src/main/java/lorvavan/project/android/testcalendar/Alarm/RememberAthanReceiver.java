/*
 * Handles a remind action for a ringing alarm. It removes the alarm notification, stores the
 * AZAN_NUM extra, and compares the saved last alarm time with now. When that alarm is more than 16
 * minutes ahead, it saves the current time as the remember start, sets REMEMBER_ALARM_ACTIVE,
 * schedules a remember alarm 15 minutes later and shows a toast. Finally, if an alarm activity is
 * open, it stops G.mp and finishes that activity.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;

import java.util.GregorianCalendar;

public class RememberAthanReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmNotification alarmNotification = new AlarmNotification();
        alarmNotification.removeNotification();

        int azanNumber = 0;
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            // With no extras, azanNumber stays 0. It is saved either way so the boot receiver can
            // reuse it.
            azanNumber = bundle.getInt("AZAN_NUM");
        }

        Preferences.IntegerEditor("REMEMBER_AZAN_NUMBER", azanNumber);

        // Fields 0 to 4 of G.getDate() are read as year, month, day, hour and minute, and they go
        // to GregorianCalendar in that same order.
        int currentDay = G.getDate().get(2);
        int currentMonth = G.getDate().get(1);
        int currentYear = G.getDate().get(0);
        int currentHour = G.getDate().get(3);
        int currentMinute = G.getDate().get(4);

        // Each default is the matching current value, so a missing key adds no difference to the
        // comparison below.
        int lastAlarmHour = G.preferences.getInt("LAST_ALARM_HOUR", currentHour);
        int lastAlarmMinute = G.preferences.getInt("LAST_ALARM_MINUTE", currentMinute);
        int lastAlarmYear = G.preferences.getInt("LAST_ALARM_YEAR", currentYear);
        int lastAlarmMonth = G.preferences.getInt("LAST_ALARM_MONTH", currentMonth);
        int lastAlarmDay = G.preferences.getInt("LAST_ALARM_DAY", currentDay);

        // minutes between now and the last alarm
        long minutesToLastAlarm = (new GregorianCalendar(lastAlarmYear, lastAlarmMonth, lastAlarmDay, lastAlarmHour, lastAlarmMinute).getTimeInMillis()
                - new GregorianCalendar(currentYear, currentMonth, currentDay, currentHour, currentMinute).getTimeInMillis()) / 60000;

        // Example: last alarm on day 5 at 10:30, now day 5 at 10:00, gives 30 > 16, so a
        // reminder is set. Missing values default to now, which gives 0 and no reminder.
        if(minutesToLastAlarm>16){
            // PhoneTurnOn reads this flag and the fields below after a reboot. The saved minute is
            // the current one because PhoneTurnOn adds the 15 itself.
            Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", true);

            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_HOUR", currentHour);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MINUTE", currentMinute);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_YEAR", currentYear);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MONTH", currentMonth);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_DAY", currentDay);


            // The minute argument can go past 59; for example, 50 becomes 65, and no carry into
            // the hour is made here.
            AlarmManage.turnOnRemember(azanNumber, currentYear, currentMonth, currentDay, currentHour, currentMinute + 15);

            Toast.makeText(G.context , G.context.getResources().getString(R.string.alarm_remember_text) , Toast.LENGTH_LONG).show();
        }

        // G.mp is stopped only when an alarm activity is open, whereas StopAthanReceiver stops it
        // in every case.
        if(G.alarmActivity !=null){
            G.mp.stop();
            G.alarmActivity.finish();
        }
    }
}
