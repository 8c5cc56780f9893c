// Stand-in for the framework's update exception: an update could not be fetched or applied.
package com.calnolio.lnswmgr_update;

public class UpdateException extends Exception {

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
