/*
 * Robolectric tests of what MainActivity does at launch, depending on FIRST_RUNABLE and the extras
 * on the launch intent. Covered are the intro redirect, scheduled alarms, a notification and a
 * broadcast, drawer entries, the dialogs that extras request, the clock dialog and recreation.
 * launch copies extras onto the package's launcher intent and runs the activity through setup.
 * nextStarted reads what was started on the application. Preferences are emptied before each test,
 * and FIRST_RUNABLE is set false unless a test sets it back.
 */
package lorvavan.project.android.testcalendar;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lorvavan.project.android.testcalendar.AboutUs.ActivityAbout;
import lorvavan.project.android.testcalendar.Alarm.AlarmReceiverNotification;
import lorvavan.project.android.testcalendar.Compass.QiblaNama;
import lorvavan.project.android.testcalendar.FirsActivities.FirstActivity;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainLaunchTest {

    @Before
    public void introDone() {
        // Preferences keeps the editor made when this JVM's first test loaded it. A process has one
        // set of preferences, so G reads the ones that editor writes, emptied for this test.
        G.preferences = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Preferences.class, "editor"), "this$0");
        G.preferences.edit().clear().commit();
        // Without this, every launch would divert to the intro.
        Preferences.BooleanEditor("FIRST_RUNABLE", false);
    }

    // As the launcher, a notification or a widget starts the app.
    private ActivityController<MainActivity> launch(Intent extras) {
        Intent intent = G.context.getPackageManager().getLaunchIntentForPackage(G.context.getPackageName());
        if (extras != null) {
            // putExtras(Intent) copies all the given intent's extras onto the launcher intent.
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private String nextStarted() {
        Intent intent = shadowOf(G.getInstance()).getNextStartedActivity();
        // Returns the class name for an explicit intent, the action for an implicit one, and null
        // when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheIntro() {
        // Set after the @Before, so this test alone gets the first-run path.
        Preferences.BooleanEditor("FIRST_RUNABLE", true);
        MainActivity activity = launch(null).get();
        assertTrue(activity.isFinishing());
        assertEquals(FirstActivity.class.getName(), nextStarted());
    }

    @Test
    public void launchStartsDateRolloverNotificationAndPushPoll() {
        launch(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE));
        boolean rollover = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm with no PendingIntent is treated as an empty intent, so the component check
            // simply skips it.
            Intent intent = alarm.operation == null ? new Intent() : shadowOf(alarm.operation).getSavedIntent();
            rollover |= intent.getComponent() != null && AlarmReceiverNotification.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(rollover);
        NotificationManager notifications = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted at launch.
        assertEquals(1, shadowOf(notifications).size());
        boolean poll = false;
        for (Intent intent : shadowOf(G.getInstance()).getBroadcastIntents()) {
            // The poll is found by its broadcast action among every intent broadcast on the
            // application.
            poll |= "lorvavan.project.android.testcalendar.rubik_notification_controller_receiver".equals(intent.getAction());
        }
        assertTrue(poll);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity activity = launch(null).get();
        int[] ids = {R.id.drawerSetting, R.id.drawerDua, R.id.drawerQibla, R.id.drawerAbout};
        // Each id starts the screen at the same index.
        Class[] screens = {ActivitySetting.class, ActivityDuaMainList.class, QiblaNama.class, ActivityAbout.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The promo entry shows only while the push server says so.
        assertEquals(View.GONE, activity.findViewById(R.id.drawerAlarmi).getVisibility());
        // With the key absent after clearing, the entry stays hidden. Saving false shows it on the
        // next launch.
        Preferences.BooleanEditor("HIDE_ALARM_MAN", false);
        activity = launch(null).get();
        View alarmi = activity.findViewById(R.id.drawerAlarmi);
        assertEquals(View.VISIBLE, alarmi.getVisibility());
        alarmi.performClick();
        assertEquals(ActivityAlarmi.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notifyWithOpenDrawerOpensTheDrawer() {
        Intent extras = new Intent().putExtra("NOTIFY", true);
        // NOTIFY alone leaves the drawer shut. Only with open_drawer is it open after setup.
        assertFalse(launch(extras).get().drawer.isDrawerOpen(Gravity.RIGHT));
        extras.putExtra("open_drawer", true);
        assertTrue(launch(extras).get().drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void bazarRateShowsTheRateDialogAtOnce() {
        launch(new Intent().putExtra("NOTIFY", true).putExtra("bazar_rate", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btnYes));
    }

    @Test
    public void rateDialogShowsOnSecondStart() {
        launch(null);
        // The first launch shows no dialog. The second shows the rate dialog with its No button.
        assertNull(ShadowDialog.getLatestDialog());
        launch(null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNo));
    }

    @Test
    public void showDialogDefaultShowsTheServersDialog() {
        // The action extra tells the dialog's positive button what to do, here open the drawer.
        launch(new Intent().putExtra("NOTIFY", true).putExtra("show_dialog_default", true)
                .putExtra("title", "T").putExtra("message", "M").putExtra("button", "B")
                .putExtra("action", "open_drawer"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        // The drawer slides open over frames; its settling state shows the opening began.
        final boolean[] opening = {false};
        ((MainActivity) G.mainActivity).drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                opening[0] |= state == DrawerLayout.STATE_SETTLING;
            }
        });
        // The listener, added to the drawer of the activity G holds, records whether the drawer
        // ever reached STATE_SETTLING.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opening[0]);
    }

    @Test
    public void timeIsFalseShowsClockDialogWhileFlagged() {
        MainActivity activity = launch(new Intent().putExtra("TIME_IS_FALSE", true)).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The static flag is true while the clock dialog is up.
        assertTrue(MainActivity.timeDialogIsShowing);
        ((android.support.v7.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, which opens the date settings and clears the
        // flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(MainActivity.timeDialogIsShowing);
    }

    @Test
    public void recreateKeepsTheCalendarWithoutCountingAStart() {
        ActivityController<MainActivity> controller = launch(null);
        MainActivity.recreateActivityCompat(controller.get());
        // After a launch and a recreate the start count is 1, so recreation did not count as a
        // start.
        assertEquals(1, G.preferences.getInt("RATE_DIALOG_NUMBER", 0));
        assertTrue(G.openedMainActivity);
        assertNotNull(MainActivity.pager.getAdapter());
    }
}
