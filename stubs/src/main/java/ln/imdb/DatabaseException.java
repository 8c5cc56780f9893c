// Stand-in for the framework's database exception: a database is unknown or not usable.
package ln.imdb;

public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }
}
