// Stand-in for the framework's cache content: what a cache id holds.
package ln.application.cache;

public interface CacheContent {

    int size();

    void clear();
}
