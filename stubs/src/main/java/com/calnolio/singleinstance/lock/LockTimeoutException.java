// Stand-in for the framework's lock exception: a lock was not had in time.
package com.calnolio.singleinstance.lock;

public class LockTimeoutException extends Exception {

    public LockTimeoutException(String message) {
        super(message);
    }
}
