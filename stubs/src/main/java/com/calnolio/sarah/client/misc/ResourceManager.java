// Stand-in for the framework's client resource manager: a plain component that starts and does nothing.
package com.calnolio.sarah.client.misc;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ResourceManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<ResourceManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("ResourceManager", true, ResourceManager::new);
    }
}
