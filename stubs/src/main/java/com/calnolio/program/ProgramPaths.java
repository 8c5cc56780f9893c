// Stand-in for the framework's program paths: the program and program-data folders of the installation.
package com.calnolio.program;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;

import java.nio.file.Path;
import java.util.List;

public final class ProgramPaths {

    public static final class Location {

        public final DirectoryPath directory;
        public final DirectoryPath resourceDirectory;

        Location(Path directory) {
            this.directory = JdkFileBridge.toYdkDirectoryPath(directory);
            this.resourceDirectory = this.directory.directoryPathOf("resources");
        }
    }

    public record ResourceVerifierLookup(List<DirectoryPath> resourceDirectories) {
    }

    private static volatile ProgramPaths instance;

    public final Location programDirectory;
    public final Location programDataDirectory;

    private ProgramPaths(Path programDir, Path programDataDir) {
        programDirectory = new Location(programDir);
        programDataDirectory = new Location(programDataDir);
    }

    public static ProgramPaths get() {
        if (instance == null) {
            Path root = ProgramEnvironment.installationRoot();
            instance = new ProgramPaths(root.resolve("program"), root.resolve("programdata"));
        }
        return instance;
    }

    public ResourceVerifierLookup resourceVerifierLookup() {
        return new ResourceVerifierLookup(List.of(programDirectory.resourceDirectory, programDataDirectory.resourceDirectory));
    }
}
