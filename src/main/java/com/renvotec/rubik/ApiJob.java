package com.renvotec.rubik;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.renvotec.rubik.api.v1.models.ErrorModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the API tasks: posts results on the default EventBus with the caller's userData. A job
 * that throws is not retried; it is cancelled, and onCancel posts the error.
 */
abstract class ApiJob extends Job {

    protected Object userData;

    protected ApiJob(Params params, Object userData) {
        super(params);
        this.userData = userData;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

    protected void post(Object event) {
        EventBus.getDefault().post(event);
    }

    // A null error is an error body that could not be read.
    protected void postError(String action, ErrorModel error) {
        if (error == null)
            error = ErrorModel.ERRORS[1];
        post(new Events.ErrorEvent(action, error.getMessage(), error.getCode(), userData));
    }
}
