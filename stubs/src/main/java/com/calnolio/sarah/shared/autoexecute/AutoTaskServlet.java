// Stand-in for the framework's AutoTask servlet interface: runs a task on the server for the logged-in user.
package com.calnolio.sarah.shared.autoexecute;

import com.calnolio.sarah.shared.communication.framework.ServerAccessException;

public interface AutoTaskServlet
{
    String executeTask(long taskOid) throws ServerAccessException;
}
