// Stand-in for the framework's license controller: no license is ever present and nothing unlocks one.
package com.calnolio.sarah.server.license;

import com.calnolio.lisa.license.InstallationInfo;
import com.calnolio.lisa.license.License;
import com.calnolio.lisa.license.LicensingResult;
import com.calnolio.program.InstallationId;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class LicenseController implements ApplicationComponent {

    private static final LicenseController INSTANCE = new LicenseController();

    public static ApplicationComponentBuilder<LicenseController> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("LicenseController", true, () -> INSTANCE);
    }

    public static LicenseController getInstance() {
        return INSTANCE;
    }

    public static boolean isLicenseAvailable() {
        return false;
    }

    public License getLicense() {
        return License.NONE;
    }

    public InstallationInfo getInstallationInfo() {
        return new InstallationInfo(InstallationId.current());
    }

    public String getUpdateId() {
        throw new UnsupportedOperationException("no license");
    }

    public int getLicenseRevision() {
        throw new UnsupportedOperationException("no license");
    }

    public void unblockAfterUpdate() {
        throw new UnsupportedOperationException("no license");
    }

    public void apply(LicensingResult licensingResult) {
        throw new UnsupportedOperationException("no license");
    }
}
