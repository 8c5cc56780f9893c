// Stand-in for the framework's automatic restore check: plain, this server never restores automatically, so no mail handler is handed on.
package com.calnolio.sarah.server.task;

import com.calnolio.sarah.server.task.taskmanagement.JobMailHandler;

import java.util.function.Consumer;

import ln.application.ApplicationState;
import ln.application.ApplicationStateListener;

public final class AutomaticRestoreChecker implements ApplicationStateListener {

    public AutomaticRestoreChecker(Consumer<JobMailHandler> jobMailHandlerConsumer) {
    }

    @Override
    public void applicationStateChanged(ApplicationState state) {
    }
}
