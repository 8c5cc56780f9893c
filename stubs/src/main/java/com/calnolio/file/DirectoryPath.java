// Stand-in for the framework's directory path: a directory on the local disk and the paths below it.
package com.calnolio.file;

import com.calnolio.base.io.sugar.IoIterable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class DirectoryPath extends FileSystemPath {

    DirectoryPath(Path path) {
        super(path);
    }

    public DirectoryPath directoryPathOf(String relativePath) {
        return new DirectoryPath(path.resolve(relativePath));
    }

    public FilePath filePathOf(String relativePath) {
        return new FilePath(path.resolve(relativePath));
    }

    public IoIterable<FileSystemPath> children() throws IOException {
        try (Stream<Path> stream = Files.list(path)) {
            return new IoIterable<>(stream.sorted().map(FileSystemPath::new).toList());
        }
    }

    public IoIterable<FileSystemPath> descendants() throws IOException {
        try (Stream<Path> stream = Files.walk(path)) {
            return new IoIterable<>(stream.filter(p -> !p.equals(path)).sorted().map(FileSystemPath::new).toList());
        }
    }
}
