// Stand-in for the framework's user: name, e-mail, password, lock flag, permissions and UI language.
package com.calnolio.user.database.model;

import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.user.shared.misc.SessionUser;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashSet;
import java.util.Set;

import ln.base_data.permission.Permission;
import ln.base_data.text.Text;

public class User extends DefaultIdentifiable {

    private final String name;
    private final String email;
    private final String password;
    private final boolean locked;
    private final String uiLanguage;
    private final Set<Permission> permissions = new LinkedHashSet<>();

    User(JsonNode node) {
        super(node.path("id").asLong());
        name = node.path("name").asText();
        email = node.path("email").asText("");
        password = node.path("password").asText();
        locked = node.path("locked").asBoolean();
        uiLanguage = node.path("uiLanguage").asText("de_DE");
        node.path("permissions").forEach(p -> permissions.add(new Permission(p.asText())));
    }

    public Text getName() {
        return Text.valueOf(name);
    }

    public User getContactDetailsDelegate() {
        return this;
    }

    public String getEMail() {
        return email;
    }

    public boolean checkPassword(String candidate) {
        return password.equals(candidate);
    }

    public boolean isLocked() {
        return locked;
    }

    public String getUiLanguage() {
        return uiLanguage;
    }

    public Iterable<Permission> getLocalPermissions() {
        return permissions;
    }

    public boolean hasPermission(Permission permission) {
        return permissions.contains(permission);
    }

    public SessionUser toSessionUser() {
        return new SessionUser(getObjectID(), name);
    }
}
