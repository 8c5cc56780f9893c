/*
 * Serves a JSON health summary at the root path that combines four parts: ATC process and log
 * data, job health for a named job file, database health and server health. Each part comes from a
 * provider that the dependencies factory supplies once in the constructor. Every request first
 * checks permissions, then asks all four providers in turn and bundles their results into a
 * SummaryHealthStatus.
 */
package com.calnolio.assembly.summa.server.rest.health;

import com.calnolio.assembly.summa.server.rest.health.atc.AtcHealthStatus;
import com.calnolio.assembly.summa.server.rest.health.atc.AtcHealthStatusProvider;
import com.calnolio.assembly.summa.server.rest.health.database.DatabaseHealthStatus;
import com.calnolio.assembly.summa.server.rest.health.database.DatabaseHealthStatusProvider;
import com.calnolio.assembly.summa.server.rest.health.job.JobHealthStatus;
import com.calnolio.assembly.summa.server.rest.health.job.JobHealthStatusProvider;
import com.calnolio.assembly.summa.server.rest.health.server.ServerHealthStatus;
import com.calnolio.assembly.summa.server.rest.health.server.ServerHealthStatusProvider;
import com.calnolio.assembly.summa.server.rest.health.summary.SummaryHealthDependenciesFactory;
import com.calnolio.assembly.summa.server.rest.health.summary.SummaryHealthStatus;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.cache.NoCache;
import com.calnolio.user.shared.misc.UserPermissions;

import java.io.IOException;
import java.util.Set;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import ln.base_data.permission.Permission;
import ln.imdb.DatabaseAccessException;
import ln.imdb.DatabaseException;
import ln.imdb.TimeoutException;

@Path("/")
@NoCache
public final class SummaryHealthResource {

    /**
     * The caller must hold all three of these permissions; the set is immutable and built once for
     * the class.
     */
    private static final Set<Permission> requiredPermissions = Set.of(UserPermissions.ServerPermissions.JobConfigPermission, UserPermissions.ServerPermissions.WorkspaceDatabasesPermission, UserPermissions.ServerPermissions.ServerActionsPermission);
    private final AtcHealthStatusProvider atcProvider;
    private final JobHealthStatusProvider jobProvider;
    private final DatabaseHealthStatusProvider databaseProvider;
    private final ServerHealthStatusProvider serverProvider;

    /**
     * Providers are fetched once here and reused for every request, so the factory must hand out
     * ready instances at construction time.
     */
    public SummaryHealthResource(final SummaryHealthDependenciesFactory factory) {
        this.jobProvider = factory.getJobHealthStatusProvider();
        this.databaseProvider = factory.getDatabaseHealthStatusProvider();
        this.serverProvider = factory.getServerHealthStatusProvider();
        this.atcProvider = factory.getAtcHealthStatusProvider();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public SummaryHealthStatus getHealthSummary(@QueryParam("jobFileName") @DefaultValue("Daily jobs") final String jobFileName) throws IOException, DatabaseException, DatabaseAccessException, TimeoutException {
        // The check runs before any provider, so a caller without all permissions causes no file
        // walks, process scans or database reads.
        PermissionsUtils.ensurePermissionsGranted(requiredPermissions);
        // Java evaluates the arguments left to right, so ATC, job, database and server health are
        // gathered in that order; an exception from any provider ends the request without a
        // partial summary.
        return new SummaryHealthStatus(this.provideAtcHealth(), this.provideJobHealth(jobFileName), this.provideDatabaseHealth(), this.provideServerHealth());
    }

    private ServerHealthStatus provideServerHealth() {
        return this.serverProvider.provideHealthStatus();
    }

    private DatabaseHealthStatus provideDatabaseHealth() throws DatabaseException, DatabaseAccessException, TimeoutException, IOException {
        return this.databaseProvider.provideHealthStatus();
    }

    private AtcHealthStatus provideAtcHealth() throws IOException {
        return this.atcProvider.getAtcResult();
    }

    private JobHealthStatus provideJobHealth(final String jobFileName) {
        return this.jobProvider.provideHealthStatus(jobFileName);
    }
}
