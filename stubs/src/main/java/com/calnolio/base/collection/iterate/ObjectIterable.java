// Stand-in for the framework's object iterable: an iterable with map, sort and join steps.
package com.calnolio.base.collection.iterate;

import com.calnolio.base.collection.list.WList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Function;

public interface ObjectIterable<T> extends Iterable<T> {

    default <R> ObjectIterable<R> map(Function<? super T, ? extends R> function) {
        final WList<R> result = WList.of();
        forEach(item -> result.inject(function.apply(item)));
        return result;
    }

    default ObjectIterable<T> sorted(Comparator<? super T> comparator) {
        final List<T> items = new ArrayList<>();
        forEach(items::add);
        items.sort(comparator);
        final WList<T> result = WList.of();
        items.forEach(result::inject);
        return result;
    }

    default String toString(String delimiter) {
        final StringJoiner joiner = new StringJoiner(delimiter);
        forEach(item -> joiner.add(String.valueOf(item)));
        return joiner.toString();
    }
}
