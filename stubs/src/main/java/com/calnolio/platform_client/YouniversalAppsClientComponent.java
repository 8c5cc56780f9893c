// Stand-in for the framework's apps client component: keeps the logged-in model key and its apps actor address.
package com.calnolio.platform_client;

import com.calnolio.actor.ActorAddress;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class YouniversalAppsClientComponent implements ApplicationComponent
{
    private static YouniversalAppsClientComponent instance;

    private volatile String modelKey;
    private volatile ActorAddress actorAddress;

    public static ApplicationComponentBuilder<YouniversalAppsClientComponent> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("YouniversalAppsClientComponent", true, YouniversalAppsClientComponent::new);
    }

    public static YouniversalAppsClientComponent instance()
    {
        return instance;
    }

    @Override
    public void start()
    {
        instance = this;
    }

    public void setModelKey(String modelKey, ActorAddress actorAddress)
    {
        this.modelKey = modelKey;
        this.actorAddress = actorAddress;
    }

    public String getModelKey()
    {
        return modelKey;
    }

    public ActorAddress getActorAddress()
    {
        return actorAddress;
    }
}
