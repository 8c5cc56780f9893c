// Stand-in for the framework's client temp dir manager: a component that starts and does nothing more.
package com.calnolio.lisa.util.filehandling;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class TempDirManager implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "TempDirManager";

    public static ApplicationComponentBuilder<TempDirManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, TempDirManager::new);
    }
}
