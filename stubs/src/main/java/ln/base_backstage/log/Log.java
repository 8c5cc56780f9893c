// Stand-in for the framework's backstage log: the level below which backstage messages are dropped.
package ln.base_backstage.log;

public final class Log {

    public enum Level {
        DEBUG, INFO, WARNING, ERROR
    }

    private static volatile Level level = Level.INFO;

    private Log() {}

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }
}
