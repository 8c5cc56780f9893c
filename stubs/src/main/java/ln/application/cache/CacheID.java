// Stand-in for the framework's cache id: names one cache content; each id is distinct.
package ln.application.cache;

public final class CacheID {

    private final Class<?> owner;

    public CacheID(Class<?> owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "CacheID[" + owner.getName() + "@" + Integer.toHexString(System.identityHashCode(this)) + "]";
    }
}
