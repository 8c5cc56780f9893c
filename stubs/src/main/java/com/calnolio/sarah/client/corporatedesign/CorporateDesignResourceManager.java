// Stand-in for the framework's corporate design resources: a plain component that starts and does nothing.
package com.calnolio.sarah.client.corporatedesign;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class CorporateDesignResourceManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<CorporateDesignResourceManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("CorporateDesignResourceManager", true, CorporateDesignResourceManager::new);
    }
}
