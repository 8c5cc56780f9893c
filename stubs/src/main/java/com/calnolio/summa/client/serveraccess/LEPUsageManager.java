// Stand-in for the framework's usage manager: a plain component that starts and does nothing.
package com.calnolio.summa.client.serveraccess;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class LEPUsageManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<LEPUsageManager> createApplicationComponentbuilder()
    {
        return new DefaultApplicationComponentBuilder<>("LEPUsageManager", true, LEPUsageManager::new);
    }
}
