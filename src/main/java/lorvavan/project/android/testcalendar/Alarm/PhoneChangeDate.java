/*
 * Reacts to a broadcast by showing a short toast and then rebuilding app-wide schedules through
 * static helpers on G and AlarmManage. It refreshes the widgets and re-arms their alarm, restarts
 * the notification receiver and the main alarm, and turns the define notification off and then on.
 * It clears REMEMBER_ALARM_ACTIVE before calling turnOffRemember, and it redefines the date
 * notification. Finally it sets G.changeTime, and if the main activity has been opened and is
 * current, it clears both change flags and recreates that activity. The icon helpers switch
 * launcher aliases through the PackageManager using the Context saved from the latest broadcast.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.Toast;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

public class PhoneChangeDate extends WakefulBroadcastReceiver {
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so ChangeAppIcon can reach the PackageManager; it holds the Context of the most
        // recent broadcast.
        this.context = context;
        Toast.makeText(context , "date changed" , Toast.LENGTH_SHORT).show();

        G.updateAllWidgets();
        G.setWidgetAlarm();
        G.startNotificationReceiver();
        G.setAlarm();

        AlarmManage.turnOffDefineNotification();
        AlarmManage.turnOnDefineNotification();

        // The flag is cleared here, and PhoneTurnOn reads it after a boot, so it will not re-arm
        // the remember alarm.
        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
        AlarmManage.turnOffRemember();

        G.defineDateNotification(true);

        // Because changeTime is set just before the check, the condition reduces to whether the
        // main activity has been opened.
        G.changeTime = true;
        if((G.changeTime || G.changeLocation) && G.openedMainActivity){
            Log.i("SECOND" , "time changed22");
            // Both flags are cleared only when MainActivity is the current activity; otherwise
            // they stay set.
            if(G.currentActivity instanceof MainActivity){
                G.changeLocation = false;
                G.changeTime = false;
                MainActivity.recreateActivityCompat(G.currentActivity);
            }
        }
    }

    /**
     * Maps 0 to 30 onto alias names ending -A1 to -A31, and 31 onto the plain MainActivity name;
     * for example, 4 gives MainActivity-A5.
     */
    private String getIconName(int num){
        if(num==31){
            return "lorvavan.project.android.testcalendar.MainActivity";
        }else {
            return "lorvavan.project.android.testcalendar.MainActivity-A" + (num + 1);
        }
    }

    private void setIcon(int sunTimes){
        ChangeAppIcon(getIconName(sunTimes));
    }

    /**
     * The 32 names from getIconName(0) to getIconName(31) are disabled first so that only the
     * requested entry ends up enabled, and DONT_KILL_APP keeps the process alive. This needs
     * context, which is set only in onReceive.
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
