// Stand-in for the framework's AutoTask job element: the task OIDs that the AutoTask client runs.
package com.calnolio.common.dom.taskmanagement.elements;

import java.util.List;

public class AutoTaskJobElement extends AbstractJobElement {

    private final List<Long> taskOids;

    public AutoTaskJobElement(List<Long> taskOids) {
        this.taskOids = taskOids;
    }

    public List<Long> getTaskOids() {
        return taskOids;
    }
}
