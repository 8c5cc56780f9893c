// Stand-in for the framework's write access: a database access that makes a new revision.
package ln.imdb;

public abstract class WriteAccess<T> extends DatabaseAccess<T> {

    protected WriteAccess(String name) {
        super(name);
    }
}
