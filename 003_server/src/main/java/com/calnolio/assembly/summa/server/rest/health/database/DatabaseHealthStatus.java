/*
 * Immutable snapshot of database health figures. The constructor is private and takes eight
 * positional values of mixed types, so instances are filled through the nested Builder. Each
 * figure is computed by DatabaseHealthStatusFacade and assembled by DatabaseHealthStatusProvider.
 */
package com.calnolio.assembly.summa.server.rest.health.database;

public final class DatabaseHealthStatus {
    /**
     * True when any base database has a block state other than BLOCK_NOTHING.
     */
    private final boolean atLeastOneWriteTransactionsBlocked;
    private final boolean atLeastOneReorganizing;
    /**
     * Database usage as a whole-number percentage of physical memory, e.g. 18.75 is stored as
     * 19.0.
     */
    private final double totalMemoryUsagePercentage;
    /**
     * Count of .lnarc files in the standard backup directory, up to one subdirectory deep, that
     * were modified within the last day.
     */
    private final long totalBackupsInLast24h;
    /**
     * Highest base revision among loaded, non-reorganizing databases; 0 when none qualifies or the
     * server is blocked.
     */
    private final int highestRevisionStack;
    private final int totalUserSessions;
    /**
     * Age in whole seconds, truncated, of the oldest running write transaction; 0 when none is
     * running.
     */
    private final long longestRunningWriteTransactionSeconds;
    /**
     * Logged transactions from the last 24 hours whose span from start to last change exceeded 20
     * minutes.
     */
    private final int longRunningTransactionsInLast24Hours;

    /**
     * Argument order must match the field order exactly; the neighbouring int parameters would
     * still compile if swapped.
     */
    private DatabaseHealthStatus(final boolean atLeastOneWriteTransactionsBlocked, final boolean atLeastOneReorganizing,
            final double totalMemoryUsagePercentage, final long totalBackupsInLast24h, final int highestRevisionStack,
            final int totalUserSessions, final long longestRunningWriteTransactionSeconds,
            final int longRunningTransactionsInLast24Hours) {
        this.atLeastOneWriteTransactionsBlocked = atLeastOneWriteTransactionsBlocked;
        this.atLeastOneReorganizing = atLeastOneReorganizing;
        this.totalMemoryUsagePercentage = totalMemoryUsagePercentage;
        this.totalBackupsInLast24h = totalBackupsInLast24h;
        this.highestRevisionStack = highestRevisionStack;
        this.totalUserSessions = totalUserSessions;
        this.longestRunningWriteTransactionSeconds = longestRunningWriteTransactionSeconds;
        this.longRunningTransactionsInLast24Hours = longRunningTransactionsInLast24Hours;
    }

    public boolean isAtLeastOneWithWriteTransactionsBlocked() {
        return this.atLeastOneWriteTransactionsBlocked;
    }

    public boolean isAtLeastOneReorganizing() {
        return this.atLeastOneReorganizing;
    }

    public double getTotalDatabaseMemoryUsageOfAvailablePercentage() {
        return this.totalMemoryUsagePercentage;
    }

    public long getTotalNumberOfBackupsInLast24h() {
        return this.totalBackupsInLast24h;
    }

    public int getHighestRevisionStack() {
        return this.highestRevisionStack;
    }

    public int getTotalNumberOfUserSessionsInAllDatabases() {
        return this.totalUserSessions;
    }

    public long getLongestRunningWriteTransactionSeconds() {
        return this.longestRunningWriteTransactionSeconds;
    }

    public int getNumberOfLongRunningTransactionInLast24Hours() {
        return this.longRunningTransactionsInLast24Hours;
    }

    /**
     * Mutable builder: any value left unset keeps its Java default of false, 0 or 0.0, so a missed
     * setter silently reports zero. Setters return this for chaining and perform no validation.
     */
    public static class Builder {
        private boolean atLeastOneWriteTransactionsBlocked;
        private boolean atLeastOneReorganizing;
        private double totalMemoryUsagePercentage;
        private long totalBackupsInLast24h;
        private int highestRevisionStack;
        private int totalUserSessions;
        private long longestRunningWriteTransactionSeconds;
        private int longRunningTransactionsInLast24Hours;

        public Builder setAtLeastOneWithWriteTransactionsBlocked(final boolean value) {
            this.atLeastOneWriteTransactionsBlocked = value;
            return this;
        }

        public Builder setAtLeastOneReorganizing(final boolean value) {
            this.atLeastOneReorganizing = value;
            return this;
        }

        public Builder setTotalDatabaseMemoryUsageOfAvailablePercentage(final double value) {
            this.totalMemoryUsagePercentage = value;
            return this;
        }

        public Builder setTotalNumberOfBackupsInLast24h(final long value) {
            this.totalBackupsInLast24h = value;
            return this;
        }

        public Builder setHighestRevisionStack(final int value) {
            this.highestRevisionStack = value;
            return this;
        }

        public Builder setTotalNumberOfUserSessionsInAllDatabases(final int value) {
            this.totalUserSessions = value;
            return this;
        }

        public Builder setLongestRunningWriteTransactionSeconds(final long value) {
            this.longestRunningWriteTransactionSeconds = value;
            return this;
        }

        public Builder setNumberOfLongRunningTransactionInLast24Hours(final int value) {
            this.longRunningTransactionsInLast24Hours = value;
            return this;
        }

        /**
         * Copies the current values into a new instance, so the builder can be reused or changed
         * afterwards without affecting results it already built.
         */
        public DatabaseHealthStatus createDataHealthStatus() {
            return new DatabaseHealthStatus(this.atLeastOneWriteTransactionsBlocked,
                    this.atLeastOneReorganizing,
                    this.totalMemoryUsagePercentage,
                    this.totalBackupsInLast24h,
                    this.highestRevisionStack,
                    this.totalUserSessions,
                    this.longestRunningWriteTransactionSeconds,
                    this.longRunningTransactionsInLast24Hours);
        }
    }
}
