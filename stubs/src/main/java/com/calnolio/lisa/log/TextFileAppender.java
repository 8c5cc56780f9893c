// Stand-in for the framework's text file appender: appends each entry as one .lnlog line to its file.
package com.calnolio.lisa.log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import ln.base_log.LogAppender;
import ln.base_log.LogEntryIF;

public class TextFileAppender implements LogAppender {

    private final File file;

    public TextFileAppender(File file) {
        this.file = file;
    }

    @Override
    public synchronized void append(LogEntryIF entry) {
        try {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), LogLine.format(entry) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
