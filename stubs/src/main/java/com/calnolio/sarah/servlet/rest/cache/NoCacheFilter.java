// Stand-in for the framework's no-cache filter: adds no-cache headers to @NoCache resources.
package com.calnolio.sarah.servlet.rest.cache;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.HttpHeaders;

@NoCache
public class NoCacheFilter implements ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        response.getHeaders().putSingle(HttpHeaders.CACHE_CONTROL, "no-cache, no-store, must-revalidate");
        response.getHeaders().putSingle("Pragma", "no-cache");
        response.getHeaders().putSingle(HttpHeaders.EXPIRES, "0");
    }
}
