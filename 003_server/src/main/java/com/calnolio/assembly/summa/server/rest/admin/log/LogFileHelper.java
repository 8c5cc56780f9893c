/*
 * Reads the log folder on behalf of AtcLogResource. One helper searches the whole tree for a file
 * by name. The other collects size and time metadata for the top-level files whose names start
 * with autotaskclient_.
 */
package com.calnolio.assembly.summa.server.rest.admin.log;

import com.calnolio.assembly.summa.server.rest.admin.log.request.LogFile;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class LogFileHelper {

    /**
     * Searches for the specified {@code logFileName} in all sub-directories of the {@code logDirectory}.
     *
     * @param logFileName  Name of the log file
     * @param logDirectory Log directory
     * @return {@code Optional} of the log file path if found
     */
    static Optional<Path> findLogFile(String logFileName, Path logDirectory) throws IOException {
        // The walk has no depth limit, and the predicate checks only the name, ignoring case, so a
        // directory with a matching name is found as well.
        try (final Stream<Path> stream = Files.find(
                logDirectory,
                Integer.MAX_VALUE,
                (path, basicFileAttributes) -> path.getFileName().toString().equalsIgnoreCase(logFileName)
        )) {
            // The first hit in walk order wins when several folders hold the same name;
            // try-with-resources closes the stream and its directory handles.
            return stream.findFirst();
        }
    }

    /**
     * List all AutoTaskClient log files in a folder.
     */
    static List<LogFile> listLogFiles(Path logDirectory) throws IOException {
        final List<LogFile> filesList = new ArrayList<>();

        // With an empty option set and a max depth of 1, only entries directly in the folder are
        // visited; entries at that depth, directories included, reach visitFile and are not
        // entered.
        Files.walkFileTree(logDirectory, Set.of(), 1, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                // This prefix test is case-sensitive, unlike the name comparison in findLogFile.
                if (!file.getFileName().toString().startsWith("autotaskclient_")) {
                    return FileVisitResult.CONTINUE;
                }
                // FileTime.toString renders both times as ISO 8601 text in UTC.
                final BasicFileAttributes attributes = Files.readAttributes(file, BasicFileAttributes.class);
                final FileTime creationTime = attributes.creationTime();
                final FileTime modifiedTime = attributes.lastModifiedTime();
                filesList.add(new LogFile(
                        file.getFileName().toString(),
                        attributes.size(),
                        creationTime.toString(),
                        modifiedTime.toString()
                ));

                return FileVisitResult.CONTINUE;
            }
        });

        // The order follows the directory walk and is not sorted; a folder with no matching file
        // gives an empty list.
        return filesList;
    }
}
