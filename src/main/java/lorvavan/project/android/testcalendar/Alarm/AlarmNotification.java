/*
 * Posts and removes two ongoing notifications: the azan one under id 222, which opens
 * AlarmActivity and offers stop and remember actions, and the rabana one under id 223, which opens
 * AlarmRabanaActivity and offers only a stop action. Each action sends a broadcast with a custom
 * action string that a receiver elsewhere must register for. The remove methods cancel by the same
 * ids, so the ids must stay in step with the show methods. Each show call rebuilds the builder,
 * the notification and the manager fields from scratch, so no state carries over between calls.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

public class AlarmNotification {
	private NotificationCompat.Builder nBuilder;
	private Notification notification;
	private NotificationManager notifyMgr;
	/**
	 * Posting again under the same id replaces the visible notification instead of stacking a
	 * second one.
	 */
	private int notificationId=222;
    private int notificationIdRabana=223;
	private Runnable runnable;
	private PendingIntent pendingIntentPause;
	private PendingIntent pendingIntentStop;
	/**
	 * Overwritten with the notification-title string resource on every show call before it is
	 * used.
	 */
	private String time="athan";



	public void removeNotification()
	{
		Log.i("ALARM_LOG","remove_notification");
		if(Context.NOTIFICATION_SERVICE!=null) {
			NotificationManager notificationManager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
			Log.i("ALARM_LOG","remove_notification2");
			notificationManager.cancel(notificationId);
		}
	}
	public void removeNotificationRabana()
	{
		Log.i("ALARM_LOG","remove_notification");
		if(Context.NOTIFICATION_SERVICE!=null) {
			NotificationManager notificationManager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
			Log.i("ALARM_LOG","remove_notification2");
			notificationManager.cancel(notificationIdRabana);
		}
	}


	public void showNotification(int color,String title,int azan_number) {
		String stopText=G.context.getResources().getString(R.string.popup_stop_button);
		String rememberText=G.context.getResources().getString(R.string.popup_remember_button);

		time=G.context.getResources().getString(R.string.azan_notification_title);


			Intent intent = new Intent();


            intent.addCategory("android.intent.category.LAUNCHER");
            intent.putExtra("AZAN_NOTIFICATION", true);
            intent.setClass(G.context,AlarmActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 is also used for the rabana touch intent, but the two do not collide
        // because they target different activity classes.
        PendingIntent pendingIntentTouch = PendingIntent.getActivity(G.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// setOngoing(true) stops the user from swiping the notification away, so only
		// removeNotification or a reposting call clears it.
		nBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(G.context)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setTicker("\u200F"+title)
				.setContentTitle("\u200F"+title)
				.setOngoing(true)
				.setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(pendingIntentTouch)
				.setColor(Color.parseColor("#8cb75b"))
				.setSmallIcon(R.drawable.ic_azan_notifi)
                .setWhen(0);

                Intent stopReceive = new Intent("lorvavan.project.android.testcalendar.stop_athan");
                // The request code is the current time truncated to int, and both actions stay
                // distinct even if they land in the same millisecond because their action strings
                // differ. The pendingIntentPause field ends up holding only the last action.
                pendingIntentPause = PendingIntent.getBroadcast(G.context, (int) System.currentTimeMillis(), stopReceive, 0);
                nBuilder.addAction(R.drawable.ic_notifications_off,stopText,pendingIntentPause);

                Intent rememberReceive = new Intent("lorvavan.project.android.testcalendar.remember_athan");
                // The key here is AZAN_NUM, not the AZAN_NUMBER used by the alarm intents, so the
                // remember receiver must read this exact key.
                rememberReceive.putExtra("AZAN_NUM", azan_number);
                pendingIntentPause = PendingIntent.getBroadcast(G.context, (int) System.currentTimeMillis(), rememberReceive, 0);
				nBuilder.addAction(R.drawable.ic_schedule,rememberText,pendingIntentPause);

                notifyMgr = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
				nBuilder.setContentText("\u200F"+time);
				notification = nBuilder.build();

				// ledARGB is set on the built notification, and FLAG_SHOW_LIGHTS must be added for
				// the LED colour to be used.
				notification.ledARGB=color;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notifyMgr.notify(notificationId, notification);





	}
    /**
     * The same layout as the azan notification, but the title comes from a resource, the only
     * action is stop_rabana, and the id is 223.
     */
    public void showRabanaNotification(int color) {
        String stopText=G.context.getResources().getString(R.string.rabana_dialog_stop);
        String title = G.context.getResources().getString(R.string.rabana_text_description);
        time=G.context.getResources().getString(R.string.azan_notification_title);


        Intent intent = new Intent();


        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("AZAN_NOTIFICATION", true);
        intent.setClass(G.context,AlarmRabanaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntentTouch = PendingIntent.getActivity(G.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		nBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(G.context)

				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setTicker("\u200F"+title)
                .setContentTitle("\u200F"+title)
				.setOngoing(true)
				.setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(pendingIntentTouch)
				.setColor(Color.parseColor("#8cb75b"))
				.setSmallIcon(R.drawable.ic_azan_notifi)
                .setWhen(0);

        Intent stopReceive = new Intent("lorvavan.project.android.testcalendar.stop_rabana");
        pendingIntentPause = PendingIntent.getBroadcast(G.context, (int) System.currentTimeMillis(), stopReceive, 0);
        nBuilder.addAction(R.drawable.ic_notifications_off,stopText,pendingIntentPause);




                notifyMgr = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
                nBuilder.setContentText("\u200F"+time);
                notification = nBuilder.build();

                notification.ledARGB=color;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notifyMgr.notify(notificationIdRabana, notification);






    }



}
