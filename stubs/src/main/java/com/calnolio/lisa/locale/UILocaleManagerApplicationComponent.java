// Stand-in for the framework's UI locale component: makes the UI locale manager available when it starts.
package com.calnolio.lisa.locale;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class UILocaleManagerApplicationComponent implements ApplicationComponent
{
    public static ApplicationComponentBuilder<UILocaleManagerApplicationComponent> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("UILocaleManager", true, UILocaleManagerApplicationComponent::new);
    }

    @Override
    public void start()
    {
        UILocaleManager.getInstance();
    }
}
