// Stand-in for the framework's session user: the logged-in user as a session sees it.
package com.calnolio.user.shared.misc;

public class SessionUser {

    private long objectID;
    private String name;

    public SessionUser() {
    }

    public SessionUser(long objectID, String name) {
        this.objectID = objectID;
        this.name = name;
    }

    public long getObjectID() {
        return objectID;
    }

    public String getName() {
        return name;
    }
}
