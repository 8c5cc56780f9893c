// Stand-in for the framework's transaction: one database access while it runs, listed for monitoring.
package ln.imdb.txn;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Transaction {

    private static final Set<Transaction> running = ConcurrentHashMap.newKeySet();

    private final long startTime = System.currentTimeMillis();

    public Transaction() {
        running.add(this);
    }

    public static List<Transaction> getAllTransactions() {
        return List.copyOf(running);
    }

    public boolean running() {
        return running.contains(this);
    }

    public long getStartTime() {
        return startTime;
    }

    public void end() {
        running.remove(this);
    }
}
