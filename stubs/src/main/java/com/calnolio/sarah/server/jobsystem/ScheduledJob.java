// Stand-in for the framework's scheduled job: the next or running execution of one job definition.
package com.calnolio.sarah.server.jobsystem;

import com.calnolio.sarah.shared.taskmanagement.JobExecutionResult;

import ln.base_data.other.UUID;

public final class ScheduledJob {

    private final UUID jobDefinitionID;
    private volatile JobExecutionResult executionResult;

    ScheduledJob(UUID jobDefinitionID, JobExecutionResult executionResult) {
        this.jobDefinitionID = jobDefinitionID;
        this.executionResult = executionResult;
    }

    public UUID getJobDefinitionID() {
        return jobDefinitionID;
    }

    public JobExecutionResult getExecutionResult() {
        return executionResult;
    }

    void setExecutionResult(JobExecutionResult executionResult) {
        this.executionResult = executionResult;
    }
}
