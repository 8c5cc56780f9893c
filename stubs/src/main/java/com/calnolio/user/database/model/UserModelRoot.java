// Stand-in for the framework's user model root: loads the users from the installation's system.json once.
package com.calnolio.user.database.model;

import com.calnolio.program.ProgramEnvironment;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

public class UserModelRoot {

    private static UserModelRoot current;
    private final UserModel userModel = new UserModel();

    public static synchronized UserModelRoot current() {
        if (current == null) {
            UserModelRoot root = new UserModelRoot();
            try {
                new ObjectMapper().readTree(ProgramEnvironment.installationRoot().resolve("system.json").toFile())
                        .path("users").forEach(node -> root.userModel.add(new User(node)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            current = root;
        }
        return current;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
