// Stand-in for the framework's security manager: answers the permissions of the current thread's user.
package com.calnolio.permission;

import java.util.HashSet;
import java.util.Set;

import ln.base_data.permission.Permission;

public final class SecurityManager {

    private static final SecurityManager ANONYMOUS = new SecurityManager(Set.of());
    private static final ThreadLocal<SecurityManager> CURRENT = new ThreadLocal<>();

    private final Set<Permission> permissions;

    public SecurityManager(Iterable<Permission> permissions) {
        this.permissions = new HashSet<>();
        permissions.forEach(this.permissions::add);
    }

    public static SecurityManager current() {
        SecurityManager securityManager = CURRENT.get();
        return securityManager == null ? ANONYMOUS : securityManager;
    }

    public static void setCurrent(SecurityManager securityManager) {
        if (securityManager == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(securityManager);
        }
    }

    public boolean hasPermission(Permission permission) {
        return permissions.contains(permission);
    }
}
