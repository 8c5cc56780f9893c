// Stand-in for the framework's read access: a database access that changes nothing.
package ln.imdb;

import java.util.function.Supplier;

public abstract class ReadAccess<T> extends DatabaseAccess<T> {

    protected ReadAccess(String name) {
        super(name);
    }

    public static <T> ReadAccess<T> createReadAccess(String name, Supplier<T> supplier) {
        return new ReadAccess<>(name) {
            @Override
            public void execute() {
                setResult(supplier.get());
            }
        };
    }
}
