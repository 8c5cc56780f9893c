// Stand-in for the framework's database state manager: block state and loaded flag of one database.
package ln.imdb;

public class DatabaseStates {

    public enum DatabaseBlockState { BLOCK_NOTHING, BLOCK_WRITE_TRANSACTIONS, BLOCK_ALL_TRANSACTIONS }

    private final DatabaseBlockState blockState;
    private volatile boolean loaded;

    public DatabaseStates(DatabaseBlockState blockState, boolean loaded) {
        this.blockState = blockState;
        this.loaded = loaded;
    }

    public DatabaseBlockState getBlockState() {
        return blockState;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
