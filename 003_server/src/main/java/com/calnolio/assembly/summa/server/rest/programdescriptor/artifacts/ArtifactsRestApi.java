/*
 * Registers version 1 of the artifacts REST API, whose only resource is ArtifactsRestResource on
 * top of the default resource configuration.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.artifacts;

import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

/**
 * provider of the 'artifacts' REST API
 */
public class ArtifactsRestApi implements RestApiProviderService {

    @NotNull
    @Override
    public String getName() {
        return "artifacts";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        // Registering the class rather than an instance lets Jersey create a new resource object
        // per request.
        return ResourceConfigUtil
                .getDefaultResourceConfig()
                .register(ArtifactsRestResource.class);
    }
}
