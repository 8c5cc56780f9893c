// Stand-in for the framework's socket IO exception: a failed network exchange.
package com.calnolio.lisa.io;

import java.io.IOException;

public class SocketIOException extends IOException {
    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
