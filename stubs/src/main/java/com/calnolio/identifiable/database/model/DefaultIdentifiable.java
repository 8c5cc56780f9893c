// Stand-in for the framework's identifiable model object: an object with a numeric id.
package com.calnolio.identifiable.database.model;

public class DefaultIdentifiable {
    private final long objectID;

    public DefaultIdentifiable(long objectID) {
        this.objectID = objectID;
    }

    public long getObjectID() {
        return objectID;
    }
}
