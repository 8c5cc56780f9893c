// Stand-in for the framework's license: the absent license, which unlocks nothing.
package com.calnolio.lisa.license;

import java.util.Set;

import ln.base_data.text.Text;

public final class License {

    public static final License NONE = new License();

    private License() {
    }

    public LicenseType getLicenseType() {
        return LicenseType.NO_LICENSE;
    }

    public Text getSerialID() {
        return null;
    }

    public Set<LicenseModule> getLicenseModules() {
        return Set.of();
    }

    public boolean isUpdateServer() {
        return false;
    }

    public boolean isAdam() {
        return false;
    }

    public boolean isPreviewFeaturesEnabled() {
        return false;
    }

    public boolean isTestSystem() {
        return false;
    }
}
