// Stand-in for the framework's look-and-feel setup: the platform's Swing look and feel.
package com.calnolio.lisa.util;

import javax.swing.UIManager;

public final class LookAndFeel
{
    public static void installLookAndFeel(Object translationService)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
