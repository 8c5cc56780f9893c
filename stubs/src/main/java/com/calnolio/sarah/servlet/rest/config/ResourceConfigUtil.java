// Stand-in for the framework's resource config helper: a Jersey config with the JSON error mapper.
package com.calnolio.sarah.servlet.rest.config;

import com.calnolio.sarah.servlet.rest.errorhandling.GenericExceptionMapper;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;

public final class ResourceConfigUtil {

    private ResourceConfigUtil() {
    }

    public static ResourceConfig getDefaultResourceConfig() {
        return getDefaultResourceConfig(GenericExceptionMapper.class);
    }

    public static ResourceConfig getDefaultResourceConfig(Class<? extends GenericExceptionMapper> exceptionMapper) {
        return new ResourceConfig().register(exceptionMapper).property(ServerProperties.WADL_FEATURE_DISABLE, true);
    }
}
