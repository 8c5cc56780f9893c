/*
 * Produces the text lines of a job's latest run. It lists the server log files, lets JobLogSearch
 * pick the newest entry naming the job, and hands that entry to JobLogFormatter.
 */
package com.calnolio.assembly.summa.server.rest.admin.log.job;

import com.calnolio.assembly.summa.server.rest.admin.log.job.filter.ExtractJobFileLogFilter;
import com.calnolio.lisa.log.LogEntry;

import java.io.File;
import java.util.List;

import ln.application.Application;

public class ExtractJobFileProcessLogUseCase {

    public List<String> getProcessLog(final ExtractJobFileLogFilter filter) {
        // If the log folder cannot be listed, ServerLogFinder throws a NotFoundException, which
        // ends the request before any search.
        final var serverLogs = ServerLogFinder.listServerLogs(Application.getApplicationPaths().getLogDir());
        final var logEntries = this.selectLogEntries(filter, serverLogs);
        return JobLogFormatter.formatLogEntries(logEntries);
    }

    private List<LogEntry> selectLogEntries(
            final ExtractJobFileLogFilter filter,
            final List<File> serverLogs
    ) {
        // Both a filter with lastExecution false and a job with no matching entry yield an empty
        // list, so the formatter returns no lines.
        if (filter.lastExecution()) {
            return JobLogSearch.findLatestJobLog(serverLogs, filter.jobFileName())
                    .map(List::of)
                    .orElse(List.of());
        }
        // only the last execution is supported
        return List.of();
    }
}
