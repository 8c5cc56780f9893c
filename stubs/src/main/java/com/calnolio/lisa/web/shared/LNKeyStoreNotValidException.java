// Stand-in for the framework's invalid key store exception: the key store does not open or lacks a private key.
package com.calnolio.lisa.web.shared;

public class LNKeyStoreNotValidException extends Exception {
    public LNKeyStoreNotValidException(String message, Throwable cause) {
        super(message, cause);
    }
}
