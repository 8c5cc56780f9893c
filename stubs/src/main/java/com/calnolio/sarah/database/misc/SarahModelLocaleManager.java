// Stand-in for the framework's model locale manager: a component that starts and does nothing.
package com.calnolio.sarah.database.misc;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahModelLocaleManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<SarahModelLocaleManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SarahModelLocaleManager", true, SarahModelLocaleManager::new);
    }
}
