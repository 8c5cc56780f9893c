// Stand-in for the framework's web services config: active flag, update-check toggle and the services.
package com.calnolio.sarah.server.config.webservice;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class WebServicesConfig {

    private final boolean active;
    private boolean skipUpdateCheckDuringNextFosUpdate;
    private final List<WebServiceConfig> services = new ArrayList<>();

    public WebServicesConfig(JsonNode node) {
        active = node.path("active").asBoolean();
        skipUpdateCheckDuringNextFosUpdate = node.path("skipUpdateCheckDuringNextFosUpdate").asBoolean();
        node.path("services").forEach(s -> services.add(new WebServiceConfig(s.path("installationId").asText())));
    }

    public boolean active() {
        return active;
    }

    public boolean isSkipUpdateCheckDuringNextFosUpdate() {
        return skipUpdateCheckDuringNextFosUpdate;
    }

    public void setSkipUpdateCheckDuringNextFosUpdate(boolean skip) {
        skipUpdateCheckDuringNextFosUpdate = skip;
    }

    public Stream<WebServiceConfig> webServiceConfigs() {
        return services.stream();
    }
}
