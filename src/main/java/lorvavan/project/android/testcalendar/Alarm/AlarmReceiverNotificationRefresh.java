/*
 * Calls G.defineDateNotification(false) on each broadcast, except when G.getDeprecated() returns
 * true.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvavan.project.android.testcalendar.G;

public class AlarmReceiverNotificationRefresh extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!G.getDeprecated()) {
            /** code snippet for non-deprecated */
            String classname = "";
            classname += "notication updated at ";
            classname += G.getTime();

            G.defineDateNotification(false);
        }
    }
}
