/*
 * Immutable carrier for one memory reading, handing the facade's used and free byte counts and
 * percentages to the provider, which copies them into ServerHealthStatus.
 */
package com.calnolio.assembly.summa.server.rest.health.server;

public final class ServerMemoryStatistics
{
    private final long usedMemoryBytes;
    /**
     * Whole-number percent from the facade, widened from long to double when passed in.
     */
    private final double usedMemoryPercentage;
    private final long freeMemoryBytes;
    private final double freeMemoryPercentage;


    public ServerMemoryStatistics(long usedMemoryBytes, double usedMemoryPercentage, long freeMemoryBytes, double freeMemoryPercentage)
    {
        this.usedMemoryBytes = usedMemoryBytes;
        this.usedMemoryPercentage = usedMemoryPercentage;
        this.freeMemoryBytes = freeMemoryBytes;
        this.freeMemoryPercentage = freeMemoryPercentage;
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
}
