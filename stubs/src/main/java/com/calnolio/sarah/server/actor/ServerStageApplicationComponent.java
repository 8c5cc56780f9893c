// Stand-in for the framework's server actor stage: a component that starts and does nothing.
package com.calnolio.sarah.server.actor;

import java.util.function.Supplier;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ServerStageApplicationComponent implements ApplicationComponent {

    public static ApplicationComponentBuilder<ServerStageApplicationComponent> createApplicationComponentBuilder(Supplier<?> logConfig) {
        return new DefaultApplicationComponentBuilder<>("ServerStage", true, ServerStageApplicationComponent::new);
    }
}
