// Stand-in for the framework's program RAM settings: heap sizes in MB and a relative max in percent.
package com.calnolio.program;

public final class RamSettings {
    public final int minHeapSize;
    public final int maxHeapSize;
    public final int maxHeapSizeRel;

    public RamSettings(int minHeapSize, int maxHeapSize, int maxHeapSizeRel) {
        this.minHeapSize = minHeapSize;
        this.maxHeapSize = maxHeapSize;
        this.maxHeapSizeRel = maxHeapSizeRel;
    }
}
