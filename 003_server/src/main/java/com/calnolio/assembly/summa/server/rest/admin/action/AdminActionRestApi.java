/*
 * Describes the REST API named "admin-action" at version 1, which serves AdminActionResource
 * behind the same two filter classes as the admin API.
 */
package com.calnolio.assembly.summa.server.rest.admin.action;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;
import com.calnolio.sarah.servlet.rest.filter.AdminAuthenticationFilter;
import com.calnolio.sarah.servlet.rest.filter.SecurityManagerContainerFilter;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Provides the admin actions REST API.
 */
public final class AdminActionRestApi implements RestApiProviderService {
    @NotNull
    @Override
    public String getName() {
        return "admin-action";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        return ResourceConfigUtil.getDefaultResourceConfig()
                .register(AdminActionResource.class)
                .register(AdminAuthenticationFilter.class)
                .register(SecurityManagerContainerFilter.class)
                .register(new JacksonJsonProvider(ObjectMapperUtil.createDefaultObjectMapper()));
    }
}
