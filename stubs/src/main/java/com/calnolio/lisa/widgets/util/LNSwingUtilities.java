// Stand-in for the framework's Swing utilities: runs work on the event dispatch thread.
package com.calnolio.lisa.widgets.util;

import javax.swing.SwingUtilities;

public final class LNSwingUtilities
{
    private LNSwingUtilities()
    {
    }

    public static void invokeLater(Runnable runnable)
    {
        SwingUtilities.invokeLater(runnable);
    }
}
