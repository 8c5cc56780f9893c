// Stand-in for the framework's security manager filter: the current session's permissions answer for the request.
package com.calnolio.sarah.servlet.rest.filter;

import com.calnolio.permission.SecurityManager;
import com.calnolio.sarah.server.session.Session;
import com.calnolio.sarah.server.session.SessionManager;

import java.util.List;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

@Priority(Priorities.AUTHORIZATION)
public class SecurityManagerContainerFilter implements ContainerRequestFilter, ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext request) {
        Session session = SessionManager.currentSessionOrNull();
        SecurityManager.setCurrent(new SecurityManager(session == null ? List.of() : session.getUser().getLocalPermissions()));
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        SecurityManager.setCurrent(null);
    }
}
