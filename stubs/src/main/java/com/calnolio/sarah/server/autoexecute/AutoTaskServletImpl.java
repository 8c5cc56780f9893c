// Stand-in for the framework's AutoTask servlet: runs a task OID of the job definitions and logs it.
package com.calnolio.sarah.server.autoexecute;

import com.calnolio.common.dom.taskmanagement.elements.AutoTaskJobElement;
import com.calnolio.sarah.server.session.SessionManager;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.shared.autoexecute.AutoTaskServlet;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;

import ln.base_data.text.Text;
import ln.base_log.Logger;

public class AutoTaskServletImpl implements AutoTaskServlet
{
    // A task is known when an AutoTask element of a job definition names its OID.
    @Override
    public String executeTask(long taskOid) throws ServerAccessException
    {
        final boolean known = TaskManagementConfig.getInstance().getJobExecutionDefinitions().stream()
                .flatMap(definition -> definition.getElements().stream())
                .anyMatch(element -> element instanceof AutoTaskJobElement task && task.getTaskOids().contains(taskOid));
        if (!known)
        {
            throw new ServerAccessException("Unknown task OID " + taskOid);
        }
        final String message = "Task " + taskOid + " executed for user " + SessionManager.currentSession().getUser().getName();
        Logger.info("AutoTask", Text.valueOf(message));
        return message;
    }
}
