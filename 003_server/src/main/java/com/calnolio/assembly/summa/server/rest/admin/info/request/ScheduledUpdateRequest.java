/*
 * An immutable JSON request body carrying two flags that choose how far a scheduled update may go.
 */
package com.calnolio.assembly.summa.server.rest.admin.info.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;

public final class ScheduledUpdateRequest {
    private final boolean updateToNextReleaseTrain;
    private final boolean updateToNonLts;

    @JsonCreator
    public ScheduledUpdateRequest(
            @JsonProperty("updateToNextReleaseTrain") @NotNull boolean updateToNextReleaseTrain,
            @JsonProperty("updateToNonLts") @NotNull boolean updateToNonLts
    ) {
        this.updateToNextReleaseTrain = updateToNextReleaseTrain;
        this.updateToNonLts = updateToNonLts;
    }

    public boolean isUpdateToNextReleaseTrain() {
        return updateToNextReleaseTrain;
    }

    public boolean isUpdateToNonLts() {
        return updateToNonLts;
    }
}
