// Stand-in for the framework's frame builder: configures and creates a JFrame.
package ln.ui_x.frame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public class FrameBuilder
{
    private final JFrame frame = new JFrame();
    private boolean center;

    public FrameBuilder title(Data title)
    {
        this.frame.setTitle(DisplayDataFormatContextManager.toDisplayString(title));
        return this;
    }

    public FrameBuilder size(int width, int height)
    {
        this.frame.setSize(width, height);
        return this;
    }

    public FrameBuilder setContent(JComponent content)
    {
        this.frame.setContentPane(content);
        return this;
    }

    public FrameBuilder centerToScreen()
    {
        this.center = true;
        return this;
    }

    public FrameBuilder disposeOnClose()
    {
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        return this;
    }

    public FrameBuilder onClose(Runnable action)
    {
        this.frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                action.run();
            }
        });
        return this;
    }

    public JFrame create()
    {
        if (this.center)
        {
            this.frame.setLocationRelativeTo(null);
        }
        return this.frame;
    }
}
