/*
 * Gets the user's position and hands it, together with a query over the place table, to
 * G.setLocation. runLocationCode checks that location can be obtained and that permission is held,
 * then requests a fix. The result arrives in the static locationValue callback. The activity's
 * onCreate only calls super; the work is done in the static members.
 */
package lorvavan.project.android.testcalendar.ViewPager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.GpsAndWifi.CustomLocationManager;
import lorvavan.project.android.testcalendar.GpsAndWifi.LocationValue;

public class LocationService extends Activity {
    public static LocationValue locationValue = new LocationValue() {
        @Override
        public void getCurrentLocation(Location location) {

            if (location != null) {
                double latitude = location.getLatitude();
                double longtitude = location.getLongitude();
                // The place lookup runs only when latitude and longitude differ, but the search is
                // stopped in either case. A null location leaves the search running.
                if (latitude != longtitude)
                    setNearestLocation(latitude, longtitude);
                G.stopLocationSearch(G.context, 32);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public static void runLocationCode() {

        if (CustomLocationManager.canGetLocation()) {
            // Asks for fine location with request code 1 only when neither fine nor coarse
            // permission is held. No location is fetched in that call.
            if (ContextCompat.checkSelfPermission(G.currentActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(G.currentActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(G.currentActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            else {
                CustomLocationManager.getCustomLocationManager().getCurrentLocation(locationValue, G.context);
            }
        } else {
            CustomLocationManager.showSettingsAlert();
            G.stopLocationSearch(G.context, 3);
        }

    }


    public static void setNearestLocation(double latManual, double longManual) {

        // Each row is a place a, its parent b and b's parent c, with c's name returned as
        // OstanName. The inner joins drop places that lack two levels of parents, and only
        // ID_Place values of 0 or more are kept.
        String txtSelect = "SELECT\n" +
                "a.ID_Place,\n" +
                "a.FaName,\n" +
                "a.Latitude,\n" +
                "a.Longitude,\n" +
                "a.TimeZone,\n" +
                "c.FaName AS OstanName\n" +
                "FROM\n" +
                "main.place_tbl AS a\n" +
                "INNER JOIN main.place_tbl AS b ON a.ID_PD = b.ID_Place\n" +
                "INNER JOIN main.place_tbl AS c ON b.ID_PD = c.ID_Place\n" +
                "WHERE\n" +
                "a.ID_Place >=0 ";

        Cursor cursor = G.database.rawQuery(txtSelect, null);
        G.setLocation(cursor, 40, latManual, longManual, 4);
    }
}
