/*
 * Sends a device report as a job that needs network. A 2xx reply posts a ReportEvent with userData
 * only. A failed reply or a cancellation posts an error tagged "report".
 */
package com.renvotec.rubik;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.ResultModel;

import retrofit2.Call;
import retrofit2.Response;

class ReportTask extends ApiJob {

    private Call<ResultModel> call;

    protected ReportTask(Call<ResultModel> call, Object userData) {
        // At 1100, a waiting report is outranked only by a device update.
        super(new Params(Priority.REPORT_PRIORITY).requireNetwork(), userData);
        this.call = call;
    }

    @Override
    public void onRun() throws Throwable {
        Response<ResultModel> res = call.execute();
        if (res.isSuccessful()) {
            // Any ResultModel body is dropped; success is signalled by the event alone.
            post(new Events.ReportEvent(userData));
        } else {
            postError("report", RubikRequestMaker.responseToError(res));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        postError("report", ErrorModel.ERRORS[0]);
    }
}
