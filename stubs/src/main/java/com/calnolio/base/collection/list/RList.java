// Stand-in for the framework's read-only list.
package com.calnolio.base.collection.list;

import com.calnolio.base.collection.iterate.ObjectIterable;

public interface RList<T> extends ObjectIterable<T> {

    int size();

    T get(int index);
}
