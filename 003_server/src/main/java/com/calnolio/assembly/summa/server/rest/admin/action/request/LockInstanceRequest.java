/*
 * Immutable request body holding a required reason text; Jackson creates it through the annotated
 * constructor from the JSON property "reason", and getReason returns it unchanged.
 */
package com.calnolio.assembly.summa.server.rest.admin.action.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;

public final class LockInstanceRequest {

    @NotNull private final String reason;

    @JsonCreator
    public LockInstanceRequest(
            @JsonProperty("reason") @NotNull final String reason)
    {
        this.reason = reason;
    }

    @NotNull public String getReason() { return reason; }
}
