// Stand-in for the framework's closable iterable whose steps may throw IOException (held as a list).
package com.calnolio.base.io.sugar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collector;

public final class IoIterable<T> implements AutoCloseable {

    @FunctionalInterface
    public interface IoFunction<A, B> {
        B apply(A value) throws IOException;
    }

    @FunctionalInterface
    public interface IoPredicate<A> {
        boolean test(A value) throws IOException;
    }

    @FunctionalInterface
    public interface IoConsumer<A> {
        void accept(A value) throws IOException;
    }

    private final List<T> items;

    public IoIterable(List<T> items) {
        this.items = items;
    }

    public IoIterable<T> filter(IoPredicate<? super T> predicate) throws IOException {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return new IoIterable<>(result);
    }

    public <R> IoIterable<R> map(IoFunction<? super T, ? extends R> function) throws IOException {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(function.apply(item));
        }
        return new IoIterable<>(result);
    }

    public IoIterable<T> peek(IoConsumer<? super T> consumer) throws IOException {
        forEach(consumer);
        return this;
    }

    public void forEach(IoConsumer<? super T> consumer) throws IOException {
        for (T item : items) {
            consumer.accept(item);
        }
    }

    public long count() {
        return items.size();
    }

    public <R, A> R collect(Collector<? super T, A, R> collector) {
        return items.stream().collect(collector);
    }

    @Override
    public void close() {
    }
}
