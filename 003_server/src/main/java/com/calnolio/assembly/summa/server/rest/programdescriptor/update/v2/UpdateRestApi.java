/*
 * Provides version 2 of the "update" REST API. The constructor registers program descriptor cache
 * content under a class-keyed id, which the cache-owner method returns. The resource configuration
 * adds the installer resource only when the current license marks this server as an update server.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v2;

import com.calnolio.assembly.summa.server.rest.programdescriptor.ProgramDescriptorCacheContent;
import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;

import ln.application.Application;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Update REST API v2.
 * Might only provide resources if this is an update server.
 *
 */
public class UpdateRestApi implements RestApiProviderService, CacheOwner<ProgramDescriptorCacheContent> {

    /**
     * Static fields are initialized before any constructor runs, so cacheId is set here even
     * though it is declared below.
     */
    public UpdateRestApi() {
        Application.getApplicationCache().addCacheContent(cacheId, new ProgramDescriptorCacheContent());
    }

    static final CacheID cacheId = new CacheID(UpdateRestApi.class);

    @Override
    @NotNull
    public String getName() {
        return "update";
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    @NotNull
    public ResourceConfig getResourceConfig() {
        // The license is read each time this is called; without the update-server flag the config
        // holds only the defaults.
        ResourceConfig config = ResourceConfigUtil.getDefaultResourceConfig();
        // Add update resources only for update server.
        if (LicenseController.getInstance().getLicense().isUpdateServer()) {
            config.register(InstallerRestResource.class);
        }
        return config;
    }

    @Override
    public CacheID getCacheID() {
        return cacheId;
    }

}
