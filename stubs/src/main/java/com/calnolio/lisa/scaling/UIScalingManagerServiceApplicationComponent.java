// Stand-in for the framework's UI scaling manager: a component that starts and does nothing more.
package com.calnolio.lisa.scaling;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class UIScalingManagerServiceApplicationComponent implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "UIScalingManagerServiceApplicationComponent";

    public static ApplicationComponentBuilder<UIScalingManagerServiceApplicationComponent> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, UIScalingManagerServiceApplicationComponent::new);
    }
}
