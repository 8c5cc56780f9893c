/*
 * Serves a JSON array of database names at /databases, but only when the index-file setting in the
 * server configuration is enabled; otherwise the request is refused with a forbidden error.
 */
package com.calnolio.assembly.summa.server.rest.database;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.servlet.rest.ResponseUtil;

import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;

@Path("/databases")
public class DatabasesRestResource {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getDatabases() {
        if (ServerConfig.getInstance().getLNLPApplicationsConfig().isIndexFileEnabled()) {
            // Each database becomes an object such as {"name": "..."}, with the name read from its
            // model key. The collector's addAll combiner only merges partial arrays when a stream
            // runs in parallel. A new ObjectMapper is created for every element and for the result
            // array.
            return ResponseUtil.createJsonResponse(IMDBManager.instance().getAllDatabases().stream()
                    .map(database -> new ObjectMapper().createObjectNode().put("name", database.getModelKey().getName()
                            .stringValue()))
                    .collect(() -> new ObjectMapper().createArrayNode(), ArrayNode::add, ArrayNode::addAll));
        } else {
            // JAX-RS maps ForbiddenException to HTTP 403, so a disabled setting yields no body of
            // names at all.
            throw new ForbiddenException();
        }
    }

}
