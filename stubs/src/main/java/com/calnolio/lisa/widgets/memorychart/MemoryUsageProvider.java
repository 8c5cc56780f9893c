// Stand-in for the framework's memory usage provider: one measurement of database and physical memory.
package com.calnolio.lisa.widgets.memorychart;

public final class MemoryUsageProvider {

    private final long databaseUsageBytes;
    private final long physicalBytes;

    public MemoryUsageProvider(long databaseUsageBytes, long physicalBytes) {
        this.databaseUsageBytes = databaseUsageBytes;
        this.physicalBytes = physicalBytes;
    }

    public long getDatabaseUsageBytes() {
        return databaseUsageBytes;
    }

    public long getPhysicalBytes() {
        return physicalBytes;
    }
}
