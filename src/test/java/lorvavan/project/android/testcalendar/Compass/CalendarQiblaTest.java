/*
 * Checks the qibla arrow of the QiblaNama screen for Tehran and the bearing calculation for
 * London.
 */
package lorvavan.project.android.testcalendar.Compass;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarQiblaTest {

    @Test
    public void arrowPointsToQiblaFromTehran() {
        // GHEBLE_DIALOG set to false keeps the guide dialog from opening over the screen.
        G.preferences.edit().putBoolean("GHEBLE_DIALOG", false).commit();
        G.latitudeMain = 35.6892;
        G.longtitudeMain = 51.3890;
        QiblaNama activity = Robolectric.buildActivity(QiblaNama.class).setup().get();
        // The arrow's rotation is the qibla bearing in degrees from north.
        assertEquals(218.4, ((ImageView) activity.findViewById(R.id.imgArrow)).getRotation(), 0.1);
        // A bearing east of south needs no wrap past 360: London faces 119 degrees.
        assertEquals(119.0, QiblaDirectionCalculator.getQiblaDirectionFromNorth(51.5074, -0.1278), 0.1);
    }
}
