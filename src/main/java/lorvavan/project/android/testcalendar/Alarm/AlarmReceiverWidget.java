/*
 * Updates every placed home-screen widget for each of three widget classes. For each class whose G
 * check returns true, it reads all instance ids from AppWidgetManager and calls that class's
 * static updateAppWidget for each id. If any of the three classes is present, it then calls
 * G.setWidgetAlarm(); when none is present, it updates nothing and sets no further alarm.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvotec.islami.AppWidget2;
import com.renvotec.islami.AppWidget2_2;
import com.renvotec.islami.MainWidget;

import lorvavan.project.android.testcalendar.G;

public class AlarmReceiverWidget extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (G.checkWidget2_2Exist()) {
            ComponentName thisWidget2_2 = new ComponentName(G.context, AppWidget2_2.class);
            int[] allWidgetIds2_2 = appWidgetManager.getAppWidgetIds(thisWidget2_2);
            // An empty id array skips the loop.
            for (int widgetId2_2 : allWidgetIds2_2) {
                AppWidget2_2.updateAppWidget(context.getApplicationContext(), appWidgetManager, widgetId2_2);
            }
        }

        if (G.checkWidget2Exist()) {
            ComponentName thisWidget2 = new ComponentName(G.context, AppWidget2.class);
            int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget2);
            for (int widgetId2 : allWidgetIds2) {
                AppWidget2.updateAppWidget(context.getApplicationContext(), appWidgetManager, widgetId2);
            }
        }

        if (G.checkMainWidgetExist()) {
            ComponentName thisWidget = new ComponentName(G.context, MainWidget.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int widgetId : allWidgetIds) {
                MainWidget.updateAppWidget(context.getApplicationContext(), appWidgetManager, widgetId);
            }
        }

        // The existence checks run again here, so G.setWidgetAlarm() is called only while at least
        // one widget kind remains.
        if (G.checkWidget2_2Exist() || G.checkWidget2Exist() || G.checkMainWidgetExist()) {
            G.setWidgetAlarm();
        }
    }
}
