/*
 * Reports how much memory the databases use, in bytes and as a rounded percentage of total
 * physical memory. It returns WARNING when an optional percentage threshold is reached. The
 * endpoint requires the workspace databases permission and takes its figures from a MemoryInfo
 * that createMemoryInfo builds fresh for each request.
 */
package com.calnolio.assembly.summa.server.rest.health;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.lisa.widgets.memorychart.MemoryInfo;
import com.calnolio.lisa.widgets.memorychart.MemoryUsageProvider;
import com.calnolio.sarah.server.memory.MemoryUsageManager;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.RequestUtil;
import com.calnolio.sarah.servlet.rest.cache.NoCache;
import com.calnolio.user.shared.misc.UserPermissions;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * REST resource to check the Memories health status.
 */
@Path("memory")
@NoCache
public class MemoryHealthResource {

    private static final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

    // response json keys
    static final String totalDatabaseUsageBytesKey = "totalDatabaseUsageBytes";
    /**
     * The value stored under this key is computed against total physical bytes.
     */
    static final String totalDatabaseUsagePercentageKey = "totalDatabaseUsageOfAvailablePercentage";

    // request parameters
    private static final String warningOfAvailableThresholdPercentageKey = "warning-of-available-threshold-percentage";

    @GET
    @Path("database-usage")
    public Response getDatabaseUsage(
            @QueryParam(warningOfAvailableThresholdPercentageKey)
            @Nullable final Integer warningOfAvailableThresholdPercentage
    ) {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.WorkspaceDatabasesPermission);
        // A supplied threshold must lie in 1..100, matching the percentage scale.
        RequestUtil.checkParameterRange(warningOfAvailableThresholdPercentageKey, warningOfAvailableThresholdPercentage, 1L, 100L);

        final MemoryInfo memoryInfo = createMemoryInfo();

        final long usageBytes = memoryInfo.getTotalDatabaseUsageInBytes();
        // The division is done in double, so there is no integer truncation before rounding.
        // Example: 3 GiB used of 16 GiB physical gives 0.1875 * 100 = 18.75, which rounds to 19.
        final int usagePercentage = (int) Math.round(usageBytes / (double) memoryInfo.getTotalPhysicalInBytes() * 100);

        final ObjectNode node = objectMapper.createObjectNode();
        node.put(totalDatabaseUsageBytesKey, usageBytes);
        node.put(totalDatabaseUsagePercentageKey, usagePercentage);

        // if the threshold has been passed return warning-status-code
        final int statusCode;
        // The comparison uses the rounded percentage and is inclusive: a threshold of 19 with
        // 18.75% used gives WARNING, because 19 >= 19.
        if (warningOfAvailableThresholdPercentage != null && usagePercentage >= warningOfAvailableThresholdPercentage) {
            statusCode = HealthApi.WARNING_STATUS;
        } else {
            statusCode = HealthApi.OK_STATUS;
        }

        return Response.status(statusCode)
                .entity(node.toString())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }


    /**
     * Returns a new memory info that describes the size of all managed memories.
     *
     * @return new memory info that describes the size of all managed memories
     */
    @NotNull
    MemoryInfo createMemoryInfo() {
        final MemoryUsageProvider provider = MemoryUsageManager.instance().createMemoryUsageProvider();
        return new MemoryInfo(provider);
    }
}
