// Stand-in for the framework's vertical flow layout: rows stacked top to bottom in a frame's content.
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public final class VerticalFormFlowLayout extends FormLayout
{
    private int rows;

    private VerticalFormFlowLayout(Container container)
    {
        super(container);
    }

    public static VerticalFormFlowLayout createForApplicationFrame(JComponent content)
    {
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        return new VerticalFormFlowLayout(content);
    }

    public VerticalFormFlowLayout addFillableRow(Component component)
    {
        add(0, this.rows, component, BOTH_FILL);
        addColumnToFillIfSpaceAvailable(0);
        addRowToFillIfSpaceAvailable(this.rows++);
        return this;
    }
}
