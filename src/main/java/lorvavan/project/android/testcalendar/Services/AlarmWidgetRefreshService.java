/*
 * Keeps home-screen widgets refreshed while the screen is in use. Each start checks whether the
 * device is interactive. If it is, the service registers a receiver for screen-on and screen-off
 * broadcasts; if not, it asks AlarmManage to stop the refresh scheduling. When a broadcast
 * arrives, the receiver redraws every instance of each of three widget providers that G reports as
 * present, then re-arms the widget alarm through G if at least one is present.
 */
package lorvavan.project.android.testcalendar.Services;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.renvotec.islami.AppWidget2;
import com.renvotec.islami.AppWidget2_2;
import com.renvotec.islami.MainWidget;

import lorvavan.project.android.testcalendar.Alarm.AlarmManage;
import lorvavan.project.android.testcalendar.G;

public class AlarmWidgetRefreshService extends Service {

    /**
     * Built once at class load and shared by every registration.
     */
    private static IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean isScreenOn;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // && binds tighter than ||, so exactly one clause applies: on API 20 (KITKAT_WATCH) and
        // above isInteractive is read, and below it the older isScreenOn is read.
        isScreenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive() ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && powerManager.isScreenOn();

        if (isScreenOn)
            registerReceiver(refreshBroadcastReceiver, intentFilter);
        else
            AlarmManage.turnOffDefineWidgetRefresh();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private BroadcastReceiver refreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each block looks up the ids of its own provider, so a widget type that is not
            // present is skipped without affecting the others.
            if (G.checkWidget2_2Exist()) {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                ComponentName widget2_2 = new ComponentName(G.context, AppWidget2_2.class);
                int[] widgetIds = manager.getAppWidgetIds(widget2_2);

                // Counting from 1 and indexing with i - 1 visits indices 0 to length - 1. For
                // three widgets, ids[0], ids[1] and ids[2] are updated; an empty array updates
                // none.
                for (int i = 1; i <= widgetIds.length; ++i) {
                    AppWidget2_2.updateAppWidget(context.getApplicationContext(), manager, widgetIds[i - 1]);
                }
            }

            if (G.checkWidget2Exist()) {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                ComponentName widget2x3 = new ComponentName(G.context, AppWidget2.class);
                int[] widgetIds = manager.getAppWidgetIds(widget2x3);

                for (int i = 1; i <= widgetIds.length; ++i) {
                    AppWidget2.updateAppWidget(context.getApplicationContext(), manager, widgetIds[i - 1]);
                }
            }

            if (G.checkMainWidgetExist()) {

                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                ComponentName watchWidget = new ComponentName(G.context, MainWidget.class);
                int[] widgetIds = manager.getAppWidgetIds(watchWidget);

                for (int i = 1; i <= widgetIds.length; ++i) {
                    MainWidget.updateAppWidget(context.getApplicationContext(), manager, widgetIds[i - 1]);
                }
            }

            // Presence is checked again after the updates, and the alarm is set only when at least
            // one widget type exists.
            if (G.checkWidget2_2Exist() || G.checkWidget2Exist() || G.checkMainWidgetExist())
                G.setWidgetAlarm();
        }
    };
}
