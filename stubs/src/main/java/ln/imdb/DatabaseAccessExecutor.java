// Stand-in for the framework's access executor: runs accesses of one database under its lock as transactions.
package ln.imdb;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import ln.imdb.DatabaseStates.DatabaseBlockState;
import ln.imdb.txn.Transaction;
import ln.imdb.txn.WriteTransaction;
import ln.imdb.util.TransactionMetaData;

public final class DatabaseAccessExecutor {

    private static final long lockTimeoutSeconds = 30;
    private static final long logKeepMillis = 24L * 60 * 60 * 1000;

    private final ModuleIMDB imdb;

    DatabaseAccessExecutor(ModuleIMDB imdb) {
        this.imdb = imdb;
    }

    public <T> T execute(DatabaseAccess<T> access) throws DatabaseException, DatabaseAccessException, TimeoutException {
        final boolean write = access instanceof WriteAccess;
        final DatabaseBlockState blockState = imdb.getStateManager().getBlockState();
        if (!imdb.getStateManager().isLoaded()) {
            throw new DatabaseException("Database " + imdb.getModelKey() + " is not loaded.");
        }
        if (blockState == DatabaseBlockState.BLOCK_ALL_TRANSACTIONS || write && blockState != DatabaseBlockState.BLOCK_NOTHING) {
            throw new DatabaseAccessException("Database " + imdb.getModelKey() + " is blocked: " + blockState, null);
        }
        final Lock lock = write ? imdb.lock.writeLock() : imdb.lock.readLock();
        try {
            if (!lock.tryLock(lockTimeoutSeconds, TimeUnit.SECONDS)) {
                throw new TimeoutException("Access " + access.getName() + " timed out.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TimeoutException("Access " + access.getName() + " interrupted.");
        }
        final Transaction transaction = write ? new WriteTransaction() : new Transaction();
        try {
            final T result = access.run(imdb.getModelKey(), new DatabaseAccess.TxnMetaData(imdb.revision));
            if (write) {
                imdb.revision++;
                imdb.transactionLog.addFirst(new TransactionMetaData(transaction.getStartTime(), System.currentTimeMillis()));
                while (imdb.transactionLog.size() > 1 && imdb.transactionLog.peekLast().getStartTime() < System.currentTimeMillis() - logKeepMillis) {
                    imdb.transactionLog.pollLast();
                }
            }
            return result;
        } catch (Exception e) {
            throw new DatabaseAccessException("Access " + access.getName() + " failed: " + e.getMessage(), e);
        } finally {
            transaction.end();
            lock.unlock();
        }
    }
}
