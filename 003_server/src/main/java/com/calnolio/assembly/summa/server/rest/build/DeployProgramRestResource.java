/*
 * PUT endpoints that receive raw octet streams for program descriptors and program resources and
 * pass them to a new UpdateResourceHandler. A descriptor upload that names resources the handler
 * reports as missing gets a 400 JSON reply listing them. Otherwise the reply is 200 and, when
 * asked, a rolling update for the descriptor's release is recorded in the activation server
 * config. IOExceptions are not caught and propagate to the framework.
 */
package com.calnolio.assembly.summa.server.rest.build;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.server.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

@Path("")
public class DeployProgramRestResource {

    @PUT
    @Path("upload-descriptor/{fileName}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @NotNull
    public Response uploadDescriptor(@PathParam("fileName") String fileName,
                                     @QueryParam("is-rolling-update") boolean isRollingUpdate,
                                     InputStream stream) throws IOException {
        final UpdateResourceHandler.DescriptorUpload descriptorUpload = UpdateResourceHandler.create()
                .createProgramDescriptor(stream, fileName);

        // Any missing resource name stops the upload here, before the rolling-update step.
        if (!descriptorUpload.resourceNames.isEmpty()) {
            return missingFilesResponse(descriptorUpload.resourceNames);
        }

        // Read only after the missing-resources check, once a full descriptor result is known.
        final SwReleaseId swReleaseId = descriptorUpload.descriptor.swReleaseInfo.swReleaseId;

        // check if a notification for rolling update is requested for the uploaded version
        if (isRollingUpdate) {
            // Records the release id, the descriptor's computed file name and the current UTC time
            // as the rolling update's start.
            ServerConfig.getInstance().getActivationServerConfig()
                    .addRollingUpdate(swReleaseId, descriptorUpload.descriptor.calcFileName(), UTC.now());
        }

        return Response.ok().build();
    }

    @PUT
    @Path("upload-resource/{fileName}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @NotNull
    public Response uploadResource(@PathParam("fileName") String fileName, InputStream stream) throws IOException {
        // Returns 200 once the handler call completes without throwing; nothing from the handler
        // is sent back.
        UpdateResourceHandler.create().createResource(stream, fileName);

        return Response.ok().build();
    }

    /**
     * Replies 400 with {"missingProgramFiles":[...]}, keeping the list's order, e.g.
     * ["a.jar","b.jar"].
     */
    private Response missingFilesResponse(List<String> missingFileNames) {
        final ObjectMapper mapper = new ObjectMapper();
        final ArrayNode json = missingFileNames.stream()
                .collect(mapper::createArrayNode, ArrayNode::add, ArrayNode::addAll);
        final ObjectNode root = mapper.createObjectNode();
        root.set("missingProgramFiles", json);

        // The JSON is serialised to a string and sent with an explicit JSON content type.
        return Response.status(Response.Status.BAD_REQUEST).entity(root.toString()).type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }
}
