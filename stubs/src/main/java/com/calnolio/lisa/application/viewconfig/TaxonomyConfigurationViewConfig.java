// Stand-in for the framework's taxonomy view configuration: a component that starts and does nothing more.
package com.calnolio.lisa.application.viewconfig;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class TaxonomyConfigurationViewConfig implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "TaxonomyConfigurationViewConfig";

    public static ApplicationComponentBuilder<TaxonomyConfigurationViewConfig> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, TaxonomyConfigurationViewConfig::new);
    }
}
