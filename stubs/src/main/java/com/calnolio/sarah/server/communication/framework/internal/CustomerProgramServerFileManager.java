// Stand-in for the framework's customer program file manager: a component that starts and does nothing.
package com.calnolio.sarah.server.communication.framework.internal;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class CustomerProgramServerFileManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<CustomerProgramServerFileManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("CustomerProgramServerFileManager", true, CustomerProgramServerFileManager::new);
    }
}
