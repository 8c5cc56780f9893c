// Stand-in for the framework's database access exception: an access failed or was refused.
package ln.imdb;

public class DatabaseAccessException extends Exception {

    public DatabaseAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
