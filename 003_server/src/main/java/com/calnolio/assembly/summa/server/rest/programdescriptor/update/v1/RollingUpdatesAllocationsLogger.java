/*
 * Writes one CSV row per rolling update slot allocation request into the rolling updates
 * statistics log directory. Each row holds the time, program id, release id, serial id, allocation
 * result and IP address. The HK2 binder makes LoggerProvider a singleton factory, so injected
 * users share one logger. logRequest starts and finishes a ColumnLog under a random id in one
 * call, so the row is complete when the call returns.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1;

import com.calnolio.lisa.datawrapper.data.DataTypes;
import com.calnolio.lisa.log.columnlogger.CSVColumnLogger;
import com.calnolio.lisa.log.columnlogger.ColumnLog;
import com.calnolio.sarah.server.config.activation.UpdateSlotAllocationResult;
import com.calnolio.sarah.server.misc.SarahPathes;

import java.util.concurrent.ThreadLocalRandom;

import javax.inject.Singleton;
import javax.ws.rs.ext.Provider;

import ln.base_data.time.point.UTC;
import ln.base_locale.BaseLocaleManager;

import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RollingUpdatesAllocationsLogger extends CSVColumnLogger<String, RollingUpdatesAllocationsLogger.LogRow> {

    private static final String LOG_NAME = "rolling_updates_allocations";
    private static final int LOG_VERSION = 1;

    private RollingUpdatesAllocationsLogger() {

        // CSVColumnLogger gets the log version, name and directory. Each column below reads its
        // text from a LogRow through a lambda.
        super(LOG_VERSION, LOG_NAME, SarahPathes.getInstance().getRollingUpdatesAllocationsStatisticsLogDir());

        // The time is formatted with the base locale's data format context.
        addColumn(DataTypes.DATETIME, "time", row -> row.time.format(BaseLocaleManager.getDataFormatContext()));
        addColumn(DataTypes.VARCHAR_UNLIMITED, "programID", row -> row.programId);
        addColumn(DataTypes.VARCHAR_UNLIMITED, "swReleaseID", row -> row.swReleaseId);
        addColumn(DataTypes.VARCHAR_UNLIMITED, "serialID", row -> row.serialId);
        addColumn(DataTypes.VARCHAR_UNLIMITED, "updateSlotAllocationResult", row -> row.allocationResult.name());
        addColumn(DataTypes.VARCHAR_UNLIMITED, "ipAddress", row -> row.ipAddress);
    }

    @NotNull
    static AbstractBinder binder() {
        return new AbstractBinder() {

            @Override
            protected void configure() {
                // In singleton scope HK2 calls provide once, so the constructor and its column
                // setup run once for that binding.
                bindFactory(LoggerProvider.class).to(RollingUpdatesAllocationsLogger.class).in(Singleton.class);
            }
        };
    }

    public void logRequest(@NotNull final String programId,
                           @NotNull final String swReleaseId,
                           @Nullable final String serialId,
                           @NotNull final UpdateSlotAllocationResult allocationResult,
                           @NotNull final UTC time,
                           @NotNull final String ipAddress) {

        // The random id only pairs startLog with finishLog within this call.
        final String id = String.valueOf(ThreadLocalRandom.current().nextLong());
        // A null serial id is logged as "Unknown", because the LogRow field is not nullable.
        startLog(id, new LogRow(id, programId, swReleaseId, (serialId != null) ? serialId : "Unknown", allocationResult, time, ipAddress));
        finishLog(id);
    }

    @Provider
    static class LoggerProvider implements Factory<RollingUpdatesAllocationsLogger> {

        @Override
        public RollingUpdatesAllocationsLogger provide() {
            return new RollingUpdatesAllocationsLogger();
        }

        @Override
        public void dispose(RollingUpdatesAllocationsLogger instance) {

        }
    }

    /**
     * Holds one row's values. Only the column lambdas in the logger constructor read them.
     */
    static class LogRow extends ColumnLog<String> {

        private final UTC time;
        private final String programId;
        private final String swReleaseId;
        private final String serialId;
        private final UpdateSlotAllocationResult allocationResult;
        private final String ipAddress;

        public LogRow(@NotNull final String id,
                      @NotNull final String programId,
                      @NotNull final String swReleaseId,
                      @NotNull final String serialId,
                      @NotNull final UpdateSlotAllocationResult allocationResult,
                      @NotNull final UTC time,
                      @NotNull final String ipAddress) {
            super(id);

            this.time = time;
            this.programId = programId;
            this.swReleaseId = swReleaseId;
            this.serialId = serialId;
            this.allocationResult = allocationResult;
            this.ipAddress = ipAddress;
        }

        @Override
        protected void finished() {
            // No resources to release
        }
    }
}
