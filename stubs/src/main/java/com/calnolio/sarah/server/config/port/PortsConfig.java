// Stand-in for the framework's ports config: the server's HTTP and HTTPS ports and its key store, kept in keystore.json of the installation.
package com.calnolio.sarah.server.config.port;

import com.calnolio.lisa.web.shared.LNKeyStore;
import com.calnolio.lisa.web.shared.LNKeyStoreNotValidException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class PortsConfig {

    private final boolean httpEnabled;
    private final int httpPort;
    private final boolean httpsEnabled;
    private final int httpsPort;
    private final Path keyStoreFile;
    private LNKeyStore keyStore;

    public PortsConfig(Path root, JsonNode node) throws IOException {
        httpEnabled = node.path("httpEnabled").asBoolean(true);
        httpPort = node.path("httpPort").asInt(8090);
        httpsEnabled = node.path("httpsEnabled").asBoolean(false);
        httpsPort = node.path("httpsPort").asInt(8443);
        keyStoreFile = root.resolve("keystore.json");
        if (Files.exists(keyStoreFile)) {
            try {
                keyStore = LNKeyStore.fromJson(new ObjectMapper().readTree(keyStoreFile.toFile()));
            } catch (LNKeyStoreNotValidException e) {
                throw new IOException(e);
            }
        }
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
        final ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.writeValue(keyStoreFile.toFile(), keyStore.toJson(mapper).put("trustSelfSignedCertificate", trustSelfSignedCertificate));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.keyStore = keyStore;
    }
}
