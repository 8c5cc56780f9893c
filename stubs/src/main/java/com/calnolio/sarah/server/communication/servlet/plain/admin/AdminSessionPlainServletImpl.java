// Stand-in for the framework's admin session servlet: notifies all sessions, restarts the server, names the update proxy.
package com.calnolio.sarah.server.communication.servlet.plain.admin;

import com.calnolio.lisa.update.UpdateProxyConfig;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.session.Session;
import com.calnolio.sarah.server.session.SessionManager;
import com.calnolio.sarah.server.task.RestartTask;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.calnolio.sarah.shared.communication.servlet.plain.admin.AdminSessionPlainServlet;
import com.fasterxml.jackson.databind.JsonNode;

import ln.base_data.Data;

public class AdminSessionPlainServletImpl implements AdminSessionPlainServlet {
    @Override
    public void executeSendNotificationToAllSessions(Data<?> message) {
        for (Session session : SessionManager.instance().getSessions()) {
            session.addNotification(message);
        }
    }

    @Override
    public void executeRestartSarah() throws ServerAccessException {
        RestartTask.restartServer(SessionManager.currentSessionOrNull());
        throw new ServerAccessException("Restart failed");
    }

    public static UpdateProxyConfig getSoftwareUpdateProxyConfig() {
        final JsonNode proxy = ServerConfig.getInstance().getSettings().path("updateProxy");
        return new UpdateProxyConfig(proxy.path("host").textValue(), proxy.path("port").asInt(8080));
    }
}
