// Stand-in for the framework's client health check manager: a plain component that starts and does nothing.
package com.calnolio.sarah.client.healthcheck;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ClientHealthCheckManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<ClientHealthCheckManager> createApplicationComponentBuilder(Class<?> plugin)
    {
        return new DefaultApplicationComponentBuilder<>("ClientHealthCheckManager", true, ClientHealthCheckManager::new);
    }
}
