// Stand-in for the framework's invalid license exception: the license server found no valid license.
package com.calnolio.lisa.license.rest;

public class InvalidLicenseException extends Exception {

    public enum Reason {
        LICENSE_NOT_FOUND
    }

    private final Reason reason;

    public InvalidLicenseException(Reason reason) {
        super("Invalid license: " + reason);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
