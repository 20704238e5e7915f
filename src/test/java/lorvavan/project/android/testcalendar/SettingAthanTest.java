package lorvavan.project.android.testcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import lorvavan.project.android.testcalendar.Alarm.AlarmNotificationBeforeAzanReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SettingAthanTest {

    @Before
    public void freshPreferences() {
        SettingActivityTest.oneSetOfPreferences();
    }

    private static ActivityAthanSetting open() {
        return Robolectric.buildActivity(ActivityAthanSetting.class).setup().get();
    }

    @Test
    public void eachPrayerButtonFlipsItsSwitchAndItsAzanKey() {
        ActivityAthanSetting activity = open();
        int[] buttons = {R.id.btnAzan1, R.id.btnAzan2, R.id.btnAzan3, R.id.btnAzan4, R.id.btnAzan5, R.id.btnAzan6};
        int[] switches = {R.id.switchAzan1, R.id.switchAzan2, R.id.switchAzan3, R.id.switchAzan4, R.id.switchAzan5, R.id.switchAzan6};
        String[] keys = {"AZAN1", "AZAN3", "AZAN4", "AZAN6", "AZAN7", "AZAN8"};
        for (int i = 0; i < 6; i++) {
            SwitchCompat sw = activity.findViewById(switches[i]);
            boolean before = sw.isChecked();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(!before, sw.isChecked());
            assertEquals(!before, G.preferences.getBoolean(keys[i], before));
            sw.performClick();
            assertEquals(before, G.preferences.getBoolean(keys[i], !before));
        }
    }

    private static boolean reminderSet(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        boolean reminder = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            reminder |= intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(AlarmNotificationBeforeAzanReceiver.class.getName());
        }
        return reminder;
    }

    @Test
    public void reminderSwitchSchedulesTheReminderBeforeAzanAndOffCancelsIt() {
        G.preferences.edit().putBoolean("POPUP_SHOW", true).commit();
        ActivityAthanSetting activity = open();
        activity.findViewById(R.id.btnAzanRemainder).performClick();

        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchAzanRemainder)).isChecked());
        assertTrue(G.preferences.getBoolean("NOTIFICATION_BEFORE_AZAN", false));
        assertTrue(reminderSet(activity));

        activity.findViewById(R.id.btnAzanRemainder).performClick();
        assertFalse(G.preferences.getBoolean("NOTIFICATION_BEFORE_AZAN", true));
        assertFalse(reminderSet(activity));
    }

    @Test
    public void rabanaIsDownloadedOnceThenSwitchesOnAndOff() throws Exception {
        ActivityAthanSetting activity = open();
        SwitchCompat sw = activity.findViewById(R.id.switchRabana);
        activity.findViewById(R.id.btnRabana).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotNull(wait.findViewById(R.id.txtTitle));
        assertFalse(sw.isChecked());

        // The audio host is the stand-in server (stubs/server), reached through the JVM hosts file.
        SettingActivityTest.waitFor(sw::isChecked);
        assertFalse(wait.isShowing());
        assertTrue(G.preferences.getBoolean("PLAY_RABANA", false));
        assertTrue(G.preferences.getBoolean("RABANA_DOWNLOADED", false));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/audio/audio1.mp3")),
                Files.readAllBytes(new File(activity.getFilesDir(), "rabana.mp3").toPath()));

        activity.findViewById(R.id.btnRabana).performClick();
        assertFalse(sw.isChecked());
        assertFalse(G.preferences.getBoolean("PLAY_RABANA", true));
        assertSame(wait, ShadowDialog.getLatestDialog());
    }
}
