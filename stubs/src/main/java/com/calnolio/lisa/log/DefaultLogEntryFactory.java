// Stand-in for the framework's log entry factory: makes LogEntry objects.
package com.calnolio.lisa.log;

import ln.base_log.LogEntryFactory;

public final class DefaultLogEntryFactory {

    private DefaultLogEntryFactory() {}

    public static LogEntryFactory create() {
        return LogEntry::new;
    }
}
