// Stand-in for the framework's file tunnels: opens a file for reading by position.
package com.calnolio.file;

import com.calnolio.base.io.bytes.RRandomAccessByteTunnel;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

public final class FileTunnels {

    private FileTunnels() {}

    public static RRandomAccessByteTunnel read(FilePath file) throws IOException {
        return new RRandomAccessByteTunnel(FileChannel.open(file.path, StandardOpenOption.READ));
    }
}
