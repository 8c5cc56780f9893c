// Stand-in for the framework's interval updater: a plain component that starts and does nothing.
package com.calnolio.summa.client.serveraccess;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class IntervallUpdater implements ApplicationComponent
{
    public static ApplicationComponentBuilder<IntervallUpdater> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("IntervallUpdater", true, IntervallUpdater::new);
    }
}
