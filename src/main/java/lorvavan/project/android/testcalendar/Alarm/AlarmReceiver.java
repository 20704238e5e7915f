/*
 * Handles an alarm broadcast by either opening AlarmActivity or calling G.setAlarm(). The alarm
 * number and scheduled time come from the intent extras, or from the LAST_ALARM_* values when the
 * intent has none. The scheduled time is then compared with the current date from G.getDate().
 * AlarmActivity opens only when that alarm number is enabled, the time matches and POPUP_SHOW is
 * on; in every other case only G.setAlarm() is called.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import lorvavan.project.android.testcalendar.G;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Number of the alarm whose screen was last opened; it is static so other classes can read it.
     */
    public static int azanNumberPopup;

    @Override
    public void onReceive(Context context, Intent intent) {

        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        // Stays -1 when the intent has no extras, and the check below then replaces it with the
        // stored AZAN_NUMBER, which defaults to 1.
        int azanNumber = -1;


        Bundle extras = intent.getExtras();
        if (extras != null) {
            azanNumber = extras.getInt("AZAN_NUMBER");
            year = extras.getInt("AZAN_YEAR");
            month = extras.getInt("AZAN_MONTH");
            day = extras.getInt("AZAN_DAY");
            hour = extras.getInt("AZAN_HOUR");
            minute = extras.getInt("AZAN_MINUTE");
        } else {
            hour = G.preferences.getInt("LAST_ALARM_HOUR", 0);
            minute = G.preferences.getInt("LAST_ALARM_MINUTE", 0);
            year = G.preferences.getInt("LAST_ALARM_YEAR", 0);
            month = G.preferences.getInt("LAST_ALARM_MONTH", 0);
            day = G.preferences.getInt("LAST_ALARM_DAY", 0);
        }

        // G.getDate() holds year, month, day, hour and minute at indices 0 to 4
        int currentMonth = G.getDate().get(1);
        int currentDay = G.getDate().get(2);
        int currentYear = G.getDate().get(0);
        int currentHour = G.getDate().get(3);
        int currentMinute = G.getDate().get(4);

        boolean checkTime = false;


        if (azanNumber < 0) {
            azanNumber = G.preferences.getInt("AZAN_NUMBER", 1);
        }

        // Each alarm number has its own switch, such as AZAN3 for number 3, and it is on when
        // unset.
        boolean checkAdan = G.preferences.getBoolean("AZAN" + azanNumber, true);

        // Requires the same date and hour, with minutes at most 3 apart. For 12:30, any time from
        // 12:27 to 12:33 passes, but 12:58 against 13:00 fails because the hours differ.
        if (day == currentDay && currentYear == year && currentMonth == month && hour == currentHour && Math.abs(minute - currentMinute) <= 3) {
            checkTime = true;
        }

        if (!checkAdan || !checkTime || (!G.preferences.getBoolean("POPUP_SHOW", true)))
        {
            G.setAlarm();
        } else {

            // Alarm number 8 gets sound 2 and all other numbers get sound 1; this is set before
            // AlarmActivity starts.
            if (azanNumber == 8) {
                AlarmActivity.setSound(2);
            } else {
                AlarmActivity.setSound(1);
            }

            azanNumberPopup = azanNumber;


            AlarmRabanaActivity.finishThisActivity();

            Intent intentActivity = new Intent(context, AlarmActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentActivity.putExtra("AZAN_NUMBER", azanNumber);
            G.context.startActivity(intentActivity);

        }
    }
}
