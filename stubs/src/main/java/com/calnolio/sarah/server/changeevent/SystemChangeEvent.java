// Stand-in for the framework's system change event: events recorded in memory for the run.
package com.calnolio.sarah.server.changeevent;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public record SystemChangeEvent(SystemChangeEventInfo info, Instant time) {
    private static final List<SystemChangeEvent> RECORDED = new CopyOnWriteArrayList<>();

    public static SystemChangeEvent create(SystemChangeEventInfo info) {
        final SystemChangeEvent event = new SystemChangeEvent(info, Instant.now());
        RECORDED.add(event);
        return event;
    }

    public static List<SystemChangeEvent> recorded() {
        return List.copyOf(RECORDED);
    }
}
