// Stand-in for the framework's administrator UI controller: a plain main window, brought to front by a second start.
package com.calnolio.sarah.admin;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.singleinstance.SingleInstance;

import javax.swing.SwingUtilities;

import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahAdminClientUIController extends UIController
{
    public static ApplicationComponentBuilder<SarahAdminClientUIController> createApplicationComponentBuilder(SingleInstance singleInstance)
    {
        return new DefaultApplicationComponentBuilder<>("UIController", true, () -> {
            SarahAdminClientUIController controller = new SarahAdminClientUIController();
            singleInstance.addActivationListener(url -> SwingUtilities.invokeLater(controller::activate));
            return controller;
        });
    }

    @Override
    protected String getTitle()
    {
        return "CalnoLio.Server Administrator";
    }
}
