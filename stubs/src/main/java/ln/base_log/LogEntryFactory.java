// Stand-in for the framework's log entry factory: makes the entries that Logger hands to its appenders.
package ln.base_log;

import ln.base_data.Data;
import ln.xml.LNElement;

@FunctionalInterface
public interface LogEntryFactory {

    LogEntryIF create(String category, Data<?> message, long timeStamp, Throwable exception, LNElement element);
}
