// Stand-in for the framework's admin session servlet interface: session-wide admin actions.
package com.calnolio.sarah.shared.communication.servlet.plain.admin;

import com.calnolio.sarah.shared.communication.framework.ServerAccessException;

import ln.base_data.Data;

public interface AdminSessionPlainServlet {
    void executeSendNotificationToAllSessions(Data<?> message) throws ServerAccessException;

    void executeRestartSarah() throws ServerAccessException;
}
