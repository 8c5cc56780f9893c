/*
 * Immutable top-level health result that groups the ATC, job, database and server snapshots built
 * by their providers. It stores the references it is given without null checks and exposes them
 * through getters.
 */
package com.calnolio.assembly.summa.server.rest.health.summary;

import com.calnolio.assembly.summa.server.rest.health.atc.AtcHealthStatus;
import com.calnolio.assembly.summa.server.rest.health.database.DatabaseHealthStatus;
import com.calnolio.assembly.summa.server.rest.health.job.JobHealthStatus;
import com.calnolio.assembly.summa.server.rest.health.server.ServerHealthStatus;

public final class SummaryHealthStatus
{
    /**
     * JobHealthStatus and ServerHealthStatus are immutable, so those two parts cannot change after
     * construction.
     */
    private final AtcHealthStatus atc;
    private final JobHealthStatus jobs;
    private final DatabaseHealthStatus databases;
    private final ServerHealthStatus server;

    public SummaryHealthStatus(AtcHealthStatus atc, JobHealthStatus jobs, DatabaseHealthStatus databases, ServerHealthStatus server)
    {
        this.atc = atc;
        this.jobs = jobs;
        this.databases = databases;
        this.server = server;
    }

    public AtcHealthStatus getAtc()
    {
        return atc;
    }

    public JobHealthStatus getJobs()
    {
        return jobs;
    }

    public DatabaseHealthStatus getDatabases()
    {
        return databases;
    }

    public ServerHealthStatus getServer()
    {
        return server;
    }
}
