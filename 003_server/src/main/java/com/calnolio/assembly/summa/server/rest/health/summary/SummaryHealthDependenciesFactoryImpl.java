/*
 * Creates the health providers and facades with plain constructors and wires each provider to a
 * facade built by this same factory. Every getter returns a new object and nothing is cached, so
 * no two providers share a facade instance.
 */
package com.calnolio.assembly.summa.server.rest.health.summary;

import com.calnolio.assembly.summa.server.rest.health.atc.AtcHealthStatusFacade;
import com.calnolio.assembly.summa.server.rest.health.atc.AtcHealthStatusProvider;
import com.calnolio.assembly.summa.server.rest.health.database.DatabaseHealthStatusFacade;
import com.calnolio.assembly.summa.server.rest.health.database.DatabaseHealthStatusProvider;
import com.calnolio.assembly.summa.server.rest.health.job.JobHealthStatusFacade;
import com.calnolio.assembly.summa.server.rest.health.job.JobHealthStatusProvider;
import com.calnolio.assembly.summa.server.rest.health.server.ServerHealthStatusFacade;
import com.calnolio.assembly.summa.server.rest.health.server.ServerHealthStatusProvider;

public final class SummaryHealthDependenciesFactoryImpl implements SummaryHealthDependenciesFactory
{
    @Override
    public JobHealthStatusProvider getJobHealthStatusProvider()
    {
        // Calls the facade getter instead of the constructor, so facade creation stays in one
        // method per area.
        return new JobHealthStatusProvider(getJobHealthStatusFacade());
    }

    @Override
    public JobHealthStatusFacade getJobHealthStatusFacade()
    {
        // JobHealthStatusFacade has no fields, so a new instance on each call costs only the
        // allocation.
        return new JobHealthStatusFacade();
    }

    @Override
    public DatabaseHealthStatusProvider getDatabaseHealthStatusProvider()
    {
        return new DatabaseHealthStatusProvider(getDatabaseHealthStatusFacade());
    }

    @Override
    public DatabaseHealthStatusFacade getDatabaseHealthStatusFacade()
    {
        return new DatabaseHealthStatusFacade();
    }

    @Override
    public ServerHealthStatusProvider getServerHealthStatusProvider()
    {
        // The server provider also gets a fresh JobHealthStatusFacade, which it uses to read
        // whether an RDBMS export job is running.
        return new ServerHealthStatusProvider(getServerHealthStatusFacade(), getJobHealthStatusFacade());
    }

    @Override
    public ServerHealthStatusFacade getServerHealthStatusFacade()
    {
        // This facade has no fields either, so separate instances behave alike.
        return new ServerHealthStatusFacade();
    }

    @Override
    public AtcHealthStatusProvider getAtcHealthStatusProvider()
    {
        return new AtcHealthStatusProvider(getAtcHealthStatusFacade());
    }

    @Override
    public AtcHealthStatusFacade getAtcHealthStatusFacade()
    {
        return new AtcHealthStatusFacade();
    }
}
