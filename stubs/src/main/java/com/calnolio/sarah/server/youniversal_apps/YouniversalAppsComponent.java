// Stand-in for the framework's apps component: a component that starts and does nothing.
package com.calnolio.sarah.server.youniversal_apps;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class YouniversalAppsComponent implements ApplicationComponent {

    public static ApplicationComponentBuilder<YouniversalAppsComponent> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("YouniversalAppsComponent", true, YouniversalAppsComponent::new);
    }
}
