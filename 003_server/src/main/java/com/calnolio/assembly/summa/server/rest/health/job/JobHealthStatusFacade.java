/*
 * Answers job health questions from two sources: the configured job definitions in
 * TaskManagementConfig and the currently scheduled jobs in JobSystemControl. getJobStatus finds a
 * definition by its description. resolveStatus then prefers the state of a scheduled job for that
 * definition and falls back to the last recorded execution result. The two running checks test
 * scheduled jobs against the IDs of one job element type. The class keeps no state; both sources
 * are passed in on each call.
 */
package com.calnolio.assembly.summa.server.rest.health.job;

import com.calnolio.common.dom.taskmanagement.elements.AbstractJobElement;
import com.calnolio.common.dom.taskmanagement.elements.LNInternalJobElement;
import com.calnolio.common.dom.taskmanagement.elements.RDBMSExportJobElement;
import com.calnolio.sarah.server.jobsystem.ExecutableJobDefinition;
import com.calnolio.sarah.server.jobsystem.JobSystemControl;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionResult;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionState;

import java.util.Optional;
import java.util.Set;

import ln.base_data.other.UUID;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

public class JobHealthStatusFacade
{
    public String getJobStatus(TaskManagementConfig taskManagementConfig, JobSystemControl jobSystemControl, String jobDescription)
    {
        // The description match ignores case, and the first matching definition in the config's
        // order wins when several share a description. An unmatched or null description yields an
        // empty string rather than null, e.g. "nightly" with no such definition returns "".
        return taskManagementConfig.getJobExecutionDefinitions().stream()
                .filter(definition -> descriptionMatches(definition.getDescription(), jobDescription))
                .findFirst()
                .map(ExecutableJobDefinition::getJobDefinitionId)
                .map(id -> resolveStatus(id, jobSystemControl, taskManagementConfig))
                .orElse("");
    }

    public boolean isLnInternalJobRunning(TaskManagementConfig taskManagementConfig, JobSystemControl jobSystemControl)
    {
        return isJobElementRunning(taskManagementConfig, jobSystemControl, LNInternalJobElement.class);
    }

    public boolean isRDBMSJobRunning(TaskManagementConfig taskManagementConfig, JobSystemControl jobSystemControl)
    {
        return isJobElementRunning(taskManagementConfig, jobSystemControl, RDBMSExportJobElement.class);
    }

    private String resolveStatus(UUID definitionId, JobSystemControl jobSystemControl, TaskManagementConfig taskManagementConfig)
    {
        // A scheduled job takes priority over history, so its current state name is returned even
        // when an older result exists. If neither source knows the ID, the result is the empty
        // string.
        return findScheduledState(definitionId, jobSystemControl)
                .or(() -> findLastExecutionState(definitionId, taskManagementConfig))
                .orElse("");
    }

    private Optional<String> findScheduledState(UUID definitionId, JobSystemControl jobSystemControl)
    {
        // When several scheduled jobs share the definition ID, the first in the list from
        // getScheduledJobs decides.
        return jobSystemControl.getScheduledJobs().stream()
                .filter(job -> job.getJobDefinitionID().equals(definitionId))
                .map(job -> job.getExecutionResult().getExecutionState().name())
                .findFirst();
    }

    private Optional<String> findLastExecutionState(UUID definitionId, TaskManagementConfig taskManagementConfig)
    {
        // The config returns null for a definition with no recorded result. Wrapping it keeps that
        // case an empty Optional, so resolveStatus falls through to "".
        return Optional.ofNullable(taskManagementConfig.getLastExecutionResultOrNull(definitionId))
                .map(JobExecutionResult::getExecutionState)
                .map(Enum::name);
    }

    private boolean isJobElementRunning(TaskManagementConfig taskManagementConfig, JobSystemControl jobSystemControl, Class<? extends AbstractJobElement> type)
    {
        // The ID set is fetched once, so each scheduled job is checked by a set lookup rather than
        // by another config query.
        Set<UUID> jobElements = taskManagementConfig.getAllJobElements(type);
        // Only STARTED counts as running; a matching job in any other state does not count, and an
        // empty schedule returns false.
        return jobSystemControl.getScheduledJobs()
                .stream()
                .filter(job -> jobElements.contains(job.getJobDefinitionID()))
                .anyMatch(job -> job.getExecutionResult().getExecutionState() == JobExecutionState.STARTED);
    }

    private boolean descriptionMatches(@NotNull TextBlock description, String expected)
    {
        // "Daily ATS" matches "daily ats"; a null expected value never matches, because
        // equalsIgnoreCase returns false for null.
        return description.stringValue().equalsIgnoreCase(expected);
    }
}
