/*
 * Stops a ringing alarm. It removes the notification, clears REMEMBER_ALARM_ACTIVE so that no
 * reminder is restored after a reboot, stops G.mp, and finishes the alarm activity if one is open.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

public class StopAthanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmNotification alarmNotification = new AlarmNotification();
        alarmNotification.removeNotification();

        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);

        G.mp.stop();
        if(G.alarmActivity!=null)
            G.alarmActivity.finish();
    }
}
