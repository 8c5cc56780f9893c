// Stand-in for the framework's release info: release id, product name and LTS flag of a program release.
package com.calnolio.program;

import java.util.Objects;

public final class SwReleaseInfo {

    public final SwReleaseId swReleaseId;
    public final String swProductName;
    public final boolean ltsRelease;

    public SwReleaseInfo(SwReleaseId swReleaseId, String swProductName, boolean ltsRelease) {
        this.swReleaseId = swReleaseId;
        this.swProductName = swProductName;
        this.ltsRelease = ltsRelease;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SwReleaseInfo o && o.swReleaseId.equals(swReleaseId)
                && Objects.equals(o.swProductName, swProductName) && o.ltsRelease == ltsRelease;
    }

    @Override
    public int hashCode() {
        return Objects.hash(swReleaseId, swProductName, ltsRelease);
    }

    @Override
    public String toString() {
        return swProductName + " " + swReleaseId + (ltsRelease ? " (LTS)" : "");
    }
}
