// Stand-in for the framework's counter booking rules manager: a plain component that starts and does nothing.
package com.calnolio.summa.client.sections.counterbooking;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class CounterBookingRulesDataModelManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<CounterBookingRulesDataModelManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("CounterBookingRulesDataModelManager", true, CounterBookingRulesDataModelManager::new);
    }
}
