/*
 * Runs a prepared device-info update request as a background job that waits for network. A 2xx
 * reply is posted as a UserDeviceUpdateEvent carrying the parsed body. Any other reply, or a
 * cancellation, is posted as an error tagged "device_update".
 */
package com.renvotec.rubik;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.UpdateDeviceInfoModel;

import retrofit2.Call;
import retrofit2.Response;

class DeviceUpdateTask extends ApiJob {

    /**
     * Built by the caller with all device fields already filled in; this job only executes it.
     */
    private Call<UpdateDeviceInfoModel> call;

    protected DeviceUpdateTask(Call<UpdateDeviceInfoModel> call, Object userData) {
        super(new Params(Priority.DEVICE_UPDATE_PRIORITY).requireNetwork(), userData);
        this.call = call;
    }

    @Override
    public void onRun() throws Throwable {
        // Blocking Retrofit call, run on the job queue's worker thread; an I/O failure is thrown
        // out of onRun and reaches neither branch.
        Response<UpdateDeviceInfoModel> res = call.execute();
        if (res.isSuccessful()) {
            post(new Events.UserDeviceUpdateEvent(res.body(), userData));
        } else {
            postError("device_update", RubikRequestMaker.responseToError(res));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        postError("device_update", ErrorModel.ERRORS[0]);
    }
}
