// Stand-in for the framework's model-key filter: the request names its database in a header (400 missing, 404 unknown).
package com.calnolio.sarah.servlet.rest.filter.modelkey;

import com.calnolio.sarah.server.modelaccess.IMDBManager;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Response;

import ln.imdb.string.ModelKey;

@ModelKeyRequired
@Priority(Priorities.AUTHENTICATION - 10)
public class ModelKeyRequiredFilter implements ContainerRequestFilter {

    public static final String HEADER = "ModelKey";

    @Override
    public void filter(ContainerRequestContext request) {
        final String name = request.getHeaderString(HEADER);
        if (name == null || name.isBlank()) {
            request.abortWith(Response.status(Response.Status.BAD_REQUEST).entity("header " + HEADER + " missing").build());
            return;
        }
        final ModelKey modelKey = IMDBManager.instance().getModelKeys().stream()
                .filter(key -> key.toString().equals(name)).findFirst().orElse(null);
        if (modelKey == null) {
            request.abortWith(Response.status(Response.Status.NOT_FOUND).entity("unknown database " + name).build());
            return;
        }
        request.setProperty(ModelKeyFactory.PROPERTY, modelKey);
    }
}
