// Stand-in for the framework's extended server states: requests noted during the start.
package com.calnolio.sarah.server.misc;

public enum SarahServerExtendedState {
    FALLBACK_REQUESTED, RESTART_REQUESTED, SHUTDOWN_REQUESTED
}
