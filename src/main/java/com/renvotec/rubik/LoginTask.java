/*
 * Sends a login request as a job that needs network. On a 2xx reply it posts a LoginEvent with the
 * parsed LoginModel and the caller's userData; otherwise, or on cancellation, it posts an error
 * tagged "login".
 */
package com.renvotec.rubik;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.LoginModel;

import retrofit2.Call;
import retrofit2.Response;

class LoginTask extends ApiJob {

    private Call<LoginModel> call;

    protected LoginTask(Call<LoginModel> call, Object userData) {
        super(new Params(Priority.LOGIN_PRIORITY).requireNetwork(), userData);
        this.call = call;
    }

    @Override
    public void onRun() throws Throwable {
        Response<LoginModel> res = call.execute();
        if (res.isSuccessful()) {
            // The LoginModel body is handed on as is; nothing here reads or stores it.
            post(new Events.LoginEvent(res.body(), userData));
        } else {
            // responseToError turns the non-2xx Response into the error passed on, so the server's
            // reply shapes what the listener sees.
            postError("login", RubikRequestMaker.responseToError(res));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        postError("login", ErrorModel.ERRORS[0]);
    }
}
