// Stand-in for the framework's object holder: one mutable reference.
package ln.base_util;

public class ObjectHolder<T> {

    private volatile T object;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
