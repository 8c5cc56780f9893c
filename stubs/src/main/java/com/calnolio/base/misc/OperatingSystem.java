// Stand-in for the framework's operating systems: the one running this JVM.
package com.calnolio.base.misc;

import java.util.Locale;

public enum OperatingSystem {
    WINDOWS,
    LINUX,
    MAC_OS;

    public static OperatingSystem get() {
        final String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        return name.startsWith("windows") ? WINDOWS : name.startsWith("mac") ? MAC_OS : LINUX;
    }
}
