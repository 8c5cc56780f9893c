// Stand-in for the framework's program environment: the installation folder named by installation.dir.
package com.calnolio.program;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;

import java.nio.file.Path;

public final class ProgramEnvironment {

    private static final ProgramEnvironment INSTANCE = new ProgramEnvironment();

    public final DirectoryPath installationDir = JdkFileBridge.toYdkDirectoryPath(installationRoot());

    private ProgramEnvironment() {}

    public static ProgramEnvironment get() {
        return INSTANCE;
    }

    public static Path installationRoot() {
        return Path.of(System.getProperty("installation.dir", "stubs/installation")).toAbsolutePath().normalize();
    }
}
