// Stand-in for the framework's rolling-update stage: a release handed out to a limited number of installations for a while.
package com.calnolio.sarah.server.config.activation;

import java.util.HashSet;
import java.util.Set;

import ln.base_data.time.point.UTC;

public final class RollingUpdateStage {

    final String descriptorFileName;
    private final int slots;
    private final UTC lifetimeEnd;
    private final Set<String> allocatedSerialIds = new HashSet<>();

    RollingUpdateStage(String descriptorFileName, int slots, UTC lifetimeEnd) {
        this.descriptorFileName = descriptorFileName;
        this.slots = slots;
        this.lifetimeEnd = lifetimeEnd;
    }

    public synchronized boolean isFull() {
        return allocatedSerialIds.size() >= slots;
    }

    public UTC getLifetimeEnd() {
        return lifetimeEnd;
    }

    synchronized boolean allocate(String serialId) {
        return allocatedSerialIds.contains(serialId) || !isFull() && allocatedSerialIds.add(serialId);
    }
}
