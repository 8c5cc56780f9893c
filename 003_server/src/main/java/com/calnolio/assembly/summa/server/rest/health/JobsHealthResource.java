/*
 * Reports the health of the jobs defined in the task management configuration, either all of them
 * or one looked up by its description text. Both endpoints require the job configuration
 * permission and read each job's last execution result. toJobJson renders that result, and
 * toHttpStatus maps its execution state to a health status. The list endpoint returns the worst
 * status among jobs that have a result, and a job that has never run counts as OK. The
 * configuration comes from a package-private method that can be overridden.
 */
package com.calnolio.assembly.summa.server.rest.health;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.server.jobsystem.ExecutableJobDefinition;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.ResponseUtil;
import com.calnolio.sarah.servlet.rest.cache.NoCache;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionResult;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionState;
import com.calnolio.user.shared.misc.UserPermissions;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.text.Text;
import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  REST resource to check the state of the different Jobs.
 *
 * See also {@link HealthApi}.
 */
@Path("jobs")
@NoCache
public class JobsHealthResource {

    private static final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

    // response json keys
    //
    // The highest level one/outer json
    static final String jobsKey = "jobs";
    //
    static final String nameKey = "name";
    static final String enabledKey = "enabled";
    static final String lastExecutionStatusKey = "lastExecutionStatus";
    static final String lastExecutionStartDateUtcKey = "lastExecutionStartDateUtc";
    static final String lastExecutionEndDateUtcKey = "lastExecutionEndDateUtc";


    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getAllJobsHealths() {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.JobConfigPermission);

        // The status starts at OK and each job with a result can only raise it. Example: jobs that
        // are FINISHED, MISSED and FAILED give 270.
        final ArrayNode arrayNode = objectMapper.createArrayNode();
        //
        // The worst status wins
        // See also the comment of the class HealthApi.
        int httpStatus = HealthApi.OK_STATUS;
        //
        for (final ExecutableJobDefinition<JobExecutionState> definition : getTaskManagementConfig().getJobExecutionDefinitions()) {
            // A null result means the job has not run. The job still appears in the array, but
            // only with its name and enabled flag, and it does not affect the status.
            final JobExecutionResult result = getTaskManagementConfig().getLastExecutionResultOrNull(definition.getJobDefinitionId());
            arrayNode.add(toJobJson(definition, result));
            //
            // required http-status
            if (result != null) {
                final int thisHttpStatus = toHttpStatus(result.getExecutionState());
                httpStatus = Math.max(thisHttpStatus, httpStatus);
            }
        }

        // Body shape: {"jobs":[...]}.
        final JsonNode outerNode = objectMapper.createObjectNode().set(jobsKey, arrayNode);

        return Response.status(httpStatus)
                .entity(outerNode.toString())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }


    @GET
    @Path("{jobName}")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getJobHealth(
            @PathParam("jobName") final String jobName
    ) {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.JobConfigPermission);

        // Throws NotFoundException (404) before any result lookup when no job description matches.
        final ExecutableJobDefinition<JobExecutionState> definition = findJobDefinition(jobName);
        final JobExecutionResult result = getTaskManagementConfig().getLastExecutionResultOrNull(definition.getJobDefinitionId());

        // a job that has not been executed yet is considered OK
        final int httpStatus = result != null ? toHttpStatus(result.getExecutionState()) : HealthApi.OK_STATUS;

        return Response.status(httpStatus)
                .entity(toJobJson(definition, result).toString())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }


    @NotNull
    TaskManagementConfig getTaskManagementConfig() {
        return TaskManagementConfig.getInstance();
    }


    /**
     * Normal running or completion is OK. Degraded completions and missed or aborted runs are
     * WARNING. Any error or failure is ERROR.
     */
    private int toHttpStatus(@NotNull final JobExecutionState jobExecutionState) {
        switch (jobExecutionState) {
            // OK
            case SCHEDULED:
            case STARTED:
            case FINISHED:
                return HealthApi.OK_STATUS;

            // WARNING
            case FINISHED_WITH_WARNING:
            case MISSED:
            case ABORTED:
                return HealthApi.WARNING_STATUS;

            // ERROR
            case STARTED_ERROR_OCCURRED:
            case FINISHED_WITH_ERROR:
            case ABORTED_WITH_ERROR:
            case FAILED:
                return HealthApi.ERROR_STATUS;
        }

        // Reached only for a constant not listed in the switch, since the switch has no default
        // branch.
        throw new IllegalStateException("snh: Unknown "
                + JobExecutionState.class.getSimpleName() + ": " + jobExecutionState);
    }


    @NotNull
    private ObjectNode toJobJson(
            @NotNull final ExecutableJobDefinition<JobExecutionState> definition,
            @Nullable final JobExecutionResult result
    ) {
        final ObjectNode node = objectMapper.createObjectNode();
        //
        node.put(nameKey, Text.TYPE.convert(definition.getDescription()).stringValue());
        node.put(enabledKey, definition.isActivated());
        //
        if (result != null) {
            node.put(lastExecutionStatusKey, result.getExecutionState().name());
            // Both times are rendered as ISO-8601 strings in UTC.
            node.put(lastExecutionStartDateUtcKey, ResponseUtil.toIso8601Utc(result.getStartTime()));
            node.put(lastExecutionEndDateUtcKey, ResponseUtil.toIso8601Utc(getExecutionEndTime(result)));
        }
        return node;
    }


    /**
     * Returns the moment of time when the result's execution of the job finished.
     *
     * @param result The result of a job's execution
     * @return The moment of time when the result's execution of the job finished.
     */
    @NotNull
    private DateTime getExecutionEndTime(@NotNull final JobExecutionResult result) {
        // A NIL start time stays NIL instead of having the duration added to it. Otherwise end =
        // start + duration; for example, a start at 10:00:00 with a 90 s duration gives 10:01:30.
        if (result.getStartTime().isNIL()) {
            return DateTime.NIL;
        } else {
            return result.getStartTime().add(result.getDuration());
        }
    }


    @NotNull
    private String getJobName(@NotNull final ExecutableJobDefinition<JobExecutionState> definition) {
        return Text.TYPE.convert(definition.getDescription()).stringValue();
    }

    @NotNull
    private ExecutableJobDefinition<JobExecutionState> findJobDefinition(@NotNull final String jobName) {
        // Linear search with an exact, case-sensitive String.equals. findFirst means that when two
        // jobs share a description, the first in the configuration's order wins.
        return getTaskManagementConfig().getJobExecutionDefinitions().stream()
                .filter(definition -> getJobName(definition).equals(jobName))
                .findFirst()
                .orElseThrow(() -> new NotFoundException("Job not found."));
    }

}
