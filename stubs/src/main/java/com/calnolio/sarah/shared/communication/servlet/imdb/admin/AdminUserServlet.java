// Stand-in for the framework's admin user servlet interface: user calls of the administrator client.
package com.calnolio.sarah.shared.communication.servlet.imdb.admin;

import com.calnolio.sarah.shared.communication.framework.ServerAccessException;

import java.util.Map;

public interface AdminUserServlet {
    void executeDeleteUser(long userId) throws ServerAccessException;

    Map<String, String> executeReadUILanguageAndFormattingFor(long userId) throws ServerAccessException;
}
