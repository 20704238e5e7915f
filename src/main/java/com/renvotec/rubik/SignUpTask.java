/*
 * Sends a registration request as a job that needs network. On a 2xx reply it posts a SignUpEvent
 * with userData only; on failure or cancellation it posts an error tagged "sign_up".
 */
package com.renvotec.rubik;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.ResultModel;

import retrofit2.Call;
import retrofit2.Response;

class SignUpTask extends ApiJob {

    private Call<ResultModel> call;

    protected SignUpTask(Call<ResultModel> call, Object userData) {
        // 1001 puts sign-up one step above login, so if both wait, registration runs first.
        super(new Params(Priority.SIGN_UP_PRIORITY).requireNetwork(), userData);
        this.call = call;
    }

    @Override
    public void onRun() throws Throwable {
        Response<ResultModel> res = call.execute();
        if (res.isSuccessful()) {
            post(new Events.SignUpEvent(userData));
        } else {
            postError("sign_up", RubikRequestMaker.responseToError(res));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // The job queue calls this when giving up on the job, so the error posted here is fixed
        // rather than taken from a response.
        postError("sign_up", ErrorModel.ERRORS[0]);
    }
}
