// Stand-in for the framework's REST API provider: one API mounted at /rest/{name}/v{version}/.
package com.calnolio.sarah.servlet.rest;

import org.glassfish.jersey.server.ResourceConfig;

public interface RestApiProviderService {

    String getName();

    int getVersion();

    ResourceConfig getResourceConfig();

    default boolean isLicensed() {
        return true;
    }
}
