/*
 * Immutable request body holding a message text; Jackson creates it through the annotated
 * constructor from the JSON property "message", and getMessage returns that value unchanged.
 */
package com.calnolio.assembly.summa.server.rest.admin.action.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;

public final class MessageToAllUsersRequest {

    @NotNull private final String message;

    @JsonCreator
    public MessageToAllUsersRequest(
            @JsonProperty("message") @NotNull final String message)
    {
        this.message = message;
    }

    @NotNull public String getMessage() { return message; }
}
