// Stand-in for the framework's server logger manager: owns the log folder that the actors log into.
package com.calnolio.sarah.server.log;

import com.calnolio.sarah.server.misc.SarahPathes;

import java.io.File;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class LoggerManager implements ApplicationComponent {

    private static final LoggerManager INSTANCE = new LoggerManager();

    public static ApplicationComponentBuilder<LoggerManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("LoggerManager", true, () -> INSTANCE);
    }

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    public File getActorLogConfig() {
        return new File(SarahPathes.getInstance().getLogDir(), "actors");
    }
}
