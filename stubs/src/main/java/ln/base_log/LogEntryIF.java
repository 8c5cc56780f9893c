// Stand-in for the framework's log entry view: category, message, time stamp and exception of one entry.
package ln.base_log;

import ln.base_data.Data;

public interface LogEntryIF {

    String getCategory();

    Data<?> getMessage();

    long getTimeStamp();

    Throwable getException();
}
