/*
 * Turns a notification broadcast into a system notification by reading title, action, message and
 * receiver uid from the extras and passing them to NotificationCenter.showNotification.
 */
package lorvavan.project.android.testcalendar.NotificationManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RubikNotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            String title = b.getString("title");
            String action = b.getString("action");
            String message = b.getString("message");
            String receiverUid = b.getString("receiver_uid");

            NotificationCenter notificationCenter = new NotificationCenter();
            // The current time in milliseconds, cut to an int, is used as the id, so each
            // broadcast posts a separate notification rather than replacing an earlier one.
            notificationCenter.showNotification(title, message, (int) System.currentTimeMillis(), action, receiverUid);
        }
    }
}
