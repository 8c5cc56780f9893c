// Stand-in for the framework's server UI controller: a component that starts and does nothing.
package com.calnolio.sarah.server.misc;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahUIController implements ApplicationComponent {

    public static ApplicationComponentBuilder<SarahUIController> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SarahUIController", true, SarahUIController::new);
    }
}
