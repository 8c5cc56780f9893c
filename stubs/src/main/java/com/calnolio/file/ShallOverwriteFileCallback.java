// Stand-in for the framework's overwrite callback: decides what a move does when the target exists.
package com.calnolio.file;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;

public enum ShallOverwriteFileCallback {
    THROW_IO_EXCEPTION;

    void check(FilePath target) throws IOException {
        if (target.exists()) {
            throw new FileAlreadyExistsException(target.toString());
        }
    }
}
