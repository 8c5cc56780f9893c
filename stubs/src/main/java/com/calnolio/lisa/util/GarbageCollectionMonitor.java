// Stand-in for the framework's garbage collection monitor: a component that starts and does nothing more.
package com.calnolio.lisa.util;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class GarbageCollectionMonitor implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "GarbageCollectionMonitor";

    public static ApplicationComponentBuilder<GarbageCollectionMonitor> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, GarbageCollectionMonitor::new);
    }
}
