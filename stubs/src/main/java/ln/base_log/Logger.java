// Stand-in for the framework's logger: makes entries by category and hands them to the appenders.
package ln.base_log;

import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.xml.LNElement;

public final class Logger {

    private static final String FATAL = "FATAL";
    private static final String WARNING = "WARNING";
    private static final String INFO = "INFO";
    private static final String DEBUG = "DEBUG";

    private record Target(LogAppender appender, boolean allCategories) {}

    private static final List<Target> targets = new CopyOnWriteArrayList<>();
    private static final List<Predicate<LogEntryIF>> filters = new CopyOnWriteArrayList<>();
    private static volatile LogEntryFactory factory;
    private static volatile boolean fatalToConsole = true;

    private Logger() {}

    public static void start(LogEntryFactory entryFactory, File logDir) {
        start(entryFactory, logDir, false);
    }

    public static void start(LogEntryFactory entryFactory, File logDir, boolean consoleOutput) {
        logDir.mkdirs();
        factory = entryFactory;
        fatalToConsole = consoleOutput;
    }

    public static void addAppender(LogAppender appender, boolean allCategories) {
        targets.add(new Target(appender, allCategories));
    }

    public static void addLogEntryFilter(Predicate<LogEntryIF> dropIf) {
        filters.add(dropIf);
    }

    public static PrintStream sout() {
        return System.out;
    }

    public static void fatal(Data<?> message) {
        log(FATAL, message, null, null);
    }

    public static void fatal(Data<?> message, Throwable exception) {
        log(FATAL, message, exception, null);
    }

    public static void fatal(Throwable exception) {
        log(FATAL, Text.safeValueOf(String.valueOf(exception)), exception, null);
    }

    public static void warning(Data<?> message) {
        log(WARNING, message, null, null);
    }

    public static void info(Data<?> message) {
        log(INFO, message, null, null);
    }

    public static void info(String category, Data<?> message) {
        log(INFO + "." + category, message, null, null);
    }

    public static void info(String category, Data<?> message, LNElement element) {
        log(INFO + "." + category, message, null, element);
    }

    public static void debug(Data<?> message) {
        log(DEBUG, message, null, null);
    }

    private static void log(String category, Data<?> message, Throwable exception, LNElement element) {
        LogEntryFactory entryFactory = factory;
        boolean fatal = category.startsWith(FATAL);
        if (entryFactory == null || (fatal && fatalToConsole)) {
            System.err.println(category + " " + message);
            if (exception != null) {
                exception.printStackTrace();
            }
        }
        if (entryFactory == null) {
            return;
        }
        if (exception != null) {
            ln.base_util.exception.ExceptionIncidentRecorder.getInstance().record(exception);
        }
        LogEntryIF entry = entryFactory.create(category, message, System.currentTimeMillis(), exception, element);
        for (Predicate<LogEntryIF> filter : filters) {
            if (filter.test(entry)) {
                return;
            }
        }
        for (Target target : targets) {
            if (target.allCategories() || fatal) {
                target.appender().append(entry);
            }
        }
    }
}
