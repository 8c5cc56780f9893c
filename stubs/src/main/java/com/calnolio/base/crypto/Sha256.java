// Stand-in for the framework's SHA-256 digest value.
package com.calnolio.base.crypto;

import com.calnolio.base.io.bytes.RRandomAccessByteTunnel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;

public final class Sha256 {

    private final byte[] digest;

    private Sha256(byte[] digest) {
        this.digest = digest;
    }

    public static Sha256 of(ByteBuffer bytes) {
        final MessageDigest md = newDigest();
        md.update(bytes);
        return new Sha256(md.digest());
    }

    public static Sha256 of(RRandomAccessByteTunnel tunnel) throws IOException {
        final MessageDigest md = newDigest();
        final ByteBuffer buffer = ByteBuffer.allocate(65536);
        for (long position = 0; tunnel.read(buffer.clear(), position) > 0; position += buffer.position()) {
            md.update(buffer.flip());
        }
        return new Sha256(md.digest());
    }

    public static Sha256 valueOf(String hex) {
        return new Sha256(HexFormat.of().parseHex(hex));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Sha256 o && Arrays.equals(o.digest, digest);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(digest);
    }

    @Override
    public String toString() {
        return HexFormat.of().formatHex(digest);
    }
}
