// Stand-in for play-services-gcm's GcmTaskService (not served): the base class of jobqueue's
// GcmJobSchedulerService. It runs no tasks; the app uses it only below API 21.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
