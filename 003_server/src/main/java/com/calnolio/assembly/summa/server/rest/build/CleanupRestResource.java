/*
 * JSON DELETE endpoints that remove unused program resources and descriptors, optionally for a
 * single program, or delete one pre-release build. Each endpoint calls a new
 * UpdateResourceHandler, gets back the deleted file paths and sorts their names into descriptors
 * and resources for the JSON reply. An IOException from the handler becomes a 500 error.
 */
package com.calnolio.assembly.summa.server.rest.build;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.file.FilePath;
import com.calnolio.sarah.servlet.rest.ResponseUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.DELETE;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Empty path, so the method paths below sit directly under the API's root.
 */
@Path("")
public class CleanupRestResource {

    @DELETE
    @Path("cleanup-resources")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response cleanup() {
        // Passes null as the program id, while cleanupForProgram passes the id from the path.
        return cleanupResources(null);
    }

    @DELETE
    @Path("cleanup-resources/{programID}")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response cleanupForProgram(@PathParam("programID") String programID) {
        return cleanupResources(programID);
    }

    @DELETE
    @Path("delete-pre-release-build/{programID}/{preReleaseIdentifier:.+}")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response deletePreReleaseBuild(@PathParam("preReleaseIdentifier") String preReleaseIdentifier,
                                          @PathParam("programID") String programID) {
        // A missing identifier is reported as 400 before the handler runs.
        if (preReleaseIdentifier == null) {
            throw new BadRequestException("please specify a pre release identifier to delete");
        }
        try {
            return buildCleanupResponse(UpdateResourceHandler.create().deletePreReleaseBuild(programID, preReleaseIdentifier));
        } catch (IOException e) {
            throw new InternalServerErrorException("error during deletion of pre release build", e);
        }
    }

    @NotNull
    private Response cleanupResources(@Nullable String programID) {
        try {
            // The current UTC time is handed over as the reference instant for the cleanup.
            return buildCleanupResponse(UpdateResourceHandler.create()
                    .cleanupUnusedResourcesAndProgramDescriptors(programID, UTC.now()));
        } catch (IOException e) {
            throw new InternalServerErrorException("error during cleanup of program resources", e);
        }
    }

    @NotNull
    private Response buildCleanupResponse(ObjectIterable<FilePath> deletedFiles) {
        final ObjectMapper mapper = new ObjectMapper();
        // Sets drop duplicate names, and since they are hash sets the JSON arrays have no set
        // order.
        final Set<String> descriptorFileNames = new HashSet<>();
        final Set<String> resourceFileNames = new HashSet<>();
        deletedFiles
                .map(filePath -> filePath.name())
                .forEach(fileName -> {
                    // Only the ".ln6" suffix marks a descriptor: "app.ln6" goes to descriptors,
                    // while "app.jar" or "app.ln6.bak" go to resources.
                    if (fileName.endsWith(".ln6")) {
                        descriptorFileNames.add(fileName);
                    } else {
                        resourceFileNames.add(fileName);
                    }
                });

        // Three-argument collect builds one Jackson array: createArrayNode supplies it, add
        // appends each name, addAll joins partial arrays.
        final ArrayNode jsonDescriptors = descriptorFileNames.stream()
                .collect(mapper::createArrayNode, ArrayNode::add, ArrayNode::addAll);
        final ArrayNode jsonResources = resourceFileNames.stream()
                .collect(mapper::createArrayNode, ArrayNode::add, ArrayNode::addAll);

        final ObjectNode root = mapper.createObjectNode();
        root.set("deletedProgramDescriptors", jsonDescriptors);
        root.set("deletedProgramResources", jsonResources);

        return ResponseUtil.createJsonResponse(root);
    }

}
