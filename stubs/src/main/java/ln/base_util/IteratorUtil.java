// Stand-in for the framework's iterator helper: streams over iterators.
package ln.base_util;

import java.util.Iterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class IteratorUtil {
    private IteratorUtil() {
    }

    public static <T> Stream<T> buildStream(Iterator<T> iterator) {
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, 0), false);
    }
}
