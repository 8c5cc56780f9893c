// Stand-in for the framework's administrator manager builder: builds a component that starts and does nothing.
package com.calnolio.sarah.server.config;

import ln.application.ApplicationComponent;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class AdministratorManagerBuilder extends DefaultApplicationComponentBuilder<ApplicationComponent> {

    public AdministratorManagerBuilder() {
        super("AdministratorManager", true, () -> new ApplicationComponent() {});
    }
}
