// Stand-in for the framework's exception mapper: every exception becomes a JSON error response.
package com.calnolio.sarah.servlet.rest.errorhandling;

import com.calnolio.sarah.servlet.rest.ResponseUtil;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import ln.base_log.Logger;

public class GenericExceptionMapper implements ExceptionMapper<Throwable> {

    @Override
    public Response toResponse(Throwable t) {
        Response.Status status = getErrorStatus(t);
        if (status.getFamily() == Response.Status.Family.SERVER_ERROR) {
            Logger.fatal(t);
        }
        ErrorObject errorObject = new ErrorObject(status);
        errorObject.setDetail(t.getMessage());
        Response error = ResponseUtil.createErrorsJsonResponse(errorObject);
        if (t instanceof WebApplicationException wae) {
            return Response.fromResponse(wae.getResponse()).status(status)
                    .entity(error.getEntity()).type(error.getMediaType()).build();
        }
        return error;
    }

    protected Response.Status getErrorStatus(Throwable t) {
        if (t instanceof WebApplicationException wae) {
            Response.Status status = Response.Status.fromStatusCode(wae.getResponse().getStatus());
            if (status != null) {
                return status;
            }
        }
        if (t instanceof ln.imdb.DatabaseAccessException && t.getCause() != null) {
            return getErrorStatus(t.getCause());
        }
        return Response.Status.INTERNAL_SERVER_ERROR;
    }
}
