// Stand-in for the framework's update info: one software release that the update host offers.
package com.calnolio.lisa.update;

import com.calnolio.program.SwReleaseId;

public final class UpdateInfo {
    private final SwReleaseId swReleaseID;

    public UpdateInfo(SwReleaseId swReleaseID) {
        this.swReleaseID = swReleaseID;
    }

    public String getId() {
        return swReleaseID.toString();
    }

    public SwReleaseId getSwReleaseID() {
        return swReleaseID;
    }
}
