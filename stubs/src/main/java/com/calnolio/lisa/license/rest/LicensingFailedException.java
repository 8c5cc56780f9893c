// Stand-in for the framework's licensing failure: the license server could not be asked or refused.
package com.calnolio.lisa.license.rest;

public class LicensingFailedException extends Exception {

    public LicensingFailedException(String message) {
        super(message);
    }
}
