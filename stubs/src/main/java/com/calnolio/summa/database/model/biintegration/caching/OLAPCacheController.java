// Stand-in for the framework's OLAP cache controller: a component that starts and does nothing.
package com.calnolio.summa.database.model.biintegration.caching;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class OLAPCacheController implements ApplicationComponent {

    public static ApplicationComponentBuilder<OLAPCacheController> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("OLAPCacheController", true, OLAPCacheController::new);
    }
}
