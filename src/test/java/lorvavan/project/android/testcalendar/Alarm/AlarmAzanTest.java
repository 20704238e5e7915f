/*
 * Drives the azan alarm end to end with helpers from AlarmTestSupport: a clock set to a chosen
 * time, scheduling by G.setAlarm, firing the captured alarm and opening the AlarmActivity it
 * starts. Tests then act on the screen, on notification 222 and its actions, on the remember
 * button and on the popup question, and check the media player G.mp, values in G.preferences and
 * the alarms left scheduled. Preference keys such as POPUP_NUMBER, REMEMBER_AZAN_NUMBER and
 * LAST_ALARM_* are written to set up, or read to observe, the screen's decisions.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;
import lorvavan.project.android.testcalendar.Sql.Dua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The azan alarm and its screen: firing, Stop, Remember, the popup question and calls. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAzanTest extends AlarmTestSupport {

    /** From 11:00 today the next azan is scheduled, fired at its time and its screen opened. */
    private ActivityController<AlarmActivity> azanScreen() throws Exception {
        setNowDays(0, 11, 0);
        G.setAlarm();
        fire(alarmFor(AlarmReceiver.class));
        // A null intent here would mean the receiver did not launch the screen.
        Intent started = startedActivity(AlarmActivity.class);
        assertNotNull(started);
        return open(AlarmActivity.class, started);
    }

    private static String text(ActivityController<AlarmActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.txtAzan)).getText().toString();
    }

    @Test
    public void azanAlarmOpensTheScreenWithNotificationAndSound() throws Exception {
        ActivityController<AlarmActivity> screen = azanScreen();
        // -1 is only the default for a missing extra.
        int azan = screen.getIntent().getIntExtra("AZAN_NUMBER", -1);
        // the screen sets its own window flags; the launch asks for a new task only
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, screen.getIntent().getFlags());
        // The sound is already playing when the screen opens.
        assertTrue(G.mp.isPlaying());
        assertEquals(G.getNameOfPrayerTime(azan), text(screen));
        // Notification 222 carries the prayer's name behind a right-to-left mark.
        assertEquals("\u200F" + G.getNameOfPrayerTime(azan), shadowOf(notification(222)).getContentTitle());
        // the screen chains the following azan
        assertTrue(alarmFor(AlarmReceiver.class).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void aDownloadedAzanThatCannotBeReadGivesWayToTheBundledOne() throws Exception {
        // An empty file is created where moazen 3's download is kept, and moazen 3 is marked
        // downloaded.
        Dua dua = new Dua();
        File file = new File(G.context.getFilesDir(), dua.getMoazen(3).getLink());
        file.getParentFile().mkdirs();
        file.createNewFile();
        dua.setAzanDownloaded(3, 1);
        Preferences.IntegerEditor("MOAZEN_NUMBER", 2);
        // The media player shadow throws this IOException when that path is set as data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("unreadable"));
        try {
            azanScreen();
            // Sound still playing means playback fell back to another source.
            assertTrue(G.mp.isPlaying());
        } finally {
            // Reset in finally so later tests do not see moazen 3 as downloaded.
            dua.setAzanDownloaded(3, 0);
            file.delete();
        }
    }

    @Test
    public void switchedOffPrayerDoesNotOpenTheScreen() throws Exception {
        setNowDays(0, 11, 0);
        G.setAlarm();
        ScheduledAlarm alarm = alarmFor(AlarmReceiver.class);
        // The key "AZAN" plus the alarm's azan number switches that prayer off before it fires.
        Preferences.BooleanEditor("AZAN" + shadowOf(alarm.operation).getSavedIntent().getIntExtra("AZAN_NUMBER", -1), false);
        fire(alarm);
        assertNull(startedActivity(AlarmActivity.class));
        // The next alarm must still be chained, later than the one that fired.
        assertTrue(alarmFor(AlarmReceiver.class).triggerAtTime > alarm.triggerAtTime);
    }

    @Test
    public void stopOnTheScreenSilencesAndCloses() throws Exception {
        ActivityController<AlarmActivity> screen = azanScreen();
        screen.get().findViewById(R.id.btnStop).performClick();
        assertFalse(G.mp.isPlaying());
        // Stopping counts one popup dismissal in POPUP_NUMBER.
        assertEquals(1, G.preferences.getInt("POPUP_NUMBER", 0));
        // The screen finishes only after a delay, so 800 ms of looper time pass first.
        idleFor(800);
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        // Destroying the screen must also remove its notification.
        assertNull(notification(222));
    }

    @Test
    public void stopFromTheNotificationSilencesAndCloses() throws Exception {
        ActivityController<AlarmActivity> screen = azanScreen();
        // Action 0 of notification 222 is Stop; action 1 is Remember.
        tapAction(222, 0);
        assertNull(notification(222));
        assertFalse(G.mp.isPlaying());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void rememberOnTheScreenOpensItAgainFifteenMinutesLater() throws Exception {
        ActivityController<AlarmActivity> screen = azanScreen();
        int azan = screen.getIntent().getIntExtra("AZAN_NUMBER", -1);
        screen.get().findViewById(R.id.btnRemember).performClick();
        ScheduledAlarm reminder = alarmFor(AlarmReceiverRemember.class);
        // minutesAhead measures the reminder's trigger from now, which must be 15 minutes.
        assertEquals(15, minutesAhead(reminder.triggerAtTime));
        idleFor(800);
        assertTrue(screen.get().isFinishing());

        fire(reminder);
        Intent again = startedActivity(AlarmActivity.class);
        assertNotNull(again);
        // The reopened screen shows the remember text, a space and the prayer's name.
        String remember = G.context.getString(R.string.remember_text) + " " + G.getNameOfPrayerTime(azan);
        assertEquals(remember, text(open(AlarmActivity.class, again)));
        assertTrue(G.mp.isPlaying());
    }

    @Test
    public void rememberLateOnAMonthsLastDayReachesTheNextMonthsAzan() throws Exception {
        ActivityController<AlarmActivity> screen = azanScreen();
        // E.g. 23:00 on the month's last day gives a reminder at 23:15, while the last alarm is
        // stored as 05:00 on the first of the next month, six hours later, so the reminder must
        // still be set.
        setNowMonthEnd(23, 0);
        java.util.Calendar next = now();
        next.add(java.util.Calendar.DAY_OF_MONTH, 1);
        Preferences.IntegerEditor("LAST_ALARM_YEAR", next.get(java.util.Calendar.YEAR));
        Preferences.IntegerEditor("LAST_ALARM_MONTH", next.get(java.util.Calendar.MONTH));
        Preferences.IntegerEditor("LAST_ALARM_DAY", 1);
        Preferences.IntegerEditor("LAST_ALARM_HOUR", 5);
        Preferences.IntegerEditor("LAST_ALARM_MINUTE", 0);
        screen.get().findViewById(R.id.btnRemember).performClick();
        assertEquals(15, minutesAhead(alarmFor(AlarmReceiverRemember.class).triggerAtTime));
    }

    @Test
    public void rememberFromTheNotificationSetsTheReminder() throws Exception {
        ActivityController<AlarmActivity> screen = azanScreen();
        int azan = screen.getIntent().getIntExtra("AZAN_NUMBER", -1);
        tapAction(222, 1);
        assertNull(notification(222));
        // The reminder stores which azan it repeats and is marked active.
        assertEquals(azan, G.preferences.getInt("REMEMBER_AZAN_NUMBER", -1));
        assertTrue(G.preferences.getBoolean("REMEMBER_ALARM_ACTIVE", false));
        assertEquals(15, minutesAhead(alarmFor(AlarmReceiverRemember.class).triggerAtTime));
        assertFalse(G.mp.isPlaying());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void noReminderWhenTheNextAzanIsCloserThanSixteenMinutes() throws Exception {
        ActivityController<AlarmActivity> screen = azanScreen();
        // The last alarm is stored 16 minutes from now; the remember button then sets no reminder
        // and leaves the flag off.
        Preferences.IntegerEditor("LAST_ALARM_HOUR", now().get(java.util.Calendar.HOUR_OF_DAY));
        Preferences.IntegerEditor("LAST_ALARM_MINUTE", now().get(java.util.Calendar.MINUTE) + 16);
        screen.get().findViewById(R.id.btnRemember).performClick();
        assertNull(alarmFor(AlarmReceiverRemember.class));
        assertFalse(G.preferences.getBoolean("REMEMBER_ALARM_ACTIVE", false));
    }

    @Test
    public void secondDismissalAsksWhetherToKeepPopupsAndSavesTheAnswer() throws Exception {
        // One dismissal is already counted, so this one is the second.
        Preferences.IntegerEditor("POPUP_NUMBER", 1);
        ActivityController<AlarmActivity> screen = azanScreen();
        screen.get().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative answer turns popups off in POPUP_SHOW.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's work run before the preference is read.
        idle();
        assertFalse(G.preferences.getBoolean("POPUP_SHOW", true));
        idleFor(800);
        assertTrue(screen.get().isFinishing());

        // the next azan, chained by the screen, no longer opens it
        fire(alarmFor(AlarmReceiver.class));
        assertNull(startedActivity(AlarmActivity.class));
    }

    @Test
    public void phoneCallSilencesTheAzan() throws Exception {
        azanScreen();
        // A phone-state change broadcast must stop the azan sound.
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        assertFalse(G.mp.isPlaying());
    }
}
