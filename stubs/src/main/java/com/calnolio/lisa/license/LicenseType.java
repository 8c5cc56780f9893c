// Stand-in for the framework's license type: only "no license" exists here.
package com.calnolio.lisa.license;

public enum LicenseType {
    NO_LICENSE
}
