// Stand-in for the framework's key constants: the update and license server hosts, read from the settings.
package com.calnolio.sarah.shared;

import com.calnolio.sarah.server.config.server.ServerConfig;

public final class SarahKeys {

    public static final class Constants {
        public static final class Update {
            public static final String DEFAULT_UPDATE_HOST = ServerConfig.getInstance().getUpdateHost();
        }
    }

    public static final class LicenseServer {
        public static final String LICENSE_SERVER_HOST = ServerConfig.getInstance().getLicenseServerHost();
    }
}
