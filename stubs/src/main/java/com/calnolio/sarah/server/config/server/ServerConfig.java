// Stand-in for the framework's server config: the settings of the installation's server.json, loaded once.
package com.calnolio.sarah.server.config.server;

import com.calnolio.lisa.license.License;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.sarah.server.config.activation.ActivationServerConfig;
import com.calnolio.sarah.server.config.persistent.LNLPApplicationsConfig;
import com.calnolio.sarah.server.config.port.PortsConfig;
import com.calnolio.sarah.server.config.webservice.WebServicesConfig;
import com.calnolio.sarah.server.license.LicenseController;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ServerConfig implements ApplicationComponent {

    private static ServerConfig instance;

    private final JsonNode settings;
    private final PortsConfig portsConfig;
    private final WebServicesConfig webServicesConfig;
    private final LNLPApplicationsConfig lnlpApplicationsConfig;
    private final DirectoriesConfig directoriesConfig;
    private final ActivationServerConfig activationServerConfig;

    private ServerConfig(Path root) throws IOException {
        settings = new ObjectMapper().readTree(root.resolve("server.json").toFile());
        portsConfig = new PortsConfig(root, settings.path("ports"));
        webServicesConfig = new WebServicesConfig(settings.path("webServices"));
        lnlpApplicationsConfig = new LNLPApplicationsConfig(settings.path("lnlpApplications"));
        directoriesConfig = new DirectoriesConfig(root, settings.path("directories"));
        activationServerConfig = new ActivationServerConfig(settings.path("activationServer"), directoriesConfig);
    }

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            try {
                instance = new ServerConfig(ProgramEnvironment.installationRoot());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static ApplicationComponentBuilder<ServerConfig> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("ServerConfig", true, ServerConfig::getInstance);
    }

    public JsonNode getSettings() {
        return settings;
    }

    public PortsConfig getPortsConfig() {
        return portsConfig;
    }

    public WebServicesConfig getWebServicesConfig() {
        return webServicesConfig;
    }

    public LNLPApplicationsConfig getLNLPApplicationsConfig() {
        return lnlpApplicationsConfig;
    }

    public ActivationServerConfig getActivationServerConfig() {
        return activationServerConfig;
    }

    public DirectoriesConfig getDirectoriesConfig() {
        return directoriesConfig;
    }

    public License getLicense() {
        return LicenseController.getInstance().getLicense();
    }

    public boolean isCloudInstance() {
        return settings.path("cloudInstance").asBoolean();
    }

    public boolean wasStartWithoutUpdate() {
        return settings.path("startWithoutUpdate").asBoolean(true);
    }

    public boolean isForceFallbackAfterSwUpdate() {
        return settings.path("forceFallbackAfterSwUpdate").asBoolean();
    }

    public String getUpdateHost() {
        return settings.path("updateHost").asText("http://127.0.0.1:8091");
    }

    public String getLicenseServerHost() {
        return settings.path("licenseServerHost").asText("http://127.0.0.1:8092");
    }
}
