// Stand-in for the framework's empty DOM external access manager: a component that starts and does nothing more.
package com.calnolio.common.dom.base;

import ln.application.ApplicationComponent;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class EmptyDOMExternalAccessManagerBuilder extends DefaultApplicationComponentBuilder<ApplicationComponent> {

    public EmptyDOMExternalAccessManagerBuilder() {
        super("DOMExternalAccessManager", false, () -> new ApplicationComponent() {});
    }
}
