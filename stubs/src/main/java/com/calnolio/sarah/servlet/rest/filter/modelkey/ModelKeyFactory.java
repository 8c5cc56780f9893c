// Stand-in for the framework's model-key injection: the request's ModelKey for @Context parameters.
package com.calnolio.sarah.servlet.rest.filter.modelkey;

import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Provider;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.process.internal.RequestScoped;
import org.glassfish.jersey.server.ContainerRequest;

import ln.imdb.string.ModelKey;

public class ModelKeyFactory implements Supplier<ModelKey> {

    static final String PROPERTY = ModelKey.class.getName();

    @Inject
    private Provider<ContainerRequest> request;

    @Override
    public ModelKey get() {
        return (ModelKey) request.get().getProperty(PROPERTY);
    }

    public static class Binder extends AbstractBinder {
        @Override
        protected void configure() {
            bindFactory(ModelKeyFactory.class).to(ModelKey.class).in(RequestScoped.class);
        }
    }
}
