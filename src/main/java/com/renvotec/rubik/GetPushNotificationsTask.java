/*
 * Fetches the push notifications for one device application as a network-bound background job. A
 * 2xx reply becomes a GetPushNotificationsEvent holding the list. Other replies and cancellations
 * become errors tagged "get_push_notifications".
 */
package com.renvotec.rubik;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.PushNotificationModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

class GetPushNotificationsTask extends ApiJob {

    private Call<List<PushNotificationModel>> call;

    protected GetPushNotificationsTask(Call<List<PushNotificationModel>> call, Object userData) {
        // Priority 500 is the lowest in Priority, so any waiting login, sign-up, report or device
        // update is taken first.
        super(new Params(Priority.GET_PUSH_NOTIFICATIONS_PRIORITY).requireNetwork(), userData);
        this.call = call;
    }

    @Override
    public void onRun() throws Throwable {
        Response<List<PushNotificationModel>> res = call.execute();
        if (res.isSuccessful()) {
            post(new Events.GetPushNotificationsEvent(res.body(), userData));
        } else {
            postError("get_push_notifications", RubikRequestMaker.responseToError(res));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // The job queue calls this when the job will not run again, and no server response may
        // exist then. The error therefore uses the first ErrorModel.ERRORS entry.
        postError("get_push_notifications", ErrorModel.ERRORS[0]);
    }
}
