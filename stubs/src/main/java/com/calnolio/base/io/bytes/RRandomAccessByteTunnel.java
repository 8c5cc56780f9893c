// Stand-in for the framework's random-access byte reader: reads a file's bytes by position.
package com.calnolio.base.io.bytes;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class RRandomAccessByteTunnel implements Closeable {

    private final FileChannel channel;

    public RRandomAccessByteTunnel(FileChannel channel) {
        this.channel = channel;
    }

    public long size() throws IOException {
        return channel.size();
    }

    public int read(ByteBuffer target, long position) throws IOException {
        return channel.read(target, position);
    }

    public byte[] readAllBytes() throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(Math.toIntExact(size()));
        while (buffer.hasRemaining() && read(buffer, buffer.position()) >= 0) {
        }
        return buffer.array();
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
