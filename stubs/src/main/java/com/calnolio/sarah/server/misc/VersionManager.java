// Stand-in for the framework's version manager: keeps only the running release's folder below releases/.
package com.calnolio.sarah.server.misc;

import com.calnolio.program.SwReleaseDirectory;

import java.io.File;
import java.nio.file.Files;

import com.calnolio.lisa.util.filehandling.LisaFileSupport;

public final class VersionManager {

    private VersionManager() {
    }

    /**
     * Deletes the release folders other than the running one; true when this start followed an update or a
     * fallback (other release folders or a launcher config were present).
     */
    public static boolean deleteAllVersionsButCurrent() {
        String current = SarahPathes.getInstance().getCurrentVersion().name();
        File[] releases = SarahPathes.getInstance().getReleasesDir().listFiles(
                f -> f.isDirectory() && SwReleaseDirectory.isValid(f.getName()) && !f.getName().equals(current));
        boolean updated = Files.exists(LauncherConfig.file());
        for (File release : releases == null ? new File[0] : releases) {
            LisaFileSupport.deleteFileAndLogExceptions(release, true);
            updated = true;
        }
        return updated;
    }
}
