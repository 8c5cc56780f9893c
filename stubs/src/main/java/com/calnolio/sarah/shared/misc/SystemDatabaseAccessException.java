// Stand-in for the framework's system database access failure.
package com.calnolio.sarah.shared.misc;

public class SystemDatabaseAccessException extends RuntimeException {

    public SystemDatabaseAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
