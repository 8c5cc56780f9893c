// Stand-in for the framework's memory info: the totals of one memory usage measurement.
package com.calnolio.lisa.widgets.memorychart;

public final class MemoryInfo {

    private final MemoryUsageProvider provider;

    public MemoryInfo(MemoryUsageProvider provider) {
        this.provider = provider;
    }

    public long getTotalDatabaseUsageInBytes() {
        return provider.getDatabaseUsageBytes();
    }

    public long getTotalPhysicalInBytes() {
        return provider.getPhysicalBytes();
    }
}
