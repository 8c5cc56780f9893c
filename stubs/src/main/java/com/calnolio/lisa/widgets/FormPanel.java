// Stand-in for the framework's titled form panel: a panel with a title border and a form layout.
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Component;

import javax.swing.BorderFactory;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public class FormPanel extends LNPanel
{
    public static final int BOTH_FILL = FormLayout.BOTH_FILL;

    private final FormLayout layout = FormLayout.createEmbeddedDefault(this);

    public FormPanel(Data title, boolean titled)
    {
        if (titled)
        {
            setBorder(BorderFactory.createTitledBorder(DisplayDataFormatContextManager.toDisplayString(title)));
        }
    }

    public void setUsable(boolean usable)
    {
        setEnabled(usable);
    }

    public void add(int col, int row, Component component, int fill)
    {
        this.layout.add(col, row, component, fill);
    }

    public void addColToFillIfSpaceAvailable(int col)
    {
        this.layout.addColumnToFillIfSpaceAvailable(col);
    }

    public void addRowToFillIfSpaceAvailable(int row)
    {
        this.layout.addRowToFillIfSpaceAvailable(row);
    }
}
