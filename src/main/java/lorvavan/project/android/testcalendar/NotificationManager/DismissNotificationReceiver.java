/*
 * On the dismiss broadcast, takes the "receiver_uid" extra, null if the intent lacks it, and
 * passes it to notificationDismiss on a new NotificationCenter.
 */
package lorvavan.project.android.testcalendar.NotificationManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports a push notification swiped away.
 */
public class DismissNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new NotificationCenter().notificationDismiss(intent.getStringExtra("receiver_uid"));
    }
}
