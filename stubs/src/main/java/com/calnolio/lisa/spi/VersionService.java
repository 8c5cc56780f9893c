// Stand-in for the framework's version service: the release of the running program.
package com.calnolio.lisa.spi;

import com.calnolio.lisa.util.SoftwareVersion;

public final class VersionService {

    private static final SoftwareVersion RELEASE = SoftwareVersion.valueOf("1.0.0");

    private VersionService() {}

    public static SoftwareVersion getSoftwareVersion() {
        return RELEASE;
    }
}
