/*
 * Drives the sign-up, sign-in and purchase calls of the ApiInterface from
 * ApiService.getProvider(), calling execute() so each request finishes before the next assertion.
 * The first test chains account and device registration into sign-in and checks that the same user
 * key comes back; the second registers a device and opens a purchase on it.
 */
package com.renvotec.apiprovider;

import com.renvotec.apiprovider.models.SignIn;
import com.renvotec.apiprovider.models.SignUp;
import com.renvotec.apiprovider.models.SignUpWithDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushApiServiceTest {

    private final ApiInterface api = ApiService.getProvider();

    @Test
    public void signsUserAndDeviceUpAndIn() throws Exception {
        // A random suffix keeps the user name unique, so repeated runs do not collide with an
        // account made earlier.
        String name = "push-" + UUID.randomUUID();
        Response<SignUp> up = api.signUp("Name", name, "secret", "name@mail.example", "fa").execute();
        assertTrue(up.isSuccessful());
        // Signing in with the same name and password must yield the user key that sign-up
        // returned.
        assertEquals(up.body().getUserKey(), api.signIn("app", name, "secret", "").execute().body().getUserKey());

        Response<SignIn> refused = api.signIn("app", name, "wrong", "").execute();
        assertEquals(401, refused.code());
        // ApiService.getError parses the error body of the failed response; a wrong password gives
        // HTTP 401 with this description.
        assertEquals("wrong username or password", ApiService.getError(refused).getError().getDescription());

        SignUpWithDevice device = api.signUpWithDevice("phone", "android", "id-1").execute().body();
        // The device key, not a password, is what signs a device back in.
        assertEquals(device.getUserKey(), api.signInWithDevice("app", device.getUserDeviceKey()).execute().body().getUserKey());
    }

    @Test
    public void purchaseAnswersUnpaid() throws Exception {
        SignUpWithDevice device = api.signUpWithDevice("phone", "android", "id-2").execute().body();
        String purchase = api.requestPurchase(1, device.getUserDeviceKey()).execute().body().getPurchaseKey();
        // A purchase that was never paid reports result 0 both when checked and when validated
        // with a token.
        assertEquals(0, api.checkPurchase(purchase).execute().body().getResult());
        assertEquals(0, api.validatePurchase(purchase, "token").execute().body().getResult());
    }
}
