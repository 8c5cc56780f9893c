// Stand-in for the framework's log entry: category, message, time stamp, exception and optional XML element.
package com.calnolio.lisa.log;

import ln.base_data.Data;
import ln.base_log.LogEntryIF;
import ln.xml.LNElement;

public class LogEntry implements LogEntryIF {

    private final String category;
    private final Data<?> message;
    private final long timeStamp;
    private final Throwable exception;
    private final LNElement element;

    public LogEntry(String category, Data<?> message, long timeStamp, Throwable exception, LNElement element) {
        this.category = category;
        this.message = message;
        this.timeStamp = timeStamp;
        this.exception = exception;
        this.element = element;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public Data<?> getMessage() {
        return message;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public Throwable getException() {
        return exception;
    }

    public LNElement getElement() {
        return element;
    }
}
