/*
 * Gives the job queue library's JobScheduler-based service the JobManager from G.getInstance(),
 * which is the same source InformationService passes to User.
 */
package lorvavan.project.android.testcalendar.Services;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;

import lorvavan.project.android.testcalendar.G;

public class JobSchedulerService extends FrameworkJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return G.getInstance().getJobManager();
    }
}
