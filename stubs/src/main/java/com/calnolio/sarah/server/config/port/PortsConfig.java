// Stand-in for the framework's ports config: the server's HTTP and HTTPS ports and its key store.
package com.calnolio.sarah.server.config.port;

import com.calnolio.lisa.web.shared.LNKeyStore;
import com.fasterxml.jackson.databind.JsonNode;

public class PortsConfig {

    private final boolean httpEnabled;
    private final int httpPort;
    private final boolean httpsEnabled;
    private final int httpsPort;
    private LNKeyStore keyStore;

    public PortsConfig(JsonNode node) {
        httpEnabled = node.path("httpEnabled").asBoolean(true);
        httpPort = node.path("httpPort").asInt(8090);
        httpsEnabled = node.path("httpsEnabled").asBoolean(false);
        httpsPort = node.path("httpsPort").asInt(8443);
    }

    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public LNKeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(LNKeyStore keyStore, boolean trustSelfSignedCertificate) {
        this.keyStore = keyStore;
    }
}
