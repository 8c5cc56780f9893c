package com.calnolio.lisa.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.LogEntryIF;
import ln.base_log.Logger;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

class LogBookTest {

    @Test
    void entriesWrittenByTextFileAppenderReadBackTheSame() throws Exception {
        File logDir = new File(Files.createTempDirectory("log").toFile(), "log");
        File file = new File(logDir, "sarah.lnlog");
        List<LogEntryIF> fatalOnly = new ArrayList<>();
        Logger.start(DefaultLogEntryFactory.create(), logDir, false);
        Logger.addAppender(new TextFileAppender(file), true);
        Logger.addAppender(fatalOnly::add, false);
        Logger.addLogEntryFilter(entry -> entry.getMessage().stringValue().startsWith("drop"));

        LNElement element = new LNElement("processLog")
                .addContent(new LNElement("step").setAttribute("nameData", "Text:a <b> & \"c\"").setAttribute("startTime", "17"));
        Logger.info("Job", TextBlock.valueOf("Job x\n\tdone \\ ok"), element);
        Logger.info(Text.valueOf("drop me"));
        Logger.fatal(Text.valueOf("failed"), new IllegalStateException("broken"));

        LogBook book = new LogBook();
        book.loadFromFile(file);
        List<LogEntryIF> entries = book.getLogEntries();
        assertEquals(2, entries.size());

        LogEntry job = (LogEntry) entries.get(0);
        assertEquals("INFO.Job", job.getCategory());
        assertEquals(TextBlock.valueOf("Job x\n\tdone \\ ok"), job.getMessage());
        assertTrue(Math.abs(System.currentTimeMillis() - job.getTimeStamp()) < 60_000);
        assertNull(job.getException());
        LNElement step = job.getElement().getChildren().get(0);
        assertEquals("Text:a <b> & \"c\"", XMLUtil.getString(step, "nameData"));
        assertEquals("17", XMLUtil.getString(step, "startTime"));
        assertEquals("", XMLUtil.getString(step, "missing"));

        LogEntryIF fatal = entries.get(1);
        assertEquals("FATAL", fatal.getCategory());
        assertEquals(Text.valueOf("failed"), fatal.getMessage());
        assertTrue(fatal.getException().getMessage().startsWith("java.lang.IllegalStateException: broken"));
        assertEquals(1, fatalOnly.size());
    }
}
