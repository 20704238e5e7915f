/*
 * Handles a broadcast with the same rebuild as the date receiver, but without a toast and with
 * G.setAlarm called after the define notification is cycled. It refreshes the widgets, their alarm
 * and the notification receiver, clears the remember flag before turning the remember alarm off,
 * and redefines the date notification. It then sets G.changeTime and recreates an opened, current
 * MainActivity, clearing both change flags first.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

public class PhoneChangeTime extends WakefulBroadcastReceiver {
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved so that ChangeAppIcon can use the PackageManager of the latest broadcast's
        // Context.
        this.context = context;

        G.updateAllWidgets();
        G.setWidgetAlarm();
        G.startNotificationReceiver();

        AlarmManage.turnOffDefineNotification();
        AlarmManage.turnOnDefineNotification();

        // Here this runs after the define notification is toggled, while the date and time zone
        // receivers call it before.
        G.setAlarm();
        // Clearing this stops PhoneTurnOn from restoring the remember alarm after a reboot.
        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
        AlarmManage.turnOffRemember();
        G.defineDateNotification(true);

        // With changeTime just set to true, only openedMainActivity decides whether the branch
        // runs.
        G.changeTime = true;
        if((G.changeTime || G.changeLocation) && G.openedMainActivity){
            Log.i("SECOND" , "time changed22");
            // The flags are reset only when MainActivity is actually current; otherwise they
            // remain true.
            if(G.currentActivity instanceof MainActivity){
                G.changeLocation = false;
                G.changeTime = false;
                MainActivity.recreateActivityCompat(G.currentActivity);
            }
        }
    }

    /**
     * Input 31 gives the plain MainActivity name, and 0 to 30 give -A1 to -A31; for example, 9
     * gives MainActivity-A10.
     */
    private String getIconName(int num){
        if(num==31){
            return "lorvavan.project.android.testcalendar.MainActivity";
        }else {
            return "lorvavan.project.android.testcalendar.MainActivity-A" + (num + 1);
        }
    }

    private void setIcon(int sunTimes){
    }

    /**
     * Disables all 32 alias names before enabling className, so exactly one launcher entry stays
     * on.
     */
    private void ChangeAppIcon(String className) {
        // disable every launcher alias, then enable only the requested one
        for (int i = 0; i < 32; i++) {
            ComponentName c = new ComponentName("lorvavan.project.android.testcalendar", getIconName(i));
            context.getPackageManager().setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        ComponentName c = new ComponentName("lorvavan.project.android.testcalendar", className);
        context.getPackageManager().setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
