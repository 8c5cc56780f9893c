/*
 * Registers a REST API named "program", version 1, whose Jersey config is the default config with
 * ProgramRestResource added. Constructing it puts a new ProgramDescriptorCacheContent into the
 * application cache under cacheId, and getCacheID returns that same id, so the owner and its cache
 * content stay paired.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.program;

import com.calnolio.assembly.summa.server.rest.programdescriptor.ProgramDescriptorCacheContent;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;

import ln.application.Application;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Rest connector to provide the Program Descriptor.
 */
public class ProgramRestAPI implements RestApiProviderService, CacheOwner<ProgramDescriptorCacheContent> {

    /**
     * Built from this class, so every instance shares this id, and it is the id the constructor
     * registers under.
     */
    static final CacheID cacheId = new CacheID(ProgramRestAPI.class);

    public ProgramRestAPI() {
        Application.getApplicationCache().addCacheContent(cacheId, new ProgramDescriptorCacheContent());
    }

    @NotNull
    @Override
    public String getName() {
        return "program";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NotNull
    @Override
    public ResourceConfig getResourceConfig() {
        return ResourceConfigUtil.getDefaultResourceConfig().register(ProgramRestResource.class);
    }

    @Override
    public CacheID getCacheID() {
        return cacheId;
    }


}
