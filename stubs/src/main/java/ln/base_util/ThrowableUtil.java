// Stand-in for the framework's throwable helper: the innermost cause of an exception.
package ln.base_util;

public final class ThrowableUtil {

    private ThrowableUtil() {}

    public static Throwable getCause(Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
