// Stand-in for the framework's file helper: temp files in a given folder.
package ln.base_io_old.util.filehandling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileSupport {

    private FileSupport() {}

    public static File newTempFile(File dir, String prefix, String suffix) throws IOException {
        Files.createDirectories(dir.toPath());
        return Files.createTempFile(dir.toPath(), prefix, suffix).toFile();
    }

    public static File newTempFileFromStream(File dir, String prefix, String suffix, InputStream in) throws IOException {
        final File file = newTempFile(dir, prefix, suffix);
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }
}
