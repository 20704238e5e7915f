/*
 * Sends one of the three notification date updates as a job that needs network. All three post the
 * same UpdatePushNotificationEvent on a 2xx reply. All three post the same
 * "update_push_notification" error tag otherwise.
 */
package com.renvotec.rubik;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.ResultModel;

import retrofit2.Call;
import retrofit2.Response;

class UpdatePushNotificationTask extends ApiJob {

    private Call<ResultModel> call;

    protected UpdatePushNotificationTask(Call<ResultModel> call, Object userData) {
        // The priority is equal to the fetch task's 500, so neither push job outranks the other.
        super(new Params(Priority.UPDATE_PUSH_NOTIFICATION_PRIORITY).requireNetwork(), userData);
        this.call = call;
    }

    @Override
    public void onRun() throws Throwable {
        Response<ResultModel> res = call.execute();
        if (res.isSuccessful()) {
            post(new Events.UpdatePushNotificationEvent(userData));
        } else {
            // The tag does not say which date update failed; callers must tell them apart through
            // userData.
            postError("update_push_notification", RubikRequestMaker.responseToError(res));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        postError("update_push_notification", ErrorModel.ERRORS[0]);
    }
}
