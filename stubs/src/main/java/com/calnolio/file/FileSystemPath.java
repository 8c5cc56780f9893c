// Stand-in for the framework's file system path: a path on the local disk, file or directory.
package com.calnolio.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileSystemPath {

    final Path path;

    FileSystemPath(Path path) {
        this.path = path.toAbsolutePath().normalize();
    }

    public String name() {
        Path fileName = path.getFileName();
        return fileName == null ? path.toString() : fileName.toString();
    }

    public boolean exists() throws IOException {
        return Files.exists(path);
    }

    public boolean isExistingFile() throws IOException {
        return Files.isRegularFile(path);
    }

    public boolean isExistingDirectory() {
        return Files.isDirectory(path);
    }

    public FilePath toExistingFilePath() {
        return new FilePath(path);
    }

    public DirectoryPath toExistingDirectoryPath() {
        return new DirectoryPath(path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FileSystemPath o && o.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
