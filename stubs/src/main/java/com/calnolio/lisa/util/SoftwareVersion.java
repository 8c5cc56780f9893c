// Stand-in for the framework's software version: major.minor.patch of a release.
package com.calnolio.lisa.util;

import com.calnolio.program.SwReleaseId;

public record SoftwareVersion(int majorVersion, int minorVersion, int patchVersion) {

    public static SoftwareVersion valueOf(String text) {
        String[] parts = text.trim().split("\\.");
        return new SoftwareVersion(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public SwReleaseId toSwReleaseID() {
        return SwReleaseId.of(toString());
    }

    @Override
    public String toString() {
        return majorVersion + "." + minorVersion + "." + patchVersion;
    }
}
