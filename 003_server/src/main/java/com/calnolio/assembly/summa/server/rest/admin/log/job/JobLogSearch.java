/*
 * Finds the newest log entry for a named job across server log files. Files are read in list
 * order, and the stream is lazy, so reading stops at the first file that has a match. Within a
 * file, it keeps INFO.Job entries whose message begins with the job name and takes the one with
 * the largest timestamp.
 */
package com.calnolio.assembly.summa.server.rest.admin.log.job;

import com.calnolio.lisa.log.LogBook;
import com.calnolio.lisa.log.LogEntry;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_log.LogEntryIF;
import ln.base_log.Logger;

class JobLogSearch {

    private static final String jobCategory = "INFO.Job";

    static Optional<LogEntry> findLatestJobLog(List<File> serverLogs, String jobFileName) {
        // With ServerLogFinder's name-descending list, the newest match comes only from the first
        // matching file; later files are not compared.
        return serverLogs.stream()
                .map(file -> readLatestJobEntry(file, jobFileName))
                .flatMap(Optional::stream)
                .findFirst();
    }

    private static Optional<LogEntry> readLatestJobEntry(File logFile, String jobFileName) {
        try {
            final var logBook = new LogBook();
            // The maximum is chosen among all matching entries; if that entry is not a LogEntry,
            // the file yields nothing, and its older matches are not tried.
            logBook.loadFromFile(logFile);
            // The category comparison ignores case. The message must name the whole job, "Job <name>:",
            // ignoring case, so job1 does not match a message naming job10.
            return logBook.getLogEntries()
                    .stream()
                    .filter(entry -> jobCategory.equalsIgnoreCase(entry.getCategory()))
                    .filter(entry -> messageNamesJob(entry, jobFileName))
                    .max(Comparator.comparingLong(LogEntryIF::getTimeStamp))
                    .filter(LogEntry.class::isInstance)
                    .map(LogEntry.class::cast);
        } catch (IOException e) {
            // A file that fails to load is logged and skipped, so the search moves on to the next
            // file.
            Logger.fatal(Text.valueOf("error when reading log file"), e);
            return Optional.empty();
        }
    }

    private static boolean messageNamesJob(LogEntryIF entry, String jobFileName) {
        final var messageString = DisplayDataFormatContextManager.toDisplayString(entry.getMessage()).toLowerCase();
        // The message must start exactly with "job ", so leading whitespace or another prefix
        // gives no match.
        return messageString.startsWith("job " + jobFileName.toLowerCase() + ":");
    }
}
