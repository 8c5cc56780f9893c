// Stand-in for the framework's database timeout: the database lock was not had in time.
package ln.imdb;

public class TimeoutException extends Exception {

    public TimeoutException(String message) {
        super(message);
    }
}
