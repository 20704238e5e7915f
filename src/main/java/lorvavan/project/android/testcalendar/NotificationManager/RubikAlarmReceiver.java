package lorvavan.project.android.testcalendar.NotificationManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvavan.project.android.testcalendar.Operator.Operator;

import org.json.JSONException;

/**
 * Runs a push's action, on a tap on its notification or when the push has no text to show.
 */
public class RubikAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new Operator().startAction(intent.getStringExtra("action"), intent.getStringExtra("receiver_uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
