// Stand-in for the framework's UI worker: a component that starts and does nothing more.
package ln.ui_worker;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class UIWorkerApplicationComponent implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "UIWorkerApplicationComponent";

    public static ApplicationComponentBuilder<UIWorkerApplicationComponent> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, UIWorkerApplicationComponent::new);
    }
}
