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

/**
 * Snooze action. It dismisses the alarm and sets a reminder 15 minutes ahead when the last alarm
 * is more than 16 minutes away.
 */
public class RememberAthanReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmNotification alarmNotification = new AlarmNotification();
        alarmNotification.removeNotification();

        int num = 0;
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            // With no extras, num stays 0. It is saved either way so the boot receiver can reuse
            // it.
            num = bundle.getInt("AZAN_NUM");
        }

        Preferences.IntegerEditor("REMEMBER_AZAN_NUMBER", num);

        // getDate order: 0 is year, 1 month, 2 day, 3 hour, 4 minute.
        int day1 = G.getDate().get(2);
        int month1 = G.getDate().get(1);
        int year1 = G.getDate().get(0);
        int hour1 = G.getDate().get(3);
        int minute1 = G.getDate().get(4);

        int hour2 = G.preferences.getInt("LAST_ALARM_HOUR", hour1);
        int minute2 = G.preferences.getInt("LAST_ALARM_MINUTE", minute1);
        int year2 = G.preferences.getInt("LAST_ALARM_YEAR", year1);
        int month2 = G.preferences.getInt("LAST_ALARM_MONTH", month1);
        int day2 = G.preferences.getInt("LAST_ALARM_DAY", day1);

        // minutes between now and the last alarm
        long m = (new GregorianCalendar(year2, month2, day2, hour2, minute2).getTimeInMillis()
                - new GregorianCalendar(year1, month1, day1, hour1, minute1).getTimeInMillis()) / 60000;

        // Example: last alarm on day 5 at 10:30, now day 5 at 10:00, gives 30 > 16, so a
        // reminder is set. Missing values default to now, which gives 0 and no reminder.
        if(m>16){
            Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", true);

            // The current time is saved as the reminder's base.
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_HOUR", hour1);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MINUTE", minute1);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_YEAR", year1);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MONTH", month1);
            Preferences.IntegerEditor("LAST_REMEMBER_ALARM_DAY", day1);


            AlarmManage.turnOnRemember(num, year1, month1, day1, hour1, minute1 + 15);

            Toast.makeText(G.context , G.context.getResources().getString(R.string.alarm_remember_text) , Toast.LENGTH_LONG).show();
        }

        // Playback is stopped and the screen closed only when the alarm screen is open.
        if(G.alarmActivity !=null){
            G.mp.stop();
            G.alarmActivity.finish();
        }
    }
}
