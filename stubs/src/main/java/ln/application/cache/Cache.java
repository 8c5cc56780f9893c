// Stand-in for the framework's application cache: cache contents kept under their ids.
package ln.application.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {

    private final Map<CacheID, CacheContent> contents = new ConcurrentHashMap<>();

    public void addCacheContent(CacheID id, CacheContent content) {
        contents.put(id, content);
    }

    public CacheContent getCacheContent(CacheID id) {
        return contents.get(id);
    }
}
