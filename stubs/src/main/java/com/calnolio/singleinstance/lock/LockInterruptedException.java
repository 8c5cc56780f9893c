// Stand-in for the framework's lock exception: waiting for a lock was interrupted.
package com.calnolio.singleinstance.lock;

public class LockInterruptedException extends Exception {

    public LockInterruptedException(String message) {
        super(message);
    }
}
