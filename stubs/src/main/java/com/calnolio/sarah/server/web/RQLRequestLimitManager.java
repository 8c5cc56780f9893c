// Stand-in for the framework's RQL request limit manager: a component that starts and does nothing.
package com.calnolio.sarah.server.web;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class RQLRequestLimitManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<RQLRequestLimitManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("RQLRequestLimitManager", true, RQLRequestLimitManager::new);
    }
}
