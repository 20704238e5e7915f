/*
 * Sends a logout request as a job that needs network. A 2xx reply posts a LogoutEvent; non-2xx
 * replies and cancellation post errors tagged "logout".
 */
package com.renvotec.rubik;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.ResultModel;

import retrofit2.Call;
import retrofit2.Response;

class LogoutTask extends ApiJob {

    private Call<ResultModel> call;

    protected LogoutTask(Call<ResultModel> call, Object userData) {
        super(new Params(Priority.LOGOUT_PRIORITY).requireNetwork(), userData);
        this.call = call;
    }

    @Override
    public void onRun() throws Throwable {
        Response<ResultModel> res = call.execute();
        if (res.isSuccessful()) {
            // The ResultModel body is not passed on, so listeners learn only that the call
            // succeeded.
            post(new Events.LogoutEvent(userData));
        } else {
            postError("logout", RubikRequestMaker.responseToError(res));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // This is a fixed first ErrorModel.ERRORS entry, since a cancelled job may have no
        // response to convert.
        postError("logout", ErrorModel.ERRORS[0]);
    }
}
