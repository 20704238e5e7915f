package lorvavan.project.android.testcalendar;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataStartTest {

    @Rule
    public final TenOClock tenOClock = new TenOClock();

    // Starts G again from saved coordinates; checkStart is static, so an earlier start in this
    // JVM would otherwise skip the place lookup.
    private static void startAt(String latitude, String longitude) {
        G.preferences.edit().putString("LATITUDE", latitude).putString("LONGTITUDE", longitude).commit();
        G.checkStart = true;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void startSnapsSavedCoordinatesToNearestCity() {
        startAt("32.66", "51.70");

        assertNotNull(G.typeFaceSemiBold);
        assertNotNull(G.iranSansWebBold);
        assertEquals("اصفهان", G.city);
        assertEquals("اصفهان", G.ostanMain);
        assertEquals(32.6546, G.latitudeMain, 1e-9);
        assertEquals(51.6680, G.longtitudeMain, 1e-9);

        ArrayList<String> times = new ArrayList<>(G.prayerTimesMain);
        assertEquals(8, times.size());
        Calendar today = Calendar.getInstance();
        G.setPrayerTimes(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(G.prayerTimesMain, times);

        Cursor table = G.databaseNotifications.rawQuery("SELECT * FROM NotificationDetails", null);
        assertEquals(10, table.getColumnCount());
        table.close();
    }

    @Test
    public void widerPassesFindPlaceBeyondFortyKilometres() {
        // About 71 km south of Shiraz and farther from every other row: the 40 and 60 km passes
        // find nothing, the 80 km pass rereads the rows and finds Shiraz.
        startAt("28.95", "52.58");

        assertEquals("شیراز", G.city);
        assertEquals("فارس", G.ostanMain);
        assertEquals(29.5918, G.latitudeMain, 1e-9);
    }

    @Test
    public void crashShowsToastAndHandsMailReportToSender() throws Exception {
        G app = (G) RuntimeEnvironment.getApplication();
        // ACRA keeps the application of the first test in this JVM; clear it so the init that
        // G.attachBaseContext makes binds this test's application, as in a fresh process.
        Field first = ACRA.class.getDeclaredField("mApplication");
        first.setAccessible(true);
        first.set(null, null);
        ACRA.init(app);
        assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());

        ACRA.getErrorReporter().handleException(new IllegalStateException("data test crash"));

        // ACRA shows the toast from a thread of its own.
        String toast = app.getString(R.string.crash_toast_text);
        for (int i = 0; i < 100 && !ShadowToast.showedToast(toast); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.showedToast(toast));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SenderService.class.getName(), start.getComponent().getClassName());
        // The app's manifest declares the sender, so a phone can start it.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, SenderService.class), 0));
        Robolectric.buildIntentService(SenderService.class, start).create().handleIntent();

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "crash-reports@mail.example", null), mail.getData());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("STACK_TRACE=java.lang.IllegalStateException: data test crash"));
    }
}
