// Stand-in for the framework's update report to the license server: the license server always refuses.
package com.calnolio.sarah.shared.license.rest;

import com.calnolio.lisa.license.InstallationInfo;
import com.calnolio.lisa.license.LicensingResult;
import com.calnolio.lisa.license.rest.InvalidLicenseException;
import com.calnolio.lisa.license.rest.LicensingFailedException;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

public class SendSuccessfulUpdate {

    private final String host;

    public SendSuccessfulUpdate(String host, Object proxySettings, Object timeout, UserAbortController abortController,
                                String serialID, InstallationInfo installationInfo, int licenseRevision) {
        this.host = host;
    }

    public LicensingResult sendUpdateInfo(String updateID)
            throws UserAbortedException, LicensingFailedException, InvalidLicenseException {
        throw new LicensingFailedException("The license server at " + host + " refused the update report: no license");
    }
}
