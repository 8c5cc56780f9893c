// Stand-in for the framework's installation id: the one-line id read from id.ln2 in the installation folder.
package com.calnolio.program;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;

import java.io.IOException;
import java.nio.file.Files;

public final class InstallationId {

    public static final String FILE_NAME = "id.ln2";

    private static volatile String current;

    private InstallationId() {}

    public static String materializeFromLocalFile(ProgramPaths paths, DirectoryPath installationDir) throws IOException {
        String id = Files.readString(JdkFileBridge.toJdkPath(installationDir.filePathOf(FILE_NAME))).trim();
        if (id.isEmpty()) {
            throw new IOException(FILE_NAME + " is empty");
        }
        current = id;
        return id;
    }

    public static String current() {
        return current;
    }
}
