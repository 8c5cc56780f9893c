// Stand-in for the framework's exception incident recorder: counts the exceptions logged in the last 24 hours while cloud logging is on.
package ln.base_util.exception;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class ExceptionIncidentRecorder {

    private static final long dayMillis = 24L * 60 * 60 * 1000;
    private static final ExceptionIncidentRecorder instance = new ExceptionIncidentRecorder();

    private final ConcurrentLinkedQueue<Long> incidentTimes = new ConcurrentLinkedQueue<>();
    private volatile boolean cloudManagerLoggingEnabled;

    public static ExceptionIncidentRecorder getInstance() {
        return instance;
    }

    public void setCloudManagerLoggingEnabled(boolean enabled) {
        cloudManagerLoggingEnabled = enabled;
    }

    public void record(Throwable exception) {
        if (cloudManagerLoggingEnabled) {
            incidentTimes.add(System.currentTimeMillis());
        }
    }

    public int getCloudManagerIncidentsQueueCount() {
        final long cutoff = System.currentTimeMillis() - dayMillis;
        incidentTimes.removeIf(time -> time < cutoff);
        return incidentTimes.size();
    }
}
