// Stand-in for the framework's server access exception: a failed call of a server servlet.
package com.calnolio.sarah.shared.communication.framework;

public class ServerAccessException extends Exception {
    public ServerAccessException(String message) {
        super(message);
    }

    public ServerAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
