// Stand-in for the framework's border factory: an empty margin around text.
package com.calnolio.lisa.widgets.borders;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class BorderFactory
{
    private static final BorderFactory DEFAULT = new BorderFactory();

    public static BorderFactory getDefaultBorderFactory()
    {
        return DEFAULT;
    }

    public Border createTextBorder(JComponent context)
    {
        return new EmptyBorder(6, 8, 6, 8);
    }
}
