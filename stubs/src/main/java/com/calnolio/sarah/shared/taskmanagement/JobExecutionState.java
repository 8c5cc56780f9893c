// Stand-in for the framework's job execution states.
package com.calnolio.sarah.shared.taskmanagement;

public enum JobExecutionState {
    SCHEDULED, STARTED, FINISHED, FINISHED_WITH_WARNING, MISSED, ABORTED,
    STARTED_ERROR_OCCURRED, FINISHED_WITH_ERROR, ABORTED_WITH_ERROR, FAILED
}
