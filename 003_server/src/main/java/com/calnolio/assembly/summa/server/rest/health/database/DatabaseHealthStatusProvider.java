/*
 * Assembles a DatabaseHealthStatus for all databases known to the IMDB manager. It reads the model
 * keys once, resolves each key to its base database, then asks the facade for each figure and
 * feeds the results into the builder.
 */
package com.calnolio.assembly.summa.server.rest.health.database;

import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.modelaccess.IMDBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.val;

import ln.imdb.DatabaseAccessException;
import ln.imdb.DatabaseException;
import ln.imdb.ModuleIMDB;
import ln.imdb.TimeoutException;
import ln.imdb.string.ModelKey;

public class DatabaseHealthStatusProvider {
    private final DatabaseHealthStatusFacade facade;

    public DatabaseHealthStatusProvider(DatabaseHealthStatusFacade facade) {
        this.facade = facade;
    }

    public DatabaseHealthStatus provideHealthStatus()
            throws DatabaseException, DatabaseAccessException,
                   TimeoutException, IOException {
        val imdbManager = IMDBManager.instance();
        // The same key list drives both the base database list and the key-based figures, so both
        // cover the same databases.
        final List<ModelKey> modelKeys = imdbManager.getModelKeys();
        List<ModuleIMDB> imdbs = this.loadBaseIMDBs(imdbManager, modelKeys);

        // Facade calls run in the order written; an exception from any of them, such as an
        // IOException from the backup walk, aborts the whole status.
        return new DatabaseHealthStatus.Builder()
                .setAtLeastOneWithWriteTransactionsBlocked(this.facade.getAtLeastOneWithWriteTransactionsBlocked(imdbs))
                .setAtLeastOneReorganizing(this.facade.getAtLeastOneReorganizing(modelKeys, imdbManager))
                .setTotalDatabaseMemoryUsageOfAvailablePercentage(this.facade.getTotalDatabaseUsage())
                .setTotalNumberOfBackupsInLast24h(this.facade
                        .getTotalNumberOfBackupsInLast24Hours(ServerConfig.getInstance().getDirectoriesConfig().getStandardBackupDir().toPath()))
                .setTotalNumberOfUserSessionsInAllDatabases(this.facade.getTotalNumberOfSession(modelKeys))
                .setLongestRunningWriteTransactionSeconds(this.facade.getLongestRunningWriteTransaction())
                .setHighestRevisionStack(this.facade.getHighestRevisionStack(imdbs))
                .setNumberOfLongRunningTransactionInLast24Hours(this.facade.getLongRunningTransactionsInLast24Hours(imdbs))
                .createDataHealthStatus();
    }

    /**
     * Yields one base database per key, in key order; an exception from any lookup aborts the
     * whole request.
     */
    private List<ModuleIMDB> loadBaseIMDBs(IMDBManager imdbManager, List<ModelKey> modelKeys) throws DatabaseException {
        List<ModuleIMDB> imdbs = new ArrayList<>();
        for (ModelKey modelKey: modelKeys) {
            imdbs.add(imdbManager.getBaseIMDB(modelKey));
        }
        return imdbs;
    }
}
