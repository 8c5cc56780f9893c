/*
 * Keeps an update server's descriptor directory (files ending in .ln6) and resource directory in
 * step. Uploads are first written to a temp file and only moved into place under one static lock
 * after checks: a resource must match any same-named file byte for byte by SHA-256, and a
 * descriptor is stored only once every resource it lists exists with the recorded length and
 * checksum. Cleanup, under the same lock, prunes older release descriptors per feature release and
 * facelift, then deletes every resource file that no remaining descriptor references. Pre-release
 * builds are removed separately by program ID and pre-release identifier.
 */
package com.calnolio.assembly.summa.server.rest.build;

import com.calnolio.assembly.summa.server.rest.programdescriptor.ProgramDescriptorCacheContent;
import com.calnolio.assembly.summa.server.rest.programdescriptor.StrippedProgramDescriptor;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.set.RSet;
import com.calnolio.base.collection.set.WSet;
import com.calnolio.base.crypto.Sha256;
import com.calnolio.base.io.bytes.RRandomAccessByteTunnel;
import com.calnolio.base.io.sugar.IoIterable;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.FileSystemPath;
import com.calnolio.file.FileTunnels;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.file.ShallOverwriteFileCallback;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.ProgramResource;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.activation.ActivationServerConfig;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.misc.SarahPathes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.InternalServerErrorException;

import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;
import ln.base_io_old.IOService;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages update server resources.
 */
public final class UpdateResourceHandler {

    /**
     * Static, so it serializes work across all handlers rather than per instance; this matters
     * because create() returns a new handler on each call, each built from the same server
     * configuration.
     */
    private static final Object                 lock              = new Object();
    /**
     * Holds the .ln6 descriptor files; pruning and pre-release lookup scan only its direct
     * children, while reference collection walks all its descendants.
     */
    private final DirectoryPath                 descriptorDir;
    /**
     * Holds the resource files, addressed by each resource's relative path from its descriptor.
     */
    private final DirectoryPath                 resourceDir;

    /**
     * The glob "**.ln6" crosses directory separators and is matched against the full JDK path, so
     * a path ending in app.ln6 matches while app.ln6.tmp does not.
     */
    private final static PathMatcher descriptorMatcher = FileSystems.getDefault().getPathMatcher("glob:**.ln6");

    /**
     * @throws InternalServerErrorException if the update server configuration is missing the update root dir path
     */
    public static UpdateResourceHandler create() {
        // A missing update root becomes an HTTP 500 here, so later code can assume both
        // directories are defined.
        DirectoryPath updateRootDir = ServerConfig.getInstance().getDirectoriesConfig().getServerUpdateRootDirPath()
                .orElseThrow(() -> new InternalServerErrorException("The update server configuration is missing an update root dir"));
        // Both working directories sit directly under the configured update root, under fixed
        // names from ActivationServerConfig.
        DirectoryPath descriptorDir = updateRootDir.directoryPathOf(ActivationServerConfig.PROGRAM_DESCRIPTORS_DIR_NAME);
        DirectoryPath resourceDir = updateRootDir.directoryPathOf(ActivationServerConfig.PROGRAM_FILES_DIR_NAME);
        return new UpdateResourceHandler(descriptorDir, resourceDir);
    }

    // Use Factory Method `create`.
    private UpdateResourceHandler(DirectoryPath descriptorDir, DirectoryPath resourceDir) {
        this.descriptorDir = descriptorDir;
        this.resourceDir = resourceDir;
    }

