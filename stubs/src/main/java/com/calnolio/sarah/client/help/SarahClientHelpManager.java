// Stand-in for the framework's client help manager: a plain component that starts and does nothing.
package com.calnolio.sarah.client.help;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahClientHelpManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<SarahClientHelpManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("SarahClientHelpManager", true, SarahClientHelpManager::new);
    }
}
