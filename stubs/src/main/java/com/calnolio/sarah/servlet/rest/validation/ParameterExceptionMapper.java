// Stand-in for the framework's parameter exception mapper: a missing parameter becomes a JSON 400.
package com.calnolio.sarah.servlet.rest.validation;

import com.calnolio.sarah.servlet.rest.ResponseUtil;
import com.calnolio.sarah.servlet.rest.errorhandling.ErrorObject;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

public class ParameterExceptionMapper implements ExceptionMapper<ParameterExceptionMapper.MissingParameterException> {

    @Override
    public Response toResponse(MissingParameterException e) {
        ErrorObject errorObject = new ErrorObject(Response.Status.BAD_REQUEST);
        errorObject.setDetail(e.getMessage());
        return ResponseUtil.createErrorsJsonResponse(errorObject);
    }

    public static class MissingParameterException extends RuntimeException {
        public MissingParameterException(String name) {
            super("Required query parameter '" + name + "' is missing");
        }
    }
}
