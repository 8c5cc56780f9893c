/*
 * Registers the REST API named "health", version 1. Its configuration adds the admin
 * authentication, security manager and no-cache filters, then the memory, databases, server, ATC,
 * jobs and summary health resources, and finally a Jackson JSON provider. It also defines the
 * three HTTP status codes the health resources return, ordered so that the largest number is the
 * worst.
 */
package com.calnolio.assembly.summa.server.rest.health;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.calnolio.assembly.summa.server.rest.health.summary.SummaryHealthDependenciesFactoryImpl;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.cache.NoCacheFilter;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;
import com.calnolio.sarah.servlet.rest.filter.AdminAuthenticationFilter;
import com.calnolio.sarah.servlet.rest.filter.SecurityManagerContainerFilter;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"PublicField", "unused"})
public class HealthApi implements RestApiProviderService {

    // The worst status wins and determines the returned http-status
    static final int OK_STATUS = 200;
    // Both 250 and 270 fall in the 2xx success range, so clients must read the exact code to tell
    // a warning or an error from OK.
    static final int WARNING_STATUS = 250;
    static final int ERROR_STATUS = 270;

    @Override
    public @NotNull String getName() {
        return "health";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public @NotNull ResourceConfig getResourceConfig() {
        return ResourceConfigUtil.getDefaultResourceConfig()
                .registerClasses(
                        AdminAuthenticationFilter.class,
                        SecurityManagerContainerFilter.class,
                        NoCacheFilter.class,

                        MemoryHealthResource.class,
                        DatabasesHealthResource.class,
                        ServerHealthResource.class,
                        AtcHealthResource.class,
                        JobsHealthResource.class
                )
                .register(new SummaryHealthResource(new SummaryHealthDependenciesFactoryImpl()))
                .register(new JacksonJsonProvider(ObjectMapperUtil.createDefaultObjectMapper()));
    }
}
