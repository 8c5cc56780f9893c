// Stand-in for the framework's server session: one logged-in user, optionally working in a database.
package com.calnolio.sarah.server.session;

import com.calnolio.user.database.model.User;
import com.calnolio.user.shared.misc.SessionUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import ln.base_data.Data;

public class Session {

    private final String id = UUID.randomUUID().toString();
    private final User user;
    private volatile Object database;
    private final Queue<Data<?>> notifications = new ConcurrentLinkedQueue<>();

    public Session(User user) {
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public SessionUser getSessionUser() {
        return user.toSessionUser();
    }

    public Object getDatabase() {
        return database;
    }

    public void setDatabase(Object database) {
        this.database = database;
    }

    public void addNotification(Data<?> message) {
        notifications.add(message);
    }

    public List<Data<?>> takeNotifications() {
        final List<Data<?>> taken = new ArrayList<>();
        for (Data<?> message; (message = notifications.poll()) != null; ) {
            taken.add(message);
        }
        return taken;
    }
}
