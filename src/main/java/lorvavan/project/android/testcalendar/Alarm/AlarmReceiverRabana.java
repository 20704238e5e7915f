/*
 * Opens AlarmRabanaActivity when the broadcast's scheduled date and time match the current time.
 * It also requires PLAY_RABANA to be on (it is off when unset), POPUP_SHOW to be on and no
 * instance to be registered in G.rabanaActivity. An intent without extras does nothing.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import lorvavan.project.android.testcalendar.G;

public class AlarmReceiverRabana extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int azanNumber = 0;
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            azanNumber = extras.getInt("AZAN_NUMBER");
            year = extras.getInt("AZAN_YEAR");
            month = extras.getInt("AZAN_MONTH");
            day = extras.getInt("AZAN_DAY");
            hour = extras.getInt("AZAN_HOUR");
            minute = extras.getInt("AZAN_MINUTE");

            // G.getDate() holds year, month, day, hour and minute at indices 0 to 4
            int currentMonth = G.getDate().get(1);
            int currentDay = G.getDate().get(2);
            int currentYear = G.getDate().get(0);
            int currentHour = G.getDate().get(3);
            int currentMinute = G.getDate().get(4);

            boolean checkTime = false;

            boolean playRabana = G.preferences.getBoolean("PLAY_RABANA", false);

            // The window is wider than AlarmReceiver's: same date, time within 8 minutes, across
            // the hour too (the alarm rings 5 minutes before maghrib). For 05:10, 05:18 passes
            // and 05:19 fails.
            if (day == currentDay && currentYear == year && currentMonth == month && Math.abs(hour * 60 + minute - (currentHour * 60 + currentMinute)) <= 8) {
                checkTime = true;
            }

            // The G.rabanaActivity check stops a second screen from opening while one is showing;
            // the activity's onDestroy clears it.
            if ((G.rabanaActivity == null) && playRabana && checkTime && G.preferences.getBoolean("POPUP_SHOW", true)) {

                Intent intentActivity = new Intent(context, AlarmRabanaActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                G.context.startActivity(intentActivity);

            }
        }
    }
}
