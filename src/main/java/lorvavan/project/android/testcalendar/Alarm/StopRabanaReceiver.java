/*
 * Dismisses the Rabana alarm by removing its notification through AlarmNotification and calling
 * the static finish method of AlarmRabanaActivity.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopRabanaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmNotification alarmNotification = new AlarmNotification();
        alarmNotification.removeNotificationRabana();
        AlarmRabanaActivity.finishThisActivity();
    }
}
