// Stand-in for the framework's connection controller: what a failed server connection does to the program.
package com.calnolio.sarah.client.communication;

import com.calnolio.sarah.client.communication.framework.ServerAccessUIUtil;

import javax.swing.JOptionPane;

import ln.base_data.text.Text;
import ln.base_log.Logger;

public class DefaultSarahConnectionController
{
    protected boolean alwaysShutdownOnUnexpectedException()
    {
        return false;
    }

    public void handleUnexpectedException(Exception e)
    {
        Logger.fatal(Text.valueOf("Server connection failed: " + e.getMessage()), e);
        if (alwaysShutdownOnUnexpectedException())
        {
            System.exit(1);
        }
        ServerAccessUIUtil.showDialog(null, "Server connection failed: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
}
