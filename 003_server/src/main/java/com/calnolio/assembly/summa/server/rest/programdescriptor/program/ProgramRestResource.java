/*
 * Serves one application's online program descriptor as a download. The path segment is matched to
 * an Applications constant, ignoring case, and the descriptor is then taken from
 * ProgramDescriptorCacheContent under ProgramRestAPI.cacheId. An unknown name and a missing
 * descriptor both end in 404, but with different messages, so a caller can tell the two apart.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.program;

import com.calnolio.assembly.summa.server.rest.programdescriptor.ProgramDescriptorCacheContent;
import com.calnolio.sarah.server.misc.Applications;

import java.io.IOException;
import java.util.Arrays;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the online program descriptor of one of the installation's applications as a download.
 */
@Path("")
public class ProgramRestResource {

    @GET
    @Path("{application}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @NotNull
    public Response getProgramDescriptor(@PathParam("application") String applicationName) throws IOException {
        // The application is named as its constant, case-insensitively, e.g. "client" or "admin_client".
        final Applications application = Arrays.stream(Applications.values())
                .filter(candidate -> candidate.name().equalsIgnoreCase(applicationName))
                .findFirst()
                .orElseThrow(() -> new NotFoundException("unknown application '" + applicationName + "'"));

        // An empty result from the cache becomes a 404; otherwise the descriptor builds the
        // octet-stream download response itself.
        return ProgramDescriptorCacheContent.getOnlineProgramDescriptor(application, ProgramRestAPI.cacheId)
                .orElseThrow(() -> new NotFoundException("no program descriptor for application '" + applicationName + "'"))
                .createDownloadResponse();
    }
}
