// Stand-in for the framework's memory usage manager: measures the heap the in-memory databases live in and the machine's physical memory.
package com.calnolio.sarah.server.memory;

import com.calnolio.lisa.widgets.memorychart.MemoryUsageProvider;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

import oshi.SystemInfo;

public final class MemoryUsageManager implements ApplicationComponent {

    private static final MemoryUsageManager instance = new MemoryUsageManager();

    public static MemoryUsageManager instance() {
        return instance;
    }

    public static ApplicationComponentBuilder<MemoryUsageManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("MemoryUsageManager", false, MemoryUsageManager::instance);
    }

    public MemoryUsageProvider createMemoryUsageProvider() {
        final Runtime runtime = Runtime.getRuntime();
        return new MemoryUsageProvider(runtime.totalMemory() - runtime.freeMemory(),
                new SystemInfo().getHardware().getMemory().getTotal());
    }
}
