// Stand-in for the framework's memory helper: the server's RAM settings from server.json and the running heap.
package com.calnolio.sarah.server.config.persistent.memory;

import com.calnolio.program.ProgramEnvironment;
import com.calnolio.program.RamSettings;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.management.ManagementFactory;

public final class MemoryUtil {
    private static final long MB = 1024 * 1024;

    private MemoryUtil() {
    }

    public static RamSettings getServerRAMSettings() throws IOException {
        final JsonNode ram = new ObjectMapper()
                .readTree(ProgramEnvironment.installationRoot().resolve("server.json").toFile()).path("ramSettings");
        return new RamSettings(ram.path("minHeapSize").asInt(), ram.path("maxHeapSize").asInt(),
                ram.path("maxHeapSizeRel").asInt());
    }

    public static long getCurrentMinServerMemoryMb() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit() / MB;
    }

    public static long getCurrentMaxServerMemoryMb() {
        return Runtime.getRuntime().maxMemory() / MB;
    }
}
