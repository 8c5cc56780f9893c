// Stand-in for the framework's log appender: writes the entries Logger hands to it.
package ln.base_log;

@FunctionalInterface
public interface LogAppender {

    void append(LogEntryIF entry);
}
