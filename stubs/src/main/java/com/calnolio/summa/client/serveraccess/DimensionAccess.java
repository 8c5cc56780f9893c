// Stand-in for the framework's dimension access: a plain component that starts and does nothing.
package com.calnolio.summa.client.serveraccess;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class DimensionAccess implements ApplicationComponent
{
    public static ApplicationComponentBuilder<DimensionAccess> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("DimensionAccess", true, DimensionAccess::new);
    }
}
