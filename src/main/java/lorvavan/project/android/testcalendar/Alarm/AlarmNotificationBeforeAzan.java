/*
 * Posts a dismissible pre-azan reminder that plays the default notification sound, under the fixed
 * id 456321, and removeNotification cancels that same id. Because the id is fixed, a second post
 * replaces the first rather than adding another.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v7.app.NotificationCompat;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

public class AlarmNotificationBeforeAzan {
	private NotificationCompat.Builder nBuilder;
	private Notification notification;
	private NotificationManager notifyMgr;
	private int notificationId=456321;
	private Runnable runnable;
	private PendingIntent pendingIntentPause;
	private PendingIntent pendingIntentStop;
	private String time="athan";



	public void removeNotification()
	{
		if(Context.NOTIFICATION_SERVICE!=null) {
			NotificationManager notificationManager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationId);
		}
	}


	/**
	 * Unlike the azan notification, this one is not ongoing, has no tap or action intents, and
	 * makes a sound. The body text is always the notification-title resource.
	 */
	public void showNotification(int color,String title) {

		time=G.context.getResources().getString(R.string.azan_notification_title);

		nBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(G.context)


				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setTicker("\u200F"+title)
				.setContentTitle("\u200F"+title)
				.setOngoing(false)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setPriority(Notification.PRIORITY_MAX)
				.setColor(Color.parseColor("#8cb75b"))
				.setSmallIcon(R.drawable.ic_azan_notifi)
				.setWhen(0);






				notifyMgr = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
				nBuilder.setContentText("\u200F"+time);
				notification = nBuilder.build();

				// The LED colour only applies because FLAG_SHOW_LIGHTS is added afterward.
				notification.ledARGB=color;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notifyMgr.notify(notificationId, notification);





	}
}
