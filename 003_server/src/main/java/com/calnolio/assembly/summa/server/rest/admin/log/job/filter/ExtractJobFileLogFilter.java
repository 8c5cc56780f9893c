/*
 * Immutable value holder pairing a job file name with a flag for whether only its last execution
 * is meant, read back through record-style accessors.
 */
package com.calnolio.assembly.summa.server.rest.admin.log.job.filter;

public class ExtractJobFileLogFilter {
    private final String jobFileName;
    private final boolean lastExecution;

    public ExtractJobFileLogFilter(String jobFileName, boolean lastExecution) {
        this.jobFileName = jobFileName;
        this.lastExecution = lastExecution;
    }

    public String jobFileName() {
        return jobFileName;
    }

    public boolean lastExecution() {
        return lastExecution;
    }
}
