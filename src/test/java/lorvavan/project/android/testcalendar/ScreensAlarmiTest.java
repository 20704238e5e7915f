/*
 * Opens ActivityAlarmi after filling in the preferences that a show_alarmi_banner push leaves. It
 * then checks that the screen shows those texts and reports the visit to InformationService under
 * the saved receiver uid. It also checks that the screen opens the saved link from its button and
 * closes from its back image. The preferences are committed before open(), because the assertions
 * made right after setup already expect them on screen.
 */
package lorvavan.project.android.testcalendar;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import lorvavan.project.android.testcalendar.Services.InformationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensAlarmiTest {

    /**
     * Takes the screen through create, start and resume, using an explicit intent that names it.
     */
    private ActivityAlarmi open() {
        return Robolectric.buildActivity(ActivityAlarmi.class,
                new Intent(G.context, ActivityAlarmi.class)).setup().get();
    }

    private String text(ActivityAlarmi activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSavedTextsReportsVisitAndOpensLink() {
        // As Operator saves a "show_alarmi_banner" push.
        G.preferences.edit().putString("ALARMI_TITLE", "title").putString("ALARMI_CAPTION", "caption")
                .putString("ALARMI_DESCRIPTION", "description").putString("ALARMI_BTN", "get it")
                .putString("ALARMI_URL", "https://store.example/app/alarm").putString("ALARMI_RECEIVER", "uid-7")
                .commit();
        ActivityAlarmi activity = open();
        assertEquals("title", text(activity, R.id.tvTitle));
        assertEquals("caption", text(activity, R.id.tvTitleDescription));
        assertEquals("description", text(activity, R.id.tvDescription));
        assertEquals("get it", text(activity, R.id.btnGoToBazaar));

        // The visit is the first service started during setup. It must name InformationService,
        // use the update_push_notification action, carry the saved receiver uid as its data and
        // carry 2 as its number.
        ShadowApplication app = shadowOf(activity.getApplication());
        Intent visit = app.getNextStartedService();
        assertEquals(InformationService.class.getName(), visit.getComponent().getClassName());
        assertEquals("update_push_notification", visit.getStringExtra("action"));
        assertEquals("uid-7", visit.getStringExtra("data"));
        assertEquals(2, visit.getIntExtra("number", 0));

        // A click on the button should start an ACTION_VIEW intent whose data is the saved url
        // parsed as a Uri.
        activity.findViewById(R.id.btnGoToBazaar).performClick();
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://store.example/app/alarm"), view.getData());

        // The back image only has to put the activity into the finishing state.
        activity.findViewById(R.id.ivBackToList).performClick();
        assertTrue(activity.isFinishing());
    }
}
