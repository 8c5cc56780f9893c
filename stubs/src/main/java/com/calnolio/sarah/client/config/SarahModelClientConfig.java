// Stand-in for the framework's desktop client configuration: reads the client settings when it starts.
package com.calnolio.sarah.client.config;

import com.calnolio.program.ProgramEnvironment;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahModelClientConfig implements ApplicationComponent
{
    public static ApplicationComponentBuilder<SarahModelClientConfig> createApplicationComponentBuilder(ProgramEnvironment environment)
    {
        return new DefaultApplicationComponentBuilder<>("SarahModelClientConfig", true, SarahModelClientConfig::new);
    }

    @Override
    public void start()
    {
        ClientSettings.get();
    }
}
