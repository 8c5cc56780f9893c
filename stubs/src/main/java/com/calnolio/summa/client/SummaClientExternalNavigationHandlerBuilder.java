// Stand-in for the framework's desktop client navigation handler builder: builds the LNLP navigation handler.
package com.calnolio.summa.client;

import com.calnolio.program.ProgramEnvironment;

import ln.application.spi.DefaultApplicationComponentBuilder;

public class SummaClientExternalNavigationHandlerBuilder extends DefaultApplicationComponentBuilder<LNLPExternalNavigationHandler>
{
    public SummaClientExternalNavigationHandlerBuilder(ProgramEnvironment environment)
    {
        super("ExternalNavigationHandler", true, () -> new LNLPExternalNavigationHandler(environment));
    }
}
