// Stand-in for the framework's desktop client external access manager: a plain component that starts and does nothing.
package com.calnolio.summa.client;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SummaExternalAccessManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<SummaExternalAccessManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("SummaExternalAccessManager", true, SummaExternalAccessManager::new);
    }
}
