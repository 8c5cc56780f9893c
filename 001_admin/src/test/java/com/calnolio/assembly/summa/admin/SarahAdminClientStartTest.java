/*
 * Runs a real server in a child JVM on a temporary copy of the sample installation, then runs the
 * admin client's start in this JVM against it. The setup moves the server to a free port, sets its
 * end of life to a past date and writes a client.json with admin credentials, so the client logs
 * in at once and must give the end-of-life warning. The test checks the UI locale taken from the
 * user, the client's stage log and the warning. It then deletes a user on the server and logs in
 * again to show that a failed read keeps the locale.
 */
package com.calnolio.assembly.summa.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.sarah.client.SarahClient;
import com.calnolio.sarah.client.communication.framework.servlet.ServletAccess;
import com.calnolio.sarah.shared.communication.servlet.imdb.admin.AdminUserServlet;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SarahAdminClientStartTest
{
    private static Path installation;
    private static Process server;

    @BeforeAll
    static void startServer() throws Exception
    {
        installation = Files.createTempDirectory("admin-installation");
        Path sample = Path.of("../stubs/installation");
        Files.copy(sample.resolve("id.ln2"), installation.resolve("id.ln2"));
        Files.copy(sample.resolve("system.json"), installation.resolve("system.json"));
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed again so the child
        // server can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode settings = (ObjectNode) mapper.readTree(sample.resolve("server.json").toFile());
        ((ObjectNode) settings.get("ports")).put("httpPort", port);
        // A date in the past is what makes the client log the end-of-life message that the test
        // looks for.
        settings.put("endOfLife", "2000-01-01");
        mapper.writeValue(installation.resolve("server.json").toFile(), settings);
        Files.writeString(installation.resolve("client.json"),
                "{\"server\": \"http://127.0.0.1:" + port + "\", \"user\": \"admin\", \"password\": \"admin\"}");
        // The client started in this JVM reads the same installation directory as the child
        // server.
        System.setProperty("installation.dir", installation.toString());
        // Surefire's test class path is used when present, otherwise this JVM's own, so the child
        // sees the server classes. Its output and errors go to server.out, which the start-up
        // failure message quotes.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "-Djava.awt.headless=true", "-Dinstallation.dir=" + installation, "com.calnolio.assembly.summa.server.SarahStart")
                .redirectErrorStream(true).redirectOutput(installation.resolve("server.out").toFile()).start();
        // Polls every 200 ms, for up to 60 s, until a TCP connect to the chosen port succeeds.
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(200))
        {
            try (Socket socket = new Socket("127.0.0.1", port))
            {
                break;
            }
            catch (java.io.IOException e)
            {
                // Fails at once if the deadline has passed or the server process has died, rather
                // than waiting out the full minute.
                assertTrue(System.currentTimeMillis() < end && server.isAlive(), "server did not start: " + Files.readString(installation.resolve("server.out")));
            }
        }
    }

    @AfterAll
    static void stopServer()
    {
        server.destroy();
    }

    @Test
    void startLogsInAndTakesTheUsersUiLanguage() throws Exception
    {
        // With German as the default, an English UI locale afterwards can only come from the
        // user's own setting.
        Locale.setDefault(Locale.GERMANY);
        SarahAdminClientStart.main(new String[0]);
        // An empty task run with invokeAndWait returns only after every event the start queued
        // before it has run.
        SwingUtilities.invokeAndWait(() -> {});
        // The sample's admin has uiLanguage en_US.
        assertEquals(UILocale.English_US, UILocaleManager.getInstance().getUILocale());
        assertTrue(Files.exists(installation.resolve("log/actor/stageless/admin/stage.lnlog")));
        // The server's release is past its end of life, so the warning was given.
        assertTrue(Files.readString(installation.resolve("log/sam.lnlog")).contains("end of life on 2000-01-01"));

        // A failed read (the user is gone on the server) leaves the UI locale unchanged.
        UILocaleManager.getInstance().updateBy(Map.of("uiLanguage", "fr_FR"));
        ((AdminUserServlet) ServletAccess.get(AdminUserServlet.class)).executeDeleteUser(1);
        // postLogin runs the user read again, and the second flush waits for its queued work
        // before the locale is checked.
        SarahClient.getInstance().postLogin();
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(UILocale.French_FR, UILocaleManager.getInstance().getUILocale());
    }
}
