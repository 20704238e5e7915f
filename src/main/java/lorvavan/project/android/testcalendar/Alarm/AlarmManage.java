/*
 * Schedules and cancels the app's broadcast alarms through the system AlarmManager, each alarm
 * identified by a receiver class plus a request code. Every on/off pair builds an intent with the
 * same receiver class and request code, because cancel only finds a PendingIntent whose intent and
 * code match the one that scheduled it. Extras are ignored in that match, so the off methods need
 * not repeat them. Every scheduling method returns without doing anything when G.getDeprecated()
 * is true, while the cancel methods always run. Trigger times are cut down to a whole minute
 * before scheduling.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.NotificationManager.RubikNotificationControllerReceiver;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The static methods reach ALARM_SERVICE as an inherited Context constant and use G.context for
 * all system calls, so no instance of this activity is needed to schedule anything.
 */
public class AlarmManage extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * The number argument is the request code, so calling again with the same number replaces the
	 * earlier AlarmReceiver alarm instead of adding a second one. The month is passed straight to
	 * Calendar.set, so it is read as zero-based (0 = January).
	 */
	public static void turnOn(int number,int azan_number, int year, int month,int day,int hour,int minute)
	{
		if(!G.getDeprecated()) {
			Calendar cal = new GregorianCalendar();
			// set() leaves the milliseconds of the creation moment in place, so (millis / 60000) *
			// 60000 below strips them, e.g. 12:30:00.742 becomes 12:30:00.000.
			cal.set(year, month, day, hour, minute, 0);

			Intent intent = new Intent(G.context, AlarmReceiver.class);
			intent.putExtra("AZAN_NUMBER", azan_number);
			intent.putExtra("AZAN_YEAR", year);
			intent.putExtra("AZAN_MONTH", month);
			intent.putExtra("AZAN_DAY", day);
			intent.putExtra("AZAN_HOUR", hour);
			intent.putExtra("AZAN_MINUTE", minute);


			// FLAG_UPDATE_CURRENT swaps the new extras into an existing matching PendingIntent, so
			// the receiver sees the latest azan number and time.
			PendingIntent pi = PendingIntent.getBroadcast(G.context, number, intent, PendingIntent.FLAG_UPDATE_CURRENT);


			AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);

			// Below KitKat set() is already exact, KitKat up to Marshmallow needs setExact(), and
			// from Marshmallow setExactAndAllowWhileIdle() also fires while the device is in Doze.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				am.set(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
			else if(Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				am.setExact(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
		}
	}



    /**
     * Fires AlarmReceiverRabana five minutes before the given time, measured against G.getDate()
     * rather than the system clock. Example: with now at 10:00 a target of 10:05 gives a
     * difference of 5 and is skipped, while 10:06 schedules an alarm for 10:01.
     */
    public static void turnOnRabanaAlarm(int number,int azan_number, int year, int month,int day,int hour,int minute)
    {
		if(!G.getDeprecated()) {
			// G.getDate() holds year, month, day, hour, minute at indices 0..4
			int currentDay = G.getDate().get(2);
			int currentMonth = G.getDate().get(1);
			int currentYear = G.getDate().get(0);

			int currentHour = G.getDate().get(3);
			int currentMinute = G.getDate().get(4);

			Calendar calNow = new GregorianCalendar();
			calNow.set(currentYear, currentMonth, currentDay, currentHour, currentMinute, 0);

			Calendar cal = new GregorianCalendar();
			cal.set(year, month, day, hour, minute, 0);

			long time_diff = cal.getTimeInMillis() - calNow.getTimeInMillis();
			// Integer division truncates, so a gap of 5 minutes 59 seconds counts as 5 and is not
			// scheduled.
			long time_diff_min = time_diff / 60000;

			if (time_diff_min > 5) {
				Intent intent = new Intent(G.context, AlarmReceiverRabana.class);
				intent.putExtra("AZAN_NUMBER", azan_number);
				intent.putExtra("AZAN_YEAR", year);
				intent.putExtra("AZAN_MONTH", month);
				intent.putExtra("AZAN_DAY", day);
				intent.putExtra("AZAN_HOUR", hour);
				intent.putExtra("AZAN_MINUTE", minute);


				PendingIntent pi = PendingIntent.getBroadcast(G.context, number, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
				// (millis / 60000 - 5) * 60000 is the target minute minus five, e.g. 12:30 gives
				// 12:25.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					am.set(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000 - 5) * 60000, pi);
				else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					am.setExact(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000 - 5) * 60000, pi);
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000 - 5) * 60000, pi);
			}
		}
    }

    /**
     * Unlike the rabana alarm there is no check against the current time, so the caller must pass
     * a Calendar more than five minutes ahead. The alarm fires five minutes before cal, with
     * seconds dropped.
     */
    public static void turnOnNotificationAlarm(int number,int azan_number, Calendar cal)
	{

		if(!G.getDeprecated()) {

			Intent intent = new Intent(G.context, AlarmNotificationBeforeAzanReceiver.class);
			intent.putExtra("AZAN_NUMBER", azan_number);


			PendingIntent pi = PendingIntent.getBroadcast(G.context, number, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				am.set(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000 - 5) * 60000, pi);
			else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				am.setExact(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000 - 5) * 60000, pi);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000 - 5) * 60000, pi);

		}
	}

	/**
	 * The intent carries no extras, yet it still matches the one built in turnOnNotificationAlarm
	 * because extras are not compared.
	 */
	public static void turnOffNotificationAlarm(int number)
	{
		Intent intent = new Intent(G.context, AlarmNotificationBeforeAzanReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(G.context, number, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
		am.cancel(pi);
	}
	

    
    public static void turnOff(int number){


        Intent intent =new Intent(G.context,AlarmReceiver.class);

        PendingIntent pi = PendingIntent.getBroadcast(G.context,number, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
        am.cancel(pi);

    }
    
    /**
     * The fixed request code 15 allows only one pending remember alarm at a time. A new call
     * replaces the earlier one, and turnOffRemember must use the same code.
     */
    public static void turnOnRemember(int azan_number, int year, int month,int day,int hour,int minute){
		if(!G.getDeprecated()) {

			Calendar cal = new GregorianCalendar();
			cal.set(year, month, day, hour, minute, 0);

			Intent intent = new Intent(G.context, AlarmReceiverRemember.class);
			intent.putExtra("AZAN_NUMBER", azan_number);

			PendingIntent pi = PendingIntent.getBroadcast(G.context, 15, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				am.set(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
			else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				am.setExact(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
		}
    }
    
	public static void turnOffRemember(){


		Intent intent = new Intent(G.context,AlarmReceiverRemember.class);

		PendingIntent pi = PendingIntent.getBroadcast(G.context, 15, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
		am.cancel(pi);

	}

	/**
	 * Schedules the notification alarm for the start of the next day.
     */
	public static void turnOnDefineNotification(){
		if(!G.getDeprecated()) {

			// Only the date part of G.getDate() is used, because the alarm is set for midnight.
			int currentDay = G.getDate().get(2);
			int currentMonth = G.getDate().get(1);
			int currentYear = G.getDate().get(0);

			Calendar cal = new GregorianCalendar();
			// Calendar is lenient, so currentDay + 1 rolls over, e.g. day 31 of a 31-day month becomes
			// day 1 of the next month.
			cal.set(currentYear, currentMonth, currentDay + 1, 0, 0, 0);


			Intent intent = new Intent(G.context, AlarmReceiverNotification.class);


			// Request code 30 must match the one in turnOffDefineNotification.
			PendingIntent pi = PendingIntent.getBroadcast(G.context, 30, intent, PendingIntent.FLAG_UPDATE_CURRENT);


			AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				am.set(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
			else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				am.setExact(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (cal.getTimeInMillis() / 60000) * 60000, pi);

		}
	}
	public static void turnOffDefineNotification(){

		Intent intent = new Intent(G.context,AlarmReceiverNotification.class);

		PendingIntent pi = PendingIntent.getBroadcast(G.context, 30, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
		am.cancel(pi);

	}


	/**
	 * Uses RTC rather than RTC_WAKEUP, so the alarm does not wake the device, and from KitKat on
	 * plain set() may be delivered late.
	 */
	public static void turnOnDefineNotificationRefresh(long time){
		if(!G.getDeprecated()) {


			Intent intent = new Intent(G.context, AlarmReceiverNotificationRefresh.class);

			PendingIntent pi = PendingIntent.getBroadcast(G.context, 32, intent, PendingIntent.FLAG_UPDATE_CURRENT);


			AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);

			am.set(AlarmManager.RTC, (time / 60000) * 60000, pi);
		}
	}

	/**
	 * Schedules RubikNotificationControllerReceiver one hour from now with RTC and request code
	 * 500. add() rolls past midnight, e.g. 23:40 becomes 00:40 of the next day. The time is not
	 * truncated to a minute.
	 */
	public static void turnOnUpdateNotifications(){
		if(!G.getDeprecated()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			Intent intent = new Intent(G.context, RubikNotificationControllerReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(G.context, 500, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);

			am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);
		}

	}

	public static void turnOffDefineNotificationRefresh(){

		Intent intent = new Intent(G.context, AlarmReceiverNotificationRefresh.class);

		PendingIntent pi = PendingIntent.getBroadcast(G.context, 32, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
		am.cancel(pi);

	}





	/**
	 * Shares request code 32 with the notification refresh, but the two stay separate because the
	 * target classes differ and the class is part of the match.
	 */
	public static void turnOnDefineWidgetRefresh(long time){
		if(!G.getDeprecated()) {


			Intent intent = new Intent(G.context, AlarmReceiverWidget.class);


			PendingIntent pi = PendingIntent.getBroadcast(G.context, 32, intent, PendingIntent.FLAG_UPDATE_CURRENT);


			AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);

			am.set(AlarmManager.RTC, (time / 60000) * 60000, pi);
		}
	}

	public static void turnOffDefineWidgetRefresh(){

		Intent intent = new Intent(G.context, AlarmReceiverWidget.class);

		PendingIntent pi = PendingIntent.getBroadcast(G.context, 32, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) G.context.getSystemService(ALARM_SERVICE);
		am.cancel(pi);

	}


}
