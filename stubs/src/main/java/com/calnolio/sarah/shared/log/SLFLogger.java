// Stand-in for the framework's slf4j setup: a small slf4j provider writing to <dir>/<name>.log.
package com.calnolio.sarah.shared.log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

import org.slf4j.ILoggerFactory;
import org.slf4j.IMarkerFactory;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.BasicMarkerFactory;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.helpers.NOPMDCAdapter;
import org.slf4j.spi.MDCAdapter;
import org.slf4j.spi.SLF4JServiceProvider;

public final class SLFLogger {

    private static volatile Path logFile;

    private SLFLogger() {}

    public static void start(String logDir, String name) {
        try {
            logFile = Files.createDirectories(Path.of(logDir)).resolve(name + ".log");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("slf4j.internal.verbosity", "WARN");
        System.setProperty("slf4j.provider", Provider.class.getName());
    }

    public static final class Provider implements SLF4JServiceProvider {

        private final ILoggerFactory loggerFactory = FileLogger::new;
        private final IMarkerFactory markerFactory = new BasicMarkerFactory();
        private final MDCAdapter mdcAdapter = new NOPMDCAdapter();

        @Override
        public ILoggerFactory getLoggerFactory() {
            return loggerFactory;
        }

        @Override
        public IMarkerFactory getMarkerFactory() {
            return markerFactory;
        }

        @Override
        public MDCAdapter getMDCAdapter() {
            return mdcAdapter;
        }

        @Override
        public String getRequestedApiVersion() {
            return "2.0.99";
        }

        @Override
        public void initialize() {
        }
    }

    private static final class FileLogger extends LegacyAbstractLogger {

        FileLogger(String name) {
            this.name = name;
        }

        @Override
        public boolean isTraceEnabled() {
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        protected String getFullyQualifiedCallerName() {
            return null;
        }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String pattern, Object[] args, Throwable thrown) {
            StringWriter line = new StringWriter();
            line.append(Instant.now().toString()).append(' ').append(level.name()).append(' ').append(name).append(" - ")
                    .append(MessageFormatter.basicArrayFormat(pattern, args)).append('\n');
            if (thrown != null) {
                thrown.printStackTrace(new PrintWriter(line));
            }
            Path file = logFile;
            if (file == null) {
                return;
            }
            synchronized (SLFLogger.class) {
                try {
                    Files.writeString(file, line.toString(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
