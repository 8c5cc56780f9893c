// Stand-in for the framework's IDE communication handler: a plain component that starts and does nothing.
package com.calnolio.sarah.client.apps;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.other.UUID;

public class SarahClientIDECommunicationHandlerApplicationComponent implements ApplicationComponent
{
    public static ApplicationComponentBuilder<SarahClientIDECommunicationHandlerApplicationComponent> createApplicationComponentBuilder(int port, UUID id)
    {
        return new DefaultApplicationComponentBuilder<>("SarahClientIDECommunicationHandlerApplicationComponent", true, SarahClientIDECommunicationHandlerApplicationComponent::new);
    }
}
