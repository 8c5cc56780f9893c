// Stand-in for the framework's node meta info component: a plain component that starts and does nothing.
package com.calnolio.sarah.client.tree.nodetype;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class NodeMetaInfoApplicationComponent implements ApplicationComponent
{
    public static ApplicationComponentBuilder<NodeMetaInfoApplicationComponent> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("NodeMetaInfoApplicationComponent", true, NodeMetaInfoApplicationComponent::new);
    }
}
