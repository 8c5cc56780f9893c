// Stand-in for the framework's file support: deletes files and folders, logging what fails.
package com.calnolio.lisa.util.filehandling;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import ln.base_data.text.Text;
import ln.base_log.Logger;

public final class LisaFileSupport {

    private LisaFileSupport() {}

    public static boolean deleteFileAndLogExceptions(File file, boolean recursive) {
        try {
            Path path = file.toPath();
            if (recursive && Files.isDirectory(path)) {
                List<Path> paths;
                try (Stream<Path> walk = Files.walk(path)) {
                    paths = walk.sorted(Comparator.reverseOrder()).toList();
                }
                for (Path p : paths) {
                    Files.deleteIfExists(p);
                }
                return true;
            }
            return Files.deleteIfExists(path);
        } catch (IOException e) {
            Logger.fatal(Text.valueOf("Could not delete " + file), e);
            return false;
        }
    }
}
