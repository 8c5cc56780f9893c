// Stand-in for the framework's database actors: a component that starts and does nothing.
package com.calnolio.sarah.database.actor;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class DatabaseActorsApplicationComponent implements ApplicationComponent {

    public static ApplicationComponentBuilder<DatabaseActorsApplicationComponent> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("DatabaseActorsApplicationComponent", true, DatabaseActorsApplicationComponent::new);
    }
}
