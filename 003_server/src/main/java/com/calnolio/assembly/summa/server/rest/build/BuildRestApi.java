/*
 * Registers the "build" REST API, version 1, which offers cleanup and deployment resources behind
 * the admin authentication filter. The API is licensed only when the current license marks an
 * update server. Each construction also puts a fresh program-descriptor cache content into the
 * application cache under this class's cache id, which getCacheID hands back to the cache.
 */
package com.calnolio.assembly.summa.server.rest.build;

import com.calnolio.assembly.summa.server.rest.programdescriptor.ProgramDescriptorCacheContent;
import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;
import com.calnolio.sarah.servlet.rest.filter.AdminAuthenticationFilter;

import ln.application.Application;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

public class BuildRestApi implements RestApiProviderService, CacheOwner<ProgramDescriptorCacheContent> {

    /**
     * Derived from this class, so every instance shares one cache key.
     */
    static final CacheID cacheID = new CacheID(BuildRestApi.class);

    /**
     * Adds a new cache content on every construction, under the same key each time.
     */
    public BuildRestApi() { Application.getApplicationCache().addCacheContent(cacheID, new ProgramDescriptorCacheContent()); }

    @NotNull
    @Override
    public String getName() {
        return "build";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public boolean isLicensed() {
        return LicenseController.getInstance().getLicense().isUpdateServer();
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        // Starts from the shared default configuration and adds the two resource classes plus the
        // admin filter that guards their requests.
        return ResourceConfigUtil.getDefaultResourceConfig()
                .register(CleanupRestResource.class)
                .register(DeployProgramRestResource.class)
                .register(AdminAuthenticationFilter.class);
    }

    @Override
    public CacheID getCacheID() {
        return cacheID;
    }
}
