// Stand-in for the framework's user-name injection: the authenticated user's name for @Context String parameters.
package com.calnolio.sarah.servlet.rest.filter;

import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Provider;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.process.internal.RequestScoped;
import org.glassfish.jersey.server.ContainerRequest;

public class NameFactory implements Supplier<String> {

    @Inject
    private Provider<ContainerRequest> request;

    @Override
    public String get() {
        final var principal = request.get().getSecurityContext().getUserPrincipal();
        return principal == null ? null : principal.getName();
    }

    public static class Binder extends AbstractBinder {
        @Override
        protected void configure() {
            bindFactory(NameFactory.class).to(String.class).in(RequestScoped.class);
        }
    }
}
