// Stand-in for the framework's user-aborted exception: a request the user aborted.
package com.calnolio.lisa.util.interrupt;

public class UserAbortedException extends Exception {

    public UserAbortedException(String message) {
        super(message);
    }
}
