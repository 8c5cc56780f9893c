// Stand-in for the framework's update paths: where downloaded new programs are unpacked.
package com.calnolio.lnswmgr_update.util;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.ProgramPaths;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class PathsUtil {

    private PathsUtil() {
    }

    public static DirectoryPath getNewProgramsDir(boolean create) {
        DirectoryPath dir = ProgramPaths.get().programDataDirectory.resourceDirectory.directoryPathOf("program");
        if (create) {
            try {
                Files.createDirectories(JdkFileBridge.toJdkPath(dir));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return dir;
    }
}
