// Stand-in for the framework's system helper: the operating system the program runs on.
package ln.base_util;

public final class SystemUtil {

    private SystemUtil() {}

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
