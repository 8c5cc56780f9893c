// Stand-in for the framework's form layout: a GridBagLayout placing components by column and row.
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

public class FormLayout extends GridBagLayout
{
    public static final int BOTH_FILL = GridBagConstraints.BOTH;

    private final Container container;

    protected FormLayout(Container container)
    {
        this.container = container;
        container.setLayout(this);
    }

    public static FormLayout createEmbeddedDefault(Container container)
    {
        return new FormLayout(container);
    }

    public void add(int col, int row, Component component, int fill)
    {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = row;
        c.fill = fill;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 2);
        this.container.add(component, c);
    }

    public void addColumnToFillIfSpaceAvailable(int col)
    {
        this.columnWeights = weighted(this.columnWeights, col);
    }

    public void addRowToFillIfSpaceAvailable(int row)
    {
        this.rowWeights = weighted(this.rowWeights, row);
    }

    // GridBagLayout already shrinks every column and row below its preferred size when space is short.
    public void setColumnToCrunchIfNecessary(int col, int weight)
    {
    }

    public void setRowToCrunchIfNecessary(int row, int weight)
    {
    }

    private static double[] weighted(double[] weights, int index)
    {
        final double[] result = Arrays.copyOf(weights == null ? new double[0] : weights, Math.max(index + 1, weights == null ? 0 : weights.length));
        result[index] = 1.0;
        return result;
    }
}
