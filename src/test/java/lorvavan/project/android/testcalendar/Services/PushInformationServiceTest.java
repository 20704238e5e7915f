package lorvavan.project.android.testcalendar.Services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.UUID;

import lorvavan.project.android.testcalendar.Alarm.AlarmManage;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushInformationServiceTest {

    private Application app;
    private ServiceController<InformationService> service;
    private String deviceId;
    /**
     * Holds the MainActivity intent that mainActivityStarted last matched, so a test can read its
     * extras afterwards.
     */
    private Intent started;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        deviceId = PushStandIn.newDevice();
        service = Robolectric.buildService(InformationService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        // appUid is static and deviceUpdate replaces it. Restoring it here keeps the next test
        // from running under this test's uid.
        InformationService.appUid = "YOUR_APP_UID";
    }

    // The hourly poll, as its alarm starts it: registers the device, then fetches what was queued.
    private String pollAfterQueueing(String... push) throws Exception {
        // The first poll registers the device. Nothing is queued until the server lists that
        // device.
        G.startNotificationReceiver();
        PushStandIn.until(service, () -> PushStandIn.device(deviceId) != null);
        // The form is a list of name/value pairs: "device" and the id come first, then the
        // caller's pairs. For example, ("title","Title","message","Text","action",a) yields an
        // 8-entry array.
        String[] form = new String[push.length + 2];
        form[0] = "device";
        form[1] = deviceId;
        System.arraycopy(push, 0, form, 2, push.length);
        String uid = PushStandIn.call("push", form).getString("receiverUid");
        // The second poll fetches the push just queued. The receiverUid the server gave it is
        // returned.
        G.startNotificationReceiver();
        return uid;
    }

    private Notification pollOnePush(String action) throws Exception {
        final String uid = pollAfterQueueing("title", "Title", "message", "Text", "action", action);
        // Waits for two things: the notification being visible on the device, and the server
        // having stored a receivedDate for this receiverUid.
        PushStandIn.until(service, () -> pushed() != null && !PushStandIn.push(deviceId, uid).isNull("receivedDate"));
        return pushed();
    }

    private Notification pushed() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("\u200fTitle".equals(String.valueOf(shadowOf(n).getContentTitle())))
                return n;
        return null;
    }

    private String onlyReceiverUid() throws Exception {
        // Every test uses a new device, so its first push is the only one.
        return PushStandIn.device(deviceId).getJSONArray("pushes").getJSONObject(0).getString("receiverUid");
    }

    // Runs a device update for an application uid of its own, answered with the given app settings.
    private void deviceUpdate(String... appSettings) throws Exception {
        // The running service is destroyed before appUid changes, and a new one is created so that
        // it runs under the new uid. Its form starts with "uid" and that uid, followed by settings
        // such as ("status","inactive").
        service.destroy();
        InformationService.appUid = "push-" + UUID.randomUUID();
        service = Robolectric.buildService(InformationService.class).create();
        String[] form = new String[appSettings.length + 2];
        form[0] = "uid";
        form[1] = InformationService.appUid;
        System.arraycopy(appSettings, 0, form, 2, appSettings.length);
        PushStandIn.call("app", form);
        // The device_update request has empty data. Its result only appears once until feeds the
        // started service to the controller.
        G.sendRequest("", "device_update", 0);
    }

    private boolean mainActivityStarted(String extra) {
        // Drains the started-activity queue until it finds a MainActivity start, which must also
        // carry a true boolean extra when one is named. Intents before the match are dropped, and
        // an empty queue gives false.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(MainActivity.class.getName()) && (extra == null || i.getBooleanExtra(extra, false))) {
                started = i;
                return true;
            }
        return false;
    }

    @Test
    public void pollFetchesStoresShowsAndReportsReceived() throws Exception {
        Notification n = pollOnePush("{\"type\":\"hide_alarmi\"}");
        assertEquals("\u200fText", shadowOf(n).getContentText().toString());
        Cursor c = G.databaseNotifications.rawQuery("SELECT Action, Show FROM NotificationDetails WHERE ReceiverUid = ?",
                new String[]{onlyReceiverUid()});
        assertTrue(c.moveToFirst());
        assertEquals("{\"type\":\"hide_alarmi\"}", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
    }

    @Test
    public void pushWithoutTextRunsItsActionAtOnce() throws Exception {
        // A push with no title or message runs its action when it is fetched: RAMEZAN_DAY becomes
        // 9 and no "Title" notification appears.
        pollAfterQueueing("action", "{\"type\":\"update_ramezan\",\"day\":9}");
        PushStandIn.until(service, () -> G.preferences.getInt("RAMEZAN_DAY", 0) == 9);
        assertEquals(null, pushed());
    }

    @Test
    public void tapRunsTheActionAndReportsTheVisit() throws Exception {
        Notification n = pollOnePush("{\"type\":\"notification\",\"open_drawer\":true}");
        final String uid = onlyReceiverUid();
        // Sending contentIntent stands for a tap. The test waits for the server's visitDate and
        // for a MainActivity start with NOTIFY, then checks that open_drawer was carried through.
        n.contentIntent.send();
        PushStandIn.until(service, () -> !PushStandIn.push(deviceId, uid).isNull("visitDate") && mainActivityStarted("NOTIFY"));
        assertTrue(started.getBooleanExtra("open_drawer", false));
    }

    @Test
    public void swipeReportsTheDismissal() throws Exception {
        Notification n = pollOnePush("{\"type\":\"hide_alarmi\"}");
        final String uid = onlyReceiverUid();
        // Sending deleteIntent stands for a swipe. The server records a dismissDate, and the local
        // row gets Dismiss set to 1.
        n.deleteIntent.send();
        PushStandIn.until(service, () -> !PushStandIn.push(deviceId, uid).isNull("dismissDate"));
        Cursor c = G.databaseNotifications.rawQuery("SELECT Dismiss FROM NotificationDetails WHERE ReceiverUid = ?", new String[]{uid});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void nonActiveStatusSetsDeprecatedAndStopsAlarms() throws Exception {
        // A status of "inactive" marks the app as deprecated and starts MainActivity. After that,
        // turnOnUpdateNotifications schedules no new alarm.
        deviceUpdate("status", "inactive");
        PushStandIn.until(service, () -> G.getDeprecated() && mainActivityStarted(null));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int alarms = shadowOf(am).getScheduledAlarms().size();
        AlarmManage.turnOnUpdateNotifications();
        assertEquals(alarms, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void serverClockOffByMoreThanAMinuteOpensMainActivityWithTimeIsFalse() throws Exception {
        // A clockOffset of "300" in the app settings should start MainActivity with TIME_IS_FALSE
        // set.
        deviceUpdate("clockOffset", "300");
        PushStandIn.until(service, () -> mainActivityStarted("TIME_IS_FALSE"));
    }

    @Test
    public void reportReachesTheServer() throws Exception {
        // The condition treats a device that is not registered yet as not done. It holds only when
        // exactly one report with the text "report-1" is listed.
        G.sendRequest("report-1", "report", 0);
        PushStandIn.until(service, () -> {
            JSONArray reports = PushStandIn.device(deviceId) == null ? null : PushStandIn.device(deviceId).getJSONArray("reports");
            return reports != null && reports.length() == 1 && reports.getJSONObject(0).getString("report").equals("report-1");
        });
    }
}
