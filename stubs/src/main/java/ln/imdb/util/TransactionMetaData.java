// Stand-in for the framework's transaction log record: start and last change of a finished write transaction.
package ln.imdb.util;

public final class TransactionMetaData {

    private final long startTime;
    private final long lastChangeTime;

    public TransactionMetaData(long startTime, long lastChangeTime) {
        this.startTime = startTime;
        this.lastChangeTime = lastChangeTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }
}
