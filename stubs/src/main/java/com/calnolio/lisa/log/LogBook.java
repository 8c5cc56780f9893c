// Stand-in for the framework's log book: the entries of one .lnlog file read back.
package com.calnolio.lisa.log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ln.base_log.LogEntryIF;

public class LogBook {

    private final List<LogEntryIF> logEntries = new ArrayList<>();

    public void loadFromFile(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                try {
                    logEntries.add(LogLine.parse(line));
                } catch (IllegalArgumentException e) {
                    throw new IOException("Unreadable line in " + file + ": " + e.getMessage(), e);
                }
            }
        }
    }

    public List<LogEntryIF> getLogEntries() {
        return logEntries;
    }
}