    /**
     * Deletes resources not referenced by any program descriptor, and deletes old program descriptors.
     *
     * @param programId If given, run cleanup only for this program, otherwise for all programs.
     * @param now The current time.
     * @return The set of all deleted files.
     * @throws IOException in case of I/O errors
     * @see ActivationServerConfig#getNumberOfNonRollingUpdatesToKeep()
     */
    @NotNull
    public RSet<FilePath> cleanupUnusedResourcesAndProgramDescriptors(@Nullable String programId, @NotNull UTC now)
            throws IOException {
        // The lock spans both phases, so no upload under the lock can change the descriptor set
        // between pruning descriptors and computing which resources are still referenced.
        synchronized (lock) {

            logInfo(String.format("starting to delete unused update descriptors in %s", this.descriptorDir));
            final WSet<FilePath> deletedFiles = WSet.of();
            // Descriptors must be deleted before references are collected; otherwise the pruned
            // descriptors would still protect their resources and those files would survive until
            // the next run.
            for (final FilePath olderProgramDescriptor : collectOldProgramDescriptors(programId, now)) {
                olderProgramDescriptor.deleteIfExists();
                deletedFiles.inject(olderProgramDescriptor);
            }

            logInfo(String.format("starting to delete unused update resources in %s", this.resourceDir));
            // This sees only the descriptors left after the loop above, because it reads the
            // directory again rather than reusing the earlier grouping.
            final RSet<FilePath> referencedFileNames = findReferencedResources();
            final RSet<FilePath> filesToDelete = findUnreferencedResources(referencedFileNames);
            deleteFiles(filesToDelete);

            // Merges both phases into one set, so the caller gets deleted descriptors and deleted
            // resources together.
            deletedFiles.presentAll(filesToDelete);
            return deletedFiles;
        }
    }

    /**
     * Deletes all descriptors and resources for a pre-release build.
     *
     * @throws IOException in case of I/O errors
     */
    RList<FilePath> deletePreReleaseBuild(@NotNull String programId, @NotNull String preReleaseIdentifier)
            throws IOException {
        // The list is created outside the lock but filled only while the lock is held; it is
        // returned after the lock is released.
        final WList<FilePath> result = WList.of();
        synchronized (lock) {
            logInfo("starting to delete pre release build for " + preReleaseIdentifier);
            // Descriptors are matched by parsing each file's program ID and pre-release
            // identifier, not by file name.
            final List<FilePath> descriptors = findPreReleaseDescriptors(programId, preReleaseIdentifier);
            logDebug("deleting program descriptors " + descriptors);
            for (FilePath preReleaseProgramDescriptor : descriptors) {
                preReleaseProgramDescriptor.deleteIfExists();
                result.inject(preReleaseProgramDescriptor);
            }
            // Resources are matched by file name alone: any .jar directly in the resource
            // directory whose name contains the identifier as a substring, with no program ID
            // check.
            final List<FilePath> resources = findPreReleaseResources(preReleaseIdentifier);
            logDebug("deleting program resources " + resources);
            for (FilePath preReleaseProgramResource : resources) {
                preReleaseProgramResource.deleteIfExists();
                result.inject(preReleaseProgramResource);
            }
        }
        return result;
    }

    /**
     * Creates a file for a given Program Resource.
     *
     * @param stream the content
     */
    void createResource(InputStream stream, String name) throws IOException {
        logDebug("creating resource " + name);
        // The upload is copied to a temp .jar file before the lock is taken, so a slow stream does
        // not hold up other operations; the finally block removes the temp file on every exit
        // path.
        FilePath tempResource = JdkFileBridge.toYdkFilePath(
                FileSupport.newTempFileFromStream(SarahPathes.getInstance().getTempDir(), "programResource", ".jar", stream).toURI());
        try {
            synchronized (lock) {
                // Rejects names that resolve outside the resource directory, such as "../x.jar",
                // with a 400 before anything touches the disk.
                final FilePath targetFile = filePathInside(resourceDir, name);
                // Re-uploading identical bytes under an existing name succeeds without rewriting
                // the file, while different bytes give a 403. The THROW_IO_EXCEPTION callback
                // makes the move fail rather than replace an existing target.
                if (!targetFile.exists()) {
                    tempResource.moveTo(targetFile, ShallOverwriteFileCallback.THROW_IO_EXCEPTION);
                } else {
                    assertSameChecksum(tempResource, targetFile);
                }
            }
        } finally {
            tempResource.deleteIfExists();
        }
    }

