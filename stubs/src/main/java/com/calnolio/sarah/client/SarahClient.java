// Stand-in for the framework's client component: the program part told of log-in and log-off.
package com.calnolio.sarah.client;

import com.calnolio.sarah.client.communication.SarahAccessBridge;

import ln.application.ApplicationComponent;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public abstract class SarahClient implements ApplicationComponent
{
    public static final String APPLICATION_COMPONENT_ID = "SarahClient";

    private static SarahClient instance;

    public static SarahClient getInstance()
    {
        return instance;
    }

    @Override
    public void start()
    {
        instance = this;
    }

    public void postLogin()
    {
        Logger.info(Text.valueOf("Logged in as " + SarahAccessBridge.getInstance().getVirtualSocket().readSessionInformation().getSessionUser().getName()));
    }

    public void preLogoff()
    {
    }
}
