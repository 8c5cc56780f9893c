/*
 * Registers the admin configuration REST API under the name "admin-config", version 1, by
 * supplying a Jersey resource configuration. It starts from the shared default configuration and
 * adds required-parameter validation with its exception mapper, the AdminConfigResource endpoints,
 * the admin authentication and security-manager filters, and a Jackson JSON provider built from
 * the default object mapper.
 */
package com.calnolio.assembly.summa.server.rest.admin.info;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;
import com.calnolio.sarah.servlet.rest.filter.AdminAuthenticationFilter;
import com.calnolio.sarah.servlet.rest.filter.SecurityManagerContainerFilter;
import com.calnolio.sarah.servlet.rest.validation.ParameterExceptionMapper;
import com.calnolio.sarah.servlet.rest.validation.RequiredQueryParameterValidationFilter;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

public class AdminConfigRestApi implements RestApiProviderService {

    @NotNull
    @Override
    public String getName() {
        return "admin-config";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        // Each register call returns the same ResourceConfig, so this chain yields the default
        // instance with all six additions applied.
        return ResourceConfigUtil.getDefaultResourceConfig()
                .register(RequiredQueryParameterValidationFilter.class)
                .register(ParameterExceptionMapper.class)
                .register(AdminConfigResource.class)
                .register(AdminAuthenticationFilter.class)
                .register(SecurityManagerContainerFilter.class)
                .register(new JacksonJsonProvider(ObjectMapperUtil.createDefaultObjectMapper()));
    }
}
