// Stand-in for the framework's launcher config: releases/launcher.config names the release that requested a fallback.
package com.calnolio.sarah.server.misc;

import com.calnolio.lisa.spi.VersionService;
import com.calnolio.program.SwReleaseId;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class LauncherConfig {

    private LauncherConfig() {
    }

    static Path file() {
        return SarahPathes.getInstance().getReleasesDir().toPath().resolve("launcher.config");
    }

    public static void activateFallbackToLastVersion() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), VersionService.getSoftwareVersion().toSwReleaseID().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static SwReleaseId getVersionThatRequestedFallBack() {
        try {
            return Files.exists(file()) ? SwReleaseId.of(Files.readString(file()).trim()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void delete() {
        try {
            Files.deleteIfExists(file());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
