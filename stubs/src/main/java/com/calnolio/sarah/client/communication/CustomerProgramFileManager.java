// Stand-in for the framework's customer program file manager: a plain component that starts and does nothing.
package com.calnolio.sarah.client.communication;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class CustomerProgramFileManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<CustomerProgramFileManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("CustomerProgramFileManager", true, CustomerProgramFileManager::new);
    }
}
