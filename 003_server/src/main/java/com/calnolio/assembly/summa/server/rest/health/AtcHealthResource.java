/*
 * Reports on the ATC server processes and on the size of its log files as JSON health endpoints
 * under atc. Each endpoint first requires the job configuration permission and range-checks its
 * optional threshold parameter. It then gathers data through AtcHealthStatusFacade and picks the
 * HTTP status: OK when no threshold is given or it is not reached, WARNING once it is. Process ids
 * never leave the server raw; only their SHA-256 hex digests are returned.
 */
package com.calnolio.assembly.summa.server.rest.health;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.assembly.summa.server.rest.health.atc.AtcHealthStatusFacade;
import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.lisa.widgets.util.CryptoUtils;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.RequestUtil;
import com.calnolio.sarah.servlet.rest.cache.NoCache;
import com.calnolio.user.shared.misc.UserPermissions;

import java.io.IOException;
import java.util.List;
import java.util.OptionalLong;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import oshi.software.os.OSProcess;

/**
 * REST resource to check the ATC Servers health status.
 */
@Path("atc")
@NoCache
public class AtcHealthResource {

    private static final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();
    /**
     * Divisor that turns OSProcess uptime milliseconds into whole seconds by integer division, so
     * 1999 ms reports as 1 second.
     */
    private static final long millisPerSecond = 1000L;

    // response json keys
    static final String totalLogFilesBytesKey = "totalLogFilesBytes";
    static final String processesKey = "processes";
    static final String idKey = "id";
    static final String uptimeSecondsKey = "uptimeSeconds";

    // request parameters
    private static final String warningSizeThresholdBytesKey = "warning-size-threshold-bytes";
    private static final String warningUpTimeThresholdSecondsKey = "warning-up-time-threshold-seconds";

    private final AtcHealthStatusFacade atcHealthStatusFacade;

    /**
     * No-argument constructor, usable when JAX-RS instantiates the class registered by HealthApi;
     * builds its own facade.
     */
    public AtcHealthResource() {
        this.atcHealthStatusFacade = new AtcHealthStatusFacade();
    }

    /**
     * Takes the facade from the caller instead of creating one, so the data source can be swapped.
     */
    public AtcHealthResource(final AtcHealthStatusFacade atcHealthStatusFacade) {
        this.atcHealthStatusFacade = atcHealthStatusFacade;
    }

    @GET
    @Path("processes")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getProcesses(
            @QueryParam(warningUpTimeThresholdSecondsKey)
            @Nullable final Long warningUpTimeThresholdSeconds
    ) {
        // The permission check runs before any parameter validation or process collection.
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.JobConfigPermission);
        // A supplied threshold must lie in 1..Long.MAX_VALUE; the status logic below still treats
        // a null value as no threshold.
        RequestUtil.checkParameterRange(warningUpTimeThresholdSecondsKey, warningUpTimeThresholdSeconds, 1L, Long.MAX_VALUE);

        final List<OSProcess> processes = atcHealthStatusFacade.collectAtcProcesses();

        final ObjectNode node = objectMapper.createObjectNode();
        node.set(processesKey, processes.stream()
                .map(process -> {
                    final ObjectNode processNode = objectMapper.createObjectNode();
                    processNode.put(idKey, hashProcessId(process.getProcessID()));
                    // Example: an uptime of 90500 ms is reported as 90.
                    processNode.put(uptimeSecondsKey, process.getUpTime() / millisPerSecond);
                    return processNode;
                })
                .collect(objectMapper::createArrayNode, ArrayNode::add, ArrayNode::add));

        // if the threshold has been passed by at least one process return warning-status-code
        final int statusCode;
        if (warningUpTimeThresholdSeconds == null) {
            statusCode = HealthApi.OK_STATUS;
        } else {
            // Only the longest-running process decides. With no processes, max is empty and the
            // status stays OK.
            final OptionalLong max = processes.stream().mapToLong(OSProcess::getUpTime).max();
            // The comparison is inclusive and done in whole seconds: a threshold of 60 and a
            // maximum uptime of 60999 ms give 60 >= 60, so WARNING.
            if (max.isPresent() && max.getAsLong() / millisPerSecond >= warningUpTimeThresholdSeconds) {
                statusCode = HealthApi.WARNING_STATUS;
            }else {
                statusCode = HealthApi.OK_STATUS;
            }
        }

        // WARNING is 250, a 2xx code defined in HealthApi, so the JSON body is sent whichever
        // status is chosen.
        return Response.status(statusCode)
                .entity(node.toString())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }


    @GET
    @Path("log-files-size")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getLogFilesSize(
            @QueryParam(warningSizeThresholdBytesKey)
            @Nullable final Long warningSizeThresholdBytes
    ) throws IOException {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.JobConfigPermission);
        RequestUtil.checkParameterRange(warningSizeThresholdBytesKey, warningSizeThresholdBytes, 1L, Long.MAX_VALUE);

        // The log directory comes from the installation paths, never from the request.
        final java.nio.file.Path atcLogDir = InstallationApplicationPathes.getInstance().getLogDir().toPath();
        // An IOException from summing the files leaves the method through its throws clause.
        final long sizeOfLogFiles = atcHealthStatusFacade.calculateTotalAtcLogFilesBytes(atcLogDir);

        final ObjectNode node = objectMapper.createObjectNode();
        node.put(totalLogFilesBytesKey, sizeOfLogFiles);

        // if the threshold has been passed return warning-status-code
        final int statusCode;
        if (warningSizeThresholdBytes == null) {
            statusCode = HealthApi.OK_STATUS;
        } else if (sizeOfLogFiles >= warningSizeThresholdBytes) {
            statusCode = HealthApi.WARNING_STATUS;
        } else {
            statusCode = HealthApi.OK_STATUS;
        }

        return Response.status(statusCode)
                .entity(node.toString())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }


    @NotNull
    private String hashProcessId(final int id) {
        // Hashes the decimal string of the id, so process 4242 is hashed as "4242". The same id
        // always gives the same hex string across calls, while the number itself is not exposed.
        return CryptoUtils.toSha256Hex("" + id);
    }

}
