// Stand-in for the framework's job system: runs each activated job definition when due; AutoTask steps run the AutoTask client as a child process, Restart steps restart the server.
package com.calnolio.sarah.server.jobsystem;

import com.calnolio.common.dom.taskmanagement.elements.AbstractJobElement;
import com.calnolio.common.dom.taskmanagement.elements.AutoTaskJobElement;
import com.calnolio.common.dom.taskmanagement.elements.RestartJobElement;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.sarah.client.autoexecute.AutoExecuteArgumentParser;
import com.calnolio.sarah.server.task.RestartTask;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.shared.autoexecute.TaskParameter;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionResult;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionState;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ln.application.ApplicationComponent;
import ln.application.ApplicationState;
import ln.application.ApplicationStateListener;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public final class JobSystemControl implements ApplicationComponent {

    private static final JobSystemControl instance = new JobSystemControl();

    private final List<ScheduledJob> scheduledJobs = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService dispatcher;

    public static JobSystemControl getInstance() {
        return instance;
    }

    public static ApplicationComponentBuilder<JobSystemControl> createApplicationComponentBuilder(JobPersistenceConfiguration configuration) {
        return new DefaultApplicationComponentBuilder<>("JobSystemControl", false, JobSystemControl::getInstance);
    }

    public static ApplicationStateListener createApplicationStateListener() {
        return state -> {
            if (state == ApplicationState.STOPPING) {
                instance.stop();
            }
        };
    }

    public synchronized void startJobDispatching() {
        if (dispatcher != null) {
            return;
        }
        dispatcher = Executors.newSingleThreadScheduledExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "JobDispatcher");
            thread.setDaemon(true);
            return thread;
        });
        final Instant now = Instant.now();
        for (final ExecutableJobDefinition<JobExecutionState> definition : TaskManagementConfig.getInstance().getJobExecutionDefinitions()) {
            if (definition.isActivated()) {
                schedule(definition, definition.nextRunAtOrAfter(now));
            }
        }
    }

    @Override
    public synchronized void stop() {
        if (dispatcher != null) {
            dispatcher.shutdownNow();
            dispatcher = null;
        }
        scheduledJobs.clear();
    }

    public List<ScheduledJob> getScheduledJobs() {
        return List.copyOf(scheduledJobs);
    }

    private synchronized void schedule(ExecutableJobDefinition<JobExecutionState> definition, Instant due) {
        if (due == null || dispatcher == null) {
            return;
        }
        final ScheduledJob job = new ScheduledJob(definition.getJobDefinitionId(),
                JobExecutionResult.of(JobExecutionState.SCHEDULED, due.toEpochMilli(), 0));
        scheduledJobs.add(job);
        dispatcher.schedule(() -> {
            run(definition, job);
            scheduledJobs.remove(job);
            final Instant next = due.plusMillis(1);
            schedule(definition, definition.nextRunAtOrAfter(next.isAfter(Instant.now()) ? next : Instant.now()));
        }, Math.max(0, due.toEpochMilli() - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    private void run(ExecutableJobDefinition<JobExecutionState> definition, ScheduledJob job) {
        final long start = System.currentTimeMillis();
        job.setExecutionResult(JobExecutionResult.of(JobExecutionState.STARTED, start, 0));
        final ProcessLogger processLogger = new ProcessLogger();
        final ProcessLogger jobLogger = processLogger.log(Text.valueOf("Job " + definition.getDescription().stringValue()));
        JobExecutionState state = JobExecutionState.FINISHED;
        boolean restart = false;
        for (final AbstractJobElement element : definition.getElements()) {
            if (element instanceof AutoTaskJobElement) {
                if (runAutoTaskClient(definition, (AutoTaskJobElement) element, jobLogger) != 0) {
                    state = JobExecutionState.FAILED;
                }
            } else if (element instanceof RestartJobElement) {
                jobLogger.log(Text.valueOf("Server restart"));
                restart = true;
            } else {
                jobLogger.log(Text.valueOf(element.getClass().getSimpleName() + " is not run by this server"));
                if (state == JobExecutionState.FINISHED) {
                    state = JobExecutionState.FINISHED_WITH_WARNING;
                }
            }
        }
        final JobExecutionResult result = JobExecutionResult.of(state, start, System.currentTimeMillis() - start);
        Logger.info("Job", Text.valueOf("Job " + definition.getDescription().stringValue() + ": " + state), processLogger.getElement());
        job.setExecutionResult(result);
        TaskManagementConfig.getInstance().setLastExecutionResult(definition.getJobDefinitionId(), result);
        if (restart) {
            RestartTask.restartServer(null);
        }
    }

    // Starts the AutoTask client with the job's log-in and task OIDs; returns its exit code, -1 when it could not run.
    private int runAutoTaskClient(ExecutableJobDefinition<JobExecutionState> definition, AutoTaskJobElement element, ProcessLogger jobLogger) {
        final ProcessLogger logger = jobLogger.log(Text.valueOf("AutoTask client, tasks " + element.getTaskOids()));
        try {
            final List<String> command = new ArrayList<>();
            new ObjectMapper().readTree(ProgramEnvironment.installationRoot().resolve("server.json").toFile())
                    .path("autoTaskClientCommand")
                    .forEach(part -> command.add(part.asText().replace("${installation.dir}", ProgramEnvironment.installationRoot().toString())));
            command.add(TaskParameter.USER.getTaskParameterName() + "=" + definition.getUser());
            command.add(TaskParameter.PASSWORD.getTaskParameterName() + "=" + definition.getPassword());
            for (final Long oid : element.getTaskOids()) {
                command.add(TaskParameter.OID.getTaskParameterName() + "=" + oid);
            }
            command.add(AutoExecuteArgumentParser.LOGDIR + "=" + ProgramEnvironment.installationRoot().resolve("log"));
            final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                output.lines().forEach(line -> logger.log(Text.valueOf(line)));
            }
            final int exitCode = process.waitFor();
            logger.log(Text.valueOf("Exit code " + exitCode));
            return exitCode;
        } catch (IOException e) {
            logger.logError(e, Text.valueOf("AutoTask client could not be started"));
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.logError(e, Text.valueOf("AutoTask client run interrupted"));
            return -1;
        }
    }
}
