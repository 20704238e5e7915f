/*
 * Calls stop() on G.mp on every broadcast it receives, if G.mp is not null.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvavan.project.android.testcalendar.G;

public class IncomingCall extends BroadcastReceiver {

    public IncomingCall() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (G.mp != null) {
            G.mp.stop();
        }
    }
}
