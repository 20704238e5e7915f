package lorvavan.project.android.testcalendar.Alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the Alarm tests. The app reads the wall clock through Calendar in the default
 * zone, so the tests move "now" by installing a zone with the needed offset.
 */
abstract class AlarmTestSupport {

    private TimeZone savedZone;
    private double savedLongitude;
    private long offset;

    @Before
    public void setUpClock() {
        savedZone = TimeZone.getDefault();
        savedLongitude = G.longtitudeMain;
        // Preferences keeps the editor of the first test in this JVM; G reads what it writes.
        G.preferences = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Preferences.class, "editor"), "this$0");
        G.preferences.edit().clear().commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        G.alarmActivity = null;
        G.rabanaActivity = null;
        G.mp = null;
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(savedZone);
        G.longtitudeMain = savedLongitude;
    }

    /** Puts the local clock into the minute y-m0-d h:min (month 0-based), within 24 days. */
    void setNow(int y, int m0, int d, int h, int min) throws InterruptedException {
        Calendar wanted = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        wanted.clear();
        wanted.set(y, m0, d, h, min);
        setLocal(wanted.getTimeInMillis());
    }

    /** Puts the local clock into the minute h:min, a number of days from the real today. */
    void setNowDays(int days, int h, int min) throws InterruptedException {
        Calendar day = Calendar.getInstance(savedZone);
        day.add(Calendar.DAY_OF_MONTH, days);
        setNow(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), h, min);
    }

    /** Puts the local clock into the minute h:min of the month's last day nearest to today. */
    void setNowMonthEnd(int h, int min) throws InterruptedException {
        Calendar end = Calendar.getInstance(savedZone);
        if (end.get(Calendar.DAY_OF_MONTH) <= 15)
            end.add(Calendar.DAY_OF_MONTH, -end.get(Calendar.DAY_OF_MONTH));
        else
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        setNow(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), h, min);
    }

    /** Puts the local clock into the minute that starts at the given instant. */
    void moveTo(long instant) throws InterruptedException {
        setLocal(instant + offset);
    }

    /** The offset stays whole minutes, so the local minute starts with the real one. */
    private void setLocal(long localMinute) throws InterruptedException {
        long left = 60000 - System.currentTimeMillis() % 60000;
        if (left < 10000)
            Thread.sleep(left);
        offset = Math.floorDiv(localMinute - System.currentTimeMillis() + 59999, 60000) * 60000;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "AlarmTest"));
    }

    /** Whole minutes from the current minute to the instant's. */
    static long minutesAhead(long instant) {
        return instant / 60000 - System.currentTimeMillis() / 60000;
    }

    static Calendar now() {
        return Calendar.getInstance();
    }

    static Context app() {
        return G.context;
    }

    static ShadowApplication shadowApp() {
        return shadowOf((android.app.Application) G.context);
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE);
    }

    static NotificationManager notifications() {
        return (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification notification(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    /** The pending alarm aimed at the receiver, or null. */
    static ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName()))
                return alarm;
        }
        return null;
    }

    /** Moves the clock to the alarm's time and lets the system deliver it. */
    void fire(ScheduledAlarm alarm) throws InterruptedException {
        moveTo(alarm.triggerAtTime);
        shadowOf(alarmManager()).fireAlarm(alarm);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void send(String action) {
        G.context.sendBroadcast(new Intent(action));
        idle();
    }

    /** Sends the broadcast behind a notification's action button. */
    static void tapAction(int notificationId, int action) throws Exception {
        notification(notificationId).actions[action].actionIntent.send();
        idle();
    }

    /** The first not yet seen start of the given activity, or null. */
    static Intent startedActivity(Class<?> activity) {
        Intent intent;
        while ((intent = shadowApp().getNextStartedActivity()) != null)
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()))
                return intent;
        return null;
    }

    static <T extends android.app.Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup();
    }
}
