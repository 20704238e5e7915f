/*
 * Robolectric tests of the first-run intro: a ViewPager whose last page is index 3, arrow images
 * that turn pages, a page indicator, an azan dialog and a start button. Preferences are emptied
 * before each test, and preference reads use the opposite default so each assertion proves a key
 * was written. Page turns are finished by moving the main looper clock and calling the pager's
 * computeScroll. The azan test checks both what the switches save and what the AlarmManager shadow
 * has scheduled. The start test checks that FIRST_RUNABLE is cleared and that MainActivity is
 * started.
 */
package lorvavan.project.android.testcalendar.FirsActivities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroFirstActivityTest {

    @Before
    public void samePreferences() {
        // Preferences keeps the editor made for this JVM's first application; G reads what it writes.
        G.preferences = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Preferences.class, "editor"), "this$0");
        // Emptying the preferences stops one test's switches or first-run flag from carrying into
        // the next.
        G.preferences.edit().clear().commit();
    }

    // As MainActivity starts it on the first run.
    private FirstActivity start() {
        return Robolectric.buildActivity(FirstActivity.class,
                new Intent(G.context, FirstActivity.class)).setup().get();
    }

    // PageTurner re-posts itself with a delay, so the clock is moved on frame by frame; the pager's
    // computeScroll stands in for the frames a device draws, which end the pager's settling.
    private void settle(ViewPager pager) {
        // 60 passes of 20 ms move the clock 1.2 seconds in total.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    // The page the indicator's moving dot stands at.
    private float shownPage(Object indicator) {
        // The whole page index plus the fraction of the way to the next one. A settled page 1
        // reads 1.0, and a swipe halfway from 1 to 2 would read 1.5.
        return (int) ReflectionHelpers.getField(indicator, "currentPage")
                + (float) ReflectionHelpers.getField(indicator, "percent");
    }

    private void goToLastPage(FirstActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.firstPager);
        // Jumps without a smooth scroll. settle still runs so any delayed posts and the indicator
        // catch up.
        pager.setCurrentItem(3, false);
        settle(pager);
    }

    @Test
    public void arrowsTurnToNextPageAndIndicatorFollows() {
        FirstActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.firstPager);
        Object indicator = activity.findViewById(R.id.indicator);

        // Arrow 1 sits on page 0 and turns to page 1. Arrow 2, on page 1, turns to page 2.
        activity.findViewById(R.id.imgArrow1).performClick();
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        // The indicator must have moved too, not just the pager.
        assertEquals(1, shownPage(indicator), 0.01);

        activity.findViewById(R.id.imgArrow2).performClick();
        settle(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, shownPage(indicator), 0.01);
    }

    private Dialog openAzanDialog(FirstActivity activity) {
        activity.findViewById(R.id.layAzan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void azanDialogSavesSwitchesAndSchedulesOnClose() {
        FirstActivity activity = start();
        goToLastPage(activity);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Dialog dialog = openAzanDialog(activity);
        ((SwitchCompat) dialog.findViewById(R.id.switchSobh)).setChecked(false);
        ((SwitchCompat) dialog.findViewById(R.id.switchZohr)).setChecked(false);
        ((SwitchCompat) dialog.findViewById(R.id.switchDua)).setChecked(true);
        // Each switch saves as soon as it is toggled, before the dialog closes.
        assertFalse(G.preferences.getBoolean("AZAN1", true));
        assertFalse(G.preferences.getBoolean("AZAN3", true));
        assertTrue(G.preferences.getBoolean("AZAN6", false));
        assertTrue(G.preferences.getBoolean("NOTIFICATION_BEFORE_AZAN", false));
        // Closing the dialog with switches on sets POPUP_SHOW and schedules an alarm.
        dialog.findViewById(R.id.btnDismiss).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(G.preferences.getBoolean("POPUP_SHOW", false));
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        // All off: the popup flag is cleared and nothing new is scheduled.
        while (shadowOf(alarmManager).getNextScheduledAlarm() != null) {
        }
        // The loop above removes each scheduled alarm, so a later null from peek means closing the
        // dialog scheduled nothing new.
        dialog = openAzanDialog(activity);
        ((SwitchCompat) dialog.findViewById(R.id.switchMaghrib)).setChecked(false);
        ((SwitchCompat) dialog.findViewById(R.id.switchDua)).setChecked(false);
        dialog.findViewById(R.id.btnDismiss).performClick();
        assertFalse(G.preferences.getBoolean("AZAN6", true));
        // With every switch off, closing the dialog clears POPUP_SHOW.
        assertFalse(G.preferences.getBoolean("POPUP_SHOW", true));
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void startButtonOnLastPageEndsIntroAndOpensMain() {
        FirstActivity activity = start();
        // Before the last page the faded button does nothing.
        activity.findViewById(R.id.btnStart).performClick();
        // The cleared preferences hold no FIRST_RUNABLE, so reading true only confirms the tap
        // wrote no false.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(G.preferences.getBoolean("FIRST_RUNABLE", true));

        goToLastPage(activity);
        activity.findViewById(R.id.btnStart).performClick();
        // Reading with the default true, the false result proves the start button saved it.
        assertFalse(G.preferences.getBoolean("FIRST_RUNABLE", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The intro finishes itself so Back does not return to it.
        assertTrue(activity.isFinishing());
    }
}