    /**
     * Creates a file for a given Program Descriptor.
     *
     * @param stream the content
     * @return an object containing the descriptor and the names of missing resources
     */
    @NotNull
    DescriptorUpload createProgramDescriptor(InputStream stream, String name) throws IOException {
        // The temp descriptor file keeps the .ln6 suffix; it is removed in the finally block
        // whether or not it was moved into place.
        FilePath tempDescriptor = JdkFileBridge.toYdkFilePath(
                FileSupport.newTempFile(SarahPathes.getInstance().getTempDir(), "programdescriptor", ".ln6").toURI());
        try {
            // The stream is copied and parsed outside the lock; content that fails to parse
            // becomes a 400 before any directory is checked.
            final ProgramDescriptor descriptor = readDescriptorFromStream(stream, name, tempDescriptor);
            synchronized (lock) {
                FilePath targetFile = filePathInside(descriptorDir, name);
                // Descriptors are write-once: an existing name gives a 403 even for identical
                // content, unlike resources, which accept identical re-uploads.
                if (targetFile.exists()) {
                    throw new ForbiddenException("the program descriptor '" + name + "' is already present");
                }
                // If any listed resource is absent, the descriptor is not stored and its temp copy
                // is deleted in finally, so the client must upload the missing resources and then
                // send the descriptor again. A present resource with the wrong length or checksum
                // throws a 403 from inside this call.
                List<String> resourceNames = findMissingResources(descriptor);
                if (resourceNames.isEmpty()) {
                    tempDescriptor.moveTo(targetFile, ShallOverwriteFileCallback.THROW_IO_EXCEPTION);
                    logInfo("created program descriptor " + name);
                }
                return new DescriptorUpload(resourceNames, descriptor);
            }
        } finally {
            tempDescriptor.deleteIfExists();
        }

    }

    /**
     * Collects the old program descriptors of the given program, or of all programs, that should be deleted.
     */
    private List<FilePath> collectOldProgramDescriptors(@Nullable String programId, @NotNull UTC now)
            throws IOException {
        logInfo(String.format(
                "Start do delete old program descriptors. Will keep the %d newest program descriptor for each minor release of each program.",
                ServerConfig.getInstance().getActivationServerConfig().getNumberOfNonRollingUpdatesToKeep()));
        // Every descriptor in the directory is read and grouped even when a single programId is
        // requested; the map is filtered only afterwards.
        final Map<String, Map<ReleaseKey, List<FilePath>>> groupByProgramIdAndMajorMinorVersion = groupDescriptorsByProgramAndVersion();
        final List<FilePath> result = new ArrayList<>();
        // A null programId prunes every program, while an unknown programId resolves to an empty
        // map, so nothing is selected.
        if (programId == null) {
            for (Map.Entry<String, Map<ReleaseKey, List<FilePath>>> entry : groupByProgramIdAndMajorMinorVersion
                    .entrySet()) {
                logInfo(String.format("found the following major minor versions for program %s: %s", entry.getKey(),
                        entry.getValue().keySet()));
                result.addAll(selectDescriptorsToDelete(entry.getValue(), now));
            }
        } else {
            Map<ReleaseKey, List<FilePath>> majorMinorVersions = groupByProgramIdAndMajorMinorVersion
                    .getOrDefault(programId, Collections.emptyMap());
            logInfo(String.format("found the following major minor versions for program %s: %s", programId,
                    majorMinorVersions.keySet()));
            result.addAll(selectDescriptorsToDelete(majorMinorVersions, now));
        }
        logInfo("Will delete the following program descriptors: " + result);
        return result;
    }

