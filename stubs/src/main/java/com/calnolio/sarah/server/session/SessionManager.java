// Stand-in for the framework's session manager: the sessions of logged-in users and the current thread's session.
package com.calnolio.sarah.server.session;

import com.calnolio.user.database.model.User;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SessionManager implements ApplicationComponent {

    private static final SessionManager INSTANCE = new SessionManager();
    private static final ThreadLocal<Session> CURRENT = new ThreadLocal<>();

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public static ApplicationComponentBuilder<SessionManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SessionManager", true, () -> INSTANCE);
    }

    public static SessionManager instance() {
        return INSTANCE;
    }

    public static Session currentSession() {
        Session session = CURRENT.get();
        if (session == null) {
            throw new IllegalStateException("no session registered for the current thread");
        }
        return session;
    }

    public static Session currentSessionOrNull() {
        return CURRENT.get();
    }

    public void registerCurrentThread(Session session) {
        CURRENT.set(session);
    }

    public void unregisterCurrentThread() {
        CURRENT.remove();
    }

    public Session login(User user) {
        Session session = new Session(user);
        sessions.put(session.getId(), session);
        return session;
    }

    public void logout(Session session) {
        sessions.remove(session.getId());
    }

    public Session getSession(String id) {
        return id == null ? null : sessions.get(id);
    }

    public Collection<Session> getSessions() {
        return sessions.values();
    }

    public int getDatabaseUserSessionCount(Object database) {
        return (int) sessions.values().stream().filter(s -> Objects.equals(s.getDatabase(), database)).count();
    }

    @Override
    public void stop() {
        sessions.clear();
    }
}
