// Stand-in for the framework's external access manager: a component that starts and does nothing.
package com.calnolio.sarah.server.config;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahServerExternalAccessManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<SarahServerExternalAccessManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SarahServerExternalAccessManager", true, SarahServerExternalAccessManager::new);
    }
}
