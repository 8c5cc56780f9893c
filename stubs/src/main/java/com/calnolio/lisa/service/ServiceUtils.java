// Stand-in for the framework's service helper: these stand-ins never run as an operating-system service.
package com.calnolio.lisa.service;

public final class ServiceUtils {

    private ServiceUtils() {}

    public static void initService() {
    }

    public static boolean isLaunchedAsService() {
        return false;
    }
}
