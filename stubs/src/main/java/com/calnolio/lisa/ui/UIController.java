// Stand-in for the framework's UI controller: a plain main window (none when headless).
package com.calnolio.lisa.ui;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import ln.application.ApplicationComponent;

public abstract class UIController implements ApplicationComponent
{
    private static UIController instance;

    private JFrame mainWindow;

    public static UIController getInstance()
    {
        return instance;
    }

    protected abstract String getTitle();

    @Override
    public void start()
    {
        instance = this;
        if (!GraphicsEnvironment.isHeadless())
        {
            mainWindow = new JFrame(getTitle());
            mainWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            mainWindow.setSize(800, 600);
            mainWindow.setLocationRelativeTo(null);
            mainWindow.setVisible(true);
        }
    }

    public UIController getCurrentUIContainer()
    {
        return this;
    }

    // The main window, or null when headless.
    public Component getUIContext()
    {
        return mainWindow;
    }

    public void activate()
    {
        if (mainWindow != null)
        {
            mainWindow.setExtendedState(JFrame.NORMAL);
            mainWindow.toFront();
        }
    }
}
