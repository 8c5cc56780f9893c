// Stand-in for the framework's default navigation handler builder: a handler with no navigation targets.
package com.calnolio.sarah.client;

import com.calnolio.lisa.ui.ExternalNavigationHandler;

import ln.application.spi.DefaultApplicationComponentBuilder;

public class DefaultExternalNavigationHandlerBuilder extends DefaultApplicationComponentBuilder<ExternalNavigationHandler>
{
    public DefaultExternalNavigationHandlerBuilder()
    {
        super("ExternalNavigationHandler", true, ExternalNavigationHandler::new);
    }
}
