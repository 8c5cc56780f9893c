// Stand-in for the framework's format helper.
package ln.base_util;

public final class FormatUtil {

    private FormatUtil() {}

    public static String repeat(String text, int count) {
        return text.repeat(count);
    }
}
