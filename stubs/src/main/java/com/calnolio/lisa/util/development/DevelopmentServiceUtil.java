// Stand-in for the framework's development helper: tells whether a development service is present.
package com.calnolio.lisa.util.development;

public final class DevelopmentServiceUtil {

    private DevelopmentServiceUtil() {}

    public static boolean isDevelopmentEnvironment() {
        return DevelopmentService.get().isPresent();
    }
}
