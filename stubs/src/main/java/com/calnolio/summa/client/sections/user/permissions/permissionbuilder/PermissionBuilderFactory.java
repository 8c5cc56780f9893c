// Stand-in for the framework's permission builder factory: a plain component that starts and does nothing.
package com.calnolio.summa.client.sections.user.permissions.permissionbuilder;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class PermissionBuilderFactory implements ApplicationComponent
{
    public static ApplicationComponentBuilder<PermissionBuilderFactory> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("PermissionBuilderFactory", true, PermissionBuilderFactory::new);
    }
}
