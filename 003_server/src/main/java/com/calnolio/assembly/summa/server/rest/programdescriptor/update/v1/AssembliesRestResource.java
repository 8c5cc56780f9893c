/*
 * Serves the program descriptors of the update root's descriptor folder under "assemblies". The
 * list endpoint returns a JSON summary of each descriptor of one program and flags the releases
 * under a rolling update at this moment. The download endpoint checks the release id, finds the
 * matching descriptor and then enforces rolling-update slots. Both endpoints read descriptors
 * through findDescriptors, which goes through ProgramDescriptorCacheContent under
 * UpdateRestApi.cacheId. Both read the rolling updates from the cache under
 * ROLLING_UPDATES_CACHE_ID. Every slot decision on a download is recorded by the injected
 * allocationsLogger, together with the caller's address.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calnolio.assembly.summa.server.rest.programdescriptor.ProgramDescriptorCacheContent;
import com.calnolio.assembly.summa.server.rest.programdescriptor.StrippedProgramDescriptor;
import com.calnolio.base.io.sugar.IoIterable;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FileSystemPath;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.activation.ActivationServerConfig;
import com.calnolio.sarah.server.config.activation.UpdateSlotAllocationResult;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.servlet.rest.ResponseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program descriptors ("assemblies") of the update root's descriptor folder: the list of one
 * program's descriptors, and one descriptor as a download. A release under a rolling update is
 * handed out only to a caller that gets one of its slots.
 */
@Path("assemblies")
public class AssembliesRestResource {

    /**
     * Set by the container's injection; only getAssembly uses it.
     */
    @Inject
    private RollingUpdatesAllocationsLogger allocationsLogger;

    @GET
    @Path("{programID}")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getAssemblies(@PathParam("programID") String programID) throws IOException {
        // The releases under a rolling update are computed once per request, so every entry is
        // checked against the same instant.
        final Set<SwReleaseId> rollingUpdates = RollingUpdatesCacheContent.fromCache(UpdateRestApi.ROLLING_UPDATES_CACHE_ID)
                .releaseIds(UTC.now());
        final ObjectMapper mapper = new ObjectMapper();
        final ArrayNode result = mapper.createArrayNode();
        // Entries follow findDescriptors' order, so the JSON array lists the oldest release first.
        for (final StrippedProgramDescriptor descriptor : findDescriptors(programID)) {
            final SwReleaseId releaseId = descriptor.getSwReleaseInfo().swReleaseId;
            result.addObject()
                    .put("programID", descriptor.getProgramID())
                    .put("programName", descriptor.getProgramName())
                    .put("programType", descriptor.getProgramType().name())
                    .put("swReleaseId", releaseId.toString())
                    .put("swProductName", descriptor.getSwReleaseInfo().swProductName)
                    .put("ltsRelease", descriptor.getSwReleaseInfo().ltsRelease)
                    .put("minSwMgrSwReleaseId", Optional.ofNullable(descriptor.getMinLnSwMgrSwReleaseId()).map(Object::toString).orElse(null))
                    .put("rollingUpdate", rollingUpdates.contains(releaseId));
        }
        return ResponseUtil.createJsonResponse(result);
    }

    @GET
    @Path("{programID}/{swReleaseId}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @NotNull
    public Response getAssembly(@Context HttpServletRequest request,
                                @PathParam("programID") String programID,
                                @PathParam("swReleaseId") String swReleaseIdText,
                                @QueryParam("serial-id") @Nullable String serialId) throws IOException {
        // Malformed text gives 400 before any file is read, so SwReleaseId.of only ever sees valid
        // text.
        if (!SwReleaseId.isValid(swReleaseIdText)) {
            throw new BadRequestException("invalid release id '" + swReleaseIdText + "'");
        }
        final SwReleaseId swReleaseId = SwReleaseId.of(swReleaseIdText);
        // A missing update root or no descriptor with this program and release both end in 404.
        final StrippedProgramDescriptor descriptor = findDescriptors(programID).stream()
                .filter(candidate -> candidate.getSwReleaseInfo().swReleaseId.equals(swReleaseId))
                .findFirst()
                .orElseThrow(() -> new NotFoundException("no program descriptor " + programID + " " + swReleaseIdText));

        // One instant serves the rolling-update check, the allocation and the log entry, so all
        // three agree.
        final UTC now = UTC.now();
        final RollingUpdatesCacheContent rollingUpdates = RollingUpdatesCacheContent.fromCache(UpdateRestApi.ROLLING_UPDATES_CACHE_ID);
        if (serialId == null) {
            // Without a serial id no slot can be allocated, so only unrestricted releases are handed out.
            if (rollingUpdates.contains(swReleaseId, now)) {
                // A refused request without a serial-id is still logged, with a null serial and
                // NO_SLOTS_AVAILABLE as its result.
                allocationsLogger.logRequest(programID, swReleaseId.toString(), null, UpdateSlotAllocationResult.NO_SLOTS_AVAILABLE, now, request.getRemoteAddr());
                throw new ForbiddenException("release " + swReleaseId + " is a rolling update: a serial-id is required");
            }
        } else {
            // Only NO_SLOTS_AVAILABLE blocks the download; any other result, whatever tryAllocate
            // returns for a release with no rolling update, lets it through.
            final UpdateSlotAllocationResult result = rollingUpdates.tryAllocate(swReleaseId, now, serialId);
            // Logging comes before the check, so granted and refused requests are both recorded.
            allocationsLogger.logRequest(programID, swReleaseId.toString(), serialId, result, now, request.getRemoteAddr());
            if (result == UpdateSlotAllocationResult.NO_SLOTS_AVAILABLE) {
                throw new ForbiddenException("no rolling update slot left for release " + swReleaseId);
            }
        }
        return descriptor.createDownloadResponse();
    }

    /**
     * The readable descriptors of the program among the direct children of the descriptor folder, oldest release first.
     */
    @NotNull
    private static List<StrippedProgramDescriptor> findDescriptors(@NotNull final String programID) throws IOException {
        // A missing update root gives 404. A missing descriptor folder gives an empty list, so the
        // list endpoint answers [] and a download gets 404.
        final DirectoryPath descriptorDir = ServerConfig.getInstance().getDirectoriesConfig().getServerUpdateRootDirPath()
                .orElseThrow(() -> new NotFoundException("no update root dir"))
                .directoryPathOf(ActivationServerConfig.PROGRAM_DESCRIPTORS_DIR_NAME);
        if (!descriptorDir.isExistingDirectory()) {
            return new ArrayList<>();
        }
        // The try-with-resources closes the directory listing once the list is built.
        try (IoIterable<FileSystemPath> children = descriptorDir.children()) {
            // Only regular children are read, and each one goes through the cache. Files that
            // yield no descriptor are dropped, and the program id must match exactly, case
            // included. The result is sorted by release id, ascending.
            return children
                    .filter(FileSystemPath::isExistingFile)
                    .map(child -> ProgramDescriptorCacheContent.getProgramDescriptor(child.toExistingFilePath(), UpdateRestApi.cacheId))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .filter(descriptor -> programID.equals(descriptor.getProgramID()))
                    .collect(Collectors.toList())
                    .stream()
                    .sorted(Comparator.comparing(descriptor -> descriptor.getSwReleaseInfo().swReleaseId))
                    .collect(Collectors.toList());
        }
    }
}
