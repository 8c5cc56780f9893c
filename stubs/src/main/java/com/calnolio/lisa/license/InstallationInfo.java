// Stand-in for the framework's installation info: the installation id sent along with license requests.
package com.calnolio.lisa.license;

public record InstallationInfo(String installationId) {
}
