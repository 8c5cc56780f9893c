// Stand-in for the framework's administrator client configuration: the client settings, read up front.
package com.calnolio.sarah.admin;

import com.calnolio.program.ProgramEnvironment;
import com.calnolio.sarah.client.config.ClientSettings;

import java.io.IOException;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahAdminClientConfig implements ApplicationComponent
{
    public static ApplicationComponentBuilder<SarahAdminClientConfig> createApplicationComponentBuilder(ProgramEnvironment environment) throws IOException
    {
        ClientSettings.load();
        return new DefaultApplicationComponentBuilder<>("SarahAdminClientConfig", true, SarahAdminClientConfig::new);
    }
}