    /**
     * Given the descriptor files of one program, grouped by minor release,
     * it selects the files that should fall out of the retention window.
     *
     * @param groupOfProgramDescriptors All paths should point to descriptors of the same program; each list holds
     *        the descriptors of one minor release.
     */
    private List<FilePath> selectDescriptorsToDelete(
            @NotNull Map<ReleaseKey, @NotNull List<FilePath>> groupOfProgramDescriptors, @NotNull UTC now) {
        // The limit applies separately to each ReleaseKey group, not to the program as a whole.
        int numberToKeep = ServerConfig.getInstance().getActivationServerConfig().getNumberOfNonRollingUpdatesToKeep();
        final List<FilePath> result = new ArrayList<>();
        for (Map.Entry<ReleaseKey, @NotNull List<FilePath>> entry : groupOfProgramDescriptors.entrySet()) {
            final ReleaseKey releaseKey = entry.getKey();
            List<FilePath> programDescriptors = entry.getValue();
            // Pre-releases and rolling updates of the program ID named in the second filter are
            // dropped before counting, so they are never deleted here and do not use up the
            // numberToKeep slots. Each lambda reads the descriptor again through the cache.
            final List<FilePath> deletionCandidates = programDescriptors.stream()
                    // keep all pre-releases
                    .filter(f -> readStrippedDescriptor(f).getSwReleaseInfo().swReleaseId.preReleaseIdentifier == null)
                    // keep rolling updates of LNFOS
                    .filter(f -> !("LNFOS".equals(readStrippedDescriptor(f).getProgramID()) && ServerConfig
                            .getInstance().getActivationServerConfig()
                            .isRollingUpdate(readStrippedDescriptor(f).getSwReleaseInfo().swReleaseId, now)))
                    // oldest first
                    .sorted(Comparator.comparing(this::getReleaseId)).collect(Collectors.toList());
            logDebug(String.format("found %d existing non pre release program descriptors for program in %s",
                    deletionCandidates.size(), releaseKey));
            List<FilePath> descriptorsToDelete;
            // the numberToKeep applies per minor release
            if (deletionCandidates.size() <= numberToKeep) {
                descriptorsToDelete = Collections.emptyList();
            } else {
                // subList returns a view of the sorted candidates; addAll below copies it into the
                // result.
                descriptorsToDelete = deletionCandidates.subList(0,
                        deletionCandidates.size() - numberToKeep);
            }
            result.addAll(descriptorsToDelete);
        }
        return result;
    }

    /**
     * Sort key for the oldest-first order; it relies on SwReleaseId being Comparable and reads the
     * descriptor through the cache on each call.
     */
    private SwReleaseId getReleaseId(FilePath f) {
        return readStrippedDescriptor(f).getSwReleaseInfo().swReleaseId;
    }

