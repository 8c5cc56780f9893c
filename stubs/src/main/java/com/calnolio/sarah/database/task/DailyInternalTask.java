// Stand-in for the framework's daily internal task: a component that starts and does nothing.
package com.calnolio.sarah.database.task;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class DailyInternalTask implements ApplicationComponent {

    public static ApplicationComponentBuilder<DailyInternalTask> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("DailyInternalTask", true, DailyInternalTask::new);
    }
}
