// Stand-in for the framework's model-key authentication: HTTP Basic of a user of the named database.
package com.calnolio.sarah.servlet.rest.filter.modelkey;

import com.calnolio.user.database.model.User;
import com.calnolio.user.database.model.UserModelRoot;

import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

@ModelKeyRequired
@Priority(Priorities.AUTHENTICATION)
public class ModelKeyAuthenticationFilter implements ContainerRequestFilter {

    @Override
    public void filter(ContainerRequestContext request) {
        final String credentials = credentials(request.getHeaderString(HttpHeaders.AUTHORIZATION));
        final int colon = credentials.indexOf(':');
        final String name = colon < 0 ? credentials : credentials.substring(0, colon);
        final Optional<User> user = UserModelRoot.current().getUserModel().findUserByName(name)
                .filter(u -> !u.isLocked() && u.checkPassword(credentials.substring(colon + 1)));
        if (colon < 0 || user.isEmpty()) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED)
                    .header(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=\"" + request.getHeaderString(ModelKeyRequiredFilter.HEADER) + "\"").build());
            return;
        }
        final boolean secure = request.getSecurityContext().isSecure();
        request.setSecurityContext(new SecurityContext() {
            @Override
            public Principal getUserPrincipal() {
                return () -> name;
            }

            @Override
            public boolean isUserInRole(String role) {
                return false;
            }

            @Override
            public boolean isSecure() {
                return secure;
            }

            @Override
            public String getAuthenticationScheme() {
                return BASIC_AUTH;
            }
        });
    }

    private static String credentials(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
