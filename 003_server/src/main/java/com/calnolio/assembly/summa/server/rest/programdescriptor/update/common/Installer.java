/*
 * Models one installer file by its OS, CPU architecture, file name and release. An installer that
 * has a FOS release id counts as offline, and building it tries to load that FOS release's program
 * descriptor from the update root's descriptor folder. One without a FOS release id is online and
 * has no descriptor. Sorting goes through ORDER, and a descriptor that cannot be found or read
 * simply stays null.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.common;

import com.calnolio.base.misc.CpuArchitecture;
import com.calnolio.base.misc.OperatingSystem;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.activation.ActivationServerConfig;
import com.calnolio.sarah.server.config.server.ServerConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Optional;

import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One installer file of the update root's "installer" folder. An offline installer bundles a FOS
 * release and carries the program descriptor of that release when the descriptor folder holds it.
 */
public final class Installer implements Comparable<Installer> {

    /**
     * Program id that forms the prefix of the FOS descriptor's file name.
     */
    private static final String FOS_PROGRAM_ID = "LNFOS";

    /** Offline installers compare by their FOS release first, then every installer by its own release. */
    private static final Comparator<Installer> ORDER = Comparator
            .comparing((Installer installer) -> installer.swReleaseIDFOS, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(installer -> installer.swReleaseID);

    @NotNull public final OperatingSystem os;
    @NotNull public final CpuArchitecture cpuArchitecture;
    @NotNull public final String filename;
    @NotNull public final SwReleaseId swReleaseID;
    @Nullable public final SwReleaseId swReleaseIDFOS;
    /**
     * Null for online installers, and for offline ones whose descriptor file is absent, not a
     * regular file, or unreadable.
     */
    @Nullable public final ProgramDescriptor programDescriptor;

    public Installer(@NotNull final OperatingSystem os,
                     @NotNull final CpuArchitecture cpuArchitecture,
                     @NotNull final String filename,
                     @NotNull final SwReleaseId swmSwReleaseId,
                     @Nullable final SwReleaseId fosSwReleaseId) {
        this.os = os;
        this.cpuArchitecture = cpuArchitecture;
        this.filename = filename;
        this.swReleaseID = swmSwReleaseId;
        this.swReleaseIDFOS = fosSwReleaseId;
        // The constructor reads ServerConfig and the file system, so each offline Installer built
        // means a disk lookup.
        this.programDescriptor = fosSwReleaseId == null ? null : findFosProgramDescriptor(fosSwReleaseId).orElse(null);
    }

    public boolean isOnline() {
        return swReleaseIDFOS == null;
    }

    public boolean hasProgramDescriptor() {
        return programDescriptor != null;
    }

    @Override
    public int compareTo(@NotNull final Installer other) {
        return ORDER.compare(this, other);
    }

    @NotNull
    private static Optional<ProgramDescriptor> findFosProgramDescriptor(@NotNull final SwReleaseId fosSwReleaseId) {
        // The descriptor's file name is programId_release.ln6, as ProgramDescriptor.calcFileName builds it.
        return ServerConfig.getInstance().getDirectoriesConfig().getServerUpdateRootDirPath()
                .map(root -> JdkFileBridge.toJdkPath(root.directoryPathOf(ActivationServerConfig.PROGRAM_DESCRIPTORS_DIR_NAME)
                        .filePathOf(FOS_PROGRAM_ID + "_" + fosSwReleaseId + ".ln6")))
                .filter(Files::isRegularFile)
                .flatMap(Installer::read);
    }

    @NotNull
    private static Optional<ProgramDescriptor> read(@NotNull final Path file) {
        // A read failure is logged as fatal and turned into an empty result, so one bad descriptor
        // file does not stop the Installer from being built.
        try {
            return Optional.of(ProgramDescriptor.read(JdkFileBridge.toYdkFilePath(file), ProgramPaths.get().resourceVerifierLookup()));
        } catch (IOException e) {
            Logger.fatal(e);
            return Optional.empty();
        }
    }
}
