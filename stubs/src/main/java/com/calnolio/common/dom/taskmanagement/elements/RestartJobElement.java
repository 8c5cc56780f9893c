// Stand-in for the framework's restart job element: a scheduled restart with its update choices.
package com.calnolio.common.dom.taskmanagement.elements;

public class RestartJobElement extends AbstractJobElement {

    private volatile boolean updateToNextReleaseTrain;
    private volatile boolean updateToNonLts;

    public RestartJobElement(boolean updateToNextReleaseTrain, boolean updateToNonLts) {
        this.updateToNextReleaseTrain = updateToNextReleaseTrain;
        this.updateToNonLts = updateToNonLts;
    }

    public boolean isUpdateToNextReleaseTrain() {
        return updateToNextReleaseTrain;
    }

    public boolean isUpdateToNonLts() {
        return updateToNonLts;
    }

    public void setUpdates(boolean updateToNextReleaseTrain, boolean updateToNonLts) {
        this.updateToNextReleaseTrain = updateToNextReleaseTrain;
        this.updateToNonLts = updateToNonLts;
    }
}
