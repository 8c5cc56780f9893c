// Stand-in for the framework's abort controller: lets a user abort a long-running request.
package com.calnolio.lisa.util.interrupt;

public class UserAbortController {

    private volatile boolean aborted;

    public UserAbortController(boolean abortable) {
    }

    public boolean isAborted() {
        return aborted;
    }
}
