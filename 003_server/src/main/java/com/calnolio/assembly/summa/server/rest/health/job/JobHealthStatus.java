/*
 * Immutable pair of results for the job health report: the daily job's state name, empty when
 * unresolved, and whether an LNInternalJobElement job is in the STARTED state.
 */
package com.calnolio.assembly.summa.server.rest.health.job;

public final class JobHealthStatus
{
    private final String dailyJobsStatus;
    private final boolean lnInternRunning;

    public JobHealthStatus(String dailyJobsStatus, boolean lnInternRunning)
    {
        this.dailyJobsStatus = dailyJobsStatus;
        this.lnInternRunning = lnInternRunning;
    }

    public String getDailyJobsStatus()
    {
        return dailyJobsStatus;
    }

    public boolean isLnInternRunning()
    {
        return lnInternRunning;
    }
}
