// Stand-in for the framework's admin user servlet: deletes users (for callers allowed to) and reads a user's UI language settings.
package com.calnolio.sarah.servlet.communication.plain.admin;

import com.calnolio.permission.SecurityManager;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.calnolio.sarah.shared.communication.servlet.imdb.admin.AdminUserServlet;
import com.calnolio.user.database.model.User;
import com.calnolio.user.database.model.UserModelRoot;
import com.calnolio.user.shared.misc.UserPermissions;

import java.util.Map;

public class AdminUserServletImpl implements AdminUserServlet {
    @Override
    public void executeDeleteUser(long userId) throws ServerAccessException {
        if (!SecurityManager.current().hasPermission(UserPermissions.ServerPermissions.WorkspaceUsersPermission)) {
            throw new ServerAccessException("Missing permission: WorkspaceUsersPermission");
        }
        if (!UserModelRoot.current().getUserModel().removeUser(userId)) {
            throw new ServerAccessException("No user with id " + userId);
        }
    }

    @Override
    public Map<String, String> executeReadUILanguageAndFormattingFor(long userId) throws ServerAccessException {
        final User user = UserModelRoot.current().getUserModel().findUserById(userId)
                .orElseThrow(() -> new ServerAccessException("No user with id " + userId));
        return Map.of("uiLanguage", user.getUiLanguage());
    }
}
