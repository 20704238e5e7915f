/*
 * Runs when its broadcast arrives. It first re-arms the update alarm through AlarmManage, then
 * goes through every notification row not yet shown. Each row is marked shown and sent on as a new
 * broadcast. Rows whose title and message are both the text "null" go to the alarm-receiver action
 * with only action and uid. All other rows go to the notification-receiver action, which also
 * carries title and message. After the loop it asks the server for new push notifications through
 * G.sendRequest.
 */
package lorvavan.project.android.testcalendar.NotificationManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import lorvavan.project.android.testcalendar.Alarm.AlarmManage;
import lorvavan.project.android.testcalendar.G;

public class RubikNotificationControllerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManage.turnOnUpdateNotifications();
        NotificationCenter notificationCenter = new NotificationCenter();
        Cursor cursor = notificationCenter.getNotificationCursor();
        // A fresh cursor sits before the first row, so moveToNext visits every row and stops after
        // the last.
        while (cursor.moveToNext()) {
            String action = cursor.getString(cursor.getColumnIndex("Action"));
            String title = cursor.getString(cursor.getColumnIndex("Title"));
            String message = cursor.getString(cursor.getColumnIndex("Message"));
            cursor.getString(cursor.getColumnIndex("ReleaseDate"));
            cursor.getString(cursor.getColumnIndex("ExpireDate"));
            String receiverUid = cursor.getString(cursor.getColumnIndex("ReceiverUid"));

            // Marking the row before sending it means the next run's query, which filters on Show
            // = 0, no longer returns it.
            notificationCenter.notificationShow(receiverUid);

            // This matches the "null" text that addNotificationToDb stores when title and message
            // were null.
            if (title.equals("null") && message.equals("null")) {
                Intent intentNotification = new Intent();
                intentNotification.setAction("lorvavan.project.android.testcalendar.rubik_alarm_receiver");
                intentNotification.putExtra("action", action);
                intentNotification.putExtra("receiver_uid", receiverUid);
                G.context.sendBroadcast(intentNotification);
                continue;
            }
            Intent intentNotification = new Intent();
            intentNotification.setAction("lorvavan.project.android.testcalendar.rubik_notification_receiver");
            intentNotification.putExtra("action", action);
            intentNotification.putExtra("title", title);
            intentNotification.putExtra("message", message);
            intentNotification.putExtra("receiver_uid", receiverUid);
            G.context.sendBroadcast(intentNotification);
        }
        cursor.close();
        G.sendRequest("", "get_push_notifications", 0);
    }
}
