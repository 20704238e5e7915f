/*
 * When the pre-azan alarm fires, reads AZAN_NUMBER from the intent and shows the reminder
 * notification, titled with the remaining-time text followed by the prayer name.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

public class AlarmNotificationBeforeAzanReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays 0 when the intent has no extras, and getInt also returns 0 when the key is
		// missing.
		int azan_number=0;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			azan_number = bundle.getInt("AZAN_NUMBER");
		}

		AlarmNotificationBeforeAzan alarmNotificationBeforeAzan=new AlarmNotificationBeforeAzan();
		alarmNotificationBeforeAzan.showNotification(0xff000000, G.context.getResources().getString(R.string.remained_text) + " " + G.getNameOfPrayerTime(azan_number));
	}
}
