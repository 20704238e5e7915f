/*
 * Records, shows and tracks notifications kept in the notifications database. addNotificationToDb
 * stores each ReceiverUid once, with Sync and Show set to 0. getNotificationCursor returns the
 * rows not yet shown. notificationShow, notificationVisit and notificationDismiss each send a
 * status code (3, 2 or 1) through G.sendRequest and set the matching flag column. showNotification
 * first marks the row shown, then posts a system notification. Tapping it broadcasts to
 * RubikAlarmReceiver and dismissing it broadcasts to DismissNotificationReceiver, both carrying
 * the receiver uid. The constructor opens a log file in append mode, and write adds text to it.
 */
package lorvavan.project.android.testcalendar.NotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NotificationCenter {
    private Notification notification;
    private NotificationCompat.Builder nBuilder;
    /**
     * This stays null when the log file cannot be opened, and write checks for that before
     * writing.
     */
    private OutputStream stream;
    private NotificationManager notifyMgr;

    public NotificationCenter() {
        try {
            // Append mode keeps whatever earlier instances wrote to the file.
            stream = new FileOutputStream(new File(G.context.getFilesDir(), "notifi.bin"), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void removeNotification(int notificationId) {
        if (G.context.NOTIFICATION_SERVICE != null) {
            NotificationManager notificationManager = (NotificationManager) G.context.getSystemService(G.context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }

    public void showNotification(String textTitle, String textDescription, int notificationId, String action, String receiverUid) {
        // The row is flagged as shown and status 3 is reported before the notification is built
        // and posted.
        notificationShow(receiverUid);

        Intent notificationIntent = new Intent(G.context, RubikAlarmReceiver.class);
        notificationIntent.putExtra("action", action);
        notificationIntent.putExtra("receiver_uid", receiverUid);
        // PendingIntents that differ only in extras count as the same. A request code taken from
        // the current time gives each notification its own intent, so FLAG_UPDATE_CURRENT does not
        // overwrite another notification's action and uid.
        PendingIntent contentIntent = PendingIntent.getBroadcast(G.context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent dismissIntent = new Intent(G.context, DismissNotificationReceiver.class);
        dismissIntent.putExtra("receiver_uid", receiverUid);
        PendingIntent pDismissIntent = PendingIntent.getBroadcast(G.context, (int) System.currentTimeMillis(), dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        nBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(G.context)
                .setDeleteIntent(pDismissIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setTicker("\u200f" + textTitle)
                .setContentTitle("\u200f" + textTitle)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSound(soundUri)
                .setPriority(Notification.PRIORITY_MAX)
                .setColor(Color.parseColor("#8cb75b"))
                .setSmallIcon(R.drawable.pushnotifi_icon)
                .setWhen(0);
        notifyMgr = (NotificationManager) G.context.getSystemService(G.context.NOTIFICATION_SERVICE);
        nBuilder.setContentText("\u200f" + textDescription);

        notification = nBuilder.build();
        notification.ledARGB = 0xFF000000;
        // The LED colour is set on the built notification, and FLAG_SHOW_LIGHTS turns that light
        // on.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Posting with an id that is already showing replaces that notification.
        notifyMgr.notify(notificationId, notification);
    }

    /**
     * If any row already has this ReceiverUid, the method returns without inserting, so a repeated
     * delivery is stored only once. String.valueOf turns a null argument into the text "null",
     * which RubikNotificationControllerReceiver checks for.
     */
    public void addNotificationToDb(String action, String title, String message, String releaseDate, String expireDate, String receiverUid) {
        Cursor cursor = G.databaseNotifications.rawQuery("" +
                "SELECT\n" +
                "NotificationDetails.ReceiverUid\n" +
                "FROM\n" +
                "NotificationDetails\n" +
                "WHERE\n" +
                "NotificationDetails.ReceiverUid = ?", new String[]{String.valueOf(receiverUid)});

        // The cursor is closed on both the early return and the insert path.
        if (cursor.getCount() != 0) {
            cursor.close();
            return;
        }
        cursor.close();



        G.databaseNotifications.execSQL("INSERT INTO main.NotificationDetails (" +
                "Action, " +
                "Title, " +
                "Message, " +
                "ReleaseDate, " +
                "ExpireDate, " +
                "ReceiverUid," +
                "Sync," +
                "Show) " +
                "VALUES (" +
                "?, " +
                "?, " +
                "?, " +
                "?, " +
                "?, " +
                "?,0,0)", new Object[]{
                String.valueOf(action),
                String.valueOf(title),
                String.valueOf(message),
                String.valueOf(releaseDate),
                String.valueOf(expireDate),
                String.valueOf(receiverUid)});
    }

    /**
     * This sets Sync to 1 on every row that carries this ReceiverUid.
     */
    public void syncDatabase(String receiverUid) {
        G.databaseNotifications.execSQL("UPDATE main.NotificationDetails SET " +
                "Sync = 1 " +
                "WHERE ReceiverUid = ?", new Object[]{String.valueOf(receiverUid)});
    }

    /**
     * The caller owns the returned cursor and must close it. Only rows whose Show is 0 are
     * included.
     */
    public Cursor getNotificationCursor() {
        return G.databaseNotifications.rawQuery("" +
                "SELECT\n" +
                "NotificationDetails.Action,\n" +
                "NotificationDetails.Title,\n" +
                "NotificationDetails.Message,\n" +
                "NotificationDetails.ReleaseDate,\n" +
                "NotificationDetails.ExpireDate,\n" +
                "NotificationDetails.ReceiverUid,\n" +
                "NotificationDetails.Sync,\n" +
                "NotificationDetails.Show\n" +
                "FROM\n" +
                "NotificationDetails\n" +
                "WHERE\n" +
                "NotificationDetails.Show = 0", null);
    }

    public void notificationShow(String receiverUid) {
        G.sendRequest(receiverUid, "update_push_notification", 3);
        G.databaseNotifications.execSQL("UPDATE main.NotificationDetails SET " +
                "Show = 1 " +
                "WHERE ReceiverUid = ?", new Object[]{String.valueOf(receiverUid)});
    }

    public void notificationVisit(String receiverUid) {
        G.sendRequest(receiverUid, "update_push_notification", 2);
        G.databaseNotifications.execSQL("UPDATE main.NotificationDetails SET " +
                "Visit = 1 " +
                "WHERE ReceiverUid = ?", new Object[]{String.valueOf(receiverUid)});
    }

    public void notificationDismiss(String receiverUid) {
        G.sendRequest(receiverUid, "update_push_notification", 1);
        G.databaseNotifications.execSQL("UPDATE main.NotificationDetails SET " +
                "Dismiss = 1 " +
                "WHERE ReceiverUid = ?", new Object[]{String.valueOf(receiverUid)});
    }

    /**
     * The message is encoded with the platform default charset and flushed after each write. An
     * IOException is printed and then ignored.
     */
    public void write(String message) {
        if (stream != null) {
            try {
                stream.write(message.getBytes());
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
