// Stand-in for the framework's client translation component: a plain component that starts and does nothing.
package com.calnolio.adam.client.sections.translation;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ResourceBranchReportBuilder implements ApplicationComponent {

    public static ApplicationComponentBuilder<ResourceBranchReportBuilder> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("ResourceBranchReportBuilder", false, ResourceBranchReportBuilder::new);
    }
}
