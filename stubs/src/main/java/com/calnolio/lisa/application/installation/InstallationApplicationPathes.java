// Stand-in for the framework's installation paths: the clients' folders below the installation root.
package com.calnolio.lisa.application.installation;

import com.calnolio.program.ProgramEnvironment;

import java.io.File;
import java.nio.file.Path;

import ln.application.ApplicationPaths;

public class InstallationApplicationPathes implements ApplicationPaths
{
    private final Path root = ProgramEnvironment.installationRoot();

    public static InstallationApplicationPathes getInstance()
    {
        return new InstallationApplicationPathes();
    }

    public Path getInstallationDir()
    {
        return root;
    }

    @Override
    public File getLogDir()
    {
        return root.resolve("log").toFile();
    }

    public File getWorkingDir()
    {
        File workingDir = root.resolve("work").toFile();
        workingDir.mkdirs();
        return workingDir;
    }
}
