// Stand-in for the framework's web client timeouts.
package com.calnolio.lisa.web.client;

import java.time.Duration;

public final class Timeouts {

    public static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(30);

    private Timeouts() {}
}
