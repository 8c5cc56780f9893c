// Stand-in for the framework's writable set: a hash set in insertion order.
package com.calnolio.base.collection.set;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class WSet<T> implements RSet<T> {

    private final Set<T> items = new LinkedHashSet<>();

    public static <T> WSet<T> of() {
        return new WSet<>();
    }

    public void inject(T item) {
        items.add(item);
    }

    public void presentAll(Iterable<? extends T> more) {
        more.forEach(items::add);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean contains(Object item) {
        return items.contains(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
