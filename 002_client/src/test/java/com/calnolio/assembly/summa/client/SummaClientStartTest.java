/*
 * Runs a server in a child JVM on a temporary copy of the sample installation, then starts the
 * desktop client in this JVM logged in as guest on the database "Demo". All tests share that one
 * running client and server. They check the model key and actor address set by the login, that a
 * message to all users opens exactly one dialog, that a failed login is shown, what the font log
 * filter keeps, and that a second client start hands its start URL to the running one and exits.
 * dialogsShowing flushes the Swing event queue, then counts the visible option-pane dialogs that
 * contain a text.
 */
package com.calnolio.assembly.summa.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.actor.ActorAddress;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.platform_client.YouniversalAppsClientComponent;
import com.calnolio.sarah.client.communication.SarahAccessBridge;
import com.calnolio.sarah.client.config.ClientSettings;
import com.calnolio.summa.client.SummaClientUIController;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Window;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SummaClientStartTest
{
    private static Path installation;
    private static Process server;

    @BeforeAll
    static void startServerAndClient() throws Exception
    {
        installation = Files.createTempDirectory("client-installation");
        Path sample = Path.of("../stubs/installation");
        Files.copy(sample.resolve("id.ln2"), installation.resolve("id.ln2"));
        Files.copy(sample.resolve("system.json"), installation.resolve("system.json"));
        int port;
        // Port 0 makes the OS pick a free port; the socket is closed again so the server can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode settings = (ObjectNode) mapper.readTree(sample.resolve("server.json").toFile());
        ((ObjectNode) settings.get("ports")).put("httpPort", port);
        mapper.writeValue(installation.resolve("server.json").toFile(), settings);
        // The database named here is the model key the login test expects.
        Files.writeString(installation.resolve("client.json"),
                "{\"server\": \"http://127.0.0.1:" + port + "\", \"user\": \"guest\", \"password\": \"guest\", \"database\": \"Demo\"}");
        System.setProperty("installation.dir", installation.toString());
        server = java("com.calnolio.assembly.summa.server.SarahStart", "server.out");
        // Polls every 200 ms, for up to 60 s, until a connect succeeds; it fails early if the
        // server process has died.
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(200))
        {
            try (Socket socket = new Socket("127.0.0.1", port))
            {
                break;
            }
            catch (IOException e)
            {
                assertTrue(System.currentTimeMillis() < end && server.isAlive(), "server did not start: " + Files.readString(installation.resolve("server.out")));
            }
        }
        // The client's dialogs need a display (xvfb-run where none exists).
        System.setProperty("java.awt.headless", "false");
        // The client starts only after the server accepts connections, and it runs in this JVM, so
        // the tests can read its singletons directly.
        SummaClientStart.main(new String[0]);
    }

    /**
     * Builds "java -cp <test class path> -Djava.awt.headless=true -Dinstallation.dir=<dir>
     * [properties] <mainClass>". The extra properties go before the main class so the JVM takes
     * them as system properties, not as program arguments. The output goes to the named file in
     * the installation.
     */
    private static Process java(String mainClass, String output, String... properties) throws IOException
    {
        var command = new java.util.ArrayList<>(java.util.List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "-Djava.awt.headless=true", "-Dinstallation.dir=" + installation));
        command.addAll(java.util.List.of(properties));
        command.add(mainClass);
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(installation.resolve(output).toFile()).start();
    }

    @AfterAll
    static void stopServer()
    {
        server.destroy();
    }

    @Test
    void logInSetsTheModelKey()
    {
        assertEquals("Demo", YouniversalAppsClientComponent.instance().getModelKey());
        assertEquals(ActorAddress.of("Demo", "Apps").withRemoteStageAlias("LNFOS"), YouniversalAppsClientComponent.instance().getActorAddress());
        assertTrue(Files.exists(installation.resolve("log/actor/stageless/client/stage.lnlog")));
    }

    @Test
    void messageToAllUsersIsShownOnce() throws Exception
    {
        // The message is posted to the server's admin action endpoint with a Basic authorization
        // header; the running client must receive it from the server.
        HttpRequest send = HttpRequest.newBuilder(URI.create(ClientSettings.get().server() + "/rest/admin-action/v1/send-message-to-all-users"))
                .header("Authorization", "Basic YWRtaW46YWRtaW4=").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"message\": \"Restart at 6\"}")).build();
        // 204 means the server accepted the message and sends no body.
        assertEquals(204, HttpClient.newHttpClient().send(send, HttpResponse.BodyHandlers.discarding()).statusCode());
        // Polls every 100 ms, for up to 10 s, until at least one dialog with the text is showing.
        for (long end = System.currentTimeMillis() + 10_000; dialogsShowing("Restart at 6") == 0; Thread.sleep(100))
        {
            assertTrue(System.currentTimeMillis() < end, "message not shown");
        }
        // The extra 2.5 s gives a second delivery time to open a second dialog before the count,
        // so "shown once" is really tested.
        Thread.sleep(2500);
        assertEquals(1, dialogsShowing("Restart at 6"));
    }

    @Test
    void failedLogInIsShown() throws Exception
    {
        // The login with the wrong password must open the error dialog, counted next. The count is
        // checked only after the client is logged in again, so a failed check still leaves a
        // logged-in client for the other tests.
        SarahAccessBridge.getInstance().login("guest", "wrong");
        long shown = dialogsShowing("wrong user or password");
        assertTrue(SarahAccessBridge.getInstance().login());
        assertEquals(1, shown);
    }

    private static long dialogsShowing(String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {});
        // A window counts when it is showing, is a JDialog whose content pane's first component is
        // a JOptionPane, and that pane's message contains the text.
        return Arrays.stream(Window.getWindows()).filter(window -> window.isShowing() && window instanceof JDialog dialog
                && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane && String.valueOf(pane.getMessage()).contains(text)).count();
    }

    @Test
    void fontLogFilterDropsFontMessagesWithoutException() throws IOException
    {
        // Three messages show the filter's rule. This one, without an exception, is dropped. The
        // same text with an exception is kept, and so is the text starting in lower case, so only
        // this exact-case message without a throwable is filtered out.
        Logger.fatal(Text.valueOf("Could not create font Dropped"));
        Logger.fatal(Text.valueOf("Could not create font Kept"), new IOException("broken font file"));
        Logger.fatal(Text.valueOf("could not create font KeptToo"));
        // clark.lnlog in the installation is where these logged messages end up.
        String log = Files.readString(installation.resolve("log/clark.lnlog"));
        assertFalse(log.contains("font Dropped"));
        assertTrue(log.contains("font Kept"));
        assertTrue(log.contains("font KeptToo"));
    }

    @Test
    void secondStartHandsOverItsUrlAndExits() throws Exception
    {
        // The second client runs in its own JVM with a startUrl. It must exit by itself within 60
        // s with code 0; its output file is the failure message.
        Process second = java(SummaClientStart.class.getName(), "second.out", "-DstartUrl=lnlp://apps/start");
        assertTrue(second.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, second.exitValue(), Files.readString(installation.resolve("second.out")));
        // Polls every 100 ms, for up to 10 s, until the running client's controller has recorded
        // the handed-over URL.
        SummaClientUIController controller = (SummaClientUIController) UIController.getInstance();
        for (long end = System.currentTimeMillis() + 10_000; !controller.getNavigatedUrls().contains("lnlp://apps/start"); Thread.sleep(100))
        {
            assertTrue(System.currentTimeMillis() < end, "URL not received");
        }
    }
}
