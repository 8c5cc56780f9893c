// Stand-in for the framework's temp dir manager: creates the program's temp folder in the installation.
package com.calnolio.lisa.io.temporary;

import com.calnolio.program.ProgramEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class DefaultTempDirManager implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "DefaultTempDirManager";

    private final Path tempDir;

    private DefaultTempDirManager(String dirName) {
        tempDir = ProgramEnvironment.installationRoot().resolve(dirName == null ? "temp" : dirName);
    }

    public static ApplicationComponentBuilder<DefaultTempDirManager> createApplicationComponentBuilder(String dirName,
            boolean shared) {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, () -> new DefaultTempDirManager(dirName));
    }

    @Override
    public void start() throws Exception {
        Files.createDirectories(tempDir);
    }
}
