/*
 * Registers the "update" REST API, version 1. Its Jersey config holds the allocation logger binder
 * and AssembliesRestResource, and adds InstallerRestResource only when the license marks this
 * server as an update server. The constructor puts a ProgramDescriptorCacheContent and a
 * RollingUpdatesCacheContent into the application cache. getCacheID reports only the program
 * descriptor's id.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1;

import com.calnolio.assembly.summa.server.rest.programdescriptor.ProgramDescriptorCacheContent;
import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;

import ln.application.Application;
import ln.application.cache.Cache;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

public class UpdateRestApi implements RestApiProviderService, CacheOwner<ProgramDescriptorCacheContent> {


    static final CacheID cacheId = new CacheID(UpdateRestApi.class);
    /**
     * Key for the RollingUpdatesCacheContent added in the constructor, which
     * RollingUpdatesCacheContent.fromCache looks up.
     */
    public static final CacheID ROLLING_UPDATES_CACHE_ID = new CacheID(UpdateRestApi.class);

    public UpdateRestApi() {

        final Cache cache = Application.getApplicationCache();
        cache.addCacheContent(cacheId, new ProgramDescriptorCacheContent());
        cache.addCacheContent(ROLLING_UPDATES_CACHE_ID, new RollingUpdatesCacheContent());
    }

    @NotNull
    @Override
    public String getName() {
        return "update";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        final ResourceConfig resourceConfig = ResourceConfigUtil.getDefaultResourceConfig()
                .register(RollingUpdatesAllocationsLogger.binder())
                .register(AssembliesRestResource.class);

        // The license is read once when the config is built, so the installer routes are not
        // registered on other servers. InstallerRestResource also checks the license again on each
        // request.
        if (LicenseController.getInstance().getLicense().isUpdateServer()) {
            resourceConfig.register(InstallerRestResource.class);
        }

        return resourceConfig;
    }

    @Override
    public CacheID getCacheID() {
        return cacheId;
    }


}
