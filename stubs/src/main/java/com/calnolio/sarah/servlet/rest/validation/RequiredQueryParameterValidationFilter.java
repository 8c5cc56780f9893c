// Stand-in for the framework's parameter validation: refuses requests missing a @Required query parameter.
package com.calnolio.sarah.servlet.rest.validation;

import java.lang.reflect.Parameter;

import javax.ws.rs.QueryParam;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;

public class RequiredQueryParameterValidationFilter implements ContainerRequestFilter {

    @Context
    private ResourceInfo resourceInfo;

    @Override
    public void filter(ContainerRequestContext request) {
        for (Parameter parameter : resourceInfo.getResourceMethod().getParameters()) {
            QueryParam queryParam = parameter.getAnnotation(QueryParam.class);
            if (queryParam != null && parameter.isAnnotationPresent(Required.class)) {
                String value = request.getUriInfo().getQueryParameters().getFirst(queryParam.value());
                if (value == null || value.isBlank()) {
                    throw new ParameterExceptionMapper.MissingParameterException(queryParam.value());
                }
            }
        }
    }
}
