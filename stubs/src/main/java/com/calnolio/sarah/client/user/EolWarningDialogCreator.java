// Stand-in for the framework's end-of-life warning: a dialog when the server's release is past its end of life.
package com.calnolio.sarah.client.user;

import com.calnolio.sarah.client.communication.SarahAccessBridge;
import com.calnolio.sarah.client.communication.framework.ServerAccessUIUtil;

import java.awt.Component;
import java.time.LocalDate;

import javax.swing.JOptionPane;

import ln.base_data.text.Text;
import ln.base_log.Logger;

public final class EolWarningDialogCreator
{
    private EolWarningDialogCreator()
    {
    }

    // True when the dialog was shown: the server names an end of life ("endOfLife" in server.json) before today.
    public static boolean showEolDialogIfNecessary(Component parent)
    {
        String endOfLife = SarahAccessBridge.getInstance().getVirtualSocket().readSessionInformation().getEndOfLife();
        if (endOfLife == null || !LocalDate.parse(endOfLife).isBefore(LocalDate.now()))
        {
            return false;
        }
        String message = "The server's release reached its end of life on " + endOfLife + ". Please update the server.";
        Logger.warning(Text.valueOf(message));
        ServerAccessUIUtil.showDialog(parent, message, JOptionPane.WARNING_MESSAGE);
        return true;
    }
}
