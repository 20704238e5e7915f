package lorvavan.project.android.testcalendar.Services;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: talks to stubs/server's own requests, gives each test its own device id and runs the
 * services the app starts, the way a running InformationService takes each startService.
 */
public class PushStandIn {

    public static String newDevice() {
        // Preferences keeps the editor of the first G this JVM made; let this test's G read what it
        // writes, starting from a version that is not deprecated.
        try {
            // Reads the static editor and its enclosing instance (this$0) through reflection. If
            // the reflection throws a RuntimeException, G.preferences is left as it was.
            Object editor = ReflectionHelpers.getStaticField(Preferences.class, "editor");
            G.preferences = ReflectionHelpers.getField(editor, "this$0");
        } catch (RuntimeException ignored) {
        }
        // Writes false under "APP_DEPRECATED" followed by the software version, before any test
        // runs a deprecating action.
        Preferences.BooleanEditor("APP_DEPRECATED" + G.getSoftwareVersion(), false);
        String id = "push-" + UUID.randomUUID();
        // Sets ANDROID_ID to a random "push-<uuid>", which is returned so tests can find this
        // device in the server state.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id;
    }

    public static JSONObject call(String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/stand-in/" + path).openConnection();
        StringBuilder body = new StringBuilder();
        // Names sit at even indexes and are appended as they are. Values are URL-encoded as UTF-8,
        // so ("device","a b") becomes "device=a+b". The form must hold whole pairs, because form[i
        // + 1] is read for each name.
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        // An empty form sends no body, so the request stays a GET. Writing a body after
        // setDoOutput(true) makes HttpURLConnection send a POST.
        if (form.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        // The whole reply is read before it is parsed. A response outside the success range makes
        // getInputStream throw instead.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; )
                buf.write(b, 0, n);
            return new JSONObject(buf.toString("UTF-8"));
        }
    }

    public static JSONObject device(String deviceId) throws Exception {
        // optJSONObject gives null when the server has no record of the device.
        return call("state").getJSONObject("devices").optJSONObject(deviceId);
    }

    public static JSONObject push(String deviceId, String receiverUid) throws Exception {
        JSONObject device = device(deviceId);
        // Returns null when either the device or a push with that receiverUid is missing.
        for (int i = 0; device != null && i < device.getJSONArray("pushes").length(); i++)
            if (device.getJSONArray("pushes").getJSONObject(i).getString("receiverUid").equals(receiverUid))
                return device.getJSONArray("pushes").getJSONObject(i);
        return null;
    }

    /**
     * Runs the main looper and the started InformationService until done holds, for 30 s at most.
     */
    public static void until(ServiceController<InformationService> service, Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each round idles the main looper, starts every queued service intent with flags 0 and
        // startId 1, and then checks done. A condition that is already true still gets one round
        // of pumping. Rounds are 100 ms apart, and the test fails after 30000 ms.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
                service.withIntent(i).startCommand(0, 1);
            if (done.call())
                return;
        }
        fail("timed out");
    }
}
