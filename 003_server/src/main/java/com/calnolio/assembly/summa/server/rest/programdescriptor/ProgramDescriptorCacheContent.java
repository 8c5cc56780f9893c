/*
 * Caches program descriptors for the REST layer in two maps held by one cache content object per
 * cache id: one map is keyed by descriptor file and filled from disk, the other is keyed by
 * application and filled from the online descriptor source for the running software version. The
 * static lookups fetch the content registered under a CacheID in the application cache and
 * delegate to synchronized instance methods, so concurrent requests build each entry once. Each
 * entry is a StrippedProgramDescriptor subclass that remembers where its bytes came from, so a
 * later download or stream reopens that source instead of holding the content in memory. clear
 * empties both maps.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor;

import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.misc.Applications;
import com.calnolio.sarah.server.misc.SarahPathes;
import com.calnolio.sarah.servlet.rest.ResponseUtil;
import com.calnolio.sarah.servlet.rest.parameters.CommonHeader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import ln.application.Application;
import ln.application.cache.CacheContent;
import ln.application.cache.CacheID;
import ln.base_data.text.Text;
import ln.base_io_old.IOService;
import ln.base_log.Logger;

import org.jetbrains.annotations.Nullable;

/**
 * app cache content for program descriptors
 */
public class ProgramDescriptorCacheContent implements CacheContent {

    /**
     * The ** glob crosses directory boundaries, so it matches any path whose final name ends in
     * .ln6; other files are rejected before the cache is touched.
     */
    private static final PathMatcher programDescriptorMatcher =
        FileSystems.getDefault().getPathMatcher("glob:**.ln6");

    /**
     * Descriptors read from disk, keyed by the file they came from; an entry stays until clear is
     * called.
     */
    private final Map<FilePath, StrippedProgramDescriptor> descriptorsByPath =
        new HashMap<>();
    /**
     * Descriptors fetched online, one per application, built for the software version that is
     * current when the application is first requested.
     */
    private final Map<Applications, StrippedProgramDescriptor> descriptorsByApplications =
        new HashMap<>();

    @Override
    public int size() {
        // Counts only file-based entries; online descriptors in descriptorsByApplications are not
        // included.
        return descriptorsByPath.size();
    }

    @Override
    public synchronized void clear() {
        descriptorsByPath.clear();
        descriptorsByApplications.clear();
    }

    /**
     * Returns empty when the file does not exist, its path does not match the .ln6 pattern, no
     * content is registered under id, or reading fails; otherwise it returns the cached or freshly
     * read descriptor. The cast expects the content registered under id to be of this class.
     */
    public static Optional<StrippedProgramDescriptor> getProgramDescriptor(FilePath path, CacheID id) {
        try {
            if (path.exists() && programDescriptorMatcher.matches(JdkFileBridge.toJdkPath(path)))
                return Optional.ofNullable((ProgramDescriptorCacheContent) Application.getApplicationCache()
                        .getCacheContent(id)).flatMap(
                        c -> Optional.ofNullable(c.loadDescriptor(path)));
            return Optional.empty();
        } catch (IOException e) {
            // An IOException from the existence check or the path conversion is logged and treated
            // as not found.
            Logger.fatal(e);
            return Optional.empty();
        }
    }

    @Nullable
    private synchronized StrippedProgramDescriptor loadDescriptor(FilePath descriptorFile) {
        // The check and the insert both run under the instance lock, so two requests for the same
        // file read it only once.
        StrippedProgramDescriptor result = descriptorsByPath.get(descriptorFile);
        if (result == null) {
            try {
                // Parsed with the resource verifier lookup from ProgramPaths; only the fields that
                // StrippedProgramDescriptor copies are kept afterwards.
                ProgramDescriptor newProgramDescriptor = ProgramDescriptor.read(
                        descriptorFile,
                        ProgramPaths.get().resourceVerifierLookup());
                result = new FileProgramDescriptor(newProgramDescriptor, descriptorFile);
                // Only successful reads are stored; a failed read returns null and is tried again
                // on the next request.
                descriptorsByPath.put(descriptorFile, result);
            } catch (IOException e) {
                Logger.fatal(
                        Text.safeValueOf(
                                String.format(
                                        "program descriptor file '%s' could not be opened",
                                        descriptorFile)),
                        e);
                return null;
            }
        }
        return result;
    }

    public static Optional<StrippedProgramDescriptor> getOnlineProgramDescriptor(Applications application,
                                                                                 CacheID cacheID) {
        // Unlike the file lookup, missing cache content is an error here: requireNonNull throws a
        // NullPointerException naming the cache id. A null descriptor from a failed build maps to
        // an empty Optional.
        return Optional.ofNullable(Objects.requireNonNull(
                        (ProgramDescriptorCacheContent) Application.getApplicationCache()
                                .getCacheContent(cacheID),
                        "Cache " + cacheID + " not found."))
                .map(content -> content.getOnlineDescriptor(application));
    }

