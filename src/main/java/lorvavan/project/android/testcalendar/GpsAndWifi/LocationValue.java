/*
 * Callback receiving a found location, or null when none was found.
 */
package lorvavan.project.android.testcalendar.GpsAndWifi;

import android.location.Location;

public abstract class LocationValue {
    public abstract void getCurrentLocation(Location location);
}
