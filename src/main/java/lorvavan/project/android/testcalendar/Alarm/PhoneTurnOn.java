/*
 * Rebuilds widgets, alarms and notifications on a broadcast, then restores a remember alarm from
 * the time and number that RememberAthanReceiver saved in preferences.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvavan.project.android.testcalendar.G;

public class PhoneTurnOn extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        G.updateAllWidgets();
        G.setWidgetAlarm();
        G.startNotificationReceiver();
        AlarmManage.turnOffDefineNotification();
        AlarmManage.turnOnDefineNotification();

        G.setAlarm();

        G.defineDateNotification(true);

        // The default of true means that an unset flag still re-arms, and in that case every time
        // field reads 0 and azanNumber reads 1. The flag stays true until a stop or change
        // receiver clears it.
        if(G.preferences.getBoolean("REMEMBER_ALARM_ACTIVE", true)){
            int hour = G.preferences.getInt("LAST_REMEMBER_ALARM_HOUR", 0);

            int minute = G.preferences.getInt("LAST_REMEMBER_ALARM_MINUTE", 0);

            int year = G.preferences.getInt("LAST_REMEMBER_ALARM_YEAR", 0);

            int month = G.preferences.getInt("LAST_REMEMBER_ALARM_MONTH", 0);

            int day = G.preferences.getInt("LAST_REMEMBER_ALARM_DAY", 0);

            int azanNumber = G.preferences.getInt("REMEMBER_AZAN_NUMBER", 1);

            // remind 15 minutes after the snooze was set
            minute+=15;

            // No carry into the hour is made here, so a saved minute of 50 is passed on as 65.
            AlarmManage.turnOnRemember(azanNumber , year , month , day , hour , minute);
        }
    }
}
