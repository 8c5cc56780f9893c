// Stand-in for the framework's cache owner: finds its content in the application cache by its id.
package ln.application.cache;

import ln.application.Application;

public interface CacheOwner<T extends CacheContent> {

    CacheID getCacheID();

    @SuppressWarnings("unchecked")
    default T getCacheContent() {
        return (T) Application.getApplicationCache().getCacheContent(getCacheID());
    }
}
