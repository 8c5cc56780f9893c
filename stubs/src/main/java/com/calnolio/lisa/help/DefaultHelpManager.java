// Stand-in for the framework's help manager: a component that starts and does nothing more.
package com.calnolio.lisa.help;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class DefaultHelpManager implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "DefaultHelpManager";

    public static ApplicationComponentBuilder<DefaultHelpManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, DefaultHelpManager::new);
    }
}
