/*
 * Robolectric tests of the QiblaNama screen: the arrow rotation from the coordinates in G, the
 * degree and direction texts as fake orientation events arrive, and the guide dialog that shows on
 * the first open only.
 */
package lorvavan.project.android.testcalendar.Compass;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensQiblaTest {

    /**
     * A shadow orientation sensor; heading sends its events to whatever listeners the screen
     * registered.
     */
    private Sensor orientation;

    @Before
    public void samePreferences() {
        // Preferences keeps the editor made for this JVM's first application; G reads what it writes.
        G.preferences = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Preferences.class, "editor"), "this$0");
        // Clearing leaves GHEBLE_DIALOG unset, so each test starts as a first launch.
        G.preferences.edit().clear().commit();
    }

    // As the drawer opens it, from the saved city.
    private QiblaNama open(double latitude, double longitude) {
        // The screen reads these coordinates when it is set up, so they must be set before
        // buildActivity.
        G.latitudeMain = latitude;
        G.longtitudeMain = longitude;
        return Robolectric.buildActivity(QiblaNama.class,
                new Intent(G.context, QiblaNama.class)).setup().get();
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) G.context.getSystemService(Context.SENSOR_SERVICE));
    }

    private void heading(float degrees) {
        // values[0] carries the heading in degrees from north; the other two values stay 0.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{degrees, 0, 0}).build());
    }

    private String text(QiblaNama activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void arrowAndTextFollowCityAndHeading() {
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is added before the screen opens, so the screen finds it and registers as a
        // listener.
        sensors().addSensor(orientation);

        // Mashhad: qibla 234.7 degrees.
        QiblaNama mashhad = open(36.2605, 59.6168);
        assertEquals(234.65, ((ImageView) mashhad.findViewById(R.id.imgArrow)).getRotation(), 0.01);
        assertTrue(sensors().hasListener(mashhad, orientation));
        // At a heading of 200, the qibla at 234.65 lies about 35 degrees clockwise, so the text
        // says to turn right.
        heading(200);
        assertEquals("۳۵°", text(mashhad, R.id.txtDegrees));
        assertEquals("به سمت راست", text(mashhad, R.id.tvDirection));
        // At 235 the gap is under half a degree; it is shown as 0 and the correct-direction text
        // appears.
        heading(235);
        assertEquals("۰°", text(mashhad, R.id.txtDegrees));
        assertEquals(G.context.getString(R.string.correct_qibla_direction), text(mashhad, R.id.tvDirection));

        // Cairo: qibla 136.1 degrees, so from a heading of 180 the turn is to the left.
        QiblaNama cairo = open(30.0444, 31.2357);
        assertEquals(136.14, ((ImageView) cairo.findViewById(R.id.imgArrow)).getRotation(), 0.01);
        // At a heading of 180, the qibla at 136.14 lies counter-clockwise, so the text says to
        // turn left.
        heading(180);
        assertEquals("۴۳°", text(cairo, R.id.txtDegrees));
        assertEquals("به سمت چپ", text(cairo, R.id.tvDirection));
    }

    @Test
    public void guideDialogShowsOnlyTheFirstTime() {
        QiblaNama first = open(35.6892, 51.3890);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("android.resource://" + G.context.getPackageName() + "/" + R.raw.qibla_guide,
                shadowOf((VideoView) dialog.findViewById(R.id.videoView)).getVideoURIString());
        // The flag is already false while the dialog is still showing, before any button is
        // pressed.
        assertFalse(G.preferences.getBoolean("GHEBLE_DIALOG", true));
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());

        // Resetting forgets the first dialog, so the null below shows that the second open made
        // none.
        ShadowDialog.reset();
        open(35.6892, 51.3890);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
