/*
 * Immutable snapshot of server health values for the REST health response, built through the
 * nested Builder because the constructor is private. Jackson serializes it through the getters, so
 * each getter name becomes a JSON key. Builder setters return the builder for chaining, and
 * createServerHealthStatus copies the builder's current values into a new instance.
 */
package com.calnolio.assembly.summa.server.rest.health.server;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ServerHealthStatus
{
    /**
     * True when the update prediction manager reports an online, offline or post-restart update
     * sequence.
     */
    private final boolean updating;
    /**
     * Bytes in use, computed by the facade as total memory minus available memory.
     */
    private final long usedMemoryBytes;
    /**
     * Whole-number percent on a 0 to 100 scale, rounded separately from freeMemoryPercentage, so
     * the two can sum to 101, e.g. 12.5 and 87.5 round to 13 and 88.
     */
    private final double usedMemoryPercentage;
    private final long freeMemoryBytes;
    private final double freeMemoryPercentage;
    /**
     * Reflects a STARTED export job in the job system rather than a database connection check.
     */
    private final boolean rdbmsRunning;
    /**
     * The fifteen-minute load average times 100; it can exceed 100 when the load exceeds 1.0.
     */
    private final double averageCpuUsageInLast15MinutesPercentage;
    /**
     * Taken from the incident recorder's queue count at the moment the snapshot is built.
     */
    private final int loggedExceptionsInLast24Hours;
    /**
     * Whole-number percent of free space on the partition that holds the installation working
     * directory.
     */
    private final double freeStorageSpacePercentage;

    private ServerHealthStatus(boolean updating,
                               long usedMemoryBytes,
                               double usedMemoryPercentage,
                               long freeMemoryBytes,
                               double freeMemoryPercentage,
                               boolean rdbmsRunning,
                               double averageCpuUsageInLast15MinutesPercentage,
                               int loggedExceptionsInLast24Hours,
                               double freeStorageSpacePercentage)
    {
        this.updating = updating;
        this.usedMemoryBytes = usedMemoryBytes;
        this.usedMemoryPercentage = usedMemoryPercentage;
        this.freeMemoryBytes = freeMemoryBytes;
        this.freeMemoryPercentage = freeMemoryPercentage;
        this.rdbmsRunning = rdbmsRunning;
        this.averageCpuUsageInLast15MinutesPercentage = averageCpuUsageInLast15MinutesPercentage;
        this.loggedExceptionsInLast24Hours = loggedExceptionsInLast24Hours;
        this.freeStorageSpacePercentage = freeStorageSpacePercentage;
    }

    /**
     * Fixes the JSON key as isUpdating; without the annotation Jackson would strip the is prefix
     * and write updating.
     */
    @JsonProperty("isUpdating")
    public boolean isUpdating()
    {
        return updating;
    }

    public long getUsedMemoryBytes()
    {
        return usedMemoryBytes;
    }

    public double getUsedMemoryPercentage()
    {
        return usedMemoryPercentage;
    }

    public long getFreeMemoryBytes()
    {
        return freeMemoryBytes;
    }

    public double getFreeMemoryPercentage()
    {
        return freeMemoryPercentage;
    }

    public boolean isRdbmsRunning()
    {
        return rdbmsRunning;
    }

    public double getAverageCpuUsageInLast15MinutesPercentage()
    {
        return averageCpuUsageInLast15MinutesPercentage;
    }

    public int getLoggedExceptionsInLast24Hours()
    {
        return loggedExceptionsInLast24Hours;
    }

    public double getFreeStorageSpacePercentage()
    {
        return freeStorageSpacePercentage;
    }

    public static class Builder
    {
        /**
         * Fields left unset keep Java defaults, false and 0, so a partial build still succeeds and
         * reports those defaults.
         */
        private boolean updating;
        private long usedMemoryBytes;
        private double usedMemoryPercentage;
        private long freeMemoryBytes;
        private double freeMemoryPercentage;
        private boolean rdbmsRunning;
        private double averageCpuUsageInLast15MinutesPercentage;
        private int loggedExceptionsInLast24Hours;
        private double freeStorageSpacePercentage;

        public Builder setIsUpdating(boolean updating)
        {
            this.updating = updating;
            return this;
        }

        public Builder setUsedMemoryBytes(long usedMemoryBytes)
        {
            this.usedMemoryBytes = usedMemoryBytes;
            return this;
        }

        public Builder setUsedMemoryPercentage(double usedMemoryPercentage)
        {
            this.usedMemoryPercentage = usedMemoryPercentage;
            return this;
        }

        public Builder setFreeMemoryBytes(long freeMemoryBytes)
        {
            this.freeMemoryBytes = freeMemoryBytes;
            return this;
        }

        public Builder setFreeMemoryPercentage(double freeMemoryPercentage)
        {
            this.freeMemoryPercentage = freeMemoryPercentage;
            return this;
        }

        public Builder setRdbmsRunning(boolean rdbmsRunning)
        {
            this.rdbmsRunning = rdbmsRunning;
            return this;
        }

        public Builder setAverageCpuUsageInLast15MinutesPercentage(double averageCpuUsageInLast15MinutesPercentage)
        {
            this.averageCpuUsageInLast15MinutesPercentage = averageCpuUsageInLast15MinutesPercentage;
            return this;
        }

        public Builder setLoggedExceptionsInLast24Hours(int loggedExceptionsInLast24Hours)
        {
            this.loggedExceptionsInLast24Hours = loggedExceptionsInLast24Hours;
            return this;
        }

        public Builder setFreeStorageSpacePercentage(double freeStorageSpacePercentage)
        {
            this.freeStorageSpacePercentage = freeStorageSpacePercentage;
            return this;
        }

        /**
         * The builder can be reused; later setter calls do not change status objects already
         * created.
         */
        public ServerHealthStatus createServerHealthStatus()
        {
            return new ServerHealthStatus(updating, usedMemoryBytes, usedMemoryPercentage, freeMemoryBytes, freeMemoryPercentage, rdbmsRunning, averageCpuUsageInLast15MinutesPercentage, loggedExceptionsInLast24Hours, freeStorageSpacePercentage);
        }
    }
}
