// Stand-in for the framework's Base64 helper: a small wrapper over java.util.Base64.
package ln.base_util;

import java.nio.charset.StandardCharsets;

public final class Base64 {
    private Base64() {
    }

    public static String decode(String base64) throws Base64FormatException {
        try {
            return new String(java.util.Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Base64FormatException(e.getMessage());
        }
    }

    public static class Base64FormatException extends Exception {
        public Base64FormatException(String message) {
            super(message);
        }
    }
}
