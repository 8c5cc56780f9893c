// Stand-in for the framework's server console: the server's messages, printed to stdout.
package com.calnolio.sarah.server.misc;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.Data;

public class SarahConsole implements ApplicationComponent {

    private static final SarahConsole INSTANCE = new SarahConsole();

    public static ApplicationComponentBuilder<SarahConsole> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SarahConsole", true, () -> INSTANCE);
    }

    public static SarahConsole getInstance() {
        return INSTANCE;
    }

    public static boolean isAvailable() {
        return true;
    }

    public void appendMessage(Data<?> message) {
        System.out.print(message.stringValue());
        System.out.flush();
    }

    public void clearStatus() {
        System.out.println();
    }
}
