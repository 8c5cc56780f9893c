// Stand-in for the framework's write access of a user: a write access run by a database's executor for that user.
package com.calnolio.sarah.server.modelaccess;

import ln.imdb.WriteAccess;

public abstract class SarahWriteAccess extends WriteAccess<Object> {

    private final String userName;

    public SarahWriteAccess(String userName, String name) {
        super(name);
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