    @Nullable
    private synchronized StrippedProgramDescriptor getOnlineDescriptor(Applications application) {
        // computeIfAbsent stores nothing when createOnlineDescriptor returns null, so a failed
        // fetch is attempted again on the next call.
        return descriptorsByApplications.computeIfAbsent(application, this::createOnlineDescriptor);
    }

    private StrippedProgramDescriptor createOnlineDescriptor(Applications application) {
        // requestedVersion is the running software's release; applications for which
        // usesFosVersion is true take it as their descriptor version, others ask SarahPathes which
        // descriptor version serves it.
        SwReleaseId requestedVersion =
                VersionService.getSoftwareVersion().toSwReleaseID();
        SwReleaseId descriptorVersion = null;
        try {
            descriptorVersion = application.usesFosVersion()
                    ? requestedVersion
                    : SarahPathes.getOnlineProgramDescriptorVersion(application, requestedVersion);
            // The descriptor is fetched with the requested version, while descriptorVersion is
            // kept for naming the download and opening its stream later.
            ProgramDescriptor descriptor = SarahPathes
                    .getOnlineProgramDescriptor(application, requestedVersion);
            return new OnlineProgramDescriptor(
                    descriptor, application, requestedVersion, descriptorVersion);
        } catch (IOException e) {
            // If the version lookup itself threw, descriptorVersion is still null when the name
            // for this message is built.
            Logger.fatal(
                    Text.safeValueOf(
                            String.format(
                                    "program descriptor stream '%s' could not be opened",
                                    SarahPathes.createOnlineProgramDescriptorName(
                                            application,
                                            descriptorVersion))),
                    e);
        }

        // Reached only after an IOException.
        return null;
    }

    /**
     * Reopens the descriptor file on every download or stream, so file changes after caching reach
     * downloads but not the cached fields.
     */
    private static class FileProgramDescriptor extends StrippedProgramDescriptor {

        private final FilePath path;

        private FileProgramDescriptor(ProgramDescriptor descriptor, FilePath path) {
            super(descriptor);
            this.path = path;
        }

        @Override
        public Response createDownloadResponse() throws IOException {
            return ResponseUtil.createFileStreamResponse(
                    JdkFileBridge.toJdkPath(this.path),
                    MediaType.APPLICATION_OCTET_STREAM_TYPE).build();
        }

        @Override
        public InputStream createInputStream() throws IOException {
            return Files.newInputStream(JdkFileBridge.toJdkPath(this.path));
        }
    }

    /**
     * Keeps both release ids so each download reopens the online stream instead of holding the
     * bytes.
     */
    private static class OnlineProgramDescriptor extends StrippedProgramDescriptor {

        private final Applications application;
        private final SwReleaseId currentReleaseId;
        private final SwReleaseId descriptorReleaseId;

        private OnlineProgramDescriptor(ProgramDescriptor descriptor, Applications application,
                                        SwReleaseId currentReleaseId,
                                        SwReleaseId descriptorReleaseId) {
            super(descriptor);
            this.application = application;
            this.currentReleaseId = currentReleaseId;
            this.descriptorReleaseId = descriptorReleaseId;
        }

        @Override
        public Response createDownloadResponse() {
            try {
                // The stream is opened before the response is built, so a failure to open becomes
                // a 500 response here; the copy to the client runs only when the container writes
                // the body.
                InputStream inputStream =
                        SarahPathes.getOnlineProgramDescriptorInputStream(
                                this.application, this.currentReleaseId, this.descriptorReleaseId);
                return Response
                        .ok((StreamingOutput) output -> {
                            IOService.get().copyStreams(inputStream, output, true, false, null);
                            output.flush();
                        }, MediaType.APPLICATION_OCTET_STREAM_TYPE)
                        .header(
                                CommonHeader.CONTENT_DISPOSITION_ATTACHMENT.getKey(),
                                CommonHeader.CONTENT_DISPOSITION_ATTACHMENT.createValue(
                                        SarahPathes.createOnlineProgramDescriptorName(
                                                this.application,
                                                this.descriptorReleaseId)))
                        .build();
            } catch (IOException e) {
                Logger.fatal(e);
                return Response.serverError().build();
            }
        }

        @Override
        public InputStream createInputStream() throws IOException {
            return SarahPathes.getOnlineProgramDescriptorInputStream(
                    this.application, this.currentReleaseId, this.descriptorReleaseId);
        }
    }
}
