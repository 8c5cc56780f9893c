// Stand-in for the framework's job mail handler: the process log of a restore run; plain, no mail is sent.
package com.calnolio.sarah.server.task.taskmanagement;

import com.calnolio.sarah.server.jobsystem.ProcessLogger;

public final class JobMailHandler {

    private final ProcessLogger processLogger = new ProcessLogger();

    public ProcessLogger getProcessLogger() {
        return processLogger;
    }

    public void prepareForRestart() {
    }

    public void finished() {
    }
}
