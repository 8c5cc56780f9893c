// Stand-in for the framework's column log row: one row, written when finished.
package com.calnolio.lisa.log.columnlogger;

public abstract class ColumnLog<K> {

    final K id;

    protected ColumnLog(K id) {
        this.id = id;
    }

    protected abstract void finished();
}
