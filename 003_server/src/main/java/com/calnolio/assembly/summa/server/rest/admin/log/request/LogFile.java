/*
 * Immutable description of one log file: its name, size and creation and modification stamps,
 * exposed through plain getters.
 */
package com.calnolio.assembly.summa.server.rest.admin.log.request;

public final class LogFile {

    private final String fileName;
    /**
     * Boxed Long, so a size may be absent as null.
     */
    private final Long size;
    /**
     * Both timestamps are kept as ready-made strings; no format is checked or parsed here.
     */
    private final String createdAt;
    private final String modifiedAt;

    public LogFile(String fileName, Long size, String createdAt, String modifiedAt) {
        this.fileName = fileName;
        this.size = size;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getSize() {
        return size;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }
}
