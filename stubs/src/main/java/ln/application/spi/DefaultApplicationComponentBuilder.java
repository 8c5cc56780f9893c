// Stand-in for the framework's generic component builder: an id and a supplier of the component.
package ln.application.spi;

import java.util.function.Supplier;

import ln.application.ApplicationComponent;

public class DefaultApplicationComponentBuilder<T extends ApplicationComponent> implements ApplicationComponentBuilder<T> {

    private final String id;
    private final Supplier<? extends T> supplier;

    public DefaultApplicationComponentBuilder(String id, boolean singleton, Supplier<? extends T> supplier) {
        this.id = id;
        this.supplier = supplier;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public T build() {
        return supplier.get();
    }
}
