// Stand-in for the framework's desktop client DOM access builder: builds a plain component that does nothing.
package com.calnolio.summa.client;

import ln.application.ApplicationComponent;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SummaDOMExternalAccessManagerBuilder extends DefaultApplicationComponentBuilder<ApplicationComponent>
{
    public SummaDOMExternalAccessManagerBuilder()
    {
        super("DOMExternalAccessManager", true, () -> new ApplicationComponent() {});
    }
}
