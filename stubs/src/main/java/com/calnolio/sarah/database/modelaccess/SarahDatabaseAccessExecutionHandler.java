// Stand-in for the framework's database access execution handler: a component that starts and does nothing.
package com.calnolio.sarah.database.modelaccess;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahDatabaseAccessExecutionHandler implements ApplicationComponent {

    public static ApplicationComponentBuilder<SarahDatabaseAccessExecutionHandler> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SarahDatabaseAccessExecutionHandler", true, SarahDatabaseAccessExecutionHandler::new);
    }
}
