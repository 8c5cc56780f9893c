/*
 * Lists the server log files that lie directly in a folder, sorted by name in descending order.
 * The result is an unmodifiable list that JobLogSearch reads in order.
 */
package com.calnolio.assembly.summa.server.rest.admin.log.job;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.NotFoundException;

class ServerLogFinder {

    private static final String logFilePrefix = "sarah";
    private static final String logFileSuffix = ".lnlog";

    static List<File> listServerLogs(File logDir) {
        final Stream<Path> fileStream;
        try {
            fileStream = Files.list(logDir.toPath());
        } catch (IOException e) {
            // A failed listing becomes a JAX-RS NotFoundException, so the client gets a 404, and
            // the IOException is not kept as its cause.
            throw new NotFoundException("no server log file found");
        }

        try (fileStream) {
            // The sort compares names as strings, so sarah2.lnlog comes before sarah10.lnlog
            // because '2' is greater than '1'.
            return fileStream
                    .filter(ServerLogFinder::isServerLogFile)
                    .map(Path::toFile)
                    .sorted(Comparator.comparing(File::getName).reversed())
                    .collect(Collectors.toUnmodifiableList());
        }
    }

    private static boolean isServerLogFile(Path f) {
        final var fileName = f.getFileName().toString();
        // Both tests are case-sensitive and look only at the name, so a directory named like a log
        // file also passes.
        if (!fileName.startsWith(logFilePrefix)) {
            return false;
        }
        if (!fileName.endsWith(logFileSuffix)) {
            return false;
        }
        return true;
    }
}
