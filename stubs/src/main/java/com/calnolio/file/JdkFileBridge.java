// Stand-in for the framework's bridge between its file paths and the JDK's paths.
package com.calnolio.file;

import java.net.URI;
import java.nio.file.Path;

public final class JdkFileBridge {

    private JdkFileBridge() {}

    public static Path toJdkPath(FileSystemPath path) {
        return path.path;
    }

    public static DirectoryPath toYdkDirectoryPath(URI uri) {
        return new DirectoryPath(Path.of(uri));
    }

    public static DirectoryPath toYdkDirectoryPath(Path path) {
        return new DirectoryPath(path);
    }

    public static FilePath toYdkFilePath(URI uri) {
        return new FilePath(Path.of(uri));
    }

    public static FilePath toYdkFilePath(Path path) {
        return new FilePath(path);
    }
}
