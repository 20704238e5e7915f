/*
 * Opens ActivityAbout through its full lifecycle, clicks its rows and inspects the intents they
 * start via the activity's shadow, unwrapping the share and mail intents carried as EXTRA_INTENT.
 * The mail test fills each feedback dialog, submits it and decodes the mailto subject and body,
 * then turns on activity checking to see the toast shown when no app can take the mail.
 */
package lorvavan.project.android.testcalendar.AboutUs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensAboutTest {

    private ActivityAbout activity;
    /**
     * Shadow used to take, one by one, the activities started by each click.
     */
    private ShadowActivity shadow;

    @Before
    public void open() {
        // As the drawer opens it.
        activity = Robolectric.buildActivity(ActivityAbout.class,
                new Intent(G.context, ActivityAbout.class)).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Returns the intent of the next activity started, or null if the click started none.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadow.getNextStartedActivity();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void eachActionStartsItsIntent() {
        String pkg = activity.getPackageName();
        // The version label must read "1.0".
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        // The share goes through a wrapping intent; the send intent itself is its EXTRA_INTENT.
        Intent share = click(R.id.tvTellOthers).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the invitation string, two spaces and a newline, then the app's link.
        assertEquals(string(R.string.dialog_tell_others_tv_tell_others) + "  \n" + string(R.string.activity_about_miki_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Rating uses an EDIT intent on the store's details URI for this package, aimed at the
        // store app's package.
        Intent rate = click(R.id.tvSupport);
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals(Uri.parse("bazaar://details?id=" + pkg), rate.getData());
        assertEquals("com.farsitel.bazaar", rate.getPackage());

        Intent store = click(R.id.ivBazarLogo);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URL string is followed directly by the package name.
        assertEquals(Uri.parse(string(R.string.activity_about_bazar_url) + pkg), store.getData());
        assertEquals(Uri.parse(string(R.string.activity_about_tv_more_app_link)), click(R.id.tvMoreApp).getData());
        assertEquals(Uri.parse(string(R.string.activity_about_tv_renvotec_link)), click(R.id.tvRenvotecLink).getData());

        // This screen's back button must finish the activity.
        activity.findViewById(R.id.btnMa).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mailDialogsSendTheTextWithDeviceInfo() {
        int[] rows = {R.id.tvReportProblem, R.id.tvGuide, R.id.tvSuggestion};
        int[] titles = {R.string.dialog_tell_others_tv_report_problem, R.string.dialog_tell_others_tv_guide,
                R.string.dialog_tell_others_tv_suggestion};
        // For each row: open its dialog, check the title, type text, submit and check the mail it
        // produces.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog title is the row's title, a space and the version.
            String title = string(titles[i]) + " 1.0";
            assertEquals(title, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
            ((EditText) dialog.findViewById(R.id.etText)).setText("salam " + i);
            dialog.findViewById(R.id.tvSabt).performClick();
            // Submitting dismisses the dialog.
            assertFalse(dialog.isShowing());

            Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            Uri data = mail.getData();
            assertEquals("mailto", data.getScheme());
            assertTrue(data.toString().startsWith("mailto:" + string(R.string.dialog_tell_others_email_address) + "?"));
            // mailto is opaque, so the query is read back from the text after '?'.
            Uri query = Uri.parse("x://y?" + data.getEncodedSchemeSpecificPart().split("\\?", 2)[1]);
            // E.g. "mailto:addr?subject=..&body=.." is split at its first '?' only, so the query
            // keeps any later '?'.
            assertEquals(title, query.getQueryParameter("subject"));
            // The body is the typed text followed directly by G.getInfo(), with no separator.
            assertEquals("salam " + i + G.getInfo(), query.getQueryParameter("body"));
        }

        // Without a mail app the toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.tvSuggestion).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSabt).performClick();
        // The message is read from the latest toast.
        assertEquals(string(R.string.dialog_tell_others_share_message), ShadowToast.getTextOfLatestToast());
    }
}
