/*
 * Describes the REST API named "admin" at version 1 as a RestApiProviderService whose resource
 * configuration serves SslCertificateRestResource.
 */
package com.calnolio.assembly.summa.server.rest.admin;

import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;
import com.calnolio.sarah.servlet.rest.filter.AdminAuthenticationFilter;
import com.calnolio.sarah.servlet.rest.filter.SecurityManagerContainerFilter;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Provides the admin REST API (SSL certificate management).
 */
public final class CloudManagerAdminRestApi implements RestApiProviderService {
    @NotNull
    @Override
    public String getName() {
        return "admin";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        // Starts from the shared default configuration, then adds the certificate resource along
        // with the AdminAuthenticationFilter and SecurityManagerContainerFilter classes.
        return ResourceConfigUtil.getDefaultResourceConfig()
                .register(SslCertificateRestResource.class)
                .register(AdminAuthenticationFilter.class)
                .register(SecurityManagerContainerFilter.class);
    }
}
