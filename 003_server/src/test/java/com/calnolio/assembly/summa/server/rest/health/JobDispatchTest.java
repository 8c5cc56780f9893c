/*
 * Runs the job dispatcher end to end against a temporary admin installation whose first job is due
 * one second after setup, with a shell line as the auto task client command. The dispatcher starts
 * that command. The test polls the task configuration until the job has a last execution result,
 * stops dispatching, then checks the result state and the job's process log. The shell line echoes
 * the arguments it is given and exits with 3, so the log shows both what the client is called with
 * and its exit code.
 */
package com.calnolio.assembly.summa.server.rest.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation;
import com.calnolio.assembly.summa.server.rest.admin.log.job.ExtractJobFileProcessLogUseCase;
import com.calnolio.assembly.summa.server.rest.admin.log.job.filter.ExtractJobFileLogFilter;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.log.TextFileAppender;
import com.calnolio.sarah.server.jobsystem.JobSystemControl;
import com.calnolio.sarah.server.misc.SarahPathes;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionResult;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionState;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.time.Instant;
import java.util.List;

import ln.application.Application;
import ln.base_data.other.UUID;
import ln.base_log.Logger;

import org.junit.jupiter.api.Test;

class JobDispatchTest {

    @Test
    void dueJobRunsAutoTaskClientAndLogsItsRun() throws Exception {
        // sh -c takes "atc" as $0, so "$@" echoes only the arguments the dispatcher appends, and
        // exit 3 makes the run fail. The schedule starts one second ahead and repeats every 1440
        // minutes, so only one run falls inside the test.
        final File dir = AdminTestInstallation.create(
                server -> server.putArray("autoTaskClientCommand").add("sh").add("-c").add("echo \"$@\"; exit 3").add("atc"),
                system -> ((ObjectNode) system.get("jobs").get(0)).putObject("schedule")
                        .put("start", Instant.now().plusSeconds(1).toString()).put("intervalMinutes", 1440)).toFile();
        Application.setApplicationPaths(new SarahPathes());
        // Logging goes into the installation's log directory before dispatching starts, so the run
        // is logged from its first step.
        Logger.start(DefaultLogEntryFactory.create(), new File(dir, "log"));
        Logger.addAppender(new TextFileAppender(new File(dir, "log/sarah.lnlog")), true);

        JobSystemControl.getInstance().startJobDispatching();
        final UUID daily = TaskManagementConfig.getInstance().getJobExecutionDefinitions().get(0).getJobDefinitionId();
        JobExecutionResult result = null;
        // Polls every 100 ms, at most 300 times, which gives the job about 30 seconds before the
        // loop gives up with result still null.
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(100);
            result = TaskManagementConfig.getInstance().getLastExecutionResultOrNull(daily);
        }
        // Dispatching is stopped before asserting, so a failed assertion does not leave the
        // dispatcher running.
        JobSystemControl.getInstance().stop();

        // The command's non-zero exit code is recorded as FAILED.
        assertEquals(JobExecutionState.FAILED, result.getExecutionState());
        final List<String> processLog = new ExtractJobFileProcessLogUseCase().getProcessLog(new ExtractJobFileLogFilter("Daily jobs", true));
        assertTrue(processLog.stream().anyMatch(line -> line.contains("user=admin password=admin oid=1001 logdir=")), processLog::toString);
        assertTrue(processLog.stream().anyMatch(line -> line.endsWith("Exit code 3")), processLog::toString);
    }
}
