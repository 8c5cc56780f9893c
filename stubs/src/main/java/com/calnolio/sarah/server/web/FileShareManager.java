// Stand-in for the framework's file share manager: a component that starts and does nothing.
package com.calnolio.sarah.server.web;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class FileShareManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<FileShareManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("FileShareManager", true, FileShareManager::new);
    }
}
