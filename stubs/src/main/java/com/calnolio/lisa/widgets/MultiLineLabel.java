// Stand-in for the framework's multi-line label: a read-only, word-wrapping text area.
package com.calnolio.lisa.widgets;

import java.awt.Dimension;

import javax.swing.JTextArea;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public class MultiLineLabel extends JTextArea
{
    private boolean fakeWidth;
    private boolean fakeHeight;

    public MultiLineLabel()
    {
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFocusable(false);
    }

    public void setText(Data text)
    {
        setText(DisplayDataFormatContextManager.toDisplayString(text));
        setCaretPosition(0);
    }

    // A faked dimension asks for almost nothing, so the layout's fill decides it and the text wraps into it.
    public void setFakePreferredSize(boolean width, boolean height)
    {
        this.fakeWidth = width;
        this.fakeHeight = height;
    }

    @Override
    public Dimension getPreferredSize()
    {
        final Dimension d = super.getPreferredSize();
        return new Dimension(this.fakeWidth ? 10 : d.width, this.fakeHeight ? 10 : d.height);
    }
}
