/*
 * Runs the shared rebuild on a broadcast. It refreshes the widgets and their alarm, restarts the
 * notification receiver and the main alarm, cycles the define notification, clears
 * REMEMBER_ALARM_ACTIVE before turning the remember alarm off, and redefines the date
 * notification. Setting G.changeTime then makes an opened, current MainActivity recreate itself,
 * with both change flags cleared first.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

public class PhoneChangeTimeZone extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        G.updateAllWidgets();
        G.setWidgetAlarm();
        G.startNotificationReceiver();
        G.setAlarm();

        AlarmManage.turnOffDefineNotification();
        AlarmManage.turnOnDefineNotification();

        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
        AlarmManage.turnOffRemember();
        G.defineDateNotification(true);

        G.changeTime = true;
        if((G.changeTime || G.changeLocation) && G.openedMainActivity){
            Log.i("SECOND" , "time changed22");
            if(G.currentActivity instanceof MainActivity){
                G.changeLocation = false;
                G.changeTime = false;
                MainActivity.recreateActivityCompat(G.currentActivity);
            }
        }
    }
}
