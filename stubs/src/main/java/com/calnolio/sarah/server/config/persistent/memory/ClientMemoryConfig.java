// Stand-in for the framework's client memory config: the clients' heap settings from the system data.
package com.calnolio.sarah.server.config.persistent.memory;

import com.fasterxml.jackson.databind.JsonNode;

public final class ClientMemoryConfig {
    private final JsonNode node;

    public ClientMemoryConfig(JsonNode clientMemoryNode) {
        this.node = clientMemoryNode;
    }

    public long getLnfcMinMemoryInMB() {
        return node.path("lnfcMinMemoryInMB").asLong();
    }

    public long getLnfcMaxMemory() {
        return node.path("lnfcMaxMemory").asLong();
    }

    public boolean isLNFCMaxMemoryRelative() {
        return node.path("lnfcMaxMemoryRelative").asBoolean();
    }

    public long getAtcMinMemoryInMB() {
        return node.path("atcMinMemoryInMB").asLong();
    }

    public long getAtcMaxMemory() {
        return node.path("atcMaxMemory").asLong();
    }

    public boolean isATCMaxMemoryRelative() {
        return node.path("atcMaxMemoryRelative").asBoolean();
    }
}
