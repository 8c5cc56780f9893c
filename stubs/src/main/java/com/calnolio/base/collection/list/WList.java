// Stand-in for the framework's writable list: an array list.
package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WList<T> implements RList<T> {

    private final List<T> items = new ArrayList<>();

    public static <T> WList<T> of() {
        return new WList<>();
    }

    public void inject(T item) {
        items.add(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T get(int index) {
        return items.get(index);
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
