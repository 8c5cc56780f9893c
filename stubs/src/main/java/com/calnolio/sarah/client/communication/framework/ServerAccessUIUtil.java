// Stand-in for the framework's server error display: logs the error and shows it in a non-modal dialog.
package com.calnolio.sarah.client.communication.framework;

import com.calnolio.sarah.shared.communication.framework.ServerAccessException;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import ln.base_data.text.Text;
import ln.base_log.Logger;

public final class ServerAccessUIUtil
{
    private ServerAccessUIUtil()
    {
    }

    public static void showErrorMessage(Component parent, ServerAccessException e)
    {
        Logger.warning(Text.valueOf("Server access failed: " + e.getMessage()));
        showDialog(parent, e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }

    // Non-modal, so the caller goes on.
    public static void showDialog(Component parent, String message, int type)
    {
        if (!GraphicsEnvironment.isHeadless())
        {
            JDialog dialog = new JOptionPane(message, type).createDialog(parent, "Server");
            dialog.setModal(false);
            dialog.setVisible(true);
        }
    }
}
