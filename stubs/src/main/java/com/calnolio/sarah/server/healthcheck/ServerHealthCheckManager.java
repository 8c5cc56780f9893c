// Stand-in for the framework's server health check manager: a component that starts and does nothing.
package com.calnolio.sarah.server.healthcheck;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ServerHealthCheckManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<ServerHealthCheckManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("ServerHealthCheckManager", true, ServerHealthCheckManager::new);
    }
}
