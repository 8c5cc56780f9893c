// Stand-in for the framework's server access bridge: logs in to the configured server once the program has started and shows the server's messages.
package com.calnolio.sarah.client.communication;

import com.calnolio.sarah.client.SarahClient;
import com.calnolio.sarah.client.communication.framework.ServerAccessUIUtil;
import com.calnolio.sarah.client.config.ClientSettings;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.awt.EventQueue;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import ln.application.Application;
import ln.application.ApplicationComponent;
import ln.application.ApplicationState;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public class SarahAccessBridge implements ApplicationComponent
{
    private static SarahAccessBridge instance;

    private final DefaultSarahConnectionController controller;
    private final List<SarahConnectionListener> listeners;
    private volatile VirtualSocket virtualSocket;

    private SarahAccessBridge(DefaultSarahConnectionController controller, SarahConnectionListener... listeners)
    {
        this.controller = controller;
        this.listeners = List.of(listeners);
    }

    public static ApplicationComponentBuilder<SarahAccessBridge> createApplicationComponentBuilder(
            DefaultSarahConnectionController controller, SarahConnectionListener... listeners)
    {
        return new DefaultApplicationComponentBuilder<>("SarahAccessBridge", true, () -> new SarahAccessBridge(controller, listeners));
    }

    public static SarahAccessBridge getInstance()
    {
        return instance;
    }

    @Override
    public void start()
    {
        instance = this;
        // A program with a client component logs in once every component has started, so the client component
        // and listeners exist; others (the AutoTask client) log in themselves.
        Application.addApplicationStateListener(state -> {
            if (state == ApplicationState.STARTED && virtualSocket == null && SarahClient.getInstance() != null)
            {
                login();
                Executors.newSingleThreadScheduledExecutor(task -> {
                    Thread thread = new Thread(task, "server-messages");
                    thread.setDaemon(true);
                    return thread;
                }).scheduleWithFixedDelay(this::showNotifications, 1, 1, TimeUnit.SECONDS);
            }
        });
    }

    // Shows each message that the server queued for this session since the last time.
    private void showNotifications()
    {
        VirtualSocket socket = virtualSocket;
        if (socket == null)
        {
            return;
        }
        try
        {
            for (JsonNode message : socket.post("notifications", JsonNodeFactory.instance.objectNode()).path("messages"))
            {
                EventQueue.invokeLater(() -> ServerAccessUIUtil.showDialog(null, message.asText(), JOptionPane.INFORMATION_MESSAGE));
            }
        }
        catch (ServerAccessException e)
        {
            Logger.warning(Text.valueOf("Reading the server's messages failed: " + e.getMessage()));
        }
    }

    @Override
    public void stop()
    {
        logoff();
    }

    public boolean login()
    {
        ClientSettings settings = ClientSettings.get();
        return login(settings.user(), settings.password());
    }

    // Logs in again as the given user (the AutoTask client's task user) at the configured server.
    public boolean login(String user, String password)
    {
        logoff();
        try
        {
            virtualSocket = VirtualSocket.login(ClientSettings.get().server(), user, password, ClientSettings.get().database());
        }
        catch (ServerAccessException e)
        {
            controller.handleUnexpectedException(e);
            return false;
        }
        if (SarahClient.getInstance() != null)
        {
            SarahClient.getInstance().postLogin();
        }
        listeners.forEach(SarahConnectionListener::postLogin);
        return true;
    }

    public void logoff()
    {
        VirtualSocket socket = virtualSocket;
        if (socket == null)
        {
            return;
        }
        if (SarahClient.getInstance() != null)
        {
            SarahClient.getInstance().preLogoff();
        }
        listeners.forEach(SarahConnectionListener::preLogoff);
        virtualSocket = null;
        try
        {
            socket.post("logoff", JsonNodeFactory.instance.objectNode());
        }
        catch (ServerAccessException e)
        {
            // Only logged: logoff also runs from stop() in the shutdown hook, where exiting would block.
            Logger.fatal(Text.valueOf("Log-off failed: " + e.getMessage()), e);
        }
    }

    public VirtualSocket getVirtualSocket()
    {
        return virtualSocket;
    }

    public String getModelKey()
    {
        VirtualSocket socket = virtualSocket;
        return socket == null ? null : socket.readSessionInformation().getModelKey();
    }

    // No license is ever present.
    public Optional<Object> getLicense()
    {
        return Optional.empty();
    }
}
