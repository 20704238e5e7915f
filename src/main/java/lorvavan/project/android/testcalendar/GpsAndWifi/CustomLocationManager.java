/*
 * Finds the device location from the GPS and network providers through one shared wrapper and
 * hands it to a LocationValue callback. getCurrentLocation registers a listener on each enabled
 * provider and starts a 10 second Timer. A listener that gets a fix passes it on and unregisters
 * both listeners. The timer task instead unregisters them, reads each provider's last known
 * location and posts to a Handler that reports the newer one. The callback, the provider flags and
 * the stored last known locations are instance state shared by these steps, so each new request
 * replaces the previous callback.
 */
package lorvavan.project.android.testcalendar.GpsAndWifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import lorvavan.project.android.testcalendar.ActivitySetting;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomLocationManager {
    /**
     * Created on the first getCustomLocationManager call and returned from then on.
     */
    private static CustomLocationManager _instance;
    /**
     * Fetched lazily by getLocationManager or getCurrentLocation, whichever runs first.
     */
    private LocationManager mLocationManager;
    /**
     * Callback of the latest getCurrentLocation call; the listeners and the handler all report to
     * it.
     */
    private LocationValue locationValue;
    private Timer mTimer;
    /**
     * Filled by GetLastKnownLocation and read by CurrentLocationHandler; a value from an earlier
     * request is kept when that provider is now disabled.
     */
    private Location networkLocation = null;
    private Location gpsLocation = null;
    /**
     * Recomputed for each request; if isProviderEnabled throws, the empty catch leaves the
     * previous request's value in place.
     */
    private boolean isGpsEnabled = false;
    private boolean isNetworkEnabled = false;

    private CustomLocationManager() {
    }

    public static CustomLocationManager getCustomLocationManager() {
        if (_instance == null) {
            _instance = new CustomLocationManager();
        }
        return _instance;
    }

    public LocationManager getLocationManager(Context context) {
        if (mLocationManager == null)
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager;
    }

    /**
     * Returns false when neither GPS nor network is enabled; then no listener is registered and
     * result is never called. Otherwise result gets the first fix, or after 10 s the latest last
     * known location (null if none). The progress bar is shown first, and only removeListeners
     * hides it.
     */
    public boolean getCurrentLocation(LocationValue result, Context context) {
        G.showProgressBar = true;
       // prgLocation is static on ActivitySetting and is only touched while that activity is
       // current.
       if (G.currentActivity instanceof ActivitySetting) {
            ActivitySetting.prgLocation.setVisibility(View.VISIBLE);
        }

        locationValue = result;
        if (mLocationManager == null)
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Try on Gps
        try {
            isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {

        }

        // Try on Network
        try {
            isNetworkEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }


        if (!isGpsEnabled && !isNetworkEnabled) {
            return false;
        } else {
            // Without a fix in 10 s the listeners go and the last known locations are used; a
            // city is all that is looked for.
            mTimer = new Timer();
            // Timer runs the task on its own background thread after 10000 ms.
            mTimer.schedule(new GetLastKnownLocation(), 10000);
            if (isGpsEnabled) {
                // A minimum time of 0 ms and a minimum distance of 0 m ask for updates as often as
                // the provider gives them; the first update ends both listeners.
                mLocationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0,
                        (float) 0,
                        gpsLocationListener);

            }

            if (isNetworkEnabled) {
                mLocationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        0,
                        (float) 0,
                        networkLocationListener);
            }
            return true;
        }
    }

    public void removeListeners() {
        // Cancelling the timer keeps GetLastKnownLocation from running after the listeners are
        // gone.
        if (mTimer != null)
            mTimer.cancel();
        // Without a LocationManager nothing was requested, so the progress flag is left as it is.
        if (mLocationManager != null) {
            G.showProgressBar = false;
            if (G.currentActivity instanceof ActivitySetting) {
                ActivitySetting.prgLocation.setVisibility(View.INVISIBLE);
            }
            mLocationManager.removeUpdates(gpsLocationListener);
            mLocationManager.removeUpdates(networkLocationListener);
        }
    }

    public static void showSettingsAlert() {
        // Built on G.currentActivity, which must be a live activity when this is called.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(G.currentActivity);

        // Setting Dialog Title
        alertDialog.setTitle(G.context.getResources().getString(R.string.gps_dialog_title));

        // Setting Dialog Message
        alertDialog.setMessage(G.context.getResources().getString(R.string.gps_dialog_message));

        // On pressing Settings button
        alertDialog.setPositiveButton(G.context.getResources().getString(R.string.gps_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 2 is what the current activity's onActivityResult receives when the
                // settings screen closes; clearing FIRST_GPS_DIALOG_CANCEL stops startDialog from
                // showing the guide later.
                G.currentActivity.startActivityForResult(intent, 2);
                Preferences.BooleanEditor("FIRST_GPS_DIALOG_CANCEL", false);
            }
        });

        // On pressing cancel button
        alertDialog.setNegativeButton(G.context.getResources().getString(R.string.gps_negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel switches to manual mode and updates ActivitySetting's radio buttons; if
                // GPS is already on the dialog just closes, otherwise the guide may follow.
                Preferences.BooleanEditor("ACTIVE_MANUAL_BUTTON", true);
                ActivitySetting.setCheckedButtons(ActivitySetting.radioManual, ActivitySetting.radioAutomatic);
                if (canGetLocation())
                    dialog.cancel();
                else
                    startDialog();
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }

    //this method for show dialog after click
    public static void startDialog() {
        boolean checkFirstClickCancelGpsDialog;
        // Defaults to true when the key has never been written and is cleared before the guide
        // opens, so the guide appears at most once until something writes true again.
        checkFirstClickCancelGpsDialog = G.preferences.getBoolean("FIRST_GPS_DIALOG_CANCEL", true);

        if (checkFirstClickCancelGpsDialog) {
            Preferences.BooleanEditor("FIRST_GPS_DIALOG_CANCEL", false);
            createGuideDialog();
        }
    }

    public static void createGuideDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(G.currentActivity);

        // Setting Dialog Title
        alertDialog.setTitle(G.context.getResources().getString(R.string.gps_dialog_title));

        // Setting Dialog Message
        alertDialog.setMessage(G.context.getResources().getString(R.string.gps_dialog_guid));

        // On press go to Setting button
        alertDialog.setPositiveButton(G.context.getResources().getString(R.string.gps_dialog_guid_go_to_setting_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens ActivitySetting on top of the current activity.
                Intent intent = new Intent(G.currentActivity, ActivitySetting.class);
                G.currentActivity.startActivity(intent);

            }
        });


        // On pressing cancel button
        alertDialog.setNegativeButton(G.context.getResources().getString(R.string.gps_dialog_guid_cancel_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Refreshes ActivitySetting's radio buttons before closing.
                ActivitySetting.setCheckedButtons(ActivitySetting.radioManual, ActivitySetting.radioAutomatic);
                dialog.cancel();

            }
        });


        // Showing Alert Message
        alertDialog.show();

    }

    //this method Check whether the device is turned on gps
    public static boolean canGetLocation() {
        // Only the GPS provider is checked, so an enabled network provider alone still gives
        // false.
        LocationManager lm = (LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE);

        // found GPS status
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Instance fields, so both listeners exist from construction and the same objects can be
     * removed later.
     */
    LocationListener gpsLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Delivers the first GPS fix, then unregisters both listeners so no second fix from
            // either listener reaches the callback.
            locationValue.getCurrentLocation(location);
            mLocationManager.removeUpdates(this);
            mLocationManager.removeUpdates(networkLocationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private LocationListener networkLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Same as the GPS listener with the roles swapped.
            locationValue.getCurrentLocation(location);
            mLocationManager.removeUpdates(this);
            mLocationManager.removeUpdates(gpsLocationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private class GetLastKnownLocation extends TimerTask {

        /**
         * Constructed together with the task inside getCurrentLocation, so it is bound to that
         * thread's Looper and sending to it moves the result off the Timer thread.
         */
        CurrentLocationHandler handler = new CurrentLocationHandler();

        @Override
        public void run() {
            // Listeners are removed first so no live fix can arrive alongside the fallback.
            mLocationManager.removeUpdates(gpsLocationListener);
            mLocationManager.removeUpdates(networkLocationListener);

            if (isGpsEnabled)
                gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (isNetworkEnabled)
                networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            handler.sendEmptyMessage(0);
        }

    }

    private class CurrentLocationHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {

            // Picks the newer fix by getTime, e.g. GPS 1000 and network 2000 gives the network
            // fix; equal times also go to network, and with neither fix the callback gets null.
            if (gpsLocation != null && networkLocation != null) {
                if (gpsLocation.getTime() > networkLocation.getTime())
                    locationValue.getCurrentLocation(gpsLocation);
                else
                    locationValue.getCurrentLocation(networkLocation);
            } else if (gpsLocation != null) {
                locationValue.getCurrentLocation(gpsLocation);
            } else if (networkLocation != null) {
                locationValue.getCurrentLocation(networkLocation);
            } else
                locationValue.getCurrentLocation(null);

        }

    }

}
