// Stand-in for the framework's panel: a plain JPanel.
package com.calnolio.lisa.widgets;

import javax.swing.JPanel;

public class LNPanel extends JPanel
{
}
