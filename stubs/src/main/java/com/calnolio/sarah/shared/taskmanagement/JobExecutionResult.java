// Stand-in for the framework's job execution result: state, start time and duration of one job run.
package com.calnolio.sarah.shared.taskmanagement;

import java.time.Duration;

import ln.base_data.time.point.DateTime;

public final class JobExecutionResult {

    private final JobExecutionState executionState;
    private final DateTime startTime;
    private final Duration duration;

    public JobExecutionResult(JobExecutionState executionState, DateTime startTime, Duration duration) {
        this.executionState = executionState;
        this.startTime = startTime;
        this.duration = duration;
    }

    public static JobExecutionResult of(JobExecutionState executionState, long startMillis, long durationMillis) {
        return new JobExecutionResult(executionState, DateTime.ofEpochMilli(startMillis), Duration.ofMillis(durationMillis));
    }

    public JobExecutionState getExecutionState() {
        return executionState;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public Duration getDuration() {
        return duration;
    }
}
