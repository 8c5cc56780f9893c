// Stand-in for the framework's license modules: the modules a license may unlock.
package com.calnolio.lisa.license;

public enum LicenseModule {
    CLOUD_ROUTER
}
