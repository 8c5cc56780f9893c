// Stand-in for the framework's translation model error: no feature of that name.
package com.calnolio.adam.database.model.translation;

public class FeatureNotFoundException extends Exception {

    public FeatureNotFoundException(String name) {
        super("feature not found: " + name);
    }
}
