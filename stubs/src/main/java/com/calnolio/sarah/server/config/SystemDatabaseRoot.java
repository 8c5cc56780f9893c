// Stand-in for the framework's system database root: the config manager and license model of the system data.
package com.calnolio.sarah.server.config;

import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.sarah.server.config.persistent.memory.ClientMemoryConfig;
import com.calnolio.sarah.server.config.port.PortsConfig;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

public class SystemDatabaseRoot {

    private static SystemDatabaseRoot current;

    private final ClientMemoryConfig clientMemoryConfig;
    private final LicenseModel licenseModel = new LicenseModel();

    private SystemDatabaseRoot(JsonNode systemData) {
        clientMemoryConfig = new ClientMemoryConfig(systemData.path("clientMemory"));
    }

    public static synchronized SystemDatabaseRoot current() {
        if (current == null) {
            try {
                current = new SystemDatabaseRoot(new ObjectMapper().readTree(
                        ProgramEnvironment.installationRoot().resolve("system.json").toFile()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return current;
    }

    public SystemDatabaseRoot getConfigManager() {
        return this;
    }

    public PortsConfig getPortsConfig() {
        return ServerConfig.getInstance().getPortsConfig();
    }

    public ClientMemoryConfig getClientMemoryConfig() {
        return clientMemoryConfig;
    }

    public LicenseModel getLicenseModel() {
        return licenseModel;
    }

    public static class LicenseModel {

        public LicensingState getLicensingState() {
            return LicensingState.NOT_LICENSED;
        }
    }
}
