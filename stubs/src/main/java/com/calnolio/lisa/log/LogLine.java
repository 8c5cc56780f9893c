// Stand-in for the framework's .lnlog line format: time stamp, category, message, exception, element; tab separated.
package com.calnolio.lisa.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import ln.base_encode.Encodings;
import ln.base_log.LogEntryIF;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

final class LogLine {

    private LogLine() {}

    static String format(LogEntryIF entry) {
        String exception = "";
        if (entry.getException() != null) {
            StringWriter trace = new StringWriter();
            entry.getException().printStackTrace(new PrintWriter(trace));
            exception = trace.toString();
        }
        LNElement element = entry instanceof LogEntry e ? e.getElement() : null;
        return entry.getTimeStamp() + "\t" + escape(entry.getCategory()) + "\t" + escape(Encodings.encodeToXML(entry.getMessage()))
                + "\t" + escape(exception) + "\t" + (element == null ? "" : escape(XMLUtil.toXMLString(element)));
    }

    static LogEntry parse(String line) {
        String[] fields = line.split("\t", -1);
        if (fields.length != 5) {
            throw new IllegalArgumentException("not a log line: " + line);
        }
        String exception = unescape(fields[3]);
        return new LogEntry(unescape(fields[1]), Encodings.decodeFromXML(unescape(fields[2])), Long.parseLong(fields[0]),
                exception.isEmpty() ? null : new LoggedException(exception),
                fields[4].isEmpty() ? null : XMLUtil.parse(unescape(fields[4])));
    }

    static final class LoggedException extends Exception {

        LoggedException(String stackTrace) {
            super(stackTrace);
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                result.append(next == 't' ? '\t' : next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
