// Stand-in for the framework's online update task: takes the chosen update over and logs it; installing is not part of the stand-ins.
package com.calnolio.sarah.server.task.update;

import com.calnolio.base.crypto.Password;
import com.calnolio.lisa.update.UpdateInfo;
import com.calnolio.lisa.update.UpdateProxyConfig;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.sarah.server.session.Session;

import java.nio.file.Path;

import ln.base_data.text.Text;
import ln.base_log.Logger;

public final class OnlineUpdateTask {
    private final UpdateInfo updateInfo;
    private final String updateHost;
    private final Session session;

    private OnlineUpdateTask(UpdateInfo updateInfo, String updateHost, Session session) {
        this.updateInfo = updateInfo;
        this.updateHost = updateHost;
        this.session = session;
    }

    public static OnlineUpdateTask createForOnlineUpdateWithBackup(UpdateInfo updateInfo, Path backupDir,
            Password backupPassword, UserAbortController abortController, String updateHost,
            UpdateProxyConfig proxyConfig, Session session) {
        return new OnlineUpdateTask(updateInfo, updateHost, session);
    }

    public void execute() {
        Logger.info(Text.valueOf("Online update to " + updateInfo.getId() + " from " + updateHost
                + " requested by " + session.getUser().getName().stringValue()));
    }
}
