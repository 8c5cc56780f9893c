// Stand-in for the framework's transaction type handler: a plain component that starts and does nothing.
package com.calnolio.summa.client.sections.transactiontype;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class TransactionTypeHandler implements ApplicationComponent
{
    public static ApplicationComponentBuilder<TransactionTypeHandler> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("TransactionTypeHandler", true, TransactionTypeHandler::new);
    }
}
