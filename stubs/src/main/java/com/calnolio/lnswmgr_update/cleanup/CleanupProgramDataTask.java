// Stand-in for the framework's program data cleanup: deletes the resource folders of releases other than the running one.
package com.calnolio.lnswmgr_update.cleanup;

import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.SwReleaseDirectory;
import com.calnolio.sarah.server.misc.SarahPathes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public final class CleanupProgramDataTask {

    private CleanupProgramDataTask() {
    }

    public static void deleteUnusedResources() throws IOException {
        Path resources = JdkFileBridge.toJdkPath(ProgramPaths.get().programDataDirectory.resourceDirectory);
        if (!Files.isDirectory(resources)) {
            return;
        }
        String current = SarahPathes.getInstance().getCurrentVersion().name();
        List<Path> unused;
        try (Stream<Path> children = Files.list(resources)) {
            unused = children.filter(p -> SwReleaseDirectory.isValid(p.getFileName().toString()))
                    .filter(p -> !p.getFileName().toString().equals(current)).toList();
        }
        for (Path path : unused) {
            CleanupUtils.deleteRecursively(path);
        }
    }
}
