/*
 * Keeps the device registered with the remote API and turns the replies into app state. onCreate
 * subscribes to EventBus and builds the provider and User. Each start passes the intent extras to
 * updateDeviceInfo unless the app is flagged as deprecated. The device update event then stores
 * two ids, sets or clears the per-version deprecation flag, and checks the server clock against
 * the device clock. When that event carries a bundle, its data, action and number go to setAction,
 * which uses the ids just stored. Fetched push notifications are saved through NotificationCenter,
 * and the stored rows are then broadcast within the app package.
 */
package lorvavan.project.android.testcalendar.Services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.renvotec.rubik.Events;
import com.renvotec.rubik.User;
import com.renvotec.rubik.api.v1.RubikApiService;
import com.renvotec.rubik.api.v1.RubikRequestMaker;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.NotificationManager.NotificationCenter;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InformationService extends Service {

    /**
     * Status codes that arrive with the update_push_notification action. The received status, 3,
     * is handled inline in setAction.
     */
    public static final int NOTIFICATION_DISMISSED = 1;
    public static final int NOTIFICATION_VISITED   = 2;

    RubikRequestMaker provider;
    User user;

    /**
     * Read only in onCreate, so changing it after the service is created does not affect its
     * provider.
     */
    public static String appUid = "YOUR_APP_UID";
    /**
     * Both ids stay null until the first device update event arrives. setAction and onLogin pass
     * them on as they are.
     */
    String devUid;
    String userDeviceApplicationUid;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy limits the subscriber methods below to
        // the lifetime of the service.
        EventBus.getDefault().register(this);
        provider = RubikApiService.getProvider(appUid);
        user = new User(this, provider, G.getInstance().getJobManager());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // When the current version is flagged as deprecated, no device update is sent, so no
            // action from the extras runs.
            if (!G.getDeprecated()) {
                Bundle bundle = intent.getExtras();
                user.updateDeviceInfo("", bundle);
            }
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches on action. device_update resends the device info. get_push_notifications and
     * report use the stored ids. update_push_notification picks the date to update from number: 3
     * for received, 2 for visited and 1 for dismissed; any other number changes nothing.
     */
    private void setAction(String data, String action, int number) {

        if (action.equals("device_update")) {
            user.updateDeviceInfo("", null);
        } else if (action.equals("get_push_notifications")) {
            user.getNotifications(userDeviceApplicationUid, null);
        } else if (action.equals("report")) {
            user.report(userDeviceApplicationUid, devUid, data, null);
        } else if (action.equals("update_push_notification")) {
            if (3 == number)
                user.updateNotificationReceivedDate(data, 3);
            else if (NOTIFICATION_VISITED == number)
                user.updateNotificationVisitDate(data, NOTIFICATION_VISITED);
            else if (NOTIFICATION_DISMISSED == number)
                user.updateNotificationDismissDate(data, NOTIFICATION_DISMISSED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(Events.ErrorEvent errorEvent) {
        // Error 5012 triggers a new device update without a bundle, so no follow-up action runs.
        if (errorEvent.errNum == 5012) {
            user.updateDeviceInfo("", null);
        } else if (errorEvent.errNum < 0) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDeviceUpdateEvent(Events.UserDeviceUpdateEvent userDeviceUpdateEvent) {

        devUid = userDeviceUpdateEvent.model.getUid();
        userDeviceApplicationUid = userDeviceUpdateEvent.model.getUserDeviceApplicationUid();

        // Any status other than "active" is treated as deprecated.
        if (userDeviceUpdateEvent.model.getAppStatus().equals("active")) {
            Preferences.BooleanEditor("APP_DEPRECATED" + G.getSoftwareVersion(), false);
        } else {
            // While MainActivity shows its time dialog, the flag is not set and the activity is
            // not relaunched.
            if (!MainActivity.timeDialogIsShowing) {
                // DEPRECATED
                Preferences.BooleanEditor("APP_DEPRECATED" + G.getSoftwareVersion(), true);

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(G.context, MainActivity.class);

                // CLEAR_TOP is added when a main activity instance is held, NEW_TASK always.
                if (G.mainActivity != null)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                G.context.startActivity(intent);
            }
        }

        if (userDeviceUpdateEvent.model.getAppStatus().equals("active")) {
            String time = userDeviceUpdateEvent.model.getTime();
            // The pattern is parsed in the device's default time zone. Text that does not parse is
            // caught below, and the clock check is skipped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date date = simpleDateFormat.parse(time);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // The gap is measured in either direction: a server time of 12:00:00 and a device
                // time of 12:02:30 differ by 150000 ms, which is above the 60000 ms limit.
                // isFirstCheckToday is evaluated only after that limit is exceeded.
                if (Math.abs(calendar.getTimeInMillis() - System.currentTimeMillis()) > 60 * 1000 && G.isFirstCheckToday()) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setClass(G.context, MainActivity.class);
                    intent.putExtra("TIME_IS_FALSE", true);

                    if (G.mainActivity != null)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    else
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    G.context.startActivity(intent);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (userDeviceUpdateEvent.userData != null) {

            // userData is treated as the bundle of extras. Its data and action entries must be
            // strings, and action must not be null because setAction calls equals on it.
            Bundle bundle = (Bundle) userDeviceUpdateEvent.userData;

            if (bundle != null) {
                // "number" must hold an Integer, since unboxing a missing one throws.
                String data = (String) bundle.get("data");
                String action = (String) bundle.get("action");
                int number = (Integer) bundle.get("number");
                setAction(data, action, number);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(Events.LoginEvent loginEvent) {
        // userDeviceApplicationUid can still be null here if no device update event has been
        // handled yet.
        user.getNotifications(userDeviceApplicationUid, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(Events.LogoutEvent logoutEvent) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignUp(Events.SignUpEvent signUpEvent) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePushNotifications(Events.UpdatePushNotificationEvent pushNotificationsEvent) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPushNotifications(Events.GetPushNotificationsEvent pushNotificationsEvent) {

        NotificationCenter notificationCenter = new NotificationCenter();

        // Each fetched notification has its received date reported and is added to local storage
        // before any notification is shown.
        for (int i = 0; i < pushNotificationsEvent.models.size(); i++) {

            String receiverUid = pushNotificationsEvent.models.get(i).getReceiverUid();
            user.updateNotificationReceivedDate(receiverUid, receiverUid);
            String message     = pushNotificationsEvent.models.get(i).getMessage();
            String action      = pushNotificationsEvent.models.get(i).getAction();
            String expireDate  = pushNotificationsEvent.models.get(i).getExpireDate();
            String releaseDate = pushNotificationsEvent.models.get(i).getReleaseDate();
            String title       = pushNotificationsEvent.models.get(i).getTitle();

            notificationCenter.addNotificationToDb(action, title, message, releaseDate, expireDate, receiverUid);
        }

        // What is shown comes from the cursor NotificationCenter returns, not from the fetched
        // list.
        Cursor cursor = notificationCenter.getNotificationCursor();

        while (cursor.moveToNext()) {

            String action      = cursor.getString(cursor.getColumnIndex("Action"));
            String title       = cursor.getString(cursor.getColumnIndex("Title"));
            String message     = cursor.getString(cursor.getColumnIndex("Message"));
            cursor.getString(cursor.getColumnIndex("ReleaseDate"));
            cursor.getString(cursor.getColumnIndex("ExpireDate"));
            String receiverUid = cursor.getString(cursor.getColumnIndex("ReceiverUid"));

            // Each row is reported as shown before its broadcast is sent.
            notificationCenter.notificationShow(receiverUid);

            // A row whose title and message are both the literal text "null" goes to the alarm
            // receiver with only its action and receiver id. Any other row goes to the
            // notification receiver with its title and message as well. setPackage limits delivery
            // to receivers in this app's package.
            if (title.equals("null") && message.equals("null")) {
                Intent intent = new Intent();
                intent.setAction("lorvavan.project.android.testcalendar.rubik_alarm_receiver");
                intent.setPackage(G.context.getPackageName());
                intent.putExtra("action", action);
                intent.putExtra("receiver_uid", receiverUid);
                G.context.sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("lorvavan.project.android.testcalendar.rubik_notification_receiver");
                intent.setPackage(G.context.getPackageName());
                intent.putExtra("action", action);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("receiver_uid", receiverUid);
                G.context.sendBroadcast(intent);
            }
        }
        cursor.close();
    }
}
