/*
 * Exercises ActivitySetting and its theme picker: city search and picking, automatic location with
 * permission, a GPS fix or the last known location, the notification and azan switches, the
 * muezzin picker with its downloads, and the theme strip. Each test starts from one cleared
 * preference store. Some state outlives a test, such as G.city, the location manager from
 * CustomLocationManager and scheduled alarms, so tests set or clear it before relying on it. Work
 * done off the main thread is awaited with waitFor, which alternates sleeping with idling the main
 * looper.
 */
package lorvavan.project.android.testcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.Alarm.AlarmReceiver;
import lorvavan.project.android.testcalendar.GpsAndWifi.CustomLocationManager;
import lorvavan.project.android.testcalendar.LocationAdapter.Structure.LocationModel;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.Sql.Dua;
import lorvavan.project.android.testcalendar.ThemePicker.ThemePicker;
import lorvavan.project.android.testcalendar.ThemePicker.ThemePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void freshPreferences() {
        oneSetOfPreferences();
    }

    /**
     * Preferences writes through the editor made for the first test's application (a process has
     * one), so every test reads and writes that same, emptied, set.
     */
    static void oneSetOfPreferences() {
        // this$0 is the instance that created the static editor. Clearing and committing it
        // empties the store before each test.
        G.preferences = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Preferences.class, "editor"), "this$0");
        G.preferences.edit().clear().commit();
    }

    private static ActivitySetting open() {
        return Robolectric.buildActivity(ActivitySetting.class).setup().get();
    }

    /** Lets background work (filter, download) post back, then runs the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of 50 ms, about 15 s, and then asserts the condition. The
        // condition is checked before each sleep, so one that already holds returns at once.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the azan alarm (AlarmReceiver) is set; cancel clears it first. */
    static boolean azanAlarmSet(boolean cancel) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Looks for alarms whose saved intent targets AlarmReceiver; saved intents without a
        // component are skipped. With cancel set, every match is cancelled and the result is
        // false. Without it, the first match returns true.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                if (!cancel) return true;
                am.cancel(alarm.operation);
            }
        }
        return false;
    }

    private static LocationManager locationManagers(boolean gpsOn) {
        // The system service and the instance that CustomLocationManager hands out are set alike,
        // so GPS is on or off for both. Fixes must be simulated on the returned instance.
        LocationManager fresh = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        LocationManager used = CustomLocationManager.getCustomLocationManager().getLocationManager(RuntimeEnvironment.getApplication());
        shadowOf(fresh).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        shadowOf(used).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        return used;
    }

    /** Types part of a name into the manual city search and returns the list that opens, of one row. */
    static ListView searchCity(ActivityController<ActivitySetting> controller, String typed) throws InterruptedException {
        AutoCompleteTextView field = controller.get().findViewById(R.id.tv_location);
        // Gives the window focus and picks manual entry before typing into the field.
        controller.windowFocusChanged(true);
        controller.get().findViewById(R.id.btnManual).performClick();
        field.performClick();
        field.setText(typed);
        // Waits until filtering leaves exactly one suggestion; for example, "مشه" should match
        // only مشهد.
        waitFor(() -> field.getAdapter().getCount() == 1);

        // Robolectric's window does not open the list by itself; the user then taps its one row.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is reached through AutoCompleteTextView's private mPopup field.
        return ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
    }

    @Test
    public void typingPartOfACityListsItAndPickingItSavesTheCityAndReschedules() throws Exception {
        ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class).setup();
        ActivitySetting activity = controller.get();
        // Clears any azan alarm first, so that the final azanAlarmSet(false) shows that picking
        // the city scheduled a new one.
        azanAlarmSet(true);
        AutoCompleteTextView field = activity.findViewById(R.id.tv_location);
        ListView list = searchCity(controller, "مشه");
        View row = list.getChildAt(0);
        // The row shows "province,city" with an ASCII comma and the gps_not_fixed text. After the
        // pick, the field joins the two with the Arabic comma "،". Preferences store the city and
        // province separately, and the coordinates as strings.
        assertEquals("خراسان رضوی,مشهد", ((TextView) row.findViewById(R.id.tv_location_item)).getText().toString());
        assertEquals(activity.getString(R.string.gps_not_fixed), ((TextView) row.findViewById(R.id.tv_icon)).getText().toString());
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));

        assertEquals("مشهد", G.preferences.getString("CITY", ""));
        assertEquals("خراسان رضوی", G.preferences.getString("OSTAN", ""));
        assertEquals("36.2605", G.preferences.getString("LATITUDE", ""));
        assertEquals("59.6168", G.preferences.getString("LONGTITUDE", ""));
        assertEquals("خراسان رضوی،مشهد", field.getText().toString());
        assertTrue(azanAlarmSet(false));
    }

    @Test
    public void provinceAndCityWithSpacesAroundTheCommaFindTheCity() throws Exception {
        ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class).setup();
        searchCity(controller, "مشه");
        AutoCompleteTextView field = controller.get().findViewById(R.id.tv_location);
        // Spaces around the "،" and a partial city name still put شیراز first, as "فارس,شیراز".
        field.setText("فارس ، شیر");
        waitFor(() -> "فارس,شیراز".equals(((LocationModel) field.getAdapter().getItem(0)).getLocation()));
    }

    @Test
    public void automaticAsksForPermissionThenTakesTheNearestCityFromAFix() throws Exception {
        LocationManager lm = locationManagers(true);
        G.city = "تهران"; // G keeps the last city between tests; the fix only counts when it differs
        ActivitySetting activity = open();
        // Choosing automatic stores ACTIVE_MANUAL_BUTTON as false, checks the automatic radio,
        // disables the field and requests permission with code 1.
        activity.findViewById(R.id.btnAutomatic).performClick();

        assertFalse(G.preferences.getBoolean("ACTIVE_MANUAL_BUTTON", true));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioAutomatic)).isChecked());
        assertFalse(activity.findViewById(R.id.tv_location).isEnabled());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granting fine location and then delivering the result by hand starts the search, with
        // the progress bar shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prgLocation).getVisibility());

        // A fix at 29.60, 52.59 resolves to شیراز in فارس. The search then hides the progress bar
        // and removes every update listener.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.60);
        fix.setLongitude(52.59);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("شیراز", G.preferences.getString("CITY", ""));
        assertEquals("فارس", G.preferences.getString("OSTAN", ""));
        assertEquals("فارس,شیراز", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.prgLocation).getVisibility());
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutAFixTheLastKnownLocationIsTakenAfterTenSeconds() throws Exception {
        // The last known location sits at the same point, and no fix is simulated. After a real 10
        // s sleep, waitFor lets the posted result arrive, giving شیراز.
        LocationManager lm = locationManagers(true);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(29.60);
        last.setLongitude(52.59);
        last.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        G.city = "تهران";
        try {
            ActivitySetting activity = open();
            activity.findViewById(R.id.btnAutomatic).performClick();
            assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());

            Thread.sleep(10000);
            waitFor(() -> "شیراز".equals(G.preferences.getString("CITY", "")));
            assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.prgLocation).getVisibility());
        } finally {
            // the manager outlives this test; a search left running by another gets no place
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        }
    }

    @Test
    public void refusedPermissionGoesBackToManual() {
        locationManagers(true);
        ActivitySetting activity = open();
        // Uses the automatic radio rather than the button. Denying permission returns to manual
        // mode, enables the field and shows get_location_auto_toast.
        activity.findViewById(R.id.radioAutomatic).performClick();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(G.preferences.getBoolean("ACTIVE_MANUAL_BUTTON", false));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioManual)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.radioAutomatic)).isChecked());
        assertTrue(activity.findViewById(R.id.tv_location).isEnabled());
        assertEquals(activity.getString(R.string.get_location_auto_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffOffersTheLocationSettingsAndSearchesAgainOnReturn() {
        // With GPS off, an alert appears. Its positive button opens the location source settings
        // for a result, with request code 2.
        locationManagers(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivitySetting activity = open();
        activity.findViewById(R.id.btnAutomatic).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(2, started.requestCode);

        // GPS is switched on before RESULT_OK arrives, so the search started on return registers
        // an update listener.
        LocationManager lm = locationManagers(true);
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void dateNotificationButtonTurnsTheNotificationOffAndOn() {
        ActivitySetting activity = open();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchCompat sw = activity.findViewById(R.id.switchNotification);
        // From cleared preferences the switch starts checked. Each tap on btnDate flips the switch
        // and NOTIFICATION, and leaves 0 or 1 notifications posted.
        assertTrue(sw.isChecked());

        activity.findViewById(R.id.btnDate).performClick();
        assertFalse(sw.isChecked());
        assertFalse(G.preferences.getBoolean("NOTIFICATION", true));
        assertEquals(0, shadowOf(nm).size());

        activity.findViewById(R.id.btnDate).performClick();
        assertTrue(sw.isChecked());
        assertTrue(G.preferences.getBoolean("NOTIFICATION", false));
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void azanSwitchOffDimsAndLocksTheMuezzinAndAzanSettings() {
        ActivitySetting activity = open();
        SwitchCompat sw = activity.findViewById(R.id.switchAzan);
        assertTrue(sw.isChecked());

        // Turning azan off stores POPUP_SHOW as false and dims both sections to 0.3 alpha. While
        // they are dimmed, their buttons open neither a dialog nor a screen.
        activity.findViewById(R.id.btnAzan).performClick();
        assertFalse(sw.isChecked());
        assertFalse(G.preferences.getBoolean("POPUP_SHOW", true));
        assertEquals(0.3f, activity.findViewById(R.id.layMoazen).getAlpha(), 0.01);
        assertEquals(0.3f, activity.findViewById(R.id.layAzanSetting).getAlpha(), 0.01);
        activity.findViewById(R.id.btnMoazen).performClick();
        activity.findViewById(R.id.btnSetting).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Alarms are cleared so that switching back on must schedule a new AlarmReceiver alarm.
        // The alpha then returns to 1, and btnSetting opens ActivityAthanSetting.
        azanAlarmSet(true);
        sw.performClick();
        assertTrue(G.preferences.getBoolean("POPUP_SHOW", false));
        assertTrue(azanAlarmSet(false));
        assertEquals(1f, activity.findViewById(R.id.layMoazen).getAlpha(), 0.01);
        activity.findViewById(R.id.btnSetting).performClick();
        assertEquals(ActivityAthanSetting.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingTheBuiltInMuezzinPlaysItAndConfirmSavesIt() {
        // Every media source gets MediaInfo(60000, 0): a 60000 ms duration with no preparation
        // delay, so playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A stored MOAZEN_NUMBER of 9 shows as radioButton10 checked, so each radio is numbered
        // one above the stored value. Likewise getMoazenString(7) labels txt8 and btnAzan8, and
        // confirming saves 7.
        G.preferences.edit().putInt("MOAZEN_NUMBER", 9).commit();
        ActivitySetting activity = open();
        activity.findViewById(R.id.btnMoazen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton10)).isChecked());
        String caption = ActivitySetting.getMoazenString(7);
        assertEquals(caption, ((TextView) dialog.findViewById(R.id.txt8)).getText().toString());

        dialog.findViewById(R.id.btnAzan8).performClick();
        assertTrue(ActivitySetting.media.isPlaying());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton8)).isChecked());
        assertFalse(((RadioButton) dialog.findViewById(R.id.radioButton10)).isChecked());

        // Confirming saves the number, updates the description, stops playback and closes the
        // dialog.
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals(7, G.preferences.getInt("MOAZEN_NUMBER", -1));
        assertEquals(caption, ((TextView) activity.findViewById(R.id.txtMoazenDescription)).getText().toString());
        assertFalse(ActivitySetting.media.isPlaying());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingAMuezzinNotOnTheDeviceDownloadsPlaysAndConfirmSavesIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivitySetting activity = open();
        activity.findViewById(R.id.btnMoazen).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView label = picker.findViewById(R.id.txt2);
        // The gray label marks muezzin 2 as not on the device. Tapping btnAzan2 opens a wait
        // dialog that contains txtTitle.
        assertEquals(Color.GRAY, label.getCurrentTextColor());
        picker.findViewById(R.id.btnAzan2).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotNull(wait.findViewById(R.id.txtTitle));

        // The audio host is the stand-in server (stubs/server), reached through the JVM hosts file.
        waitFor(() -> label.getCurrentTextColor() == Color.BLACK);
        // When the download finishes, the label turns black and the wait dialog closes. azan2.mp3
        // in filesDir then matches the stub server's file byte for byte, Dua reports it as
        // present, and it plays.
        assertFalse(wait.isShowing());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/audio/azan2.mp3")),
                Files.readAllBytes(new File(activity.getFilesDir(), "azan2.mp3").toPath()));
        assertTrue(new Dua().checkAzanExist(2));
        assertTrue(ActivitySetting.media.isPlaying());

        picker.findViewById(R.id.btnYes).performClick();
        // Confirming after btnAzan2 saves 1, following the same rule that the stored value is one
        // below the button number.
        assertEquals(1, G.preferences.getInt("MOAZEN_NUMBER", -1));
        assertEquals(ActivitySetting.getMoazenString(1), ((TextView) activity.findViewById(R.id.txtMoazenDescription)).getText().toString());
    }

    @Test
    public void aMuezzinThatCannotBeDownloadedShowsTheConnectionProblem() throws Exception {
        G.databaseDua.execSQL("UPDATE azanChapters SET link = ? WHERE id = 2", new Object[]{"missing.mp3"});
        ActivitySetting activity = open();
        activity.findViewById(R.id.btnMoazen).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.radioButton2).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();

        // The failure dialog is recognised by its btnOk. The selection moves to radioButton8, no
        // file is written and Dua does not report muezzin 2 as present.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        assertFalse(wait.isShowing());
        assertFalse(((RadioButton) picker.findViewById(R.id.radioButton2)).isChecked());
        assertTrue(((RadioButton) picker.findViewById(R.id.radioButton8)).isChecked());
        assertFalse(new File(activity.getFilesDir(), "missing.mp3").exists());
        assertFalse(new Dua().checkAzanExist(2));
    }

    @Test
    public void pickingAThemeSavesItAndShowsItOnTheSettingsButton() {
        ActivitySetting setting = open();
        setting.findViewById(R.id.btnColor).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(ThemePickerActivity.class.getName(), intent.getComponent().getClassName());
        // Opens the picker with the exact intent that btnColor started.
        ThemePickerActivity picker = Robolectric.buildActivity(ThemePickerActivity.class, intent).setup().get();

        ThemePicker strip = (ThemePicker) ((HorizontalScrollView) picker.findViewById(R.id.scrollView)).getChildAt(0);
        // The strip holds 10 items, and a second child marks the current choice, at first on item
        // 1. Tapping the first child of item 3 saves TEXTURE_NUMBER_NEW as 4 and moves the marker
        // to item 3. It also sets repeat10 as the picker's background and chob as the background
        // of the settings button.
        assertEquals(10, strip.getChildCount());
        assertEquals(2, ((RelativeLayout) strip.getChildAt(1)).getChildCount());
        ((RelativeLayout) strip.getChildAt(3)).getChildAt(0).performClick();

        assertEquals(4, G.preferences.getInt("TEXTURE_NUMBER_NEW", 0));
        assertEquals(1, ((RelativeLayout) strip.getChildAt(1)).getChildCount());
        assertEquals(2, ((RelativeLayout) strip.getChildAt(3)).getChildCount());
        assertEquals(R.drawable.repeat10, shadowOf(picker.findViewById(R.id.lay).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.chob, shadowOf(setting.findViewById(R.id.btnColorBackground).getBackground()).getCreatedFromResId());
    }
}
