// Stand-in for the framework's client logger manager: a plain component that starts and does nothing.
package com.calnolio.sarah.client.log;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class LoggerManager implements ApplicationComponent
{
    public static ApplicationComponentBuilder<LoggerManager> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("LoggerManager", true, LoggerManager::new);
    }
}
