// Stand-in for the framework's authentication filter: HTTP Basic against the users, the user's session made current.
package com.calnolio.sarah.servlet.rest.filter;

import com.calnolio.sarah.server.session.Session;
import com.calnolio.sarah.server.session.SessionManager;
import com.calnolio.user.database.model.User;
import com.calnolio.user.database.model.UserModelRoot;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Priority;
import javax.ws.rs.NotAuthorizedException;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.HttpHeaders;

@Priority(Priorities.AUTHENTICATION)
public class AdminAuthenticationFilter implements ContainerRequestFilter, ContainerResponseFilter {

    private static final String CHALLENGE = "Basic realm=\"server\"";

    @Override
    public void filter(ContainerRequestContext request) {
        String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            throw new NotAuthorizedException("Authentication required", CHALLENGE);
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new NotAuthorizedException("Malformed credentials", CHALLENGE);
        }
        int colon = credentials.indexOf(':');
        String name = colon < 0 ? credentials : credentials.substring(0, colon);
        String password = colon < 0 ? "" : credentials.substring(colon + 1);
        Optional<User> user = UserModelRoot.current().getUserModel().findUserByName(name)
                .filter(u -> u.checkPassword(password));
        if (user.isEmpty()) {
            throw new NotAuthorizedException("Wrong user name or password", CHALLENGE);
        }
        if (user.get().isLocked()) {
            throw new NotAuthorizedException("User is locked", CHALLENGE);
        }
        SessionManager.instance().registerCurrentThread(new Session(user.get()));
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        SessionManager.instance().unregisterCurrentThread();
    }
}
