/*
 * On each broadcast, refreshes all widgets, switches the notification alarm off and on again
 * through AlarmManage, and calls G.defineDateNotification(true). It then recreates MainActivity if
 * that activity has been opened and is the current one.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;

public class AlarmReceiverNotification extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String classname = "";
        classname += "notication updated at ";
        classname += G.getTime();
        G.updateAllWidgets();

        AlarmManage.turnOffDefineNotification();
        AlarmManage.turnOnDefineNotification();

        G.defineDateNotification(true);
        // Because changeTime is set to true just before, the condition below depends only on
        // openedMainActivity; both flags are cleared only when MainActivity is current, and
        // otherwise stay set.
        G.changeTime = true;

        if ((G.changeTime || G.changeLocation) && G.openedMainActivity) {
            Log.i("SECOND", "time changed22");
            if(G.currentActivity instanceof MainActivity) {
                G.changeLocation = false;
                G.changeTime = false;
                MainActivity.recreateActivityCompat(G.currentActivity);
            }
        }
    }
}
