/*
 * Declares accessors for the provider and facade of each of the four health areas: ATC, job,
 * database and server. An implementation decides how they are created and wired. In
 * SummaryHealthDependenciesFactoryImpl each provider receives its own area's facade, and the
 * server provider also receives the job facade for its RDBMS flag.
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

public interface SummaryHealthDependenciesFactory
{
    JobHealthStatusProvider getJobHealthStatusProvider();

    JobHealthStatusFacade getJobHealthStatusFacade();

    AtcHealthStatusProvider getAtcHealthStatusProvider();

    AtcHealthStatusFacade getAtcHealthStatusFacade();

    DatabaseHealthStatusProvider getDatabaseHealthStatusProvider();

    DatabaseHealthStatusFacade getDatabaseHealthStatusFacade();

    ServerHealthStatusProvider getServerHealthStatusProvider();

    ServerHealthStatusFacade getServerHealthStatusFacade();
}
