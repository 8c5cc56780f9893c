// Stand-in for the framework's user model: the installation's users, kept in memory for the run.
package com.calnolio.user.database.model;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserModel {

    private final List<User> users = new CopyOnWriteArrayList<>();

    void add(User user) {
        users.add(user);
    }

    public Iterator<User> getUserIterator() {
        return users.iterator();
    }

    public Optional<User> findUserByName(String name) {
        return users.stream().filter(u -> u.getName().stringValue().equals(name)).findFirst();
    }

    public Optional<User> findUserByNameAndEmail(String name, String email) {
        return findUserByName(name).filter(u -> u.getEMail().equalsIgnoreCase(email));
    }

    public Optional<User> findUserById(long objectID) {
        return users.stream().filter(u -> u.getObjectID() == objectID).findFirst();
    }

    public boolean removeUser(long objectID) {
        return users.removeIf(u -> u.getObjectID() == objectID);
    }
}
