/*
 * Drives the push receiver the way a tapped notification does. Each test broadcasts an action JSON
 * to RubikAlarmReceiver, runs the main looper, and then checks the screen started, the preferences
 * written or the alarms left. setUp gives every test a fresh device through PushStandIn.newDevice,
 * which also points G.preferences at the store the app writes to. tap and visitReported each take
 * one entry off Robolectric's queues of started activities and services, so the order of calls
 * decides which entry an assertion sees.
 */
package lorvavan.project.android.testcalendar.Operator;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorvavan.project.android.testcalendar.ActivityAlarmi;
import lorvavan.project.android.testcalendar.ActivitySetting;
import lorvavan.project.android.testcalendar.Alarm.AlarmManage;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.NotificationManager.RubikAlarmReceiver;
import lorvavan.project.android.testcalendar.Services.PushStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushOperatorTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushStandIn.newDevice();
    }

    // What a tap on a push notification sends; returns the screen the action opened.
    private Intent tap(String action) {
        // The receiver uid "r1" is the value visitReported and the ALARMI_RECEIVER check expect
        // back. The broadcast is only handled once the main looper is idled, so the idle must come
        // before reading the started activity.
        app.sendBroadcast(new Intent(app, RubikAlarmReceiver.class).putExtra("action", action).putExtra("receiver_uid", "r1"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Takes the next queued service start and returns false if there is none. It returns true only
     * for an update_push_notification request that carries "r1" as its data and 2 as its number.
     */
    private boolean visitReported() {
        Intent request = shadowOf(app).getNextStartedService();
        return request != null && "update_push_notification".equals(request.getStringExtra("action"))
                && "r1".equals(request.getStringExtra("data")) && request.getIntExtra("number", 0) == 2;
    }

    @Test
    public void screenActionsOpenTheirScreenAndReportTheVisit() {
        // A plain notification action opens MainActivity with NOTIFY set and no open_drawer extra,
        // and it reports the visit.
        Intent i = tap("{\"type\":\"notification\"}");
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("NOTIFY", false) && !i.hasExtra("open_drawer"));
        assertTrue(visitReported());

        assertTrue(tap("{\"type\":\"notification\",\"open_drawer\":true}").getBooleanExtra("open_drawer", false));
        assertTrue(tap("{\"type\":\"bazar_rate\"}").getBooleanExtra("bazar_rate", false));
        assertEquals(ActivitySetting.class.getName(), tap("{\"type\":\"start_activity\"}").getComponent().getClassName());

        i = tap("{\"type\":\"dialog\",\"title\":\"T\",\"message\":\"M\",\"button\":\"B\"}");
        assertTrue(i.getBooleanExtra("show_dialog_default", false));
        assertEquals("T|M|B", i.getStringExtra("title") + "|" + i.getStringExtra("message") + "|" + i.getStringExtra("button"));

        i = tap("{\"type\":\"open_url\",\"url\":\"https://downloads.example/\"}");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://downloads.example/", i.getDataString());

        while (shadowOf(app).getNextStartedService() != null) ;
        // The loop above empties the service queue left by the earlier taps. The false from
        // visitReported below therefore comes from the banner tap alone, which opens
        // ActivityAlarmi without reporting a visit.
        assertEquals(ActivityAlarmi.class.getName(), tap("{\"type\":\"show_alarmi_banner\"}").getComponent().getClassName());
        assertFalse(visitReported());
    }

    @Test
    public void settingActionsStoreTheirValues() {
        // Setting actions open no screen, so tap returns null. show_alarmi stores the title, the
        // url and the tapping receiver's uid, and it clears HIDE_ALARM_MAN. Each default is the
        // opposite of the expected value, so a missing key fails the assertion.
        assertNull(tap("{\"type\":\"show_alarmi\",\"title\":\"Alarm\",\"url\":\"https://downloads.example/a\"}"));
        assertEquals("Alarm", G.preferences.getString("ALARMI_TITLE", ""));
        assertEquals("https://downloads.example/a", G.preferences.getString("ALARMI_URL", ""));
        assertEquals("r1", G.preferences.getString("ALARMI_RECEIVER", ""));
        assertFalse(G.preferences.getBoolean("HIDE_ALARM_MAN", true));

        tap("{\"type\":\"hide_alarmi\"}");
        assertTrue(G.preferences.getBoolean("HIDE_ALARM_MAN", false));

        // The day arrives as the string "12" and is read back as the int 12.
        tap("{\"type\":\"update_ramezan\",\"day\":\"12\"}");
        assertEquals(12, G.preferences.getInt("RAMEZAN_DAY", 0));
    }

    @Test
    public void deprecatedActionStopsTheAlarms() {
        // After the deprecated action, turnOnUpdateNotifications must add no alarm. The count is
        // taken before the call and compared after it.
        tap("{\"type\":\"deprecated\"}");
        assertTrue(G.getDeprecated());
        assertTrue(visitReported());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int alarms = shadowOf(am).getScheduledAlarms().size();
        AlarmManage.turnOnUpdateNotifications();
        assertEquals(alarms, shadowOf(am).getScheduledAlarms().size());
    }
}
