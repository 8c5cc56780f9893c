/*
 * Immutable value holding the combined size in bytes of the ATC log files and the uptime, in whole
 * seconds, of the longest-running ATC process, as computed by AtcHealthStatusProvider.
 */
package com.calnolio.assembly.summa.server.rest.health.atc;

public final class AtcHealthStatus {
    private final long totalAtcLogFilesSizeBytes;
    private final long longestAtcProcessUptimeSeconds;

    public AtcHealthStatus(final long totalAtcLogFilesSizeBytes, final long longestAtcProcessUptimeInSeconds) {
        this.totalAtcLogFilesSizeBytes = totalAtcLogFilesSizeBytes;
        this.longestAtcProcessUptimeSeconds = longestAtcProcessUptimeInSeconds;
    }

    public long getTotalAtcLogFilesSizeBytes() {
        return this.totalAtcLogFilesSizeBytes;
    }

    public long getLongestAtcProcessUptimeSeconds() {
        return this.longestAtcProcessUptimeSeconds;
    }
}
