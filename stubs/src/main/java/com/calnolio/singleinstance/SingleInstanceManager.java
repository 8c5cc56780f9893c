// Stand-in for the framework's single-instance manager: file lock in the installation plus a loopback port.
package com.calnolio.singleinstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.function.Consumer;

public final class SingleInstanceManager
{
    private static FileChannel heldLock;

    private SingleInstanceManager()
    {
    }

    public static SingleInstance initSingleInstance(Path installationDir, Consumer<Throwable> errorHandler) throws IOException
    {
        // One lock per program: named after the start class that asks.
        String name = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getSimpleName();
        Path lockDir = Files.createDirectories(installationDir.resolve("lock"));
        Path portFile = lockDir.resolve(name + ".port");
        FileChannel channel = FileChannel.open(lockDir.resolve(name + ".lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        if (channel.tryLock() == null)
        {
            channel.close();
            return new SingleInstance(false, portFile);
        }
        heldLock = channel;
        SingleInstance instance = new SingleInstance(true, portFile);
        ServerSocket serverSocket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Files.writeString(portFile, String.valueOf(serverSocket.getLocalPort()));
        Thread listener = new Thread(() -> {
            while (true)
            {
                try (Socket socket = serverSocket.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
                {
                    String url = in.readLine();
                    instance.activated(url == null || url.isEmpty() ? null : url);
                }
                catch (IOException | RuntimeException e)
                {
                    errorHandler.accept(e);
                }
            }
        }, "SingleInstanceListener");
        listener.setDaemon(true);
        listener.start();
        return instance;
    }
}
