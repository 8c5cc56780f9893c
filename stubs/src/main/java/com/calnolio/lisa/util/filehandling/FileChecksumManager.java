// Stand-in for the framework's file checksum manager: a component that starts and does nothing more.
package com.calnolio.lisa.util.filehandling;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class FileChecksumManager implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "FileChecksumManager";

    public static ApplicationComponentBuilder<FileChecksumManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, FileChecksumManager::new);
    }
}
