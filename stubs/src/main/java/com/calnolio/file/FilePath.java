// Stand-in for the framework's file path: a file on the local disk.
package com.calnolio.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FilePath extends FileSystemPath {

    FilePath(Path path) {
        super(path);
    }

    public void moveTo(FilePath target, ShallOverwriteFileCallback callback) throws IOException {
        callback.check(target);
        Files.createDirectories(target.path.getParent());
        Files.move(path, target.path, StandardCopyOption.REPLACE_EXISTING);
    }

    public byte[] readAllBytes() throws IOException {
        return Files.readAllBytes(path);
    }

    public boolean deleteIfExists() throws IOException {
        return Files.deleteIfExists(path);
    }
}