    /**
     * Select the pre-release descriptor files to delete.
     */
    private List<FilePath> findPreReleaseDescriptors(@NotNull String programId,
            @NotNull String preReleaseIdentifier) throws IOException {
        // Only direct children are considered; descriptors in subdirectories are never selected
        // for pre-release deletion.
        try (IoIterable<? extends FileSystemPath> children = descriptorDir.children()) {
            return children.map(this::findDescriptorFile).filter(Optional::isPresent).map(Optional::get).filter(
                    path -> isPreReleaseDescriptorOf(path, programId, preReleaseIdentifier))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Select the pre-release resource files to delete.
     */
    private List<FilePath> findPreReleaseResources(@NotNull String preReleaseIdentifier) throws IOException {
        // Scans only direct children of the resource directory, unlike the cleanup walk over all
        // descendants.
        try (IoIterable<? extends FileSystemPath> children = resourceDir.children()) {
            return children.filter(f -> f.name().contains(preReleaseIdentifier))
                    .filter(f -> f.name().endsWith(".jar")).map(FileSystemPath::toExistingFilePath)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Groups the program descriptors by program name and major minor version i.e.:
     * { "LNOS": { (2019, 0): [ "path/to/descriptor1", "path/to/descriptor2" ],
     * (2020,1): [ ... ] },
     * ... }
     */
    private Map<String, Map<ReleaseKey, List<FilePath>>> groupDescriptorsByProgramAndVersion() throws IOException {
        // Outer key is the program ID and inner key the feature release and facelift. Since
        // HashMap order is unspecified, only log and result order vary. A descriptor that cannot
        // be read throws from readStrippedDescriptor and aborts the whole cleanup before anything
        // is deleted.
        try (IoIterable<? extends FileSystemPath> children = descriptorDir.children()) {
            Map<String, Map<ReleaseKey, List<FilePath>>> descriptorsByProgramName = new HashMap<>();
            children.map(this::findDescriptorFile).filter(Optional::isPresent).map(Optional::get).forEach(path -> {
                final StrippedProgramDescriptor descriptor = readStrippedDescriptor(path);
                final ReleaseKey version = ReleaseKey.fromDescriptor(descriptor);
                descriptorsByProgramName.computeIfAbsent(descriptor.getProgramID(), programId -> new HashMap<>())
                        .computeIfAbsent(version, __ -> new ArrayList<>()).add(path);
            });
            return descriptorsByProgramName;
        }
    }

    /**
     * Both checks must pass. The equals call is made on the non-null argument, so a release build,
     * whose identifier is null, never matches.
     */
    private boolean isPreReleaseDescriptorOf(FilePath descriptorPath, @NotNull String programId, @NotNull String preReleaseIdentifier) {
        final StrippedProgramDescriptor descriptor = readStrippedDescriptor(descriptorPath);
        SwReleaseId releaseId = descriptor.getSwReleaseInfo().swReleaseId;
        if (!descriptor.getProgramID().equals(programId)) {
            return false;
        }
        if (!preReleaseIdentifier.equals(releaseId.preReleaseIdentifier)) {
            return false;
        }
        return true;
    }

    /**
     * Reads through the shared descriptor cache under BuildRestApi.cacheID; an empty result
     * becomes an unchecked exception naming the path, so callers treat an unreadable descriptor as
     * fatal.
     */
    private StrippedProgramDescriptor readStrippedDescriptor(FilePath filePath) {
        return ProgramDescriptorCacheContent.getProgramDescriptor(filePath, BuildRestApi.cacheID)
                .orElseThrow(() -> new IllegalStateException("Can't read " + filePath
                        + ". Either it does not exist or the filename is in the wrong format."));
    }

    /**
     * Lists all resources referenced in the program descriptors.
     */
    @NotNull
    private RSet<FilePath> findReferencedResources() throws IOException {
        // A set, so a resource listed by several descriptors is counted once in the log and
        // checked once below.
        WSet<FilePath> referencedFilesNames = WSet.of();
        final long programDescriptorCount;
        // Walks all descendants, so descriptors in subdirectories also protect their resources
        // even though pruning never selects them.
        try (IoIterable<? extends FileSystemPath> descendants = descriptorDir.descendants()) {
            // peek gathers each descriptor's resource paths as a side effect, while count() drives
            // the iteration and yields the number of descriptors.
            programDescriptorCount = descendants.map(this::findDescriptorFile)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .map(this::resourcePathsOf)
                    .peek(referencedFilesNames::presentAll)
                    .count();
        }
        logInfo(String.format("found %d program descriptors and %d referenced program resources.", programDescriptorCount, referencedFilesNames.size()));
        return referencedFilesNames;
    }

    /**
     * An IOException while probing an entry is logged as fatal and treated as "not a descriptor",
     * so that single entry is skipped rather than failing the whole scan.
     */
    private Optional<FilePath> findDescriptorFile(FileSystemPath path) {
        try {
            if (path.isExistingFile() && descriptorMatcher.matches(JdkFileBridge.toJdkPath(path))) {
                return Optional.of(path.toExistingFilePath());
            }
            return Optional.empty();
        } catch (IOException e) {
            Logger.fatal(e);
            return Optional.empty();
        }
    }

    /**
     * Lists all resources referenced in a program descriptor.
     */
    private ObjectIterable<FilePath> resourcePathsOf(FilePath descriptorPath) {
        // Uses a full read rather than the cached stripped form because the resource list is
        // needed. The paths are resolved against resourceDir so that they can equal the paths
        // produced by walking that directory in findUnreferencedResources.
        try {
            final ProgramDescriptor programDescriptor = ProgramDescriptor.read(descriptorPath,
                    ProgramPaths.get().resourceVerifierLookup());
            return programDescriptor.programResources.map(resource -> resourceDir.filePathOf(resource.relativePath));
        } catch (IOException e) {
            // Turns a read failure into an unchecked exception. During cleanup this stops the run
            // after old descriptors were deleted but before any resource is deleted.
            throw new IllegalStateException("could not read program descriptor " + descriptorPath);
        }
    }

    /**
     * Lists all files that are not referenced in the program descriptors.
     */
    @NotNull
    private RSet<FilePath> findUnreferencedResources(RSet<FilePath> referencedResourceNames) throws IOException {
        // Deletion covers every file at any depth whose path is not in the referenced set,
        // whatever its extension.
        WSet<FilePath> filesToDelete = WSet.of();
        try (IoIterable<? extends FileSystemPath> children = resourceDir.descendants()) {
            children.filter(FileSystemPath::isExistingFile) //
                    .map(FileSystemPath::toExistingFilePath)
                    .filter(resource -> !referencedResourceNames.contains(resource)) //
                    .forEach(filesToDelete::inject);
        }
        logInfo(String.format("found %d unreferenced program resources.", filesToDelete.size()));
        return filesToDelete;
    }

    private void deleteFiles(RSet<FilePath> filesToDelete) throws IOException {
        // The sorted, newline-joined list exists only for the debug log and has no effect on
        // deletion order.
        final String filesAsString = filesToDelete.map(Object::toString).sorted(String::compareTo).toString("\n");
        logDebug(String.format("deleting the following resources:\n%s", filesAsString));
        for (FilePath file : filesToDelete) {
            file.deleteIfExists();
        }
    }

    /**
     * Resolves the given name against the given directory.
     *
     * @throws BadRequestException if the resulting file is not located below the directory
     */
    private static FilePath filePathInside(DirectoryPath baseDir, String name) throws IOException {
        // Both paths are made absolute and normalized so that ".." segments are resolved before
        // the containment test.
        final FilePath filePath = baseDir.filePathOf(name);
        final Path base = JdkFileBridge.toJdkPath(baseDir).toAbsolutePath().normalize();
        final Path target = JdkFileBridge.toJdkPath(filePath).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, so a base of /u/files does not contain
        // /u/files2/x. For example, "../descriptors/a.ln6" normalizes outside the base and is
        // rejected, and a name that resolves to the base directory itself is rejected by the
        // equals test.
        if (!target.startsWith(base) || target.equals(base)) {
            throw new BadRequestException("invalid file name '" + name + "'");
        }
        return filePath;
    }

    /**
     * Info messages go to the update-server build log category, while debug messages use the
     * logger's default category.
     */
    private static void logInfo(@NotNull String message) {
        Logger.info(ActivationServerConfig.UPDATE_SERVER_BUILD_LOG_CATEGORY, TextBlock.valueOf(message));
    }

    private static void logDebug(@NotNull String message) {
        Logger.debug(TextBlock.valueOf(message));
    }

    /**
     * Reads a program descriptor from a stream and stores in a temp file for further processing.
     * @param inputStream an open input stream - not closed by this method
     * @throws IOException in case the stream could not be stored to a temp file
     * @throws BadRequestException if the program descriptor is invalid
     */
    private ProgramDescriptor readDescriptorFromStream(InputStream inputStream, String name, FilePath tempFile) throws IOException {
        // The whole stream is copied to the temp file first; the caller keeps ownership of
        // inputStream.
        final OutputStream outputStream = Files.newOutputStream(JdkFileBridge.toJdkPath(tempFile));
        IOService.get().copyStreams(inputStream, outputStream, false, true, null);
        // Only parsing is inside the try, so a parse IOException becomes a 400, while an
        // IOException during the copy above propagates unchanged.
        try (RRandomAccessByteTunnel in = FileTunnels.read(tempFile)) {
            return ProgramDescriptor.read(name, ProgramPaths.get().resourceVerifierLookup(), in);
        } catch (IOException e) {
            throw new BadRequestException("invalid program descriptor received", e);
        }
    }

    @NotNull
    private List<String> findMissingResources(ProgramDescriptor programDescriptor) throws IOException {
        // Collects the relative paths of absent resources in descriptor order; a present resource
        // that fails verification throws and aborts the whole upload.
        List<String> names = new ArrayList<>();
        for (ProgramResource resource : programDescriptor.programResources) {
            FilePath path = resourceDir.filePathOf(resource.relativePath);
            if (path.exists()) {
                verifyResourceFile(resource, path);
            } else {
                names.add(resource.relativePath.toString());
            }
        }
        return names;
    }

    /**
     * Both files are hashed in full with SHA-256; any difference gives a 403 naming the existing
     * file.
     */
    private void assertSameChecksum(FilePath tempResource, FilePath existingResource) throws IOException {
        if (!computeChecksum(tempResource).equals(computeChecksum(existingResource))) {
            String message = String.format("Found existing program resource file on update server for '%s' with different checksum.", existingResource.name());
            throw new ForbiddenException(message);
        }
    }

    /**
     * The tunnel is closed by try-with-resources once the hash is computed.
     */
    private Sha256 computeChecksum(FilePath filePath) throws IOException {
        try (RRandomAccessByteTunnel tunnel = FileTunnels.read(filePath)) {
            return Sha256.of(tunnel);
        }
    }

    /**
     * Verify the given existing resource file with the given resource.
     *
     * @throws ForbiddenException in case the file does not match the program resource
     */
    private void verifyResourceFile(ProgramResource resource, FilePath existingResourceFile) throws IOException {
        // verify content
        byte[] bytes = existingResourceFile.readAllBytes();
        // The cheap length comparison runs before hashing; the whole file is already held in
        // memory as a byte array.
        if (resource.length != bytes.length) {
            String message = String.format("Found existing program resource file on update server for '%s' with different length: %d <-> %d.",
                    existingResourceFile.name(), bytes.length, resource.length);
            throw new ForbiddenException(message);
        }
        Sha256 sha256 = Sha256.of(ByteBuffer.wrap(bytes));
        // Compares the checksum recorded in the descriptor with the SHA-256 of the stored bytes.
        if (!resource.checksum.equals(sha256)) {
            String message = String.format("Found existing program resource file on update server for '%s' with different checksum.",
                    existingResourceFile.name());
            throw new ForbiddenException(message);
        }
    }

    /**
     * Result of createProgramDescriptor: an empty resourceNames list means the descriptor was
     * stored, while a non-empty one lists the resources the client still has to upload.
     */
    static class DescriptorUpload {

        final List<String> resourceNames;

        final ProgramDescriptor descriptor;

        public DescriptorUpload(@NotNull List<String> resourceNames,
                @NotNull ProgramDescriptor descriptor) {
            // Wraps the list read-only, so holders of this object cannot change the
            // missing-resource list.
            this.resourceNames = Collections.unmodifiableList(resourceNames);
            this.descriptor = descriptor;
        }
    }

    /** The feature release id and the face lift number. Does not contain the build number or pre-release id. */
    private static final class ReleaseKey {
        /**
         * Taken from SwReleaseId.featureReleaseId and faceliftNo; builds that differ only in build
         * number or pre-release id share a key, which is what puts them in one retention group.
         */
        private final int featureRelease;
        private final int faceliftNo;

        static ReleaseKey fromDescriptor(StrippedProgramDescriptor descriptor) {
            final SwReleaseId swReleaseId = descriptor.getSwReleaseInfo().swReleaseId;
            return new ReleaseKey(swReleaseId.featureReleaseId, swReleaseId.faceliftNo);
        }

        private ReleaseKey(int featureRelease, int faceliftNo) {
            this.featureRelease = featureRelease;
            this.faceliftNo = faceliftNo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ReleaseKey that = (ReleaseKey) o;
            return featureRelease == that.featureRelease &&
                    faceliftNo == that.faceliftNo;
        }

        @Override
        public int hashCode() {
            // Agrees with equals; for example, (2020, 1) hashes to 31 * 2020 + 1 = 62621.
            return 31 * featureRelease + faceliftNo;
        }

        @Override
        public String toString() {
            // Renders keys such as "2020.1", the form shown in the cleanup log of major and minor
            // versions.
            return String.format("%d.%d", featureRelease, faceliftNo);
        }
    }
}
