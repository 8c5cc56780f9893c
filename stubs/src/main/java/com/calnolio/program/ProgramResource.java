// Stand-in for the framework's program resource: one file of a program release, by relative path, length and SHA-256.
package com.calnolio.program;

import com.calnolio.base.crypto.Sha256;

public final class ProgramResource {

    public final String relativePath;
    public final long length;
    public final Sha256 checksum;

    public ProgramResource(String relativePath, long length, Sha256 checksum) {
        this.relativePath = relativePath;
        this.length = length;
        this.checksum = checksum;
    }
}
