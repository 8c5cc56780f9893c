// Stand-in for the framework's LNLP applications config: index file, hosting and server group settings.
package com.calnolio.sarah.server.config.persistent;

import com.calnolio.lisa.web.shared.HTTPHost;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class LNLPApplicationsConfig {

    private final boolean indexFileEnabled;
    private final boolean hostingServer;
    private final List<HTTPHost> serverGroup = new ArrayList<>();

    public LNLPApplicationsConfig(JsonNode node) {
        indexFileEnabled = node.path("indexFileEnabled").asBoolean(true);
        hostingServer = node.path("hostingServer").asBoolean();
        node.path("serverGroup").forEach(url -> serverGroup.add(new HTTPHost(url.asText())));
    }

    public boolean isIndexFileEnabled() {
        return indexFileEnabled;
    }

    public boolean isHostingServer() {
        return hostingServer;
    }

    public HTTPHost[] getServerGroup() {
        return serverGroup.toArray(new HTTPHost[0]);
    }
}
