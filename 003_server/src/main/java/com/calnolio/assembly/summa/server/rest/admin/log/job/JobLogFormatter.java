/*
 * Turns job log entries into indented text lines. Every element below an entry's root element
 * yields at most one line: start time, indentation by depth, then the decoded name. Elements are
 * visited depth-first, and each parent's line comes before its children's. An element missing a
 * name or a start time gives no line, but its children are still visited.
 */
package com.calnolio.assembly.summa.server.rest.admin.log.job;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.log.LogEntry;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_encode.Encodings;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

class JobLogFormatter {

    private static final String startTimeKey = "startTime";
    private static final String nameDataKey = "nameData";

    /**
     * Day comes before month, and a spaced dash separates the date from the time.
     */
    static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy - HH:mm:ss");

    static List<String> formatLogEntries(final List<LogEntry> logEntries) {
        final var resultList = new ArrayList<String>();

        logEntries.forEach(logEntry -> {
            // An entry without an element contributes no lines.
            final List<LNElement> children = Optional.ofNullable(logEntry.getElement())
                    .map(LNElement::getChildren)
                    .orElse(List.of());
            // Direct children of the root start at level 1, so their names are indented by two
            // spaces.
            children.forEach(lnElement -> appendEntries(lnElement, resultList, 1));
        });
        return resultList;
    }

    private static void appendEntries(final LNElement element, final List<String> resultList, final int level) {
        formatEntry(element, level).ifPresent(resultList::add);

        // The level rises even below a skipped element, so a grandchild of the root keeps level 3
        // when its parent has no line.
        for (final LNElement child : element.getChildren()) {
            appendEntries(child, resultList, level + 1);
        }
    }

    private static Optional<String> formatEntry(final LNElement element, final int level) {
        final var encodedName = XMLUtil.getString(element, nameDataKey);
        final var startTime = XMLUtil.getString(element, startTimeKey);

        // XMLUtil values are compared with isBlank, so whitespace-only attributes also cause the
        // element to be skipped.
        if (encodedName.isBlank() || startTime.isBlank()) {
            return Optional.empty();
        }

        // startTime holds epoch milliseconds and is shown in the server's default zone; a
        // non-numeric value throws NumberFormatException and aborts the whole response. At level 2
        // the line is the timestamp, four spaces, then the name.
        final String formatted = dateTimeFormat.format(Instant.ofEpochMilli(Long.parseLong(startTime))
                                                               .atZone(ZoneId.systemDefault())
                                                               .toLocalDateTime())
                + "  ".repeat(level)
                + DisplayDataFormatContextManager.toDisplayString(Encodings.decodeFromXML(encodedName),
                        UILocale.English_US.getDataFormatContext());
        return Optional.of(formatted);
    }
}
