/*
 * Registers a REST API named "database", version 1, whose Jersey configuration starts from the
 * shared default resource configuration and adds the database listing resource.
 */
package com.calnolio.assembly.summa.server.rest.database;

import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"PublicField", "unused"})
public class DatabaseRestApi implements RestApiProviderService {

    @Override
    public @NotNull String getName() {
        return "database";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public @NotNull ResourceConfig getResourceConfig() {
        // The default configuration is extended rather than replaced, so whatever it already
        // registers also applies to DatabasesRestResource.
        return ResourceConfigUtil.getDefaultResourceConfig()
                .register(DatabasesRestResource.class);
    }
}
