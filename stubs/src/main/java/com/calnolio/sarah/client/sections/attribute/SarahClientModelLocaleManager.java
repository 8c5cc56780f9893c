// Stand-in for the framework's client model locale manager: a plain component that starts and does nothing.
package com.calnolio.sarah.client.sections.attribute;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahClientModelLocaleManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<SarahClientModelLocaleManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("SarahClientModelLocaleManager", true, SarahClientModelLocaleManager::new);
    }
}
