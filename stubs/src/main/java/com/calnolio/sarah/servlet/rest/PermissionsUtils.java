// Stand-in for the framework's permission helper: 403 when the current user lacks a permission.
package com.calnolio.sarah.servlet.rest;

import com.calnolio.permission.SecurityManager;

import java.util.Collection;

import javax.ws.rs.ForbiddenException;

import ln.base_data.permission.Permission;

public final class PermissionsUtils {

    private PermissionsUtils() {
    }

    public static void ensurePermissionGranted(Permission permission) {
        if (!SecurityManager.current().hasPermission(permission)) {
            throw new ForbiddenException("Missing permission: " + permission.name());
        }
    }

    public static void ensurePermissionsGranted(Collection<Permission> permissions) {
        permissions.forEach(PermissionsUtils::ensurePermissionGranted);
    }
}
