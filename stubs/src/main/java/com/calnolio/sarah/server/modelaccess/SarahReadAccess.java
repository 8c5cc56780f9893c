// Stand-in for the framework's read access of a user: a read access run by a database's executor for that user.
package com.calnolio.sarah.server.modelaccess;

import java.util.concurrent.Callable;

import ln.imdb.ReadAccess;

public abstract class SarahReadAccess extends ReadAccess<Object> {

    private final String userName;

    public SarahReadAccess(String userName, String name) {
        super(name);
        this.userName = userName;
    }

    public static SarahReadAccess createSarahReadAccess(String userName, String name, Callable<?> callable) {
        return new SarahReadAccess(userName, name) {
            @Override
            public void execute() throws Exception {
                setResult(callable.call());
            }
        };
    }

    public String getUserName() {
        return userName;
    }
}
