// Stand-in for the framework's single-instance handle: lock holder or link to the running instance.
package com.calnolio.singleinstance;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SingleInstance
{
    private final boolean local;
    private final Path portFile;
    private final List<Consumer<String>> activationListeners = new CopyOnWriteArrayList<>();

    SingleInstance(boolean local, Path portFile)
    {
        this.local = local;
        this.portFile = portFile;
    }

    public boolean isLocal()
    {
        return local;
    }

    public void addActivationListener(Consumer<String> listener)
    {
        activationListeners.add(listener);
    }

    void activated(String url)
    {
        activationListeners.forEach(listener -> listener.accept(url));
    }

    public void sendNewActivation()
    {
        sendNewActivation("");
    }

    public void sendNewActivation(String url)
    {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(Files.readString(portFile).trim()));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8))
        {
            out.println(url);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
