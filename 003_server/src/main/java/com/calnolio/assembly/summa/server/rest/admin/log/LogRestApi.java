/*
 * Exposes the log endpoints as a REST API named "logs", version 1. The API combines the
 * AtcLogResource and JobsFileLogResource endpoints with an admin authentication filter, a
 * security-manager filter and a Jackson JSON provider.
 */
package com.calnolio.assembly.summa.server.rest.admin.log;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;
import com.calnolio.sarah.servlet.rest.filter.AdminAuthenticationFilter;
import com.calnolio.sarah.servlet.rest.filter.SecurityManagerContainerFilter;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

public final class LogRestApi implements RestApiProviderService {

    @NotNull
    @Override
    public String getName() {
        return "logs";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        // Each register call returns the same config, which allows the chain; the Jackson provider
        // serializes the LogFile list returned by AtcLogResource.
        return ResourceConfigUtil.getDefaultResourceConfig()
                .register(AtcLogResource.class)
                .register(JobsFileLogResource.class)
                .register(AdminAuthenticationFilter.class)
                .register(SecurityManagerContainerFilter.class)
                .register(new JacksonJsonProvider(ObjectMapperUtil.createDefaultObjectMapper()));
    }
}
