// Stand-in for the framework's master data component: a component that starts and does nothing.
package com.calnolio.summa.servlet.communication.imdb.datamodel.actor.master_data;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class MasterDataApplicationComponentImplementation implements ApplicationComponent {

    public static ApplicationComponentBuilder<MasterDataApplicationComponentImplementation> createServerApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("MasterDataApplicationComponentImplementation", true, MasterDataApplicationComponentImplementation::new);
    }
}
