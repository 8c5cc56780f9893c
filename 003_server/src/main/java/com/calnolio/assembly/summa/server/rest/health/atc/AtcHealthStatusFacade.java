/*
 * Gathers raw ATC figures from the file system and from the operating system's process table. Log
 * size comes from a one-level walk of a log directory that sums files whose names start with
 * autotaskclient_. Uptime comes from OSHI processes matched by command line and, on Windows and
 * Linux, also by having this server as their parent. The environment lookups sit in overridable
 * package-visible methods.
 */
package com.calnolio.assembly.summa.server.rest.health.atc;

import com.calnolio.base.misc.OperatingSystem;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.Predicate;

import lombok.val;

import org.jetbrains.annotations.NotNull;

import oshi.SystemInfo;
import oshi.software.os.OSProcess;

public class AtcHealthStatusFacade {

    /**
     * Matches installed ATC processes by a path fragment in their command line; this filter is
     * used outside the development environment.
     */
    private static final Predicate<OSProcess> lnAtcPathFilter = proc -> proc.getCommandLine().contains("/goto/LNATC/");
    private static final Predicate<OSProcess> autoTaskClientFilter = proc -> proc.getCommandLine()
            .contains("com.calnolio.assembly.summa.autotaskclient.autoexecute.AutoTaskClientStart");

    /**
     * Depth 1 visits only the directory's direct entries, so log files in subdirectories are not
     * counted; an IOException from the walk propagates.
     */
    public long calculateTotalAtcLogFilesBytes(Path logDir) throws IOException {
        val visitor = new AtcLogSizeVisitor();
        Files.walkFileTree(logDir, Set.of(), 1, visitor);
        return visitor.getTotalSize();
    }

    public long getMaxUpTimeOrElse(long orElse) {
        // With no matching processes the stream maximum is empty and the given fallback is
        // returned; OSHI reports uptime in milliseconds.
        return this.maxUpTime(this.collectAtcProcesses()).orElse(orElse);

    }

    public OptionalLong maxUpTime(List<OSProcess> atClients) {
        return atClients.stream().mapToLong(OSProcess::getUpTime).max();
    }

    @NotNull
    public List<OSProcess> collectAtcProcesses() {
        val systemInfo = this.createSystemInfo();
        var filter =  this.isDevelopmentEnvironment() ? autoTaskClientFilter: lnAtcPathFilter;
        final OperatingSystem currentOperatingSystem = this.currentOperatingSystem();
        // On any other system no parent check is applied, so every matching process counts, even
        // one this server did not start.
        if (currentOperatingSystem.equals(OperatingSystem.WINDOWS) || currentOperatingSystem.equals(OperatingSystem.LINUX)) {
            val serverProcessId = systemInfo.getOperatingSystem().getProcessId();
            filter = filter.and(proc -> proc.getParentProcessID() == serverProcessId);
        }
        
        return systemInfo.getOperatingSystem().getProcesses(filter, null, 0);
    }

    @NotNull
    SystemInfo createSystemInfo() {
        return new SystemInfo();
    }

    @NotNull
    OperatingSystem currentOperatingSystem() {
        return OperatingSystem.get();
    }

    boolean isDevelopmentEnvironment() {
        return DevelopmentServiceUtil.isDevelopmentEnvironment();
    }

    private static final class AtcLogSizeVisitor extends SimpleFileVisitor<Path> {
        private long totalSize;

        @Override
        public FileVisitResult visitFile(final Path file,
                final BasicFileAttributes attrs) throws IOException {
            if (file.getFileName().toString().startsWith("autotaskclient_")) {
                this.totalSize += Files.size(file);
            }
            return FileVisitResult.CONTINUE;
        }

        public long getTotalSize() {
            return this.totalSize;
        }
    }
}
