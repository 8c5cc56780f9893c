// Stand-in for the framework's HTTP client failure.
package com.calnolio.http.client;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
