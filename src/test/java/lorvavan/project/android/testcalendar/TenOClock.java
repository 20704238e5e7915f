package lorvavan.project.android.testcalendar;

import org.junit.rules.ExternalResource;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Puts the local clock at 10:00 of today for one test, so that no midnight or prayer time falls
 * between the app's reading of the date and the test's.
 */
public class TenOClock extends ExternalResource {

    @Override
    protected void before() {
        TimeZone.setDefault(new SimpleTimeZone((int) (36000000 - System.currentTimeMillis() % 86400000), "Ten"));
    }

    @Override
    protected void after() {
        TimeZone.setDefault(null);
    }
}
