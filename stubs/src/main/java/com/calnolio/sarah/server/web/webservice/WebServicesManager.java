// Stand-in for the framework's web services manager: a component that starts and does nothing.
package com.calnolio.sarah.server.web.webservice;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class WebServicesManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<WebServicesManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("WebServicesManager", true, WebServicesManager::new);
    }
}
