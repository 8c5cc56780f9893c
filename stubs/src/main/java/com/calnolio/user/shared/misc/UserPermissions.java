// Stand-in for the framework's user permissions: the server permission constants.
package com.calnolio.user.shared.misc;

import java.util.Set;

import ln.base_data.permission.Permission;

public final class UserPermissions {

    public static final class ServerPermissions {
        public static final Permission ServerActionsPermission = new Permission("ServerActionsPermission");
        public static final Permission JobConfigPermission = new Permission("JobConfigPermission");
        public static final Permission SslCertificatePermission = new Permission("SslCertificatePermission");
        public static final Permission WorkspaceDatabasesPermission = new Permission("WorkspaceDatabasesPermission");
        public static final Permission WorkspaceLogsPermission = new Permission("WorkspaceLogsPermission");
        public static final Permission WorkspaceUsersPermission = new Permission("WorkspaceUsersPermission");
        public static final Permission WorkspaceConfigurationPermission = new Permission("WorkspaceConfigurationPermission");
        public static final Set<Permission> WorkspaceConfigurationPermissions = Set.of(WorkspaceConfigurationPermission, JobConfigPermission);
    }
}
