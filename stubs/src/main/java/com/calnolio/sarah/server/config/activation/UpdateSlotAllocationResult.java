// Stand-in for the framework's rolling-update slot allocation results.
package com.calnolio.sarah.server.config.activation;

public enum UpdateSlotAllocationResult {
    ALLOCATED,
    NO_SLOTS_AVAILABLE,
    NOT_RESTRICTED
}
