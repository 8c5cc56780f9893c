// Stand-in for the framework's database access: code run inside one transaction of a database.
package ln.imdb;

import ln.imdb.string.ModelKey;

public abstract class DatabaseAccess<T> {

    private static final ThreadLocal<DatabaseAccess<?>> current = new ThreadLocal<>();

    private final String name;
    private T result;
    private TxnMetaData transactionMetaData;
    private ModelKey modelKey;

    protected DatabaseAccess(String name) {
        this.name = name;
    }

    public abstract void execute() throws Exception;

    public static DatabaseAccess<?> current() {
        return current.get();
    }

    public String getName() {
        return name;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public ModelKey getModelKey() {
        return modelKey;
    }

    public TxnMetaData getTransactionMetaData() {
        return transactionMetaData;
    }

    T run(ModelKey key, TxnMetaData metaData) throws Exception {
        modelKey = key;
        transactionMetaData = metaData;
        current.set(this);
        try {
            execute();
            return result;
        } finally {
            current.remove();
        }
    }

    public static final class TxnMetaData {

        private final int baseRevision;

        TxnMetaData(int baseRevision) {
            this.baseRevision = baseRevision;
        }

        public int getBaseRevision() {
            return baseRevision;
        }
    }
}
