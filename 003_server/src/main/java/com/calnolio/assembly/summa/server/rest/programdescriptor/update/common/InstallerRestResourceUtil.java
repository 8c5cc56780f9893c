/*
 * Finds installer files in the update server's "installer" directory, parses each filename with
 * INSTALLER_FILENAME into an Installer, and turns installer collections into Jackson JSON arrays
 * for REST responses. getInstallers walks the directory's children and hands each one to
 * addInstallerIfValid. That method skips names that do not match, logs and skips invalid release
 * ids, and drops offline installers that have no program descriptor. addIfLatestSwReleaseIdForOS
 * keeps the newest installer for each OS and CPU pair in a map the caller supplies.
 * checkIfIsUpdateServerThrowException guards routes by license.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.base.io.sugar.IoIterable;
import com.calnolio.base.misc.CpuArchitecture;
import com.calnolio.base.misc.OperatingSystem;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FileSystemPath;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.license.LicenseController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstallerRestResourceUtil {

    /** The pattern used to match installer filenames. Whichever matching third party library used MUST ensure to match case sensitive. */
    public static final Pattern INSTALLER_FILENAME = Pattern.compile("LucaNet.SoftwareManager_Installer_(?<swmSwRelId>[^_]+)(?<isOnline>(?:_With_OLAPServer_)(?<fosSwRelId>[^_]+))?(?<isArm>_aarch64)?\\.(?<extension>sh|pkg|msi)");

    private InstallerRestResourceUtil() {

    }

    /**
     * Gets a {@link List} of all Installers in the update server's installer directory.
     * Installers that don't match the pattern or have invalid {@link SwReleaseId}s are ignored.
     */
    @NotNull
    public static List<Installer> getInstallers() throws IOException {

        final List<Installer> installers = new ArrayList<>();
        // With no update root directory configured, the result is an empty list rather than an
        // error.
        final DirectoryPath serverUpdateRootDirPath = ServerConfig.getInstance().getDirectoriesConfig().getServerUpdateRootDirPath().orElse(null);
        if (serverUpdateRootDirPath != null) {

            // Try-with-resources closes the directory listing after the walk, also when an
            // installer check throws.
            try (final IoIterable<FileSystemPath> children = serverUpdateRootDirPath.directoryPathOf("installer").children()) {
                children.forEach(fsp -> addInstallerIfValid(installers, fsp));
            }
        }

        return installers;
    }

    @NotNull
    private static OperatingSystem operatingSystemFromExtension(@NotNull final String extension) {

        // The pattern allows only these three extensions, so the default branch is not reached
        // from addInstallerIfValid.
        switch (extension) {
            case "sh" : return OperatingSystem.LINUX;
            case "pkg": return OperatingSystem.MAC_OS;
            case "msi": return OperatingSystem.WINDOWS;
            default:
                throw new IllegalArgumentException(String.format("Cant determine operation system from file extension '%s'.", extension));
        }
    }

    @NotNull
    private static CpuArchitecture cpuArchitectureFromSuffix(@Nullable final String suffix) {

        // The suffix is null when the filename lacks it, and equals(null) is false, so such
        // installers fall back to X86.
        if ("_aarch64".equals(suffix)) {
            return CpuArchitecture.ARM;
        }

        return CpuArchitecture.X86;
    }

    public static void checkIfIsUpdateServerThrowException() {
        // Throws instead of returning a flag, so routes call it first and fail with
        // IllegalStateException on servers whose license is not an update server.
        if (!LicenseController.getInstance().getLicense().isUpdateServer()) {
            throw new IllegalStateException("This REST route is only available for update servers!");
        }
    }

    @NotNull
    public static ArrayNode createJsonArrayForInstallers(@NotNull final Collection<Installer> installers,
                                                         final boolean includeSwmgr,
                                                         final boolean includeLts) {

        final ObjectMapper mapper = new ObjectMapper();

        return installers.stream()
                .map(installer -> {
                    final ObjectNode installerJson = mapper.createObjectNode();

                    // Enum names are lowercased, so for example OperatingSystem.MAC_OS is sent as
                    // "mac_os".
                    installerJson.put("os", installer.os.name().toLowerCase())
                            .put("cpuArchitecture", installer.cpuArchitecture.name().toLowerCase())
                            .put("filename", installer.filename);


                    // includeSwmgr adds the release id fields. includeLts matters only inside the
                    // offline branch below, so it has no effect while includeSwmgr is false.
                    if (includeSwmgr) {
                        installerJson.put("swmgrSwProductName", "CalnoLio.SoftwareManager")
                                .put("swmgrSwReleaseId", installer.swReleaseID.toString());

                        // Only offline installers had to carry a FOS release id and a program
                        // descriptor in addInstallerIfValid, and the lines below dereference both.
                        if (!installer.isOnline()) {

                            if (includeLts) {
                                installerJson.put("ltsRelease", installer.programDescriptor.swReleaseInfo.ltsRelease);
                            }

                            installerJson
                                    .put("fosSwProductName", installer.programDescriptor.swReleaseInfo.swProductName)
                                    .put("fosSwReleaseId", installer.swReleaseIDFOS.toString());
                        }

                    }

                    return installerJson;
                })
                .collect(() -> mapper.createArrayNode(),
                        ArrayNode::add,
                        ArrayNode::addAll);
    }

    /**
     * Checks if a certain {@link Installer} is the latest swReleaseId for the given operation system.
     * And if so, adds it to the given {@link Map}.
     */
    public static void addIfLatestSwReleaseIdForOS(@NotNull final Map<OperatingSystemImplementation, Installer> operatingSystemToInstaller,
                                                   @NotNull final Installer installer) {

        // OperatingSystemImplementation compares by OS and CPU, so this new key object still finds
        // an entry stored earlier for the same platform.
        final OperatingSystemImplementation operatingSystemImplementation = new OperatingSystemImplementation(installer.os, installer.cpuArchitecture);

        if (operatingSystemToInstaller.containsKey(operatingSystemImplementation)) {

            final Installer installerFromMap = operatingSystemToInstaller.get(operatingSystemImplementation);
            // Replaces only when strictly newer by Installer.compareTo; on a tie the installer
            // seen first stays.
            if (installer.compareTo(installerFromMap) > 0) { // installer is newer
                operatingSystemToInstaller.put(operatingSystemImplementation, installer);
            }
        } else { // Os not added yet
            operatingSystemToInstaller.put(operatingSystemImplementation, installer);
        }
    }

    private static void addInstallerIfValid(List<Installer> installers, FileSystemPath fileSystemPath) throws IOException {

        final String filename = fileSystemPath.name();
        // matches() requires the whole filename to fit. Example:
        // "CalnoLio.SoftwareManager_Installer_A_With_OLAPServer_B_aarch64.pkg" gives Software
        // Manager release "A", FOS release "B", ARM, MAC_OS and offline. Release ids cannot
        // contain underscores.
        final Matcher matcher = INSTALLER_FILENAME.matcher(filename);

        // Non-matching files are skipped without logging, unlike invalid release ids.
        if (matcher.matches()) {

            final String swmSwRelId = matcher.group("swmSwRelId");
            if (!SwReleaseId.isValid(swmSwRelId)) {
                Logger.fatal(Text.valueOf(String.format("Installer file '%s' has an invalid Software Manager SwReleaseID.", fileSystemPath.toString())));
                return;
            }

            // The group is absent for names without "_With_OLAPServer_", and those count as
            // online. For example, "..._Installer_A.msi" gives an online, WINDOWS, X86 installer.
            final boolean isOnline = Objects.isNull(matcher.group("isOnline"));

            final OperatingSystem os = operatingSystemFromExtension(matcher.group("extension"));
            final CpuArchitecture cpuArchitecture = cpuArchitectureFromSuffix(matcher.group("isArm"));
            final SwReleaseId swmSwReleaseId = SwReleaseId.of(swmSwRelId);
            SwReleaseId fosSwReleaseId = null;

            if (!isOnline) {

                final String fosSwRelId = matcher.group("fosSwRelId");
                // The FOS group is present here, because the enclosing isOnline group matched.
                if (!SwReleaseId.isValid(fosSwRelId)) {
                    Logger.fatal(Text.valueOf(String.format("Installer file '%s' has an invalid FOS SwReleaseID.", fileSystemPath.toString())));
                    return;
                }
                fosSwReleaseId = SwReleaseId.of(fosSwRelId);

            }

            final Installer installer = new Installer(os, cpuArchitecture, filename, swmSwReleaseId, fosSwReleaseId);
            // A matching filename is not enough: an offline installer also needs a corresponding program descriptor
            if (installer.isOnline() || installer.hasProgramDescriptor()) {
                installers.add(installer);
            }
        }
    }
}
