// Stand-in for the framework's in-memory database: state, revision, transaction log and access executor of one database.
package ln.imdb;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ln.imdb.DatabaseStates.DatabaseBlockState;
import ln.imdb.string.ModelKey;
import ln.imdb.util.TransactionMetaData;

public final class ModuleIMDB {

    private final ModuleKey moduleKey;
    private final DatabaseStates stateManager;
    private final DatabaseAccessExecutor executor = new DatabaseAccessExecutor(this);
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    final ConcurrentLinkedDeque<TransactionMetaData> transactionLog = new ConcurrentLinkedDeque<>();
    volatile int revision;

    public ModuleIMDB(ModelKey modelKey, DatabaseBlockState blockState, boolean loaded) {
        this.moduleKey = new ModuleKey(modelKey);
        this.stateManager = new DatabaseStates(blockState, loaded);
    }

    public ModuleKey getModuleKey() {
        return moduleKey;
    }

    public ModelKey getModelKey() {
        return moduleKey.getModelKey();
    }

    public DatabaseStates getStateManager() {
        return stateManager;
    }

    public DatabaseAccessExecutor getDatabaseAccessExecutor() {
        return executor;
    }

    public List<TransactionMetaData> getTransactionLog() {
        return List.copyOf(transactionLog);
    }
}
