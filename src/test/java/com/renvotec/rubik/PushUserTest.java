/*
 * Runs User's sign-up, login, logout and device-update calls against the server given by
 * RubikApiService and learns their outcome from the EventBus events User posts, each matched by
 * the userData tag passed with the call. The test registers itself as subscriber before User is
 * built and unregisters after, collects every event, and polls until the expected one arrives;
 * server-side state is read back through PushStandIn.call("state") or PushStandIn.device.
 */
package com.renvotec.rubik;

import com.renvotec.rubik.api.v1.RubikApiService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Services.InformationService;
import lorvavan.project.android.testcalendar.Services.PushStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PushUserTest {

    /**
     * Events are added from whatever thread EventBus posts on while await iterates; a
     * copy-on-write list lets that iteration run without ConcurrentModificationException.
     */
    private final List<Events.EventBase> events = new CopyOnWriteArrayList<>();
    private User user;

    /**
     * EventBus delivers EventBase and its subclasses here.
     */
    @Subscribe
    public void onEvent(Events.EventBase event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        user = new User(RuntimeEnvironment.getApplication(), RubikApiService.getProvider(InformationService.appUid),
                G.getInstance().getJobManager());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Polls up to 400 times, sleeping 50 ms after each failed scan, so about 20 seconds, and
     * returns the first event of the type whose userData equals the tag; otherwise the test fails.
     */
    private <T extends Events.EventBase> T await(Class<T> type, Object userData) throws InterruptedException {
        for (int i = 0; i < 400; i++, Thread.sleep(50))
            for (Events.EventBase e : events)
                if (type.isInstance(e) && userData.equals(e.userData))
                    return type.cast(e);
        fail("no " + type.getSimpleName());
        return null;
    }

    private boolean loggedIn(String phone) throws Exception {
        // Looks the user up by phone in the server's state; a missing user throws instead of
        // returning false.
        return PushStandIn.call("state").getJSONObject("users").getJSONObject(phone).getBoolean("loggedIn");
    }

    @Test
    public void signUpLoginAndLogoutReachTheServer() throws Exception {
        // 1000000 + nextInt(8999999) lies in 1000000..9999998, always seven digits, so the number
        // has eleven digits.
        String phone = "0912" + (1000000 + new Random().nextInt(8999999));
        user.signUp(phone, "secret", "Ali & Sara", "name@mail.example", "up");
        await(Events.SignUpEvent.class, "up");
        // an "&" in a value stays in it
        assertEquals("Ali & Sara", PushStandIn.call("state").getJSONObject("users").getJSONObject(phone).getString("name"));
        // Signing up the same phone again must fail with action sign_up and error number 4090.
        user.signUp(phone, "other", "Name", "name@mail.example", "again");
        Events.ErrorEvent taken = await(Events.ErrorEvent.class, "again");
        assertEquals("sign_up", taken.action);
        assertEquals(4090, taken.errNum);

        // A wrong password fails with 4010 and leaves the user logged out.
        user.login(phone, "wrong", "bad");
        Events.ErrorEvent refused = await(Events.ErrorEvent.class, "bad");
        assertEquals("login", refused.action);
        assertEquals(4010, refused.errNum);
        assertFalse(loggedIn(phone));

        user.login(phone, "secret", "in");
        assertTrue(await(Events.LoginEvent.class, "in").model != null);
        assertTrue(loggedIn(phone));

        user.logout("out");
        await(Events.LogoutEvent.class, "out");
        assertFalse(loggedIn(phone));
    }

    @Test
    public void deviceUpdateSendsTheCustomInformation() throws Exception {
        // The device update is checked on the device PushStandIn.newDevice returned, whose info
        // must carry the custom text.
        String deviceId = PushStandIn.newDevice();
        user.updateDeviceInfo("dark theme", "info");
        await(Events.UserDeviceUpdateEvent.class, "info");
        assertEquals("dark theme", PushStandIn.device(deviceId).getJSONObject("info").getString("customInformation"));
    }
}
