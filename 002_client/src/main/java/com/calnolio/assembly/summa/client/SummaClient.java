package com.calnolio.assembly.summa.client;

import com.calnolio.sarah.client.SarahClient;

import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

/**
 * The desktop client's {@link SarahClient} component.
 */
public class SummaClient extends SarahClient {

    /**
     * Private, because instances come only from the builder below through the SummaClient::new
     * reference.
     */
    private SummaClient() {
    }

    static ApplicationComponentBuilder createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder(APPLICATION_COMPONENT_ID, true, SummaClient::new);
    }
}
