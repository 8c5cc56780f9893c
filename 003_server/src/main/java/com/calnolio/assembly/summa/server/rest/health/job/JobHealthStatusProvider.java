/*
 * Builds a JobHealthStatus for a given daily job description by passing the process-wide
 * TaskManagementConfig and JobSystemControl singletons to the injected JobHealthStatusFacade.
 */
package com.calnolio.assembly.summa.server.rest.health.job;

import com.calnolio.sarah.server.jobsystem.JobSystemControl;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;

public class JobHealthStatusProvider
{

    private final JobHealthStatusFacade facade;

    public JobHealthStatusProvider(JobHealthStatusFacade facade)
    {
        this.facade = facade;
    }

    public JobHealthStatus provideHealthStatus(String dailyAtsJobDescription)
    {
        // The two values come from separate facade calls, so job states can change between them.
        return new JobHealthStatus(
                facade.getJobStatus(TaskManagementConfig.getInstance(), JobSystemControl.getInstance(), dailyAtsJobDescription),
                facade.isLnInternalJobRunning(TaskManagementConfig.getInstance(), JobSystemControl.getInstance())
        );
    }
}
