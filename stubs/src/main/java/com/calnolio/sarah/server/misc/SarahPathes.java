// Stand-in for the framework's server paths: log, temp and release folders below the installation.
package com.calnolio.sarah.server.misc;

import com.calnolio.lisa.spi.VersionService;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.SwReleaseDirectory;
import com.calnolio.program.SwReleaseId;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import ln.application.ApplicationPaths;

public class SarahPathes implements ApplicationPaths {

    private static final SarahPathes INSTANCE = new SarahPathes();

    public static SarahPathes getInstance() {
        return INSTANCE;
    }

    public Path getInstallationDir() {
        return ProgramEnvironment.installationRoot();
    }

    @Override
    public File getLogDir() {
        return getInstallationDir().resolve("log").toFile();
    }

    public File getTempDir() {
        return getInstallationDir().resolve("temp").toFile();
    }

    public File getReleasesDir() {
        return getInstallationDir().resolve("releases").toFile();
    }

    public File getRollingUpdatesAllocationsStatisticsLogDir() {
        return getInstallationDir().resolve("statistics").toFile();
    }

    public SwReleaseDirectory getCurrentVersion() {
        return SwReleaseDirectory.of(VersionService.getSoftwareVersion().toSwReleaseID().toString());
    }

    /** The online program descriptors of the applications: <root>/program/descriptors/<programId>_<release>.ln6. */
    public static Path getOnlineProgramDescriptorDir() {
        return JdkFileBridge.toJdkPath(ProgramPaths.get().programDirectory.directory).resolve("descriptors");
    }

    public static String createOnlineProgramDescriptorName(Applications application, SwReleaseId swReleaseId) {
        return application.programId + "_" + swReleaseId + ".ln6";
    }

    /** The newest release of the application's online program descriptors. */
    public static SwReleaseId getOnlineProgramDescriptorVersion(Applications application, SwReleaseId requested) throws IOException {
        final String prefix = application.programId + "_";
        try (Stream<Path> files = Files.list(getOnlineProgramDescriptorDir())) {
            return files.map(file -> file.getFileName().toString())
                    .filter(name -> name.startsWith(prefix) && name.endsWith(".ln6"))
                    .map(name -> name.substring(prefix.length(), name.length() - 4))
                    .filter(SwReleaseId::isValid).map(SwReleaseId::of)
                    .max(Comparator.naturalOrder())
                    .orElseThrow(() -> new NoSuchFileException(prefix + "*.ln6"));
        }
    }

    public static ProgramDescriptor getOnlineProgramDescriptor(Applications application, SwReleaseId requested) throws IOException {
        final SwReleaseId version = application.usesFosVersion() ? requested : getOnlineProgramDescriptorVersion(application, requested);
        return ProgramDescriptor.read(JdkFileBridge.toYdkFilePath(getOnlineProgramDescriptorDir().resolve(createOnlineProgramDescriptorName(application, version))),
                ProgramPaths.get().resourceVerifierLookup());
    }

    public static InputStream getOnlineProgramDescriptorInputStream(Applications application, SwReleaseId current, SwReleaseId descriptorVersion)
            throws IOException {
        return Files.newInputStream(getOnlineProgramDescriptorDir().resolve(createOnlineProgramDescriptorName(application, descriptorVersion)));
    }
}
