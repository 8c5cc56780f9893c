// Stand-in for the framework's translation model error: no release of that name.
package com.calnolio.adam.database.model.translation;

public class ReleaseNotFoundException extends Exception {

    public ReleaseNotFoundException(String name) {
        super("release not found: " + name);
    }
}
