// Stand-in for the framework's account manager: a plain component that starts and does nothing.
package com.calnolio.summa.client.misc;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class AccountManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<AccountManager> createApplicationComponentbuilder()
    {
        return new DefaultApplicationComponentBuilder<>("AccountManager", true, AccountManager::new);
    }
}
