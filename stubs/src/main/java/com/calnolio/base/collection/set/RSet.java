// Stand-in for the framework's read-only set.
package com.calnolio.base.collection.set;

import com.calnolio.base.collection.iterate.ObjectIterable;

public interface RSet<T> extends ObjectIterable<T> {

    int size();

    boolean contains(Object item);
}
