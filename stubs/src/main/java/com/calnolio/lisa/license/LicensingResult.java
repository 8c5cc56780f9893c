// Stand-in for the framework's licensing result: the answer of the license server (never given here).
package com.calnolio.lisa.license;

public final class LicensingResult {

    private LicensingResult() {
    }
}
