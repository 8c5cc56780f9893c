// Stand-in for the framework's licensing state: the state of the installation's license.
package com.calnolio.lisa.license.activation;

public enum LicensingState {
    NOT_LICENSED, TEMPORARY_BLOCKED_BY_ONLINE_UPDATE
}
